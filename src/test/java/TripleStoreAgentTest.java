/*
 * Feeds TripleStoreAgent activity lines through a replaced System.in and reads its report lines
 * back from System.out, with the local store running for the whole class. Each handled activity
 * gives a PROGRESS line and then a SUCCESS line, so the results of the n-th activity sit at index
 * 2n-1. results strips the SUCCESS prefix and parses the rest into a set.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import SolreZo.TestStore;

/** The agent reads activities from standard input and answers them from the triple store stand-in. */
class TripleStoreAgentTest {

	@BeforeAll
	static void startStore() throws Exception {
		TestStore.start();
	}

	@AfterAll
	static void stopStore() {
		TestStore.stop();
	}

	/** The report lines the agent prints for the given activities, one a line. */
	static List<String> reports(String activities) {
		// Both streams are saved and restored in finally, since later tests and JUnit itself write
		// to them.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(activities.getBytes()));
			System.setOut(new PrintStream(printed, true));
			// mainStartup must return once the input runs out, because it runs on the test's own
			// thread.
			new TripleStoreAgent().mainStartup(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return Arrays.stream(printed.toString().split("\n"))
			.filter(l -> l.matches("(PROGRESS|SUCCESS|FAILURE|NOT-HANDLED) .*")).collect(Collectors.toList());
	}

	static Set<String> results(String report) {
		assertTrue(report.startsWith("SUCCESS Results: "), report);
		return new HashSet<>(Arrays.asList(report.substring("SUCCESS Results: ".length()).split("; ")));
	}

	@Test
	void steeringCommitteeGivesTheSameProfessorsEachTime() {
		// Two identical activities: indexes 0 and 2 are PROGRESS lines, and 1 and 3 are the two
		// SUCCESS reports.
		List<String> r = reports("identify-steering-committee knowledge technologies\nidentify-steering-committee knowledge technologies\n");
		assertEquals(4, r.size(), r.toString());
		assertEquals("PROGRESS Started (identify-steering-committee knowledge technologies)", r.get(0));
		Set<String> expected = Set.of("Ada Lovelace (ada@uni1.example)", "Alan Turing (alan@uni1.example)",
			"Grace Hopper (grace@uni2.example)", "Edsger Dijkstra (edsger@uni2.example)");
		assertEquals(expected, results(r.get(1)));
		assertEquals(expected, results(r.get(3)));
	}

	@Test
	void fewMatchesGeneraliseTheQuery() {
		// only two professors at the rae-5* institution: the query without rating and title adds the doctor
		assertEquals(Set.of("Ada Lovelace (ada@uni1.example)", "Alan Turing (alan@uni1.example)", "Donald Knuth (donald@uni1.example)"),
			results(reports("IDENTIFY-STEERING-COMMITTEE semantic web\n").get(1)));
	}

	@Test
	void liveIssuesAreProjectsEndingThisYearOrLater() {
		assertEquals(Set.of("knowledge grid", "expert advisor", "ontology builder", "proof checker", "media lens"),
			results(reports("identify-live-issues knowledge technologies\n").get(1)));
	}

	@Test
	void unknownOrEmptyTopicHasNoMatches() {
		// The second activity has no topic at all, yet it still gets a PROGRESS line and a SUCCESS
		// line.
		List<String> r = reports("identify-live-issues nothing known\nidentify-steering-committee\n");
		assertEquals("SUCCESS Results: no matches", r.get(1));
		assertEquals("SUCCESS Results: no matches", r.get(3));
	}

	@Test
	void otherVerbIsNotALookup() {
		List<String> r = reports("assess-risk harbour\n");
		assertEquals(1, r.size());
		assertTrue(r.get(0).startsWith("NOT-HANDLED (assess-risk harbour)"), r.get(0));
		// A verb the agent does not know gets only a NOT-HANDLED line, without the wording used
		// for an unavailable capability.
		assertFalse(r.get(0).contains("unavailable capability"));
	}
}
