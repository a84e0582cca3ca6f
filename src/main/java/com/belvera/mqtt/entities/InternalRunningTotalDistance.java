/*
 * Holds a distance reading and its long timestamp, and with no setters both values stay as given
 * to the constructor.
 */
package com.belvera.mqtt.entities;

public class InternalRunningTotalDistance {
	private double distance;
	private long date;
	
	public InternalRunningTotalDistance(double distance, long date) {
		this.distance = distance;
		this.date = date;
	}
	public double getDistance() {
		return distance;
	}
	public long getDate() {
		return date;
	}
}
