/*
 * One shared parser wraps a single configured Jackson ObjectMapper. MQTTEngine calls toEntity or
 * toRunningTotalDistance for each incoming payload and catches whatever they throw. The from
 * methods turn entities back into JSON text for publishing, all through toJson, so each entity is
 * written by the same rules it was read by.
 */
package com.belvera.mqtt;

import com.belvera.mqtt.entities.APCSensor;
import com.belvera.mqtt.entities.AssignmentAttempt;
import com.belvera.mqtt.entities.AssignmentAttemptRejection;
import com.belvera.mqtt.entities.CurrentDestinationDisplay;
import com.belvera.mqtt.entities.CurrentVehicleJourneyDetails;
import com.belvera.mqtt.entities.CurrentVehicleJourneyExpectedCall;
import com.belvera.mqtt.entities.DPIETA;
import com.belvera.mqtt.entities.DPIJourney;
import com.belvera.mqtt.entities.DPINextStop;
import com.belvera.mqtt.entities.DeviationInformation;
import com.belvera.mqtt.entities.ExternalDisplay;
import com.belvera.mqtt.entities.Hanover;
import com.belvera.mqtt.entities.InternalRunningTotalDistance;
import com.belvera.mqtt.entities.InternalVesselStatic;
import com.belvera.mqtt.entities.SignOff;
import com.belvera.mqtt.entities.SignOn;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;

import java.io.UncheckedIOException;

/**
 * Decodes JSON payloads into entities, and encodes entities to JSON, field by field.
 */
public class MsgParser {

	private static MsgParser theInstance;

	/**
	 * Jdk8Module reads absent or null properties into the Optional fields as empty, and writes
	 * present Optional values as plain values. Field visibility ANY lets private fields without
	 * setters, such as Door.open, be filled and written. With unknown properties allowed, classes
	 * that are not ForwardedMessage simply drop the properties they do not hold.
	 */
	private final ObjectMapper mapper = new ObjectMapper()
			.registerModule(new Jdk8Module())
			.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static synchronized MsgParser getInstance() {
		if (theInstance == null) {
			theInstance = new MsgParser();
		}
		return theInstance;
	}

	private MsgParser() {
	}

	/**
	 * Throws JsonProcessingException for malformed JSON or for a value that does not fit its
	 * field's type.
	 */
	public <T> T toEntity(String payload, Class<T> type) throws JsonProcessingException {
		return mapper.readValue(payload, type);
	}

	/** InternalRunningTotalDistance has no setters: its distance and date go to its constructor. */
	public InternalRunningTotalDistance toRunningTotalDistance(String payload) throws JsonProcessingException {
		// required throws IllegalArgumentException when distance or date is missing. asDouble and
		// asLong then read the numbers, so {"distance":12.5,"date":1000} gives an entity built
		// with 12.5 and 1000L.
		JsonNode node = mapper.readTree(payload);
		return new InternalRunningTotalDistance(node.required("distance").asDouble(), node.required("date").asLong());
	}

	private String toJson(Object entity) {
		try {
			return mapper.writeValueAsString(entity);
		} catch (JsonProcessingException e) {
			// JsonProcessingException is an IOException, so it is rethrown unchecked and the from
			// methods need no throws clause.
			throw new UncheckedIOException(e);
		}
	}

	public String fromAssignmentAttempts(AssignmentAttempt aa) {
		return toJson(aa);
	}

	public String fromAssignmentAttemptRejection(AssignmentAttemptRejection aar) {
		return toJson(aar);
	}

	public String fromVesselStatic(InternalVesselStatic ivs) {
		return toJson(ivs);
	}

	public String fromDPIETA(DPIETA dpieta) {
		return toJson(dpieta);
	}

	public String fromDPIJourney(DPIJourney dpij) {
		return toJson(dpij);
	}

	public String fromDPINextStop(DPINextStop dpins) {
		return toJson(dpins);
	}

	public String fromCurrentDestinationDisplay(CurrentDestinationDisplay cdd) {
		return toJson(cdd);
	}

	public String fromSignOn(SignOn signon) {
		return toJson(signon);
	}

	public String fromSignOff(SignOff so) {
		return toJson(so);
	}

	/**
	 * Hanover has no getters; its requestId, command and message are written through field access.
	 */
	public String fromHanover(Hanover han) {
		return toJson(han);
	}

	public String fromExternalDisplay(ExternalDisplay ed) {
		return toJson(ed);
	}

	public String fromDeviationInformation(DeviationInformation di) {
		return toJson(di);
	}

	public String fromCurrentVehicleJourneyDetails(CurrentVehicleJourneyDetails cvjd) {
		return toJson(cvjd);
	}

	public String fromCurrentVehicleJourneyExpectedCall(CurrentVehicleJourneyExpectedCall cvjec) {
		return toJson(cvjec);
	}

	public String fromAPCSensor(APCSensor apcs) {
		return toJson(apcs);
	}
}
