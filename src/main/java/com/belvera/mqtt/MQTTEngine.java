/*
 * Holds one HiveMQ MQTT 3 client, shared through getInstance. connect stores the consumer,
 * registers received as the handler for every subscribed message, connects, and subscribes to each
 * topic in TOPICS, blocking until each step finishes. Every incoming message then goes through
 * received. Its UTF-8 payload is decoded by MsgParser into the entity for its topic and passed to
 * the matching consumer method. Empty or undecodable payloads take their own consumer paths.
 * sendMsg and removeRetainFromTopic publish without waiting, and both need connect to have run,
 * since client is only set there.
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
import com.belvera.mqtt.entities.Door;
import com.belvera.mqtt.entities.EIAudio;
import com.belvera.mqtt.entities.ExternalDisplay;
import com.belvera.mqtt.entities.InternalCurrentConnection;
import com.belvera.mqtt.entities.InternalLastVisitedManueverZone;
import com.belvera.mqtt.entities.InternalLastVisitedPassengerZone;
import com.belvera.mqtt.entities.InternalPlayAudio;
import com.belvera.mqtt.entities.InternalSilencePA;
import com.belvera.mqtt.entities.InternalVesselStatic;
import com.belvera.mqtt.entities.SignOff;
import com.belvera.mqtt.entities.SignOn;
import com.belvera.traffic.notificationclient.Context;
import com.hivemq.client.mqtt.MqttClient;
import com.hivemq.client.mqtt.MqttGlobalPublishFilter;
import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.mqtt3.Mqtt3AsyncClient;
import com.hivemq.client.mqtt.mqtt3.message.publish.Mqtt3Publish;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.UUID;

/**
 * The connection to the broker: subscribes to one incoming topic per message type, decodes each
 * message and hands it to the consumer, and publishes what the consumer sends.
 */
public class MQTTEngine {

	public static final String TOPIC_DOOR_STATE = "shiplog/door/state";
	public static final String TOPIC_CURRENT_CONNECTION = "shiplog/current_connection";
	public static final String TOPIC_LAST_VISITED_MANUEVER_ZONE = "shiplog/last_visited/manuever_zone";
	public static final String TOPIC_LAST_VISITED_PASSENGER_ZONE = "shiplog/last_visited/passenger_zone";
	public static final String TOPIC_SILENCE_PA = "shiplog/pa/silence";
	public static final String TOPIC_PLAY_AUDIO = "shiplog/audio/play";
	public static final String TOPIC_VESSEL_STATIC = "shiplog/vessel/static";
	public static final String TOPIC_ASSIGNMENT_ATTEMPT = "shiplog/assignment_attempt";
	public static final String TOPIC_ASSIGNMENT_ATTEMPT_REJECTION = "shiplog/assignment_attempt_rejection";
	public static final String TOPIC_DPI_ETA = "shiplog/dpi/eta";
	public static final String TOPIC_DPI_JOURNEY = "shiplog/dpi/journey";
	public static final String TOPIC_DPI_NEXT_STOP = "shiplog/dpi/nextstop";
	public static final String TOPIC_CURRENT_DESTINATION_DISPLAY = "shiplog/current_destination_display";
	public static final String TOPIC_SIGN_ON = "shiplog/signon";
	public static final String TOPIC_SIGN_OFF = "shiplog/signoff";
	public static final String TOPIC_DEVIATION_INFORMATION = "shiplog/deviation_information";
	public static final String TOPIC_CURRENT_VEHICLE_JOURNEY_DETAILS = "shiplog/current_vehicle_journey/details";
	public static final String TOPIC_CURRENT_VEHICLE_JOURNEY_EXPECTED_CALL = "shiplog/current_vehicle_journey/expected_call";
	public static final String TOPIC_APC_SENSOR = "shiplog/apc_sensor";
	public static final String TOPIC_EI_AUDIO = "shiplog/ei/audio";
	public static final String TOPIC_EXTERNAL_DISPLAY = "shiplog/external_display";
	public static final String TOPIC_RUNNING_TOTAL_DISTANCE = "shiplog/running_total_distance";

