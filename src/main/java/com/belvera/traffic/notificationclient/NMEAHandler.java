/*
 * Every call returns at once. The work is queued on one thread, which waits for each player
 * process to end before starting the next, so plays never overlap and keep their call order. A
 * failure to start or wait is printed, and the queue goes on.
 */
package com.belvera.traffic.notificationclient;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plays on the vessel's outputs by running the player program that Context.PLAYER names, as
 * "PLAYER OUTPUT WHAT". Plays run one after another on a thread of their own.
 */
public class NMEAHandler {

	/**
	 * A daemon thread never by itself keeps the JVM running; plays still queued when the JVM exits
	 * are dropped.
	 */
	private static final ExecutorService outputs = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "sound-outputs");
		t.setDaemon(true);
		return t;
	});

	/** Plays one file on the bridge. The parameters after the message are not used here. */
	public static void playBridgeAudio(String file, String message, boolean option1, boolean option2, String text, Object extra, boolean option3) {
		// Only the file, the message and option1 are forwarded.
		playBridgeAudio(new String[] {file}, message, option1);
	}

	/** Plays the files on the bridge. The last parameter is not used here. */
	public static void playBridgeAudio(String[] files, String message, boolean option) {
		for (String file : files) {
			// Each file is queued as its own play on the "bridge" output, in array order.
			play(message, "bridge", file);
		}
	}

	public static void playPAAudio(String[] files) {
		for (String file : files) {
			play("Playing audio on PA", "pa", file);
		}
	}

	public static void playPAVideo(int video) {
		// The video number is passed to the player as text, so 3 becomes the argument "3".
		play("Playing PA video", "pa-video", "" + video);
	}

	static void play(String message, String output, String what) {
		outputs.execute(() -> {
			System.out.println("[INFO] "+new Date(System.currentTimeMillis()).toString()+" "+message+" -> "+output+" "+what);
			try {
				// waitFor holds the single thread until the player ends, so a long play delays
				// everything queued after it. inheritIO sends the player's output to this client's
				// console.
				new ProcessBuilder(Context.PLAYER, output, what).inheritIO().start().waitFor();
			} catch (IOException | InterruptedException e) {
				e.printStackTrace();
			}
		});
	}
}
