/*
 * The door-state message; open reads false when the JSON omits it.
 */
package com.belvera.mqtt.entities;

public class Door {

	private boolean open;

	public boolean isOpen() {
		return open;
	}
}
