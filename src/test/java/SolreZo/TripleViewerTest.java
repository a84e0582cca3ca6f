/*
 * Checks TripleViewer's area lookups, its ranked people search with its results window, and
 * URLReader, all against the local store started once for the class. Answers come back as
 * comma-joined text, so they are compared as sets and their order does not matter. The results
 * window is found by draining the Swing event queue and then walking the visible frames.
 */
package SolreZo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TripleViewerTest {

	@BeforeAll
	static void startStore() throws Exception {
		TestStore.start();
	}

	@AfterAll
	static void stopStore() {
		TestStore.stop();
	}

	/**
	 * The separator is a regex; an empty answer gives a set holding one empty string, not an empty
	 * set.
	 */
	static Set<String> split(String answer, String separator) {
		return new HashSet<>(Arrays.asList(answer.split(separator)));
	}

	/** The JTable of the newest visible "Query Results" window. */
	static JTable resultsTable() throws Exception {
		// Waiting on an empty task lets every event queued before it run, so a window opened by
		// the call under test has been built.
		SwingUtilities.invokeAndWait(() -> { });
		JTable table = null;
		for (Frame f : Frame.getFrames()) {
			// Each match overwrites table, so the last visible frame with that title in getFrames
			// order wins.
			if (f.isVisible() && f.getTitle().equals("Query Results")) {
				table = find(f, JTable.class);
			}
		}
		return table;
	}

	/**
	 * Depth-first: returns c itself if it has the type, otherwise the first match among its
	 * descendants, or null.
	 */
	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) return type.cast(c);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	void singleAreaLookupsAnswerFromTheStore() {
		assertEquals(Set.of("Ada Lovelace (ada@uni1.example)", "Alan Turing (alan@uni1.example)",
			"Grace Hopper (grace@uni2.example)", "Edsger Dijkstra (edsger@uni2.example)"),
			split(TripleViewer.identifySteeringCommittee("Knowledge Technologies"), ", "));
		// projects ending this year or later, of members at rae-5* institutions, in that one area;
		// "legacy archive" ended in 2020
		assertEquals(Set.of("knowledge grid", "ontology builder", "proof checker", "media lens"),
			split(TripleViewer.identifyLiveIssues("knowledge technologies"), ", "));
		assertEquals("", TripleViewer.identifyLiveIssues("nothing known"));
	}

	@Test
	void nBestPeopleAreScoredOnTheirNameAndShown() throws Exception {
		StringBuffer people = new StringBuffer();
		TripleViewer.getNBestPeople(2, "alan turing", people);
		// Alan Turing scores highest on his own name; second place may be any of three people, so
		// it is matched by pattern.
		assertTrue(people.toString().matches("\\[Alan Turing, (Ada Lovelace|Grace Hopper|Donald Knuth)\\]"), people.toString());
		JTable table = resultsTable();
		assertEquals("score", table.getColumnName(3));
		assertEquals("name (literal)", table.getColumnName(0));
		assertEquals("Alan Turing", table.getValueAt(0, 0));
		// Cells hold text, so the top score is the string 1.0.
		assertEquals("1.0", table.getValueAt(0, 3));
		// research interests that are not sub-areas of D leave Edsger Dijkstra out
		for (int row = 0; row < table.getRowCount(); row++) {
			assertFalse(table.getValueAt(row, 0).equals("Edsger Dijkstra"));
		}
	}

	@Test
	void urlReaderPrintsTheStoresReply() throws Exception {
		String reply = TestStore.printed(() -> URLReader.main(new String[0]));
		assertTrue(reply.contains("<row><column name=\"name\" type=\"literal\">Grace Hopper</column>"), reply);
		// Splitting on the tag and subtracting one counts the rows: a<row>b<row>c gives three
		// pieces, so two rows.
		assertEquals(5, reply.split("<row>").length - 1, reply);
	}

	@Test
	void mainTakesTheStoreAddress() throws Exception {
		// tstoreloc is static, so the address main sets is put back afterwards for the other
		// tests.
		String address = TripleViewer.tstoreloc;
		try {
			assertEquals("3Store address: http://localhost:8089/rdql/?query\n",
				TestStore.printed(() -> TripleViewer.main(new String[] {"http://localhost:8089/rdql/?query"})));
			assertEquals("http://localhost:8089/rdql/?query", TripleViewer.tstoreloc);
		} finally {
			TripleViewer.tstoreloc = address;
		}
	}
}
