package SolreZo;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Vector;

/**
 * Builds RDQL queries, posts each one to the triple store on a new thread, and waits on the single
 * static queryResponse, so every caller shares that flag and its stored values.
 */
public class TripleViewer {

	Table response;

	// Location of triple store
	static String tstoreloc = "http://triplestore.example/rdql/?query";

	/**
	 * Every posting thread reads these. Only getNBestPeople sets them in this class, and it sets
	 * sort back to false after its wait.
	 */
	public static boolean sort = false;
	public static String svar, sterm;

	/**
	 * Counted in seconds; each wait passes timeout*1000, so the default allows 10000 per query.
	 */
	public static int timeout = 10;	

	static ThreadCondition queryResponse = new ThreadCondition("query-response");

	/**
	 * Each entry is matched exactly against sup:has-pretty-name and inserted without rdqlLiteral,
	 * so entries must contain no quote or backslash. Each entry adds up to two waits per call:
	 * eight entries at the default timeout can wait 2 x 8 x 10 = 160 seconds.
	 */
	static String epsrctopics[] = new String[] {
		"Information and Knowledge Management",
		"Intelligent and Expert Systems",
		"Fundamentals of Computing and AI",
		"Networks and Distributed Systems",
		"Software Engineering",
		"Multimedia",
		"User Interface Technologies",
		"Human-Computer Interactions"
	};

	/** Just post the query, and initiate a parser to parse the result */
	 public static void postQuery_ParseXML(String queryStr) {
		SXML sp = new SXML();
		// Every caller calls setFalse just before it posts, so this is the round that its wait is in.
		final int round = queryResponse.getRound();
		// This catch only sees failures before the thread starts. An exception inside run() ends
		// that thread without reaching it and leaves the flag false, so the caller waits out the
		// full timeout.
		try {
			// Encode the query, for passing as a url parameter
			final String qEncoded = URLEncoder.encode(queryStr, "UTF-8");
			System.out.println("Sent query...waiting for response");

			// Call the parser asynchronously
			Thread t = new Thread() {
				public void run() {
					if (sort) sp.callParserURI( tstoreloc+"="+qEncoded, svar, sterm);
					else sp.callParserURI( tstoreloc+"="+qEncoded);
					synchronized (queryResponse) {
						// A caller whose wait timed out has moved on: this answer is not for it.
						if (round != queryResponse.getRound()) return;
						queryResponse.setValueSize( sp.table.size());
						queryResponse.setValue( sp.table.getFirstTwoColumnsString());
						queryResponse.setTrue();
					}
				}
			};

			t.start();
		}
		catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}

	/** Post the query, and append the unique values of the result's
	 * conflated first two columns
	 */
	public static void postQuery_ParseXML2(String queryStr) {
		SXML sp = new SXML();
		final int round = queryResponse.getRound();
		try {
			// Encode the query, for passing as a url parameter
			final String qEncoded = URLEncoder.encode(queryStr, "UTF-8");
			System.out.println("Sent query...waiting for response");

			// Call the parser asynchronously
			Thread t = new Thread() {
				public void run() {
					if (sort) sp.callParserURI( tstoreloc+"="+qEncoded, svar, sterm);
					else sp.callParserURI( tstoreloc+"="+qEncoded);
					synchronized (queryResponse) {
						// A caller whose wait timed out has moved on: this answer is not for it.
						if (round != queryResponse.getRound()) return;
						// No size is stored here; callers of this variant read getVValueSize instead.
						queryResponse.appendUniqueVValue( sp.table.conflateFirstTwoColumns());
						queryResponse.setTrue();
					}
				}
			};

			t.start();
		}
		catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}

	/** Just post the query, and initiate a parser to parse the result */
	 public static void postYearQuery_ParseXML( String queryStr, final int year) {
		SXML sp = new SXML();
		final int round = queryResponse.getRound();
		try {
			// Encode the query, for passing as a url parameter
			final String qEncoded = URLEncoder.encode(queryStr, "UTF-8");
			System.out.println("Sent query...waiting for response");

			// Call the parser asynchronously
			Thread t = new Thread() {
				public void run() {
					if (sort) sp.callParserURI( tstoreloc+"="+qEncoded, svar, sterm);
					else sp.callParserURI( tstoreloc+"="+qEncoded);
					synchronized (queryResponse) {
						// A caller whose wait timed out has moved on: this answer is not for it.
						if (round != queryResponse.getRound()) return;
						queryResponse.setValueSize( sp.table.size());
						queryResponse.setValue( sp.table.getFirstColumnStringYear( year));
						queryResponse.setTrue();
					}
				}
			};

			t.start();
		}
		catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}

