// Stand-in for the I-X agent framework: answers one lookup activity with reports.
package ix.iquery;

import ix.icore.Activity;
import ix.icore.ReportType;

public abstract class LookupHandler {

	protected final IQuery theIQ;
	protected final Activity lookupActivity;

	public LookupHandler(IQuery theIQ, Activity lookupActivity) {
		this.theIQ = theIQ;
		this.lookupActivity = lookupActivity;
	}

	protected abstract void handleLookup();

	/** One line a report: its type, then its text. */
	protected void sendReport(ReportType type, String text) {
		System.out.println(type + " " + text);
	}
}
