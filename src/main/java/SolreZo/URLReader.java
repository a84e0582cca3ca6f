/*
 * Fetches one fixed URL, which carries an RDQL query that is already percent-encoded, and prints
 * the response body line by line to standard output.
 */
package SolreZo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class URLReader  
  {
  public static void main(String args[]) throws Exception
    {
	URL url = new URL("http://triplestore.example/~rdql/RDQLBeta/?q=SELECT%20%3Fname%2C%20%3Furi%2C%20%3Fri%20%20WHERE%20%28%3Furi%2C%20%3Chttp%3A//www.aktors.org/ontology/portal%23has-research-interest%3E%2C%20%3Fri%29%2C%28%3Fri%2C%3Chttp%3A//www.w3.org/1999/02/22-rdf-syntax-ns%23type%3E%2C%3Chttp%3A//www.acm.org/class/1998/Research-Area%3E%29%2C%28%3Fri%2C%3Chttp%3A//www.aktors.org/ontology/portal%23sub-area-of%3E%2C%3Chttp%3A//www.acm.org/class/1998/D%3E%29%2C%28%3Furi%2C%20%3Chttp%3A//www.aktors.org/ontology/portal%23has-pretty-name%3E%2C%20%3Fname%29");
	// With no charset given, InputStreamReader decodes with the platform default.
	BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
	String line = null; 
	// readLine strips line endings; println adds the platform's own.
	while ((line = reader.readLine()) != null)
      {
      System.out.println(line);
      }
	reader.close();
   }
}
