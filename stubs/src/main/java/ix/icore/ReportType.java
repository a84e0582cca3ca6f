// Stand-in for the I-X agent framework: the kinds of report an agent sends back.
package ix.icore;

public enum ReportType {
	PROGRESS, SUCCESS, FAILURE
}
