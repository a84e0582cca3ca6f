package SolreZo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that turns <row> elements holding two-attribute <column> elements into a Table.
 * Results live in static fields shared by every instance, so two parses must not run at once.
 */
public class SXML extends DefaultHandler {


  /**
   * Collects text across several characters() calls. echoText flushes it at each tag boundary.
   */
  StringBuffer textBuffer;


  /** debug.
   */
  boolean DEBUG0 = false;
  /**
   * When set, echoText prints each stored element with its row and column indices.
   */
  boolean DEBUG = false;


  /** reference to current element corresponding to <column ...>...</column> tag.
   * updated every time a new <column...>...</column> is read. Given that we know that
   * there are 2 attributes associated with that tag, we put this into Element datastr.
   */
  Element currentElement = null;
  /**
   * The row being filled. A new Row is made at each <row>, and it is added to the table at </row>.
   */
  Row currentRow = null;

  /**
   * Filled by the handler made inside each call, and read back after parsing ends.
   */
  public static Table table = new Table();       //table with global scope
  public static Vector vector = new Vector();    //with global scope

  /**
   * Row index and column index, both -1 before the first tag. currentJ goes back to -1 at each
   * </row>.
   */
  static int currentI = -1;
  static int currentJ = -1;

  /**
   * One TTitle per column, taken only from the first row.
   */
  public static Vector titles = new Vector();

  /**
   * Set only by the callParserURI methods. It is true when a parse yields no rows.
   */
  public static boolean NoMatches;


  


  //ouput channel
  private static Writer out;

  /**************************************************/
  public static void main (String argv [])
  {
  // Takes exactly one argument, the XML file path.
  if (argv.length != 1) {
      System.err.println ("Usage: cmd filename");
      System.exit (1);
  }

    callParser(argv[0]);
  }

/**
 * Must run before each parse, or rows and titles from earlier parses accumulate.
 */
public static void clearTable() {
  table.clear();
  currentI = -1;
  currentJ = -1;
  titles.removeAllElements();
  }


  /**
   * A column's title and type, from the first and second attributes of a first-row column. As an
   * inner class, it needs an enclosing SXML instance.
   */
  public class TTitle {

  public String title;
  public String type;

   public TTitle (String title, String type) {
    this.title = title;
    this.type  = type;
    }

  public String getTitle() {
  return title;
  }

  public String getType() {
  return type;
  }


  }
  
  public static void callParser(String filename) {

   clearTable();  //prepare fro parsing

   SXML handler = new SXML ();
   SAXParserFactory factory = SAXParserFactory.newInstance();
   try {
   // Set up output stream
   out = new OutputStreamWriter(System.out, "UTF8");
   // keep external entities out of the parse
   factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
   factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
   // Parse the input, where the input is an XML file
   SAXParser saxParser = factory.newSAXParser();
   // The callbacks fill table and titles before the window is built from them.
   saxParser.parse( new File(filename), handler );

    //create the JTable object specifying 2d vector and title
    Vector vxtitle = new Vector();
    for (int i=0; i<titles.size(); i++)
    vxtitle.add(((TTitle)titles.elementAt(i)).getTitle()  +   " (" + ((TTitle)titles.elementAt(i)).getType()    +  ")");


	  JTable jtable = new JTable (table.getVectorContent(),vxtitle);
	  JScrollPane scrollpane = new JScrollPane(jtable);
	  jtable.setPreferredScrollableViewportSize(new Dimension(500, 70));
	  //Create a frame with title and add JTable object
	  JFrame frame = new JFrame("Query Results");
	  frame.getContentPane().add(scrollpane, BorderLayout.CENTER);
    frame.pack();
	  //make frame visible
    frame.setVisible(true);

  } catch (Throwable t) {
  // Any failure is only printed, and no window appears.
  t.printStackTrace ();
  }



  }


  
  /**
   * Parses from a URI and sets NoMatches, but opens no window.
   */
  public void callParserURI(String URI) {

  clearTable();

  // Create a SAX input source with the URI.
    InputSource source = new InputSource(URI);
   
    SXML saxp = new SXML ();
    
   SAXParserFactory factory = SAXParserFactory.newInstance();
  try {
   // Set up output stream
     out = new OutputStreamWriter(System.out, "UTF8");
   // keep external entities out of the parse
   factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
   factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
   // Parse the input, where the input is an XML file
  SAXParser saxParser = factory.newSAXParser();
  saxParser.parse( source, saxp );

   // Stays true unless at least one row was parsed.
   NoMatches = true;
   if (table.size()>0) {
    NoMatches = false;

  

    //create the JTable object specifying 2d vector and title
    Vector vxtitle = new Vector();
    for (int i=0; i<titles.size(); i++)
    vxtitle.add(((TTitle)titles.elementAt(i)).getTitle()  +   " (" + ((TTitle)titles.elementAt(i)).getType()    +  ")");


    }
  }
  catch (Throwable e) {
    // A failed parse is no match, not the answer of an earlier call.
    NoMatches = true;
    e.printStackTrace ();
  }
   
   
  }
   

