/*
 * Holds one position fix with position, motion and signal-quality values plus an optional MMSI,
 * all set once by the constructor and read through getters. toString renders every value except
 * the MMSI as labelled lines and converts the fix time into a Date.
 */
package com.belvera.mqtt.entities;

import java.util.Date;
import java.util.Optional;
import java.util.UUID;

public class Location {

	private double latitude;
	private double longitude;
	private double altitude;
	private double speedOverGround;	
	private double heading;
	private double hDop;
	private int signalQuality;
	private int numberOfSatellites;
	private long fixDateTime;
	/**
	 * Optional so that a fix can exist without an MMSI, and it is not included in toString.
	 */
	private Optional<Integer> mmsi;

	/**
	 * hDop is the eighth parameter, after signalQuality and numberOfSatellites, even though its
	 * field is declared earlier, so arguments must follow this order.
	 */
	public Location(double latitude, double longitude, double altitude, double speedOverGround, double heading,
			int signalQuality, int numberOfSatellites, double hDop, long fixDateTime, Optional<Integer> mmsi) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.speedOverGround = speedOverGround;
		this.heading = heading;
		this.signalQuality = signalQuality;
		this.numberOfSatellites = numberOfSatellites;
		this.hDop = hDop;
		this.fixDateTime = fixDateTime;
		this.mmsi = mmsi;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public double getSpeedOverGround() {
		return speedOverGround;
	}

	public double getHeading() {
		return heading;
	}

	public int getSignalQuality() {
		return signalQuality;
	}

	public long getFixDateTime() {
		return fixDateTime;
	}

	public int getNumberOfSatellites() {
		return numberOfSatellites;
	}

	public double gethDop() {
		return hDop;
	}

	@Override
	public String toString() {
		// Heading is labelled trackDegreeTrue here, and fixDateTime is read as epoch milliseconds
		// by Date.
		String data = "\n" + "latitudeDegree: " + latitude+",\n" + "longitudeDegree: " + longitude+",\n"+
				"altitude: " + altitude + ",\n" + 
				"fixDateTime: " + new Date(fixDateTime).toString()+",\n" +
				"speedOverGround: " + speedOverGround +",\n" + 
				"trackDegreeTrue: " + heading+ ",\n"+
				"signalQuality: " + signalQuality+",\n" + 
				"numberOfSatellites: " + numberOfSatellites+",\n" + 
				"hdop: " +hDop +	"";
		return data;
	}

	public Optional<Integer> getMmsi() {
		return mmsi;
	}

	/**
	 * Prints a random UUID and touches no Location state.
	 */
	public static void main(String[] args) {
		System.out.println(UUID.randomUUID().toString());
	}

}
