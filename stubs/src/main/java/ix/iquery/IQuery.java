// Stand-in for the I-X agent framework, which no registry serves: instead of the framework's
// messaging, mainStartup reads one activity a line from standard input ("verb param param ...")
// and hands each lookup to the agent's handler, whose reports are printed one a line.
package ix.iquery;

import ix.icore.Activity;
import ix.util.lisp.LList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

public abstract class IQuery {

	protected abstract boolean isLookupActivity(Activity lookupActivity);

	protected abstract LookupHandler makeLookupHandler(IQuery theIQ, Activity lookupActivity);

	public void mainStartup(String[] args) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while ((line = in.readLine()) != null) {
				String[] words = line.trim().split("\\s+");
				if (words[0].isEmpty()) {
					continue;
				}
				Activity activity = new Activity(words[0], new LList(Arrays.asList(words).subList(1, words.length)));
				if (isLookupActivity(activity)) {
					makeLookupHandler(this, activity).handleLookup();
				} else {
					System.out.println("NOT-HANDLED " + activity + " is not a lookup of this agent");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
