package no.callalia.shiplog.routetraffic.vesselclient.entities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Hold information about a trip.
 *
 */
public class TripInformation {

    /**
     * The administrative code for the operator of this trip
     */
    private int adminCode;

    /**
     * The run number for this trip
     */
    private int runNo;

    /**
     * The line number for this trip
     */
    private int lineNo;

    /**
     * The direction if this trip
     */
    private int direction;

    /**
     * The trip number for this trip
     */
    private int tripNo;

    /**
     * The name of the owner of this trip
     */
    private String nameOfOwner;

    /**
     * The name of the service for this trip
     */
    private String serviceName;

    /**
     * The scheduled departure time for this trip
     */
    private long departureTime;

    /**
     * A list of all the stops for this trip
     */
    private LinkedList<TripStopInformation> tripStops;

    /**
     * A map for all the logged data for this trip
     */
    private HashMap<Integer, TripStopInformation> loggedData;

    /**
     * The public line number for this trip
     */
    private String publicLineNumber;

    /**
     * Has this trip been finished
     */
    private boolean finnished;

    /**
     * Has this trip been cancelled by user
     */
    private boolean canceledByUser;

    /**
     * The reason for canceling this trip
     */
    private String cancelReason = "";

    /**
     * Is this trip in the queue waiting to be started
     */
    private boolean inQueue = false;

    /**
     * If this trip is in the queue, which user added it
     */
    private int inQueuBy;

    /**
     * The start time for the trip as "HH:mm"
     */
    private String startHour = "NA";

    /**
     * Debug only
     */
    private String fromTo = "NA";

    /**
     * The id of the user who started this trip
     */
    private int runBy = -1;

    /**
     * The average speed of the vessel
     */
    private float averageSpeed = -1;

    /**
     * The distance for this trip
     */
    private int distance = -1;

    /**
     * The day this trip is scheduled to start
     */
    private Date day;

    /**
     * Is this an old trip
     */
    private boolean old;

    /**
     * A list of all the dangerous goods this vessel is carrying on this trip
     */
    private Vector<String> dangerousGoods;

    /**
     * Remarks about the logged data for this trip
     */
    private ArrayList<String> remarks;

    /**
     * A long representation of the logged on time
     */
    private Long loggedOn;

    /**
     * A long representation of the logged off time
     */
    private Long loggedOff;

    /**
     * True if this is a trip that is created by the shiplog app
     */
    private boolean selfCreated;

    /**
     * A list of al the dangerous goods packages this vessel is carrying on this trip
     */
    private Vector<ADREntity> adrList;

    /**
     * A reason for why this trip is selfCreated
     */
    private int selfCreatedReason = 2;

    /**
     * The start date for this trip
     */
    private Date startDate;

    /**
     * Create a new TripInformation provided with information
     *
     * @param nameOfOwner the name of the operator for this trip
     * @param serviceName the name of the service
     * @param adminCode the administrative code for the operator
     * @param runNo the run number for the trip
     * @param lineNo the line number for the trip
     * @param direction the direction for the current trip
     * @param tripNo the trip number for the current trip
     */
    public TripInformation(String nameOfOwner, String serviceName, int adminCode, int runNo, int lineNo, int direction, int tripNo) {
        // tripStops is left null here. Until setTripStops is called, generateStartDate, compareTo
        // and the string methods throw NullPointerException. publicLineNumber must also be set
        // before any string method is used.
        this.adminCode = adminCode;
        this.runNo = runNo;
        this.lineNo = lineNo;
        this.direction = direction;
        this.tripNo = tripNo;
        this.nameOfOwner = nameOfOwner;
        this.serviceName = serviceName;
        finnished = false;
        canceledByUser = false;
        old = false;
        loggedData = new HashMap<>();
        dangerousGoods = new Vector<>();
        remarks = new ArrayList<>();
        selfCreated = false;
        adrList = new Vector<>();
    }

    /**
     * Get the administrative code for this trip
     * @return the admin code for the trip
     */
    public int getAdminCode() {
        return adminCode;
    }

    /**
     * Set the admin code for this trip
     * @param adminCode the new admin code 
     */
    public void setAdminCode(int adminCode) {
        this.adminCode = adminCode;
    }

    /**
     * Get the run number for the trip
     * @return The run number
     */
    public int getRunNo() {
        return runNo;
    }

    /**
     * Sets the run number for the trip
     * @param runNo The run number
     */
    public void setRunNo(int runNo) {
        this.runNo = runNo;
    }

    /**
     * Get the line number for this trip
     * @return The  line number
     */
    public int getLineNo() {
        return lineNo;
    }

    /**
     * Set the line number for this trip
     * @param lineNo The line number 
     */
    public void setLineNo(int lineNo) {
        this.lineNo = lineNo;
    }

