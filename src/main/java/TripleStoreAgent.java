import SolreZo.TripleViewer;

import ix.icore.Activity;
import ix.icore.ReportType;
import ix.iquery.IQuery;
import ix.iquery.LookupHandler;
import ix.util.Debug;
import ix.util.Util;
import ix.util.lisp.LList;

 /**
  * IQuery agent that answers two lookup verbs by querying TripleViewer and sends the answer back
  * as a report.
  */
 public class TripleStoreAgent extends IQuery
 {

   public static void main(String[] args)
    {
		Util.printGreeting("I-Q TripleStoreAgent");
		new TripleStoreAgent().mainStartup(args);
    }



/** Used to signal to the generic IQuery routines 
 *  which activities TripleStoreAgent handles as lookups.
 *  @return true, if activity is identify-steering-committee or
 *          identify-live-issues, false otherwise.
 */
protected boolean isLookupActivity(Activity lookupActivity)
 {
	// Verbs match case-insensitively. Any verb accepted here needs a branch in handleLookup, or it
	// is answered with "unavailable capability".
	String theVerb = lookupActivity.getVerb().toString();
 	if (theVerb.equalsIgnoreCase("identify-steering-committee"))
	 return true;
 	if (theVerb.equalsIgnoreCase("identify-live-issues"))
	 return true;
	//add new web-mind services in here
	return false;
 }

/** Utility routine to create a lookup handler for this activity.
 *
 *  @requires isLookupActivity(lookupActivity)
 */
protected LookupHandler makeLookupHandler(IQuery theIQ, Activity lookupActivity)
 {
   // Only called for activities that isLookupActivity accepted.
   return new TripleStoreAgentLookupHandler(theIQ, lookupActivity); 
 }
 
 static class TripleStoreAgentLookupHandler extends LookupHandler
 {
  TripleStoreAgentLookupHandler(IQuery theIQ, Activity lookupActivity)
   { super(theIQ, lookupActivity); }
  
  /** How to handle an actual lookup */
  protected void handleLookup()
   { 
   	try {
	 // The progress report goes out before any work, so the sender sees it even if the lookup then
	 // fails.
	 sendReport(ReportType.PROGRESS,"Started " + lookupActivity); 

	 	String lookupVerb = lookupActivity.getVerb().toString();
    // join the activity parameters with single spaces
    String activityparams ="";
    LList parameters = lookupActivity.getParameters();
    // For example, parameters (a b c) become "a b c". An empty list gives "".
    for (int i=0; i<parameters.size(); i++) {
      activityparams =  activityparams + parameters.elementAt(i).toString();
	    if (i<(parameters.size()-1))
	  	  activityparams =  activityparams + " ";
      }
	 	// This stays the answer when no branch matches, and it is still reported as SUCCESS.
	 	String lookupAnswer = "unavailable capability";
 		Debug.noteln("activity-params:" + lookupActivity.getParameters().toString());  //debugging      		


		//one branch per capability offered
       if (lookupVerb.equalsIgnoreCase("identify-steering-committee")) {
 		 Debug.noteln("called identify-steering-committee with " + activityparams); //debugging
       lookupAnswer = TripleViewer.identifySteeringCommittee2(activityparams);
       }
	 	  else if (lookupVerb.equalsIgnoreCase("identify-live-issues")) {
       Debug.noteln("called identify-live-issues with " + activityparams); //debugging      		
		     lookupAnswer = TripleViewer.identifyLiveIssues2(activityparams);
       				    }


		sendReport(ReportType.SUCCESS,"Results: " + lookupAnswer);
		}
 	catch(Exception e)   {
		Debug.displayException(e);
		String problem = Debug.describeException(e);
			sendReport(ReportType.FAILURE,"Problem: " + problem);
       		}
  }
 }
}
