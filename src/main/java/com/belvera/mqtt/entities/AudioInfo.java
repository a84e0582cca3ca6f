/*
 * Read through field access. Each Optional starts empty, so a property absent from the JSON reads
 * as empty rather than null, while output stays null when absent.
 */
package com.belvera.mqtt.entities;

import java.util.Optional;

/** One audio of an EIAudio message: base64 content with its encoding, or a content URL. */
public class AudioInfo {

	private Optional<String> content = Optional.empty();
	private Optional<String> encoding = Optional.empty();
	private Optional<String> contentURL = Optional.empty();
	/** DRIVER, INTERNAL or EXTERNAL. */
	private String output;

	public Optional<String> getContent() {
		return content;
	}

	public Optional<String> getEncoding() {
		return encoding;
	}

	public Optional<String> getContentURL() {
		return contentURL;
	}

	public String getOutput() {
		return output;
	}
}
