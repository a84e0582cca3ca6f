/*
 * An absent output reads as 0, the value of OUTPUT_CREW; audioFile is null when the message omits
 * it.
 */
package com.belvera.mqtt.entities;

public class InternalPlayAudio {

	public static final int OUTPUT_CREW = 0;
	public static final int OUTPUT_PA = 1;

	/** A file name under ~/ferry/res. */
	private String audioFile;
	private int output;

	public String getAudioFile() {
		return audioFile;
	}

	public int getOutput() {
		return output;
	}
}
