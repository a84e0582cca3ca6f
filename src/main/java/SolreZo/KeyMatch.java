/*
 * Ranks the rows of a Table against a key: Tri builds a table from the key and from each row's
 * cell in column ci, compareTrigramTables turns the two into the row's score, and the rows are
 * then reordered in place so that higher scores come first. Every call overwrites each row's
 * htable and score fields.
 */
package SolreZo;

import java.util.Hashtable;

 public class KeyMatch {

  /* computes key match for each tuple/row.
   *
   */
  public static void calculateMatch(String key, Table tuples, int ci) {

    Hashtable keyt; // key
    //extract trigrams of user specified key
    keyt = Tri.genTrigramTable(key);

   	int i; // counter for the tuples
	  Row rselected;

    for (i=0; i<tuples.size(); i++)  {
		rselected = tuples.getValue(i);
        //compute trigrams of the column content
        rselected.htable  = Tri.genTrigramTable(((rselected.getValue(ci).value)));
  		}


  for (i=0; i<tuples.size(); i++)  {
		rselected = tuples.getValue(i);
        rselected.score =  Tri.compareTrigramTables(rselected.htable, keyt);
    	}

     KeyMatch.callQuicksort(tuples);
  }





public static void callQuicksort(Table tuples) {

 // A range of zero or one rows is already sorted, so the sort starts only with two or more rows.
 if (tuples.size() > 1) KeyMatch.quicksort(tuples,0,tuples.size()-1);
 
}

  // sorts rows by descending score
  public static void quicksort(Table tuples,int start,int end) {
   int size=tuples.size(); 
   int i=start-1;
   int j=end;
   Row tTuples;
   Row pivot;

  if (end>start) {
	// The pivot is the last row. i moves past rows that score above it, and j moves past rows that
	// score below it. Example: scores 0.2, 0.5, 0.3 swap to 0.5, 0.2, 0.3, and the final swap puts
	// the pivot at index 1, giving 0.5, 0.3, 0.2.
	pivot = tuples.getValue(end);
    for(;;) {
      while (lessThan(tuples.getValue(++i),pivot)&&(i<size-1));
      while (greaterThan(tuples.getValue(--j),pivot)&&(j>0));
      if (i>=j) break;
     	 tTuples = tuples.getValue(i); tuples.setValue(i,tuples.getValue(j));tuples.setValue(j,tTuples);
	}
 	tTuples = tuples.getValue(i); tuples.setValue(i,tuples.getValue(end));tuples.setValue(end,tTuples);
  
   quicksort(tuples,start,i-1);
   quicksort(tuples,i+1,end);
  }
  }


 /**
  * Despite its name, this returns true when candi scores strictly higher than the pivot, which
  * places candi before the pivot.
  */
 public static boolean lessThan(Row candi, Row pivot) { 
  boolean equalSmall=false;
  if (candi.score>pivot.score)
  equalSmall=true;
  return equalSmall;
 }


  public static boolean greaterThan(Row candi, Row pivot) { 
  boolean equalBig=false;
  if (candi.score<pivot.score)
  equalBig=true;
  return equalBig;
 }




public static void main(String args[]) {

  Table tt= new Table();

  Row t1= new Row();
  t1.addElement(new Element("name","p1","artificial intel"));
  tt.addRow(t1);

  Row t2= new Row();
  t2.addElement(new Element("name","q","artificial intelligence"));
  tt.addRow(t2);

  Row t3= new Row();
  t3.addElement(new Element("name","o","totally artificial"));
  tt.addRow(t3);

  Row t5= new Row();
  t5.addElement(new Element("name","p2","artificial intel"));
  tt.addRow(t5);


  System.out.println(tt.toString());

  KeyMatch.calculateMatch("artificial intelligence and music",tt,0);

  System.out.println(tt.toString());
 }


}
