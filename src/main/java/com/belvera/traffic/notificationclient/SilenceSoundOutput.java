/*
 * One shared instance remembers when the current silence ends. start is synchronized, so two
 * overlapping requests cannot both pass the check.
 */
package com.belvera.traffic.notificationclient;

/** Plays silence on the PA output for a given time, through the player program. */
public class SilenceSoundOutput {

	private static SilenceSoundOutput theInstance;

	private long silentUntil;

	public static synchronized SilenceSoundOutput getInstance() {
		if (theInstance == null) {
			theInstance = new SilenceSoundOutput();
		}
		return theInstance;
	}

	private SilenceSoundOutput() {
	}

	/** @return false, and nothing played, while an earlier silence is still playing */
	public synchronized boolean start(long ms) {
		long now = System.currentTimeMillis();
		if (now < silentUntil) {
			return false;
		}
		// Example: at now 10000 with ms 5000, silentUntil becomes 15000, and a start at 12000
		// returns false.
		silentUntil = now + ms;
		NMEAHandler.play("Silence PA", "pa-silence", "" + ms);
		return true;
	}
}
