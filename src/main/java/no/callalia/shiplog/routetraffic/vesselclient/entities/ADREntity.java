package no.callalia.shiplog.routetraffic.vesselclient.entities;

/**
 * A dangerous goods package that a vessel carries on a trip.
 */
public class ADREntity {
}