	/** Post the query, and append the unique first column values
	 * for the given year
	 */
	public static void postYearQuery_ParseXML2( String queryStr, final int year) {
		SXML sp = new SXML();
		final int round = queryResponse.getRound();
		try {
			// Encode the query, for passing as a url parameter
			final String qEncoded = URLEncoder.encode(queryStr, "UTF-8");
			System.out.println("Sent query...waiting for response");

			// Call the parser asynchronously
			Thread t = new Thread() {
				public void run() {
					if (sort) sp.callParserURI( tstoreloc+"="+qEncoded, svar, sterm);
					else sp.callParserURI( tstoreloc+"="+qEncoded);
					synchronized (queryResponse) {
						// A caller whose wait timed out has moved on: this answer is not for it.
						if (round != queryResponse.getRound()) return;
						queryResponse.appendUniqueVValue( sp.table.getFirstColumnYear( year));
						queryResponse.setTrue();
					}
				}
			};

			t.start();
		}
		catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}

	/**
	 * A zero or negative d returns at once; an interrupt ends the sleep early without notice.
	 */
	public static void sleepSeconds(int d) {
	    if (d > 0) {
		int sleepTime = (d * 1000);
		try {
		    Thread.sleep( sleepTime);
		}
		catch ( InterruptedException e) {
		}
	    }
	}

