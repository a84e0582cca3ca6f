/*
 * Carries one trip record: identifiers, passenger, vehicle and crew counts, origin and destination
 * names, times and coordinates, plus the user and a notify flag. All values are fixed by the
 * single constructor and read back through getters, with no setters. Counts that may be absent are
 * Optional rather than null. toString formats a subset of the fields as text and turns long times
 * into Date strings.
 */
package com.belvera.mqtt.entities;

import java.util.Date;
import java.util.Optional;

public class InternalTripMeta {

	
	private long eventTimestamp;
	private String vehicleJourneyRef;
	private int callSequenceNumber;
	private int passengers;
	/**
	 * These Optionals must not be null, because toString calls isPresent on vehiclesOnboard,
	 * vehiclesAtQuay, crew and vehicleId, and a null there throws NullPointerException.
	 * passengersAtQuay is never dereferenced in this class.
	 */
	private Optional<Integer> vehiclesOnboard, vehiclesAtQuay, passengersAtQuay, crew, vehicleId;
	private String originName, destinationName;
	/**
	 * toString reads originDeparture and destinationArrival as epoch milliseconds by wrapping them
	 * in Date, while tripStart is only stored and returned.
	 */
	private long originDeparture, destinationArrival, tripStart;
	private double originLat, originLon, destinationLat, destinationLon;
	private String user;
	private boolean notifySsn;
	private Optional<Integer> originCallSequenceNumber;
	private Optional<String> externalVehicleJourneyRef;


	/**
	 * Parameter order differs from field order: tripStart and user come first, notifySsn comes
	 * before passengersAtQuay, and the last two Optionals are assigned first. Positional arguments
	 * must follow this signature, not the field list.
	 */
	public InternalTripMeta(long tripStart, String user, long eventTimestamp, String vehicleJourneyRef, int callSequenceNumber,
			int passengers, Optional<Integer> vehiclesOnboard, Optional<Integer> vehiclesAtQuay, Optional<Integer> crew, Optional<Integer> vehicleId,
			String originName, String destinationName, long originDeparture, long destinationArrival, double originLat,
			double originLon, double destinationLat, double destinationLon, boolean notifySsn, Optional<Integer> passengersAtQuay, Optional<Integer> originCallSequenceNumber, Optional<String> externalVehicleJourneyRef) {		
		this.originCallSequenceNumber = originCallSequenceNumber;
		this.externalVehicleJourneyRef = externalVehicleJourneyRef;
		this.tripStart = tripStart;
		this.notifySsn = notifySsn;
		this.eventTimestamp = eventTimestamp;
		this.user = user;
		this.vehicleJourneyRef = vehicleJourneyRef;
		this.callSequenceNumber = callSequenceNumber;
		this.passengers = passengers;
		this.vehiclesOnboard = vehiclesOnboard;
		this.vehiclesAtQuay = vehiclesAtQuay;
		this.crew = crew;
		this.vehicleId = vehicleId;
		this.originName = originName;
		this.destinationName = destinationName;
		this.originDeparture = originDeparture;
		this.destinationArrival = destinationArrival;
		this.originLat = originLat;
		this.originLon = originLon;
		this.destinationLat = destinationLat;
		this.destinationLon = destinationLon;
		this.passengersAtQuay = passengersAtQuay;
		
	
		
	}
	
	@Override
	public String toString() {
		
		// Leaves out tripStart, notifySsn, passengersAtQuay, originCallSequenceNumber and
		// externalVehicleJourneyRef, so a caller that needs those must use the getters.
		String data = "\neventTimestamp: " + new Date(eventTimestamp).toString()+",\n"+
				"user: " + user +",\n" +		
				"vehicleJourneyRef: " + vehicleJourneyRef +",\n" +
				"callSequenceNumber: " + callSequenceNumber +",\n" +
				"passengers: " + passengers +",\n" +
				"vehiclesOnboard: " + (vehiclesOnboard.isPresent() ? vehiclesOnboard.get() : null) +",\n" +
				"vehiclesAtQuay: " + (vehiclesAtQuay.isPresent() ? vehiclesAtQuay.get() : null) +",\n" +
				"vehicleId: " + (vehicleId.isPresent() ? vehicleId.get() : null) +",\n" +
				"crew: " + (crew.isPresent() ? crew.get() : null) +",\n" +
				"originName: " + originName +",\n" +
				"destinationName: " + destinationName +",\n" +
				"originDeparture: " + new Date(originDeparture) +",\n" +
				"destinationArrival: " + new Date(destinationArrival) + ",\n" +
				"originaLat: " + originLat +",\n" +
				"originLon: " + originLon +",\n" +
				"destinationLat: " + destinationLat +",\n" +
				"destinationLon: " + destinationLon;
		return data;
	}


	public long getEventTimestamp() {
		return eventTimestamp;
	}


	public String getVehicleJourneyRef() {
		return vehicleJourneyRef;
	}


	public int getCallSequenceNumber() {
		return callSequenceNumber;
	}


	public int getPassengers() {
		return passengers;
	}


	/**
	 * Returns the stored Optional itself, so callers test isPresent instead of checking for null.
	 */
	public Optional<Integer> getVehiclesOnboard() {
		return vehiclesOnboard;
	}


	public Optional<Integer> getVehiclesAtQuay() {
		return vehiclesAtQuay;
	}


	public Optional<Integer> getCrew() {
		return crew;
	}


	public Optional<Integer> getVehicleId() {
		return vehicleId;
	}


	public String getOriginName() {
		return originName;
	}


	public String getDestinationName() {
		return destinationName;
	}


	public long getOriginDeparture() {
		return originDeparture;
	}


	public long getDestinationArrival() {
		return destinationArrival;
	}


	public double getOriginLat() {
		return originLat;
	}


	public double getOriginLon() {
		return originLon;
	}


	public double getDestinationLat() {
		return destinationLat;
	}


	public double getDestinationLon() {
		return destinationLon;
	}


	public String getUser() {
		return user;
	}


	public long getTripStart() {
		return tripStart;
	}


	public boolean isNotifySsn() {
		return notifySsn;
	}


	public Optional<Integer> getPassengersAtQuay() {
		return passengersAtQuay;
	}


	public Optional<Integer> getOriginCallSequenceNumber() {
		return originCallSequenceNumber;
	}


	public Optional<String> getExternalVehicleJourneyRef() {
		return externalVehicleJourneyRef;
	}	

	
	
}