	/**
	 * Every topic that connect subscribes to. A topic constant left out of this array is never
	 * delivered, even if received has a case for it. The filters are exact topics with no
	 * wildcards, so each received topic string equals one constant and selects its case in
	 * received.
	 */
	private static final String[] TOPICS = { TOPIC_DOOR_STATE, TOPIC_CURRENT_CONNECTION, TOPIC_LAST_VISITED_MANUEVER_ZONE,
			TOPIC_LAST_VISITED_PASSENGER_ZONE, TOPIC_SILENCE_PA, TOPIC_PLAY_AUDIO, TOPIC_VESSEL_STATIC, TOPIC_ASSIGNMENT_ATTEMPT,
			TOPIC_ASSIGNMENT_ATTEMPT_REJECTION, TOPIC_DPI_ETA, TOPIC_DPI_JOURNEY, TOPIC_DPI_NEXT_STOP,
			TOPIC_CURRENT_DESTINATION_DISPLAY, TOPIC_SIGN_ON, TOPIC_SIGN_OFF, TOPIC_DEVIATION_INFORMATION,
			TOPIC_CURRENT_VEHICLE_JOURNEY_DETAILS, TOPIC_CURRENT_VEHICLE_JOURNEY_EXPECTED_CALL, TOPIC_APC_SENSOR, TOPIC_EI_AUDIO,
			TOPIC_EXTERNAL_DISPLAY, TOPIC_RUNNING_TOTAL_DISTANCE };

	private static MQTTEngine theInstance;

	private Mqtt3AsyncClient client;
	private MQTTConsumer consumer;

	/**
	 * Synchronized and lazy, so concurrent first calls still share one engine.
	 */
	public static synchronized MQTTEngine getInstance() {
		if (theInstance == null) {
			theInstance = new MQTTEngine();
		}
		return theInstance;
	}

	private MQTTEngine() {
	}

	/** Connects to the broker that Context names and subscribes to the incoming topics. */
	public void connect(MQTTConsumer consumer) {
		// Set before the handler is registered below, so received never sees a null consumer.
		this.consumer = consumer;
		// A random suffix gives each run its own client identifier. An MQTT broker drops an
		// existing session when another client connects with the same identifier, so this lets two
		// clients run side by side.
		client = MqttClient.builder().useMqttVersion3().identifier("notificationclient-" + UUID.randomUUID())
				.serverHost(Context.MQTT_HOST).serverPort(Context.MQTT_PORT).buildAsync();
		// Registered before connecting and subscribing, so that messages already have a handler,
		// including retained ones the broker sends as soon as a subscription is made.
		client.publishes(MqttGlobalPublishFilter.SUBSCRIBED, this::received);
		// join blocks until the broker accepts the connection. A failure is thrown from here as an
		// unchecked exception, and nothing is subscribed.
		client.connect().join();
		for (String topic : TOPICS) {
			// At-least-once delivery means a message may arrive more than once, so consumer
			// methods can see duplicates. Each subscription is joined before the next one is sent.
			client.subscribeWith().topicFilter(topic).qos(MqttQos.AT_LEAST_ONCE).send().join();
		}
		System.out.println("[INFO] "+new Date(System.currentTimeMillis()).toString()+" Connected to "+Context.MQTT_HOST+":"+Context.MQTT_PORT);
	}

