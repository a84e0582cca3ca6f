/*
 * Forwards an assignment attempt with all its properties; vehicleRef can be set before it is
 * encoded again.
 */
package com.belvera.mqtt.entities;

public class AssignmentAttempt extends ForwardedMessage {

	private String vehicleRef;

	public void setVehicleRef(String vehicleRef) {
		this.vehicleRef = vehicleRef;
	}
}
