// Stand-in for the I-X agent framework, which no registry serves: an activity is a verb and its
// parameters. Only the members that TripleStoreAgent calls.
package ix.icore;

import ix.util.lisp.LList;

public class Activity {

	private final String verb;
	private final LList parameters;

	public Activity(String verb, LList parameters) {
		this.verb = verb;
		this.parameters = parameters;
	}

	public String getVerb() {
		return verb;
	}

	public LList getParameters() {
		return parameters;
	}

	/** The activity as a list, verb first, e.g. "(identify-live-issues semantic web)". */
	public String toString() {
		String params = parameters.toString();
		return "(" + verb + (parameters.size() > 0 ? " " + params.substring(1) : ")");
	}
}
