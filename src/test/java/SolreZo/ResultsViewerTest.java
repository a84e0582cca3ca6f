/*
 * Drives SXML, Tri and KeyMatch through their main methods and checks the text TestStore.printed
 * returns. For SXML, the tests also check the JTable that TripleViewerTest.resultsTable returns.
 * They rely on SXML's static state, titles and NoMatches, left by the last run, so each test reads
 * it right after its own call.
 */
package SolreZo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResultsViewerTest {

	@Test
	void sxmlPrintsEachRowAndShowsTheTitles() throws Exception {
		String printed = TestStore.printed(() -> SXML.main(new String[] {"examples/results.xml"}));
		// Cells print in Element.toString form, each followed by -1.0, with nothing between cells.
		assertTrue(printed.contains("pperson (literal) = Alan Turing -1.0email (literal) = alan@uni1.example -1.0<1  1>"), printed);
		JTable table = TripleViewerTest.resultsTable();
		assertEquals(3, table.getRowCount());
		// Column names use the title and type of the Element form, without the value.
		assertEquals("pperson (literal)", table.getColumnName(0));
		assertEquals("email (literal)", table.getColumnName(1));
		assertEquals("grace@uni2.example", table.getValueAt(2, 1));
	}

	@Test
	void sxmlKeepsOnlyColumnsWithTwoAttributes(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("odd.xml");
		// The second column has only a name attribute, so a warning is printed and only column a
		// is kept.
		Files.writeString(file, "<results>\n<row><column name=\"a\" type=\"literal\">x</column><column name=\"b\">y</column></row>\n</results>\n");
		String printed = TestStore.printed(() -> SXML.main(new String[] {file.toString()}));
		assertTrue(printed.contains("column does not have 2 attributes"), printed);
		assertEquals(1, SXML.titles.size());
	}

	@Test
	void sxmlReadsAnIndentedFile(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("indented.xml");
		// Whitespace between elements must not become cells; exactly two columns are expected.
		Files.writeString(file, "<results>\n  <row>\n    <column name=\"a\" type=\"literal\">x</column>\n"
			+ "    <column name=\"b\" type=\"literal\">y</column>\n  </row>\n</results>\n");
		TestStore.printed(() -> SXML.main(new String[] {file.toString()}));
		JTable table = TripleViewerTest.resultsTable();
		assertEquals(2, table.getColumnCount());
		assertEquals("x", table.getValueAt(0, 0));
		assertEquals("y", table.getValueAt(0, 1));
	}

	@Test
	void aFailedParseIsNoMatch() throws Exception {
		new SXML().callParserURI(Path.of("examples/results.xml").toUri().toString());
		assertFalse(SXML.NoMatches);
		// Parsing a file that does not exist sets NoMatches to true, after a good parse had left
		// it false.
		new SXML().callParserURI(Path.of("examples/missing.xml").toUri().toString());
		assertTrue(SXML.NoMatches);
	}

	@Test
	void triComparesTrigrams() throws Exception {
		assertTrue(TestStore.printed(() -> Tri.main(new String[0])).endsWith("0.8571428571428571\n"));
	}

	@Test
	void keyMatchSortsRowsByScore() throws Exception {
		// Tables are separated by blank lines. The first lists rows in input order; the second
		// starts with the 0.9 row and has the "totally artificial" row at index 3.
		String[] tables = TestStore.printed(() -> KeyMatch.main(new String[0])).split("\n\n");
		assertTrue(tables[0].startsWith("0:name (p1) = artificial intel -1.0\n1:name (q)"), tables[0]);
		assertTrue(tables[1].startsWith("0:name (q) = artificial intelligence 0.9\n"), tables[1]);
		assertTrue(tables[1].contains("3:name (o) = totally artificial"), tables[1]);
	}
}