	/** Escapes a value for use inside a double-quoted RDQL string literal */
	private static String rdqlLiteral(String s) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '"') b.append('\\').append(c);
			else if (c == '\n') b.append("\\n");
			else if (c == '\r') b.append("\\r");
			else if (c == '\t') b.append("\\t");
			else b.append(c);
		}
		return b.toString();
	}

	/**
	 * Runs a strict query first: a rae-5* rated institution, a Professor, and the Information and
	 * Knowledge Management area. If that gives fewer than 4 rows, a looser query drops the rating
	 * and the title, and its answer replaces the first one. Returns "no matches" if the first
	 * query times out.
	 */
	public static String identifySteeringCommittee( String topic) {
		String topicUC = topic.toUpperCase();
		System.out.println("Topic = "+topicUC);
		String q = "SELECT ?pperson, ?email "+
		    "WHERE (?inst, <akt:contributes-to-rating>, ?rating),"+
		    "(?rating, <akt:has-research-quality>, <akt:rae-5*>),"+
		    "(?inst, <akt:has-research-interest>, ?topic), "+
		    "(?topic, <rdfs:label>, "+
		    "\""+rdqlLiteral(topicUC)+"\"),"+
		    "(?inst, <akt:unit-of-organization>, ?uni),"+
		    "(?person, <akt:works-for>, ?uni),"+
		    "(?person, <akt:has-appellation>, "+
		    "\"Professor\")"+
		    ",(?proj, <akt:has-project-leader>, ?person),"+
		    "(?proj, <akt:addresses-generic-area-of-interest>, ?gai),"+
		    "(?gai, <sup:has-pretty-name>, \"Information and Knowledge Management\"),"+
		    "(?person, <sup:has-pretty-name>, ?pperson),"+
		    "(?person, <akt:has-email-address>, ?email)"+
		    " USING owl FOR <http://www.w3.org/2002/07/owl#>,akt FOR <http://www.aktors.org/ontology/portal#>, rdfs FOR <http://www.w3.org/2000/01/rdf-schema#>, sup FOR <http://www.aktors.org/ontology/support#>";
		queryResponse.setFalse();
		postQuery_ParseXML(q);
		System.out.println("about to wait until true...");
		// If the flag is still false after this wait, the default "no matches" is returned.
		queryResponse.waitUntilTrue(timeout*1000);
		String response = "no matches";
		if (queryResponse.isTrue()) {
		    // The worker stores the size and value before it raises the flag.
		    sleepSeconds(2);
		    response = queryResponse.getValue();
		    int size = queryResponse.getValueSize();
		    if (size < 4) {
			System.out.println("not enough matches ("+size+"): generalising query");
			String  q2 = "SELECT ?pperson, ?email "+
			    "WHERE "+
			    " (?topic, <rdfs:label>, "+
			    "\""+rdqlLiteral(topicUC)+"\"),"+
			    "(?inst, <akt:has-research-interest>, ?topic),"+
			    "(?inst, <akt:unit-of-organization>, ?uni),"+
			    "(?person, <akt:works-for>, ?uni)"+
			    ",(?proj, <akt:has-project-leader>, ?person),"+
			    "(?proj, <akt:addresses-generic-area-of-interest>, ?gai),"+
			    "(?gai, <sup:has-pretty-name>, \"Information and Knowledge Management\"),"+
			    "(?person, <sup:has-pretty-name>, ?pperson),"+
			    "(?person, <akt:has-email-address>, ?email)"+
			    " USING owl FOR <http://www.w3.org/2002/07/owl#>,akt FOR <http://www.aktors.org/ontology/portal#>, rdfs FOR <http://www.w3.org/2000/01/rdf-schema#>, sup FOR <http://www.aktors.org/ontology/support#>";
			queryResponse.setFalse();
			postQuery_ParseXML(q2);
			System.out.println("about to wait until true (2)...");
			queryResponse.waitUntilTrue( timeout*1000);
			if (queryResponse.isTrue()) {
			    sleepSeconds( 2);
			    response = queryResponse.getValue();
			    // Only the retry maps an empty answer or "[]" to "no matches". If the retry times
			    // out, the first answer is kept unchanged.
			    if (response.equalsIgnoreCase("[]") || response.equalsIgnoreCase("")) response = "no matches";
			}

		    }
		}
		return response;
	}

	/** Carry out one query for each EPSRC area of interest, collecting the unique matches */
	public static String identifySteeringCommittee2( String topic) {
		String topicUC = topic.toUpperCase();
		System.out.println("Topic = "+topicUC);
		queryResponse.reset();
		for (int i=0;i<epsrctopics.length;i++) {
			String q = "SELECT ?pperson, ?email "+
				"WHERE (?inst, <akt:contributes-to-rating>, ?rating),"+
				"(?rating, <akt:has-research-quality>, <akt:rae-5*>),"+
				"(?inst, <akt:has-research-interest>, ?topic), "+
				"(?topic, <rdfs:label>, "+
				"\""+rdqlLiteral(topicUC)+"\"),"+
				"(?inst, <akt:unit-of-organization>, ?uni),"+
				"(?person, <akt:works-for>, ?uni),"+
				"(?person, <akt:has-appellation>, "+
				"\"Professor\")"+
				",(?proj, <akt:has-project-leader>, ?person),"+
				"(?proj, <akt:addresses-generic-area-of-interest>, ?gai),"+
				"(?gai, <sup:has-pretty-name>, \""+epsrctopics[i]+"\"),"+
				"(?person, <sup:has-pretty-name>, ?pperson),"+
				"(?person, <akt:has-email-address>, ?email)"+
				" USING owl FOR <http://www.w3.org/2002/07/owl#>,akt FOR <http://www.aktors.org/ontology/portal#>, rdfs FOR <http://www.w3.org/2000/01/rdf-schema#>, sup FOR <http://www.aktors.org/ontology/support#>";
			queryResponse.setFalse();
			postQuery_ParseXML2( q);
			System.out.println("about to wait until true...");
			queryResponse.waitUntilTrue( timeout*1000);
		}
		int size = queryResponse.getVValueSize();
		if (size < 4) {
			System.out.println("not enough matches ("+size+"): generalising query");
			for (int j=0;j<epsrctopics.length;j++) {
				String  q2 = "SELECT ?pperson, ?email "+
					"WHERE "+
					" (?topic, <rdfs:label>, "+
					"\""+rdqlLiteral(topicUC)+"\"),"+
					"(?inst, <akt:has-research-interest>, ?topic),"+
					"(?inst, <akt:unit-of-organization>, ?uni),"+
					"(?person, <akt:works-for>, ?uni)"+
					",(?proj, <akt:has-project-leader>, ?person),"+
					"(?proj, <akt:addresses-generic-area-of-interest>, ?gai),"+
					"(?gai, <sup:has-pretty-name>, \""+epsrctopics[j]+"\"),"+
					"(?person, <sup:has-pretty-name>, ?pperson),"+
					"(?person, <akt:has-email-address>, ?email)"+
					" USING owl FOR <http://www.w3.org/2002/07/owl#>,akt FOR <http://www.aktors.org/ontology/portal#>, rdfs FOR <http://www.w3.org/2000/01/rdf-schema#>, sup FOR <http://www.aktors.org/ontology/support#>";
				queryResponse.setFalse();
				postQuery_ParseXML2(q2);
				System.out.println("about to wait until true (2)...");
				queryResponse.waitUntilTrue( timeout*1000);
			}

		}

	    int maxMatches = 10;
	    return queryResponse.getVValue( maxMatches);
	}

	/**
	 * Follows the same pattern as identifySteeringCommittee2, but selects project names and end
	 * years, and passes the current year from the local clock to the result table.
	 */
	public static String identifyLiveIssues2( String topic) {
		String topicUC = topic.toUpperCase();
		System.out.println("Topic = "+topicUC);
		int curYear = Calendar.getInstance().get(Calendar.YEAR);
		System.out.println("And this year is "+curYear);
		queryResponse.reset();
		for (int i=0;i<epsrctopics.length;i++) {
			String q = "SELECT ?pproj, ?year "+
				"WHERE (?inst, <akt:contributes-to-rating>, ?rating),"+
				" (?rating, <akt:has-research-quality>, <akt:rae-5*>),"+
				" (?inst, <akt:has-research-interest>, ?topic),"+
				" (?topic, <rdfs:label>, \""+
				rdqlLiteral(topicUC)+"\"),"+
				"(?inst, <akt:unit-of-organization>, ?uni),"+
				"(?proj, <akt:addresses-generic-area-of-interest>, ?gai),"+
				" (?gai, <sup:has-pretty-name>, "+
				"\""+epsrctopics[i]+"\"),"+
				"(?proj, <akt:has-leading-organization>, ?uni),"+
				"(?proj, <sup:has-pretty-name>, ?pproj),"+
				"(?proj, <sup:has-time-interval>, ?inter),"+
				"(?inter, <sup:ends-at-time-point>, ?etp),"+
				"(?etp, <sup:year-of>, ?year)"+
				" USING owl FOR <http://www.w3.org/2002/07/owl#>, akt FOR <http://www.aktors.org/ontology/portal#>, rdfs FOR <http://www.w3.org/2000/01/rdf-schema#>, sup FOR <http://www.aktors.org/ontology/support#>";
		queryResponse.setFalse();
		postYearQuery_ParseXML2(q, curYear);
		System.out.println("about to wait until true...");
		queryResponse.waitUntilTrue( timeout*1000);
		}
		int size = queryResponse.getVValueSize();
		if (size < 4) {
			System.out.println("not enough matches ("+size+"): generalising query");
			for (int j=0;j<epsrctopics.length;j++) {
			String q2 = "SELECT ?pproj, ?year "+
				"WHERE"+
				" (?inst, <akt:has-research-interest>, ?topic),"+
				" (?topic, <rdfs:label>, "+
				"\""+rdqlLiteral(topicUC)+"\"),"+
				"(?inst, <akt:unit-of-organization>, ?uni)"+
				",(?proj, <akt:addresses-generic-area-of-interest>, ?gai),"+
				" (?gai, <sup:has-pretty-name>, \""+epsrctopics[j]+"\"),"+
				"(?proj, <akt:has-leading-organization>, ?uni),"+
				"(?proj, <sup:has-pretty-name>, ?pproj),"+
				"(?proj, <sup:has-time-interval>, ?inter),"+
				"(?inter, <sup:ends-at-time-point>, ?etp),"+
				"(?etp, <sup:year-of>, ?year)"+
				" USING owl FOR <http://www.w3.org/2002/07/owl#>, akt FOR <http://www.aktors.org/ontology/portal#>, rdfs FOR <http://www.w3.org/2000/01/rdf-schema#>, sup FOR <http://www.aktors.org/ontology/support#>";
			queryResponse.setFalse();
			postYearQuery_ParseXML2(q2, curYear);
			System.out.println("about to wait until true (2)...");
			queryResponse.waitUntilTrue( timeout*1000);
			}
		}
		int maxMatches = 10;
		return queryResponse.getVValue( maxMatches);

	}

	/**
	 * Runs a single query with no fallback. Like identifyLiveIssues2, it passes the current year
	 * from the local clock. A timeout returns "no matches".
	 */
	public static String identifyLiveIssues( String topic) {
		String topicUC = topic.toUpperCase();
		System.out.println("Topic = "+topicUC);
		String q = "SELECT ?pproj, ?year "+
			"WHERE (?inst, <akt:contributes-to-rating>, ?rating),"+
			" (?rating, <akt:has-research-quality>, <akt:rae-5*>),"+
			" (?inst, <akt:has-research-interest>, ?topic),"+
			" (?topic, <rdfs:label>, "+
			"\""+rdqlLiteral(topicUC)+"\"),"+
			"(?inst, <akt:unit-of-organization>, ?uni),"+
			"(?proj, <akt:addresses-generic-area-of-interest>, ?gai),"+
			" (?gai, <sup:has-pretty-name>, "+
			"\"Information and Knowledge Management\"),"+
			"(?proj, <sup:has-pretty-name>, ?pproj),"+
			"(?proj, <sup:has-time-interval>, ?inter),"+
			"(?inter, <sup:ends-at-time-point>, ?etp),"+
			"(?etp, <sup:year-of>, ?year),"+
		"(?proj, <akt:has-project-member>, ?person), "+
			"(?person, <akt:works-for>, ?uni)"+
			" USING owl FOR <http://www.w3.org/2002/07/owl#>, akt FOR <http://www.aktors.org/ontology/portal#>, rdfs FOR <http://www.w3.org/2000/01/rdf-schema#>, sup FOR <http://www.aktors.org/ontology/support#>";
		queryResponse.setFalse();
		postYearQuery_ParseXML( q, Calendar.getInstance().get(Calendar.YEAR));
		System.out.println("about to wait until true...");
		queryResponse.waitUntilTrue( timeout*1000);
		String response = "no matches";
		if (queryResponse.isTrue()) {
		    sleepSeconds(2);
		    response = queryResponse.getValue();
		    int size = queryResponse.getValueSize();
		    if (size < 1) {
			System.out.println("not enough matches ("+size+")!");
			return response;
		    }
		}
		return response;
	}

	public static void getNBestPeople( int N, String topic, StringBuffer peopleList) {
		// Sets shared state that the posting thread reads; it is set back once the answer is in.
		sort = true;
		svar = "name";
		sterm = topic;
		String q = "SELECT ?name, ?uri, ?ri "+
			" WHERE (?uri, <http://www.aktors.org/ontology/portal#has-research-interest>, ?ri),"+
			"(?ri,<http://www.w3.org/1999/02/22-rdf-syntax-ns#type>,<http://www.acm.org/class/1998/Research-Area>),"+
			"(?ri,<http://www.aktors.org/ontology/portal#sub-area-of>,<http://www.acm.org/class/1998/D>),"+
			"(?uri, <http://www.aktors.org/ontology/portal#has-pretty-name>, ?name)";
		queryResponse.setFalse();
		postQuery_ParseXML(q);
		System.out.println("about to wait until true...");
		queryResponse.waitUntilTrue(timeout*1000);
		// The worker has read the flag by now, and later posts do not sort.
		sort = false;
		// The rows are sorted best first; a person with several interests has several rows.
		Vector best = new Vector();
		Vector names = SXML.table.getFirstColumn();
		for (int i=0; i<names.size() && best.size()<N; i++)
			if (!best.contains(names.elementAt(i))) best.add(names.elementAt(i));
		peopleList.append(best.toString());
	}

	public static void getBestPeople(int N, String topic, StringBuffer peopleList) {
	    System.out.println("Request for best "+N+" people interested in "+topic);
	    peopleList.append( "[alex, robin]");
	}

	/** Optionally takes the triple store address as the first argument */
	public static void main(String[] args) {
		// A replacement address must also end with the parameter name, since the query is appended
		// after "=".
		if (args.length >= 1) {
			tstoreloc = args[0];
			System.out.println("3Store address: "+tstoreloc);
		}
	}
}
