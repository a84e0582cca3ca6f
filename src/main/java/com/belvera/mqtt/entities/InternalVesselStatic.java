/*
 * Forwarded vessel data with imo exposed; an absent imo reads as 0.
 */
package com.belvera.mqtt.entities;

public class InternalVesselStatic extends ForwardedMessage {

	private int imo;

	public int getImo() {
		return imo;
	}
}
