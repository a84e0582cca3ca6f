/*
 * An absent to reads as 0, a moment already past.
 */
package com.belvera.mqtt.entities;

public class InternalSilencePA {

	/** Until when the PA is silent, in milliseconds since 1970. */
	private long to;

	public long getTo() {
		return to;
	}
}