  /**
   * If a column titled columnName exists and key is not empty, rows are scored against
   * key on that column, sorted, and shown with an extra score column.
   */
  public void callParserURI(String URI, String columnName, String key) {

   clearTable();  //prepare fro parsing

  // Create a SAX input source with the URI.
    InputSource source = new InputSource(URI);
   
   SXML saxp = new SXML ();
   SAXParserFactory factory = SAXParserFactory.newInstance();
   try {
   // Set up output stream
   out = new OutputStreamWriter(System.out, "UTF8");
   // keep external entities out of the parse
   factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
   factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
   // Parse the input, where the input is an XML file
   SAXParser saxParser = factory.newSAXParser();
   saxParser.parse( source, saxp );

    NoMatches = true;
    if (table.size()>0) {

	int i,j;
	boolean found=false;

	j=0;
    //find column via column name
	if (columnName.startsWith("?"))
		columnName = columnName.substring(1);

	// The loop exits with j one past the match. For example, a match at index 2 leaves j=3, hence
	// j-1 below.
	while ((!found)&&(j<titles.size())) {
	  if (((TTitle)titles.elementAt(j)).getTitle().equalsIgnoreCase(columnName)) { //typechecking
		found = true;
		}
		
	  j++;
	  }
	// With an empty key no scoring happens. Rows keep score -1 and their file order.
	if ((found) && (!key.equalsIgnoreCase("")) )
	  KeyMatch.calculateMatch(key, table, j-1);




    NoMatches = false;



    //create the JTable object specifying 2d vector and title
    Vector vxtitle = new Vector();
    for (i=0; i<titles.size(); i++)
    vxtitle.add(((TTitle)titles.elementAt(i)).getTitle()  +   " (" + ((TTitle)titles.elementAt(i)).getType()    +  ")");

	JTable jtable;
	// Same condition as the scoring, so the score column appears only for scored rows.
	if ((found)&&(!key.equalsIgnoreCase("")))  {
		// Keeps the title count equal to the cell count from getContentAndScore.
		vxtitle.add("score");
		jtable = new JTable (table.getVectorContentAndScore(),vxtitle);
		}
	else
	jtable = new JTable (table.getVectorContent(),vxtitle);

	  JScrollPane scrollpane = new JScrollPane(jtable);
	  jtable.setPreferredScrollableViewportSize(new Dimension(500, 70));
	  //Create a frame with title and add JTable object
	  JFrame frame = new JFrame("Query Results");
	  frame.getContentPane().add(scrollpane, BorderLayout.CENTER);
    frame.pack();
	  //make frame visible
    frame.setVisible(true);



  }
    }
  catch (Throwable e) {
    // A failed parse is no match, not the answer of an earlier call.
    NoMatches = true;
    e.printStackTrace ();
  }






  }

  
  public void startDocument ()
  throws SAXException
  {
    if (DEBUG0) emit ("<?xml version='1.0' encoding='UTF-8'?>");

  if (DEBUG0) nl();
  }


  public void endDocument ()
  throws SAXException
  {
      try {
       // Runs even with debugging off. It ends the row echo with a line break and flushes out.
       nl();
      out.flush();
      } catch (IOException e) {
        throw new SAXException("I/O error", e);
      }
  }


