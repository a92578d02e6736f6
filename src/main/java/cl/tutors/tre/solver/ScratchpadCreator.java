/*
 * Provides shared helpers for building scratchpad tutors. One starts an empty tutor through the
 * TutorManager. One loads template properties from a resource next to this class, and others fill
 * bracketed tokens in a template and split the text into the Vector of lines that goal-node
 * creation takes. startScratchpad uses them in that order: load templates once, start the tutor,
 * then fill and split a template for each node.
 */
package cl.tutors.tre.solver;

import cl.common.CL_Tool;
import cl.common.CL_ToolSpec;
import cl.tutors.tre.GenericTRETutor;
import cl.tutors.tre.Tutor;
import cl.tutors.tre.TutorManager;
import cl.utilities.Logging.Logger;
import cl.utilities.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

class ScratchpadCreator implements ScratchpadConstants {

  /**
   * Builds a tool and tool spec named after the tutor, with the initial expression as a
   * problem-set option, and starts a GenericTRETutor with empty tutor data.
   */
  protected static Tutor createEmptyScratchpadTutor(String tutorName, String initExpr, TutorManager tutorManager) {
    CL_Tool tool;
    CL_ToolSpec.State toolSpecState;
    CL_ToolSpec toolSpec;
    Properties props;
    Vector args;

    tool = CL_Tool.create(tutorName, tutorName, tutorName, "");

    toolSpecState = new CL_ToolSpec.State();
    toolSpecState.setTool(tool);
    props = new Properties();
    props.setProperty("INITIALEXPRESSION", initExpr);
    toolSpecState.setProblemSetOptions(props);

    toolSpec = CL_ToolSpec.create(tutorName + "-1", toolSpecState);

    // minimal tutor data to start the tutor with
    args = new Vector();
    args.addElement("<<" + tutorName + ">>");
    args.addElement("Version 3");
    args.addElement("<<tutor-specific data>>");
    args.addElement("<</tutor-specific data>>");
    args.addElement("<<general data>>");
    args.addElement("0");
    args.addElement("0");
    args.addElement("<</general data>>");
    args.addElement("<</" + tutorName + ">>");
    return tutorManager.startTutor(GenericTRETutor.class, toolSpec, args, false);
  }

  public static Properties readPropertiesFromResource(String resourceName) {
    Properties props = null;

    // The resource name resolves relative to this class's package. An IOException is logged and
    // yields null. The stream is closed either way.
    try (InputStream is = ScratchpadCreator.class.getResourceAsStream(resourceName)) {
      props = new Properties();
      props.load(is);
    } catch (IOException e) {
      Logger.log(e);
      props = null;
    }

    return props;
  }

  protected static Vector fillInAndSplitTemplate(Properties props, String templateName, String[] replacePairs) {
    return splitStringByLines(fillInTemplate(props, templateName, replacePairs));
  }

  /**
   * replacePairs alternates token and value, so its length must be even or the index runs past the
   * end; pairs are applied in order, so a value containing a later token is replaced too, and null
   * pairs return the template unchanged.
   */
  protected static String fillInTemplate(Properties props, String templateName, String[] replacePairs) {
    String answer = props.getProperty(templateName);

    // now replace any arguments
    if (replacePairs != null) {
      for (int i = 0; i < replacePairs.length;) {
        String prevAnswer = answer;
        answer = StringUtils.replaceSubstring(answer, replacePairs[i++], replacePairs[i++]);

        // NOTE: this is a good logging case
        if (Logger.LoggingOn) {
          // When logging is on, a token that matched nothing is reported.
          if (answer.equals(prevAnswer)) {
            Logger.log("ScratchpadCreator.fillInTemplate: WARNING: substituting for " + replacePairs[i-2] + " causes no changes in '" + answer + "'");
          }
        }
      }
    }

    return answer;
  }

  protected static Vector splitStringByLines(String value) {
    StringTokenizer st;
    Vector answer;
    String lineVal;

    // now split it into lines
    st = new StringTokenizer(value, "\n\r");
    answer = new Vector();

    while (st.hasMoreTokens()) {
      lineVal = st.nextToken();

      // NOTE: this is a good logging case
      if (Logger.LoggingOn) {
        // A line still holding both brackets likely has a token that no pair filled in.
        if (lineVal.indexOf('[') != -1 && lineVal.indexOf(']') != -1) {
          Logger.log("tre.run", "ScratchpadCreator.splitStringByLines: WARNING: line still contains bracketed tokens: " + lineVal);
        }
      }

      answer.addElement(lineVal);
    }

    return answer;
  }

}
