/*
 * Builds trips from stops with fixed local times and checks their text forms, their start date and
 * their ordering.
 */
package no.callalia.shiplog.routetraffic.vesselclient.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;

class TripInformationTest {

	static long at(int day, int hour, int minute, int second) {
		Calendar cal = Calendar.getInstance();
		// clear zeroes every field, milliseconds included, so the times built here compare
		// exactly.
		cal.clear();
		cal.set(2026, Calendar.MARCH, day, hour, minute, second);
		return cal.getTimeInMillis();
	}

	static TripStopInformation stop(String area, String publicArea, long departure, long scheduled) {
		TripStopInformation stop = new TripStopInformation();
		stop.setAreaName(area);
		stop.setPublicAreaName(publicArea);
		stop.setDeparture(departure);
		stop.setScheduledDeparture(scheduled);
		return stop;
	}

	static TripInformation trip(TripStopInformation... stops) {
		TripInformation trip = new TripInformation("Operator", "Service", 1, 2, 3, 0, 4);
		trip.setPublicLineNumber(" B10 ");
		trip.setDepartureTime(at(2, 7, 5, 0));
		trip.setTripStops(new LinkedList<>(java.util.Arrays.asList(stops)));
		return trip;
	}

	@Test
	void tripsPrintTheirLineTimeAndEnds() {
		TripInformation trip = trip(stop("Aker brygge", "Oslo S", 0, at(2, 9, 0, 0)),
			stop("Mid", "Midt", at(3, 9, 12, 30), at(3, 9, 15, 0)),
			stop("Nesoddtangen", "Nesodden", 0, at(3, 9, 30, 0)));
		// toString takes its time from the first stop's scheduled departure (09:00) and
		// upper-cases the first and last area names. toMalString takes the trip's own departure
		// time (07:05) instead, and the line number is trimmed in both.
		assertEquals("B10 (09:00): AKER BRYGGE - NESODDTANGEN", trip.toString());
		assertEquals("B10 (07:05): AKER BRYGGE - NESODDTANGEN", trip.toMalString());
		assertEquals("B10 (09:00): OSLO S - NESODDEN", trip.toStringWithPublicName());
		// A trip without stops shows UNKNOWN at both ends and falls back to the trip's departure
		// time.
		assertEquals("B10 (07:05): UNKNOWN - UNKNOWN", trip().toString());
		assertEquals("B10 (07:05): UNKNOWN - UNKNOWN", trip().toStringWithPublicName());

		// the first stop with a departure gives the day and the seconds, startHour the hour and minute
		trip.setStartHour("07:45");
		trip.generateStartDate();
		// The first stop's zero departure is skipped, so Mid at day 3, 09:12:30 is used; with
		// 07:45 that gives day 3, 07:45:30.
		assertEquals(at(3, 7, 45, 30), trip.getStartDate().getTime());
	}

	@Test
	void laterTripsSortFirst() {
		TripInformation early = trip(stop("A", "A", at(2, 10, 0, 0), 0));
		TripInformation late = trip(stop("A", "A", at(2, 11, 0, 0), 0));
		// A later departure compares smaller, so an ascending sort puts later trips first.
		assertTrue(early.compareTo(late) > 0);
		assertTrue(late.compareTo(early) < 0);
		assertEquals(0, early.compareTo(early));
	}
}