    /**
     * Get the direction for the trip
     * @return the direction for the trip
     */
    public int getDirection() {
        return direction;
    }

    /**
     * Set the direction for the trip
     * @param direction the new direction for the trip
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Get the trip number for the trip
     * @return the trip number
     */
    public int getTripNo() {
        return tripNo;
    }

    /**
     * Set the trip number
     * @param tripNo the new trip number
     */
    public void setTripNo(int tripNo) {
        this.tripNo = tripNo;
    }

    /**
     * Get the name of the owner of the trip
     * @return the name of the owner
     */
    public String getNameOfOwner() {
        return nameOfOwner;
    }

    /**
     * Sets the name of the owner
     * @param nameOfOwner the name of the owner
     */
    public void setNameOfOwner(String nameOfOwner) {
        this.nameOfOwner = nameOfOwner;
    }

    /**
     * Gets the name of the service
     * @return the name of service
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * Sets the name of the service
     * @param serviceName the name of the service
     */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Gets the scheduled departure for the trip
     * @return the scheduled departure time in milli sec from 1970
     */
    public long getDepartureTime() {
        return departureTime;
    }

    /**
     * Sets the departure time for the trip
     * @param departureTime the scheduled departure time 
     */
    public void setDepartureTime(long departureTime) {
        this.departureTime = departureTime;
    }

    /**
     * Get the list of stops for the trip
     * @return the list of stops
     */
    public LinkedList<TripStopInformation> getTripStops() {
        return tripStops;
    }

    /**
     * Sets the list of stops for the trip
     * @param tripStops the new list of stops
     */
    public void setTripStops(LinkedList<TripStopInformation> tripStops) {
        // Keeps the given list itself, so later changes by the caller show up in this trip.
        this.tripStops = tripStops;
    }

    /**
     * Get the public line number for this trip
     * @return the public line number
     */
    public String getPublicLineNumber() {
        return publicLineNumber;
    }

    /**
     * Sets the public line number for this trip
     * @param publicLineNumber the public line number
     */
    public void setPublicLineNumber(String publicLineNumber) {
        this.publicLineNumber = publicLineNumber;
    }

    /**
     * Is this trip finished? 
     * @return the status
     */
    public boolean isFinnished() {
        return finnished;
    }

    /**
     * Sets the finished status for this trip
     * @param finnished the new status
     */
    public void setFinnished(boolean finnished) {
        this.finnished = finnished;
    }

    /**
     * Was this trip canceled by the user
     * @return true if this trip was canceled by the user
     */
    public boolean isCanceledByUser() {
        return canceledByUser;
    }

    /**
     * Sets the canceled status for this trip
     * @param canceledByUser the new status
     */
    public void setCanceledByUser(boolean canceledByUser) {
        this.canceledByUser = canceledByUser;
    }

    /**
     * Get a map of the logged data for this trip
     * @return the map of logged data
     */
    public HashMap<Integer, TripStopInformation> getLoggedData() {
        // Returns the map itself, so callers that change it change this trip's logged data.
        return loggedData;
    }

    /**
     * Sets the logged data for this trip
     * @param loggedData the new map of logged data
     */
    public void setLoggedData(HashMap<Integer, TripStopInformation> loggedData) {
        this.loggedData = loggedData;
    }

    /**
     * Get the reason for canceling if canceled by user
     * @return the reason for canceling if canceled by user
     */
    public String getCancelReason() {
        return cancelReason;
    }

    /**
     * Set the reason for canceling if canceled by user
     * @param cancelReason the reason for canceling if canceled by user
     */
    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    /**
     * Is this trip marked to be inserted in the queue
     * @return true if this trip is marked to be inserted in the queue
     */
    public boolean isInQueue() {
        return inQueue;
    }

    /**
     * Sets if this trip should be inserted in the queue
     * @param inQueue the new status
     */
    public void setInQueue(boolean inQueue) {
        this.inQueue = inQueue;
    }

    /**
     * Get the user that initiated this trip for the queue
     * @return the id of the user that created this trip
     */
    public int getInQueuBy() {
        return inQueuBy;
    }

    /**
     * Set the user that initiated this trip
     * @param inQueuBy the id of the user who initiated this trip
     */
    public void setInQueuBy(int inQueuBy) {
        this.inQueuBy = inQueuBy;
    }

