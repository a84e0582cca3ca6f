/*
 * The audio list of the message; it is null when the JSON omits it.
 */
package com.belvera.mqtt.entities;

import java.util.List;

public class EIAudio {

	private List<AudioInfo> audio;

	public List<AudioInfo> getAudio() {
		return audio;
	}
}
