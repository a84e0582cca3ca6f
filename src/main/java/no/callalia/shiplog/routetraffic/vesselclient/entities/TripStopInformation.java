/*
 * A mutable holder for one stop: two times, both in milliseconds since 1970, and two names of its
 * area. Every getter returns the field as set, and nothing is checked. A new instance has
 * departure and scheduledDeparture 0 and both names null until the setters run.
 */
package no.callalia.shiplog.routetraffic.vesselclient.entities;

/**
 * Hold information about a stop on a trip.
 *
 */
public class TripStopInformation {

    /**
     * The departure from this stop, 0 if there is none
     */
    private long departure;

    /**
     * The scheduled departure from this stop
     */
    private long scheduledDeparture;

    /**
     * The name of the area of this stop
     */
    private String areaName;

    /**
     * The public name of the area of this stop
     */
    private String publicAreaName;

    /**
     * Get the departure from this stop
     * @return the departure in milli sec from 1970, 0 if there is none
     */
    public long getDeparture() {
        return departure;
    }

    /**
     * Sets the departure from this stop
     * @param departure the departure in milli sec from 1970
     */
    public void setDeparture(long departure) {
        // Passing 0 marks the stop as having no departure, the same as never calling this setter.
        this.departure = departure;
    }

    /**
     * Get the scheduled departure from this stop
     * @return the scheduled departure in milli sec from 1970
     */
    public long getScheduledDeparture() {
        return scheduledDeparture;
    }

    /**
     * Sets the scheduled departure from this stop
     * @param scheduledDeparture the scheduled departure in milli sec from 1970
     */
    public void setScheduledDeparture(long scheduledDeparture) {
        // Unlike departure, 0 has no special meaning here in this class, though a new instance
        // reads 0 until this is set.
        this.scheduledDeparture = scheduledDeparture;
    }

    /**
     * Get the name of the area of this stop
     * @return the area name
     */
    public String getAreaName() {
        return areaName;
    }

    /**
     * Sets the name of the area of this stop
     * @param areaName the area name
     */
    public void setAreaName(String areaName) {
        // Null is accepted and returned as is.
        this.areaName = areaName;
    }

    /**
     * Get the public name of the area of this stop
     * @return the public area name
     */
    public String getPublicAreaName() {
        // publicAreaName and areaName are kept apart; neither falls back to the other when null.
        return publicAreaName;
    }

    /**
     * Sets the public name of the area of this stop
     * @param publicAreaName the public area name
     */
    public void setPublicAreaName(String publicAreaName) {
        // Null is accepted and returned as is.
        this.publicAreaName = publicAreaName;
    }
}
