/*
 * Holds rows in a Vector and turns them into the forms used elsewhere: nested Vectors for a
 * JTable, with or without each row's score, and lists or comma-joined strings built from the first
 * one or two columns. The row-level getters and setters check only the upper bound, so an index
 * past the end gives null or does nothing.
 */
package SolreZo;

import java.util.Vector;

/** Table of rows.
 */

public class Table {
  
  public Vector content;

  /**
   * Row(y) only reserves capacity, so the x rows start empty, and setValue on them changes nothing
   * until elements are added.
   */
  public Table (int x, int y) {
    content= new Vector(x);
    for (int i=0; i<x; i++)
       content.addElement(new Row(y));
  }


  public Table (int x) {
    content= new Vector(x);
    for (int i=0; i<x; i++)
       content.addElement(new Row());
  }


  public Table () {
    content= new Vector();
    
  }

  public void addRow(Row r) {
   content.addElement(r);
  }

 
  
  /** assigns row r at position specified by x.
   *
   */
  public void setValue(int x, Row r) {
    if (x<content.size())
      content.setElementAt(r,x);
  }


  public Row getValue(int x) {
     if (x<content.size())
     return (Row)content.elementAt(x);
   
   return null;
  }

  public Element getValue(int x, int y) {
     if (x<content.size())
     return ((Row)content.elementAt(x)).getValue(y);
   return null;
  }

  public void setValue(Element value, int x, int y) {
     if (x<content.size())
      ((Row)content.elementAt(x)).setValue(value, y);
  }

  public void clear() {
     content.removeAllElements();
  }

  /**
   * getX is the last row's index, so an empty table gives -1.
   */
  public int getX() {
    return (content.size()-1);
  }

  public int size() {
  return content.size();
  }

  public String toString() {

  String  opString;
  opString="";

  for (int i=0; i<content.size(); i++) {
    opString=opString + i+ ":" +((((Row)content.elementAt(i)).toString()) + "\n");
  }

    return (opString);
  }

  
  /** used to return the row's content in string-array to a JTable object
  *@return the table's content as a Vector of String Vectors, where each inner Vector is a row
 */
  public Vector getVectorContent() {
    Vector temp= new Vector();

  for (int i=0; i<content.size(); i++) 
    temp.add (  ((Row)content.get(i)).getContent() );
   
    return (temp);
  }


  /** as above but contains the score of each row.**/

   public Vector getVectorContentAndScore() {
    Vector temp= new Vector();

  for (int i=0; i<content.size(); i++)
    temp.add (  ((Row)content.get(i)).getContentAndScore() );

    return (temp);
  }


  public Vector getFirstColumn() {
  Vector temp= new Vector();
   for (int i=0; i<content.size(); i++) 
     temp.add ( ((Row)content.elementAt(i)).getValue(0).getValue() );
   return temp;
  }


  public Vector conflateFirstTwoColumns () {
  Vector temp= new Vector();
   for (int i=0; i<content.size(); i++) { 
      Row r = ((Row)content.elementAt(i));
      String c0 = r.getValue(0).getValue();
      String c1 = r.getValue(1).getValue();
      // A missing, empty or single-space second column is shown as n/a, so a first column "a" with
      // a second column "" becomes "a (n/a)".
      if ( (c1==null) || (c1.equalsIgnoreCase(""))|| (c1.equalsIgnoreCase(" ")) ) c1="n/a";
      temp.add (c0+" ("+c1+")");
   }
  return temp;
  }

public Vector getFirstColumnYear (int year) {
  Vector temp= new Vector();
  for (int i=0; i<content.size(); i++) {
      Row r = ((Row)content.elementAt(i));
      String c0 = (r.getValue(0).getValue()).toLowerCase();
      // The second column must parse as an integer, or NumberFormatException is thrown. Example
      // with year 2000: a row with "X" and "1999" is skipped, and a row with "Y" and "2003" adds
      // "y".
      Integer ii= new Integer(r.getValue(1).getValue());
      if (ii.intValue()>=year)
      temp.add ( c0 );
   }
   return temp;
  }



  /** Returns the first Column's content in string format.
   */
  public String getFirstColumnString() {
    // Vector.toString wraps the list in brackets, as in "[a, b]", unlike the other string methods,
    // which join values with ", " and no brackets.
    return getFirstColumn().toString();
  }


  public String getFirstTwoColumnsString() {
    Vector temp= conflateFirstTwoColumns();
    String stemp="";
    // The separator is added only between items, so an empty table gives "" and one row gives no
    // comma.
    for (int i=0; i<temp.size(); i++) {
        stemp+=(String)temp.elementAt(i);
         if (i<(temp.size()-1))
         stemp=stemp+", ";
       }
    return stemp;
  }


public String getFirstColumnStringYear(int year) {
    Vector temp= getFirstColumnYear(year);
    String stemp="";
    for (int i=0; i<temp.size(); i++) {
        stemp+=(String)temp.elementAt(i);
        if (i<(temp.size()-1))
        stemp=stemp+", ";
       }
    return stemp;
  }

}