    /**
     * Generate the start date for this trip from the day of the first stop
     * with a departure and the start hour
     */
    public void generateStartDate() {
        // The calendar starts at the current time. If no stop has a nonzero departure, the start
        // date falls on today.
        Calendar cal = Calendar.getInstance();
        // A departure of 0 counts as no departure, so the first stop with a real departure decides
        // the day.
        for (int i = 0; i < getTripStops().size(); i++) {
            TripStopInformation tsi = getTripStops().get(i);
            if (tsi.getDeparture() != 0) {
                cal.setTimeInMillis(tsi.getDeparture());
                break;
            }
        }
        // startHour must be "HH:mm". The default "NA" makes parseInt throw NumberFormatException,
        // and a value without ':' throws ArrayIndexOutOfBoundsException.
        int hour = Integer.parseInt(startHour.split(":")[0]);
        int min = Integer.parseInt(startHour.split(":")[1]);
        // Only hour and minute are replaced, while seconds and milliseconds come from the chosen
        // departure or the current time. A departure at 09:12:30 with startHour "07:45" gives
        // 07:45:30 on that day, in the default time zone.
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        startDate = cal.getTime();

    }

    /**
     * Compares the departure of the first stops in reverse order, so the
     * later trip comes first
     *
     * @param o the object to compare with
     *
     * @return an integer to indicate order
     */
    public int compareTo(TripInformation o) {
        // The argument order is reversed so later departures sort first. If this trip departs
        // 10:00 and o departs 11:00, the result is positive, so o comes first. An empty stop list
        // throws NoSuchElementException, and since the class does not implement Comparable, this
        // runs only when called directly.
        return new Date(o.getTripStops().getFirst().getDeparture()).compareTo(new Date(getTripStops().getFirst().getDeparture()));
    }

    /**
     * The start hour for the trip
     *
     * @return The start hour for the trip
     */
    public String getStartHour() {
        return startHour;
    }

    /**
     * The start hour for the trip
     *
     * @param startHour the start hour for the trip
     */
    public void setStartHour(String startHour) {
        this.startHour = startHour;
    }

    /**
     * For debug only
     *
     * @return what the trip was going from and to
     */
    public String getFromTo() {
        return fromTo;
    }

    /**
     * For debug only
     *
     * @param fromTo the new from and to
     */
    public void setFromTo(String fromTo) {
        this.fromTo = fromTo;
    }

    /**
     * Get the user that started this trip
     *
     * @return the id of the user that started this trip
     */
    public int getRunBy() {
        return runBy;
    }

    /**
     * Sets which user started this trip
     *
     * @param runBy the id of the user that started this trip
     */
    public void setRunBy(int runBy) {
        this.runBy = runBy;
    }

    /**
     * Get the string representation of this trip using the scheduled
     * departure time
     *
     * @return a string representation of this trip
     */
    public String toMalString() {
        // Uses the trip's departureTime field, whereas toString uses the first stop's scheduled
        // departure. With no stops, both ends read UNKNOWN.
        if (getTripStops().size() == 0) {
            return publicLineNumber.trim() + " (" + getStringRepresentationOfDate(departureTime) + "): UNKNOWN - UNKNOWN";
        }
        return publicLineNumber.trim() + " (" + getStringRepresentationOfDate(departureTime) + "): " + getTripStops().getFirst().getAreaName().toUpperCase() + " - " + getTripStops().getLast().getAreaName().toUpperCase();
    }

    /**
     * Get a string representation of the given date
     *
     * @param millis the time of day in millisecond
     *
     * @return a string representation of the time
     */
    private String getStringRepresentationOfDate(long millis) {
        // Uses the default time zone and drops the date. 7 hours 5 minutes gives "07:05", and
        // 14:30 stays "14:30".
        Date d = new Date(millis);
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        String hoursString = "" + hours;
        String minString = "" + min;
        if (hours < 10) {
            hoursString = "0" + hours;
        }
        if (min < 10) {
            minString = "0" + min;
        }
        return hoursString + ":" + minString;

    }

    @Override
    public String toString() {
        // Falls back to departureTime only when there are no stops. Otherwise it gives the trimmed
        // line number, the first stop's scheduled departure and the upper-cased first and last
        // area names, e.g. "12 (07:05): FROM - TO".
        if (getTripStops().isEmpty()) {
            return publicLineNumber.trim() + " (" + getStringRepresentationOfDate(departureTime) + "): UNKNOWN - UNKNOWN";
        }
        return publicLineNumber.trim() + " (" + getStringRepresentationOfDate(tripStops.getFirst().getScheduledDeparture()) + "): " + getTripStops().getFirst().getAreaName().toUpperCase() + " - " + getTripStops().getLast().getAreaName().toUpperCase();
    }

    /**
     * Same format as toString, but with the public area names of the first and last stop.
     */
    public String toStringWithPublicName() {
        if (getTripStops().size() == 0) {
            return publicLineNumber.trim() + " (" + getStringRepresentationOfDate(departureTime) + "): UNKNOWN - UNKNOWN";
        }
        return publicLineNumber.trim() + " (" + getStringRepresentationOfDate(tripStops.getFirst().getScheduledDeparture()) + "): " + getTripStops().getFirst().getPublicAreaName().toUpperCase() + " - " + getTripStops().getLast().getPublicAreaName().toUpperCase();
    }

