package cl.tutors.tre;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** The spelling-tolerant comparison behind check type 0. */
public class CompareStringsTest {
	@Test
	public void selfTestsAllPass() {
		assertEquals(0, CompareStrings.test());
	}

	@Test
	public void bestMatchPicksTheClosestSpelling() {
		Vector stored = new Vector();
		stored.add("NUMBER OF TICKETS");
		stored.add("COST OF A TICKET");
		assertEquals("COST OF A TICKET", CompareStrings.findBestMatch("cost of a tikcet", stored));
	}
}
