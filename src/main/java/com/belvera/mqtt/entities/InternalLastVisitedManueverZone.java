/*
 * Carries the zone name, which is null when the message omits it.
 */
package com.belvera.mqtt.entities;

public class InternalLastVisitedManueverZone {

	private String name;

	public String getName() {
		return name;
	}
}
