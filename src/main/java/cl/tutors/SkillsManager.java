package cl.tutors;

import cl.communication.AddressableNode;
import cl.communication.MessageDeliveryException;
import cl.communication.MessageObject;
import cl.communication.MessagingAddress;
import cl.communication.MessagingNode;
import cl.communication.MessagingNodeChildren;
import cl.communication.SendMessage;
import cl.utilities.Logging.Logger;
import cl.utilities.StringMap;

import java.util.Arrays;
import java.util.Set;

/**
 * The Skillometer's node in the messaging tree. It sends the section's skills, the student's
 * skill levels and each skill update to the Skillometer tool.
 */
public class SkillsManager implements AddressableNode {
	private MessagingNode parent = null;
	private String messagingName = null;
	private MessagingNodeChildren children = new MessagingNodeChildren(this);

	public SkillsManager() {
	}

	/** A step on the skill: gradient "1" right, "0" wrong, "2" a hint. */
	public void updateSkill(String skill, String gradient) {
		if (Logger.LoggingOn)
			Logger.log("skills", "SkillsManager.updateSkill " + skill + " " + gradient);
		SendMessage.sendSetProperty(getMessagingAddress(), new StringMap("UpdateSkill", Arrays.asList(new String[] { skill, gradient })));
	}

	/** Lists the skill on the Skillometer. */
	public void addSectionSkill(SectionSkill skill) {
		SendMessage.sendSetProperty(getMessagingAddress(), new StringMap("AddSkill", skill.getName()));
	}

	/** The student's level of the skill, with the student's name. */
	public void setStudentSkill(String skill, String student, float value) {
		SendMessage.sendSetProperty(getMessagingAddress(), new StringMap("SkillLevel", Arrays.asList(new Object[] { skill, student, Float.valueOf(value) })));
	}

	public MessagingNode getMessagingParent() {
		return parent;
	}

	public void setParent(MessagingNode newParent) {
		if (newParent == null || newParent.getChildByName(messagingName) == null)
			parent = newParent;
	}

	public void deliverMessage(MessageObject message) throws MessageDeliveryException {
		children.deliverMessage(message);
	}

	public void addChild(MessagingNode child) {
		children.addChild(child);
	}

	public void removeChild(MessagingNode child) {
		children.removeChild(child);
	}

	public AddressableNode getChildByName(String name) {
		return children.getChildByName(name);
	}

	public Set getChildNames() {
		return children.getChildNames();
	}

	public void setMessagingName(String name) {
		if (!MessagingNodeChildren.hasSiblingNameConflicts(this, name))
			messagingName = name;
	}

	public String getMessagingName() {
		return messagingName;
	}

	public MessagingAddress getMessagingAddress() {
		return MessagingAddress.getMessagingAddress(this);
	}
}