  public void startElement (String namespaceURI,
                            String localName,
                            String qName,
                            Attributes attrs)
  throws SAXException
  {
    // Text read before this tag belongs to the previous column, so it is stored first.
    echoText();
    String eName = localName; // element name
    if ("".equals(eName)) eName = qName; // namespaceAware = false

    if (DEBUG0) emit("<(eName)"+eName);
    


    if (eName.equals("column")) {
      
		    
        // Counts columns in document order within the current row.
        currentJ = currentJ+1;
    }
	if (eName.equals("row")) {
	  currentI = currentI+1;
      currentRow= new Row();
    }

    
    if (attrs != null) {

     if (eName.equals("column")) {        
     // Only columns with exactly two attributes are kept: the first is the title, the second the
     // type.
     if (attrs.getLength() == 2) {

        String aName0 = attrs.getLocalName(0); // Attr name
        if ("".equals(aName0)) aName0 = attrs.getQName(0);

          String aName1 = attrs.getLocalName(1); // Attr name
        if ("".equals(aName1)) aName1 = attrs.getQName(1);


            // column titles are taken from the first row
            if (currentI==0)
			titles.insertElementAt(new TTitle(attrs.getValue(0),attrs.getValue(1)),currentJ);


            // remember this element
            currentElement = new Element(attrs.getValue(0),attrs.getValue(1));
            if (DEBUG0) emit("(aName)"+aName0+" = "+attrs.getValue(0)+"; ");
            if (DEBUG0) emit("(aName)"+aName1+" = "+attrs.getValue(1)+"; ");

    }
    else {
      // Its text must not go to the previous column.
      currentElement = null;
      emit ("column does not have 2 attributes");
    }

   }
    }
if (DEBUG0) emit(">");

}


  public void endElement (String namespaceURI, String localName, String qName)
  throws SAXException
  {
    echoText();
    String eName = localName; // element name
    if ("".equals(eName)) eName = qName; // namespaceAware = false
    if (DEBUG0) emit("</"+eName+">");

    
    if (eName.equals("row")) {
      // Every finished row is echoed to out, whatever the debug flags.
      emit("\n");
      // The next row starts again at column 0.
      currentJ = -1;
      emit(currentRow.toString()); 
      table.addRow(currentRow); 
      // Prints the last row index and the last column index, for example "<0  1>" for a first row
      // with two cells.
      emit("<"+table.getX()+"  "+currentRow.getY()+">");
      }

  }


  /**
   * The parser may split one text run over several calls. The pieces are concatenated.
   */
  public void characters (char buf [], int offset, int len)
  throws SAXException
  {
    String s = new String(buf, offset, len);
    if (textBuffer == null) {
      textBuffer = new StringBuffer(s);
    } else {
      textBuffer.append(s);
    }
  }


  private void echoText()
  throws SAXException
  {
    if (textBuffer == null) {
      return;
    }
    String s = ""+textBuffer;
    // Only text that is exactly one newline is discarded.
    if (!s.equals("\n")) {
    if (currentElement != null) currentElement.setValue(s);
    if (DEBUG0) emit("(txt)"+s);
    if (currentElement != null) {
      if (DEBUG) emit("["+currentI+" "+currentJ+"]"+currentElement.toString()+"\n"); 	  
	  currentRow.addElement(currentElement);
	  // Stored once: later text, such as the white space after the end tag, is not its value.
	  currentElement = null;
		}
    }
    // Cleared so the same text is not stored twice.
    textBuffer = null;
  }


  /////////////////////////////////////////////////////////////////////
  // Utility methods.
  /////////////////////////////////////////////////////////////////////


  private void emit(String s)
    throws SAXException
  {
    try {
      out.write(s);
      // Flushed on every write, so the output appears at once.
      out.flush();
    } catch (IOException e) {
      throw new SAXException("I/O error", e);
    }
  }


  private void nl()
  throws SAXException
  {
  // Platform line separator. nl does not flush, and endDocument flushes after it.
  String lineEnd =  System.getProperty("line.separator");
  try {
    out.write(lineEnd);
    } catch (IOException e) {
      throw new SAXException("I/O error", e);
      }
  }


}
