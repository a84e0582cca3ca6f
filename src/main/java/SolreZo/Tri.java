/*
 * Builds tables counting lowercase three-character substrings of text and scores how much two such
 * tables overlap. genTrigramTable splits the text on spaces and the punctuation listed, then
 * passes every word to createTrigrams, which adds into the one Hashtable it is given, so trigrams
 * never span two words.
 */
package SolreZo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Tri {
    public static void main(String []args) {
	Hashtable t1, t2;
	t1 = genTrigramTable("long string long");
	t2 = genTrigramTable("longish string string");
	System.out.println(t1.toString());
	System.out.println(t2.toString());
	// For the two strings above, shared trigram counts are 8 from t1 plus 10 from t2, and unshared
	// ones (ngi, gis, ish) are 3, so this prints 18/21, about 0.857.
	double dotProduct = compareTrigramTables( t1, t2);
	System.out.println(dotProduct);
    }
    public static Hashtable genTrigramTable(String s) {
	Vector v = new Vector();
	Hashtable trigrams = new Hashtable();
	StringTokenizer t = new StringTokenizer( s.toLowerCase(), " ,.!;:-/?");
	while(t.hasMoreElements()) v.addElement( t.nextToken());
	for(int i=0; i < v.size(); i++) {
	    createTrigrams( (String)(v.elementAt(i)), trigrams);
	}
	return trigrams;
    }
    public static void createTrigrams(String s, Hashtable t) {
	char[] charArray = s.toCharArray();
	String trigram;
	// A word of n characters yields n-2 windows; words under three characters add nothing.
	for(int i=0;i+3 <= charArray.length;i++) {
	    trigram = String.valueOf( charArray, i, 3);
	    if( t.containsKey(trigram)) {
		int v = ((Integer)t.remove(trigram)).intValue();
		v++;
		t.put( trigram, new Integer(v));
	    }
	    else t.put( trigram, new Integer(1));
	}
    }
    // Share of trigram occurrences (counted in both tables) whose trigram appears in both tables
    public static double compareTrigramTables(Hashtable t1, Hashtable t2) {
	int dotProduct = 0;
	int denomPart = 0;
	Enumeration e1 = t1.keys(), e2 = t2.keys();
	String key;
	
	while(e1.hasMoreElements()) {
	    key = (String)e1.nextElement();
	    if(t2.containsKey( key)) dotProduct += ((Integer)t1.get(key)).intValue();
	    else denomPart += ((Integer)t1.get(key)).intValue();
	}
	while(e2.hasMoreElements()) {
	    key = (String)e2.nextElement();
	    if(t1.containsKey( key)) dotProduct += ((Integer)t2.get(key)).intValue();
	    else denomPart += ((Integer)t2.get(key)).intValue();
	}
	
	// If both tables are empty this divides zero by zero and returns NaN.
	return ((double)dotProduct)/(((double)denomPart) + ((double)dotProduct));
    }
}