	/**
	 * Runs on a client thread for each message on a subscribed topic.
	 */
	private void received(Mqtt3Publish publish) {
		String topic = publish.getTopic().toString();
		// The bytes are read as UTF-8, the same encoding sendMsg writes with.
		String payload = new String(publish.getPayloadAsBytes(), StandardCharsets.UTF_8);
		// An empty payload, such as the one removeRetainFromTopic publishes to clear a retained
		// message, is reported without parsing, because empty text is not valid JSON.
		if (payload.isEmpty()) {
			consumer.emptyPayloadReceived(topic);
			return;
		}
		MsgParser parser = MsgParser.getInstance();
		try {
			// Example: the payload {"open":true} on shiplog/door/state becomes a Door whose
			// isOpen() returns true, and that Door goes to doorStateReceived.
			switch (topic) {
			case TOPIC_DOOR_STATE: consumer.doorStateReceived(parser.toEntity(payload, Door.class)); break;
			case TOPIC_CURRENT_CONNECTION: consumer.currentConnectionReceived(parser.toEntity(payload, InternalCurrentConnection.class)); break;
			case TOPIC_LAST_VISITED_MANUEVER_ZONE: consumer.lastVisitedManueverZoneReceived(parser.toEntity(payload, InternalLastVisitedManueverZone.class)); break;
			case TOPIC_LAST_VISITED_PASSENGER_ZONE: consumer.lastVisitedPassengerZoneReceived(parser.toEntity(payload, InternalLastVisitedPassengerZone.class)); break;
			case TOPIC_SILENCE_PA: consumer.silencePAReceived(parser.toEntity(payload, InternalSilencePA.class)); break;
			case TOPIC_PLAY_AUDIO: consumer.playAudioReceived(parser.toEntity(payload, InternalPlayAudio.class)); break;
			case TOPIC_VESSEL_STATIC: consumer.vesselStaticReceived(parser.toEntity(payload, InternalVesselStatic.class)); break;
			case TOPIC_ASSIGNMENT_ATTEMPT: consumer.assignmentAttemptReceived(parser.toEntity(payload, AssignmentAttempt.class)); break;
			// This is the only message handed over together with the vessel's MMSI, taken from
			// Context.MMSI. It is "0" unless the mqtt.mmsi property is set.
			case TOPIC_ASSIGNMENT_ATTEMPT_REJECTION: consumer.assignmentAttemptRejectionReceived(parser.toEntity(payload, AssignmentAttemptRejection.class), getMmsi()); break;
			case TOPIC_DPI_ETA: consumer.dpiETA(parser.toEntity(payload, DPIETA.class)); break;
			case TOPIC_DPI_JOURNEY: consumer.dpiJourney(parser.toEntity(payload, DPIJourney.class)); break;
			case TOPIC_DPI_NEXT_STOP: consumer.dpiNextStop(parser.toEntity(payload, DPINextStop.class)); break;
			case TOPIC_CURRENT_DESTINATION_DISPLAY: consumer.currentDestinationDisplayReceived(parser.toEntity(payload, CurrentDestinationDisplay.class)); break;
			case TOPIC_SIGN_ON: consumer.signOnReceived(parser.toEntity(payload, SignOn.class)); break;
			case TOPIC_SIGN_OFF: consumer.signOffReceived(parser.toEntity(payload, SignOff.class)); break;
			case TOPIC_DEVIATION_INFORMATION: consumer.deviationInformation(parser.toEntity(payload, DeviationInformation.class)); break;
			case TOPIC_CURRENT_VEHICLE_JOURNEY_DETAILS: consumer.currentVehicleJourneyDetails(parser.toEntity(payload, CurrentVehicleJourneyDetails.class)); break;
			case TOPIC_CURRENT_VEHICLE_JOURNEY_EXPECTED_CALL: consumer.CurrentVehicleJourneyExpectedCall(parser.toEntity(payload, CurrentVehicleJourneyExpectedCall.class)); break;
			case TOPIC_APC_SENSOR: consumer.apcSensor(parser.toEntity(payload, APCSensor.class)); break;
			case TOPIC_EI_AUDIO: consumer.eiAudio(parser.toEntity(payload, EIAudio.class)); break;
			case TOPIC_EXTERNAL_DISPLAY: consumer.externalDisplay(parser.toEntity(payload, ExternalDisplay.class)); break;
			// This payload is read field by field by toRunningTotalDistance rather than by
			// toEntity.
			case TOPIC_RUNNING_TOTAL_DISTANCE: consumer.runningTotalDistanceReceived(parser.toRunningTotalDistance(payload)); break;
			// Reached only for a topic with no case above; the raw payload is passed on undecoded.
			default: consumer.unknownPayloadReceived(payload, topic);
			}
		} catch (Exception e) {
			// Malformed JSON, a missing required field, and any exception thrown inside a consumer
			// method all end here, because the consumer calls sit inside the try. The payload is
			// then also handed on as unknown.
			System.err.println("[WARNING] "+new Date(System.currentTimeMillis()).toString()+" Could not decode payload on "+topic+": "+e.getMessage());
			consumer.unknownPayloadReceived(payload, topic);
		}
	}

	public void sendMsg(String payload, String topic, MqttQos qos, boolean retain) {
		// send() is not joined, so this returns before the broker has the message, and a failed
		// publish is not reported to the caller.
		client.publishWith().topic(topic).payload(payload.getBytes(StandardCharsets.UTF_8)).qos(qos).retain(retain).send();
	}

	/** A retained message with no payload makes the broker drop the one it kept. */
	public void removeRetainFromTopic(String topic) {
		// No payload is set, so an empty retained message goes out. Like sendMsg, it is sent
		// without waiting.
		client.publishWith().topic(topic).qos(MqttQos.AT_LEAST_ONCE).retain(true).send();
	}

	/**
	 * These three getters return the static Context settings, which are fixed from system
	 * properties when Context loads.
	 */
	public String getEnv() {
		return Context.ENV;
	}

	public String getUser() {
		return Context.USER;
	}

	public String getMmsi() {
		return Context.MMSI;
	}
}
