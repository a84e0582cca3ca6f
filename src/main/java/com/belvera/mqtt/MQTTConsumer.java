/*
 * Defines the callback set that receives decoded MQTT messages. Each method accepts one entity
 * type from the entities package, so an implementation reacts to each message kind instead of
 * parsing payloads itself. Most callbacks take only the entity, and a few also get an identifying
 * string, either a vessel code or an MMSI, passed next to it. Two callbacks take raw strings
 * instead of entities: one for a message with no payload, and one for a payload handed over
 * unparsed with its topic. All methods return void, so any result lives only in state the
 * implementation keeps.
 */
package com.belvera.mqtt;

import com.belvera.mqtt.entities.APCSensor;
import com.belvera.mqtt.entities.AssignmentAttempt;
import com.belvera.mqtt.entities.AssignmentAttemptRejection;
import com.belvera.mqtt.entities.CurrentDestinationDisplay;
import com.belvera.mqtt.entities.CurrentVehicleJourneyDetails;
import com.belvera.mqtt.entities.CurrentVehicleJourneyExpectedCall;
import com.belvera.mqtt.entities.DPIArriving;
import com.belvera.mqtt.entities.DPIETA;
import com.belvera.mqtt.entities.DPIJourney;
import com.belvera.mqtt.entities.DPINextStop;
import com.belvera.mqtt.entities.DPIPA;
import com.belvera.mqtt.entities.DeviationInformation;
import com.belvera.mqtt.entities.Door;
import com.belvera.mqtt.entities.EIAudio;
import com.belvera.mqtt.entities.ExternalDisplay;
import com.belvera.mqtt.entities.ExternalSequenceCallBooking;
import com.belvera.mqtt.entities.ExternalTripMeta;
import com.belvera.mqtt.entities.InternalCurrentConnection;
import com.belvera.mqtt.entities.InternalLastVisitedManueverZone;
import com.belvera.mqtt.entities.InternalLastVisitedPassengerZone;
import com.belvera.mqtt.entities.InternalLeftQuay;
import com.belvera.mqtt.entities.InternalPlayAudio;
import com.belvera.mqtt.entities.InternalPlayVideo;
import com.belvera.mqtt.entities.InternalQuayChange;
import com.belvera.mqtt.entities.InternalRunningTotalDistance;
import com.belvera.mqtt.entities.InternalSilencePA;
import com.belvera.mqtt.entities.InternalTripMeta;
import com.belvera.mqtt.entities.InternalVesselStatic;
import com.belvera.mqtt.entities.InternalWarningDangerZone;
import com.belvera.mqtt.entities.InternalWarningTrase;
import com.belvera.mqtt.entities.JourneyCancel;
import com.belvera.mqtt.entities.Location;
import com.belvera.mqtt.entities.Notification;
import com.belvera.mqtt.entities.SignOff;
import com.belvera.mqtt.entities.SignOn;
import com.belvera.mqtt.entities.SituationElement;
import com.belvera.mqtt.entities.WeatherAtLocation;

/**
 * Implementations must supply every callback because the interface declares no default methods, so
 * a consumer that ignores a message kind still needs an empty body.
 */
public interface MQTTConsumer {
	/**
	 * The vessel code arrives as a separate argument rather than inside Location, whose own MMSI
	 * field is an Optional and may be empty.
	 */
	public void locationReceived(Location location, String vesselCode);
	public void doorStateReceived(Door doorState);
	public void currentDestinationDisplayReceived(CurrentDestinationDisplay currentDestinationDisplay);
	public void currentConnectionReceived(InternalCurrentConnection currentConnection);
	public void lastVisitedManueverZoneReceived(InternalLastVisitedManueverZone manueverZone);
	public void lastVisitedPassengerZoneReceived(InternalLastVisitedPassengerZone passengerZone);
	public void silencePAReceived(InternalSilencePA silencePA);
	public void playAudioReceived(InternalPlayAudio playAudio);
	public void playVideoReceived(InternalPlayVideo playVideo);
	public void leftQuayReceived(InternalLeftQuay leftQuay);
	public void weatherAtLocationReceived(WeatherAtLocation weatherAtLocation);
	public void notificationReceived(Notification notification);
	public void signOnReceived(SignOn signOn);
	public void signOffReceived(SignOff signOff);
	public void vesselStaticReceived(InternalVesselStatic vesselStatic);
	public void assignmentAttemptReceived(AssignmentAttempt assignmentAttempt);
	/**
	 * Unlike assignmentAttemptReceived, this callback also gets an MMSI string, so the vessel is
	 * identified outside the rejection object.
	 */
	public void assignmentAttemptRejectionReceived(AssignmentAttemptRejection assignmentAttemptRejection, String mmsi);
	public void externalTripMetaReceived(ExternalTripMeta externalTripMeta);
	public void internalTripMetaReceived(InternalTripMeta internalTripMeta);
	public void dpiArriving(DPIArriving dpiArriving);
	public void dpiETA(DPIETA dpiETA);
	public void dpiJourney(DPIJourney dpiJourney);
	public void dpiNextStop(DPINextStop dpiNextStop);
	public void dpiPA(DPIPA dpiPA);
	public void eiAudio(EIAudio eiAudio);
	public void externalDisplay(ExternalDisplay externalDisplay);
	public void deviationInformation(DeviationInformation deviationInformation);
	public void currentVehicleJourneyDetails(CurrentVehicleJourneyDetails currentVehicleJourneyDetails);
	/**
	 * Receives only the topic, because there is no payload to turn into an entity.
	 */
	public void emptyPayloadReceived(String topic);	
	public void warningTrase(InternalWarningTrase warningTrase);	
	public void warningDangerZone(InternalWarningDangerZone warningDangerZone);	
	public void apcSensor(APCSensor apcSensor);	
	/**
	 * The name starts with a capital letter and matches its parameter type, so callers must spell
	 * it exactly as declared.
	 */
	public void CurrentVehicleJourneyExpectedCall(CurrentVehicleJourneyExpectedCall currentVehicleJourneyExpectedCall);	
	public void cancelJourney(JourneyCancel journeyCancel);	
	public void internalQuayChange(InternalQuayChange internalQuayChange);	
	/**
	 * As with the rejection callback, the MMSI travels as a separate string beside the entity.
	 */
	public void situationElementReceived(SituationElement situationElement, String mmsi);	
	public void externalSequenceCallBookingReceived(ExternalSequenceCallBooking externalSequenceCallBooking);	
	/**
	 * Takes the payload as raw text with its topic instead of an entity, so an implementation can
	 * still log or inspect it.
	 */
	public void unknownPayloadReceived(String payload, String topic);
	public void runningTotalDistanceReceived(InternalRunningTotalDistance runningTotalDistance);
}
