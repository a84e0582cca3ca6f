/*
 * Holds one cell's title, type and value; the two-argument constructor leaves value null until
 * setValue is called.
 */
package SolreZo;

/** Element class: one cell of a Row, a column's title and type with its value.
 */

public class Element {

  public String title;

  public String type;

  public String value;

  public Element (String title, String type) {
    this.title = title;
    this.type  = type;
  }


  public Element (String title, String type, String value) {
    this(title, type);
    this.value = value;
  }


  public String getValue() {
    return value;
  }


  public void setValue(String value) {
    this.value = value;
  }


  public String toString() {
    // A cell whose value was never set prints as "= null", since string concatenation turns null
    // into that text.
    return title + " (" + type + ") = " + value;
  }

}