    /**
     * Get the average speed of this trip
     *
     * @return The average speed of the vessel on this trip
     */
    public float getAverageSpeed() {
        return averageSpeed;
    }

    /**
     * Set the average speed of the vessel for this trip
     *
     * @param averageSpeed the average speed of the vessel for this trip
     */
    public void setAverageSpeed(float averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    /**
     * Get the distance the vessel has travelled on this trip
     *
     * @return The distance this vessel has travelled on this trip
     */
    public int getDistance() {
        return distance;
    }

    /**
     * Set the distance the vessel has travelled on this trip
     *
     * @param distance The distance the vessel has travelled on this trip
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * Get the start date of the trip
     *
     * @return the start date for this trip
     */
    public Date getStartDate() {
        // Null until generateStartDate or setStartDate has run.
        return startDate;
    }

    /**
     * Sets the start date of the trip
     *
     * @param startDate The start date of the trip
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Get the day this trip is scheduled to travel
     *
     * @return the day this trip is scheduled to travel
     */
    public Date getDay() {
        // Null until setDay is called, since the constructor does not set it.
        return day;
    }

    /**
     * Set the day this trip is scheduled to travel
     *
     * @param day the day
     */
    public void setDay(Date day) {
        this.day = day;
    }

    /**
     * Is this trip marked as an old trip
     *
     * @return true if this trip is an old trip
     */
    public boolean isOld() {
        return old;
    }

    /**
     * Set if this is an old trip
     *
     * @param old if this is an old trip
     */
    public void setOld(boolean old) {
        this.old = old;
    }

    /**
     * Get the dangerous goods for this vessel
     *
     * @return a list of all dangerous goods this vessel is carrying
     */
    public Vector<String> getDangerousGoods() {
        // Returns the vector itself, so additions by callers land in this trip.
        return dangerousGoods;
    }

    /**
     * Sets the dangerous goods for this vessel
     *
     * @param dangerousGoods a vector of dangerous goods
     */
    public void setDangerousGoods(Vector<String> dangerousGoods) {
        this.dangerousGoods = dangerousGoods;
    }

    /**
     * Get a list of remarks that this trip has
     *
     * @return a list of remarks
     */
    public ArrayList<String> getRemarks() {
        // Returns the list itself, so callers that add remarks change this trip.
        return remarks;
    }

    /**
     * Set the list of remarks for this trip
     *
     * @param remarks the new list of remarks
     */
    public void setRemarks(ArrayList<String> remarks) {
        this.remarks = remarks;
    }

    /**
     * Get the logged on time
     *
     * @return the logged on time for this trip as a milli second representation
     * from 1970
     */
    public Long getLoggedOn() {
        // Null until setLoggedOn is called. Unboxing the result to long before then throws
        // NullPointerException.
        return loggedOn;
    }

    /**
     * Set the logged on time see. getLoggedOn()
     *
     * @param loggedOn the new logged on time
     */
    public void setLoggedOn(Long loggedOn) {
        this.loggedOn = loggedOn;
    }

    /**
     * Get the logged off time
     *
     * @return the logged off time as a milli second representation from 1970
     */
    public Long getLoggedOff() {
        // Null until setLoggedOff is called, with the same unboxing rule as getLoggedOn.
        return loggedOff;
    }

    /**
     * Set the logged off time
     *
     * @param loggedOff the new logged off time
     */
    public void setLoggedOff(Long loggedOff) {
        this.loggedOff = loggedOff;
    }

    /**
     * Get if this is a trip that is created by the shiplog app
     *
     * @return true if this is a trip that is created by the shiplog app
     */
    public boolean isSelfCreated() {
        return selfCreated;
    }

    /**
     * Set if this is a trip that is created by the shiplog app
     *
     * @param selfCreated true if the trip is created by the app
     */
    public void setSelfCreated(boolean selfCreated) {
        this.selfCreated = selfCreated;
    }

    /**
     * Get the adrList for this vessel
     *
     * @return the adr list for this vessel
     */
    public Vector<ADREntity> getAdrList() {
        // Returns the vector itself, so changes by callers affect this trip's list.
        return adrList;
    }

    /**
     * Sets the adrList
     *
     * @param adrList the new adrList for this vessel
     */
    public void setAdrList(Vector<ADREntity> adrList) {
        this.adrList = adrList;
    }

    /**
     * Get the self created reason
     *
     * @return the self created reason
     */
    public int getSelfCreatedReason() {
        return selfCreatedReason;
    }

    /**
     * Set the self created reason
     *
     * @param selfCreatedReason the new reason code
     */
    public void setSelfCreatedReason(int selfCreatedReason) {
        this.selfCreatedReason = selfCreatedReason;
    }

}
