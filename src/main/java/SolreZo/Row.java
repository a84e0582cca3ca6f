package SolreZo;

import java.util.Hashtable;
import java.util.Vector;

/** Row class.
 */

public class Row {
  
  public Vector content;

  public Hashtable htable;

  public double score;
  
  public Row (int size) {
    content= new Vector(size);
	htable = null;
	// -1 marks a row that KeyMatch has not scored yet.
	score = -1;
  }


  public Row () {
    content= new Vector();
	htable = null;
	score = -1;
  }


  public void addElement(Element e) {
   content.addElement(e);
  }

 
  
  /** assigns element e on position specified by index i.
   *
   */
  public void setValue(Element e, int i) {
      // An index past the end is silently ignored. A negative index makes Vector throw.
      if (i<content.size())
       content.setElementAt(e,i);
  }


  public Element getValue(int i) {
    // Null past the end. A negative index makes Vector throw.
    if (i<content.size())
    return (Element)content.elementAt(i);

    return null;

  }

  public int getY() {
    // Index of the last element, or -1 for an empty row.
    return (content.size()-1);
  }


  public String toString(){
  String  opString;
  opString="";
  for (int i=0; i<content.size(); i++) {
    // The score is repeated after every element, not printed once per row.
    opString=opString+ ((Element)content.elementAt(i)).toString() + " " + score;
  }
  return (opString);
  }

  /** used to return the row's content in string-array to a JTable object
  *@return the row's content as a Vector of Strings
 */
  public Vector getContent() {
  Vector temp= new Vector();
    for (int i=0; i<content.size(); i++)
   	temp.add(((Element)content.elementAt(i)).getValue());
    
        return (temp);
  }

  /** adds also the scoring value of the row...
  *@return the row's content as a Vector of Strings
 */
  public Vector getContentAndScore() {
  Vector temp= new Vector();
    for (int i=0; i<content.size(); i++)
   	temp.add(((Element)content.elementAt(i)).getValue());
     // The score is the last cell, matching the "score" title that SXML appends.
     temp.add(new Double(score).toString());
        return (temp);
  }

}
