/*
 * Forwards an external-display message while exposing three of its fields. publicCode and
 * alternativeMessage are empty when absent and destination is null; every other property stays in
 * the inherited map.
 */
package com.belvera.mqtt.entities;

import java.util.Optional;

public class ExternalDisplay extends ForwardedMessage {

	private Optional<String> publicCode = Optional.empty();
	private String destination;
	private Optional<String> alternativeMessage = Optional.empty();

	public Optional<String> getPublicCode() {
		return publicCode;
	}

	public String getDestination() {
		return destination;
	}

	public Optional<String> getAlternativeMessage() {
		return alternativeMessage;
	}
}
