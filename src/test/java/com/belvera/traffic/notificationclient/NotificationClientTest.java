/*
 * Starts mosquitto on a free port and a second client (peer) that records every message on the
 * broker, then connects the engine with Consumer to it. Setup points user.home at a temporary
 * directory holding the sound files and the player script, so played() can read what the code
 * asked the player to do. Consumer is a singleton shared by all tests, so its kept state carries
 * over between them. roundTrip and awaitOn turn the asynchronous handling into ordered checks by
 * waiting for a republished message.
 */
package com.belvera.traffic.notificationclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import SolreZo.TestStore;
import com.belvera.mqtt.MQTTEngine;
import com.belvera.mqtt.entities.Location;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hivemq.client.mqtt.MqttClient;
import com.hivemq.client.mqtt.MqttGlobalPublishFilter;
import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.mqtt3.Mqtt3BlockingClient;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs the engine with Consumer against a mosquitto broker, publishing on the incoming topics. */
class NotificationClientTest {

	static Process broker;
	static Path home;
	static Mqtt3BlockingClient peer;
	/**
	 * Topic and payload of every message the peer has seen, in arrival order. It is copy-on-write
	 * because the MQTT callback thread appends while tests iterate.
	 */
	static final List<String[]> published = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		int port;
		// Binding port 0 and closing the socket again yields a free port number to hand to
		// mosquitto.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		broker = new ProcessBuilder("mosquitto", "-p", "" + port).start();
		home = Files.createTempDirectory("home");
		// The code under test finds ferry/res and ferry/tmpaudio under this home.
		System.setProperty("user.home", home.toString());
		Files.createDirectories(home.resolve("ferry/res"));
		for (String f : new String[] {"crew.mp3", "announce.mp3", "announce_no_en.mp3"}) {
			Files.writeString(home.resolve("ferry/res/" + f), f);
		}
		// COPY_ATTRIBUTES keeps the file's permission bits, so Context.PLAYER can still be
		// executed.
		Files.copy(Path.of("stubs/player"), home.resolve("player"), java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);
		Context.PLAYER = home.resolve("player").toString();
		Context.MQTT_PORT = port;
		peer = MqttClient.builder().useMqttVersion3().serverHost("localhost").serverPort(port).buildBlocking();
		// The broker process may not be listening yet, so connect is retried for about ten
		// seconds.
		eventually(() -> {
			try {
				peer.connect();
				return true;
			} catch (RuntimeException e) {
				return false;
			}
		});
		// The wildcard filter records every topic, including what Consumer republishes. join waits
		// until the subscription is in place before the engine starts.
		peer.toAsync().subscribeWith().topicFilter("#").callback(p -> published.add(new String[] {p.getTopic().toString(),
			new String(p.getPayloadAsBytes(), StandardCharsets.UTF_8)})).send().join();
		// Connected last, so the peer already records anything Consumer publishes on start.
		MQTTEngine.getInstance().connect(Consumer.getInstance());
	}

	@AfterAll
	static void stop() {
		broker.destroy();
	}

	static void eventually(BooleanSupplier condition) throws InterruptedException {
		// Checks once immediately, then up to 100 more times 100 ms apart, about ten seconds in
		// all, and fails the test if the condition never holds.
		boolean met = condition.getAsBoolean();
		for (int i = 0; i < 100 && !met; i++) {
			Thread.sleep(100);
			met = condition.getAsBoolean();
		}
		assertTrue(met);
	}

	static void publish(String topic, String payload) {
		peer.publishWith().topic(topic).payload(payload.getBytes(StandardCharsets.UTF_8)).qos(MqttQos.AT_LEAST_ONCE).send();
	}

	/** The newest payload published on the topic, waiting for one if there is none yet. */
	static String awaitOn(String topic) throws InterruptedException {
		eventually(() -> lastOn(topic) != null);
		return lastOn(topic);
	}

	static String lastOn(String topic) {
		String payload = null;
		for (String[] p : published) {
			// Later entries overwrite earlier ones, so the newest payload wins; null means nothing
			// was seen on the topic.
			if (p[0].equals(topic)) payload = p[1];
		}
		return payload;
	}

	/** Publishes on the topic and waits for Consumer to republish it, so all sent before is handled. */
	static String roundTrip(String in, String payload, String out) throws InterruptedException {
		// Old payloads on the outgoing topic are dropped first, so an earlier republish cannot be
		// mistaken for the answer to this one.
		published.removeIf(p -> p[0].equals(out));
		publish(in, payload);
		return awaitOn(out);
	}

	/** What a new subscriber gets at once on the topic: the retained message, or null. */
	static String retained(String topic) {
		Mqtt3BlockingClient other = MqttClient.builder().useMqttVersion3().serverHost("localhost").serverPort(Context.MQTT_PORT).buildBlocking();
		other.connect();
		// The publishes queue is opened before subscribing, so a retained message sent right after
		// the subscription is not lost; receive waits at most a second.
		try (Mqtt3BlockingClient.Mqtt3Publishes publishes = other.publishes(MqttGlobalPublishFilter.ALL)) {
			other.subscribeWith().topicFilter(topic).send();
			return publishes.receive(1, TimeUnit.SECONDS).map(m -> new String(m.getPayloadAsBytes(), StandardCharsets.UTF_8)).orElse(null);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		} finally {
			other.disconnect();
		}
	}

	/** What the stand-in player has logged so far. */
	static String played() {
		Path log = home.resolve("player.log");
		try {
			return Files.exists(log) ? Files.readString(log) : "";
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	@Test
	void firstStatesAreKept() throws Exception {
		// Second values on a topic arrive after the first and must be ignored: the door was
		// reported open first, so the gate stays TRUE and the zone stays Aker brygge.
		publish(MQTTEngine.TOPIC_DOOR_STATE, "{\"open\":true}");
		publish(MQTTEngine.TOPIC_DOOR_STATE, "{\"open\":false}");
		// Of the list [1000,2000], only the first number is kept, as a long.
		publish(MQTTEngine.TOPIC_CURRENT_CONNECTION, "{\"connections\":{\"Nesodden\":[1000,2000]}}");
		publish(MQTTEngine.TOPIC_LAST_VISITED_MANUEVER_ZONE, "{\"name\":\"Aker brygge\"}");
		publish(MQTTEngine.TOPIC_LAST_VISITED_MANUEVER_ZONE, "{\"name\":\"Later\"}");
		publish(MQTTEngine.TOPIC_LAST_VISITED_PASSENGER_ZONE, "{\"name\":\"Quay 2\"}");
		// Used only as a barrier: once the ETA comes back on pe/dpi/eta, the messages above have
		// been handled.
		roundTrip(MQTTEngine.TOPIC_DPI_ETA, "{\"eta\":1}", "pe/dpi/eta");
		Consumer c = Consumer.getInstance();
		assertEquals(Boolean.TRUE, c.getGateState());
		assertEquals(Map.of("Nesodden", 1000L), c.getConnections());
		assertEquals("Aker brygge", c.getLastVisitedManueverZone());
		assertEquals("Quay 2", c.getLastVisitedPassengerZone());
	}

	@Test
	void silenceAndPlayAudioGoToTheOutputs() throws Exception {
		// Asks for silence until one minute from now; the player log must then show pa-silence
		// followed by a five-digit number.
		publish(MQTTEngine.TOPIC_SILENCE_PA, "{\"to\":" + (System.currentTimeMillis() + 60000) + "}");
		eventually(() -> played().matches("(?s).* pa-silence [0-9]{5}\n.*"));
		// With PLAY_NO_EN set, announce.mp3 is played as announce_no_en.mp3, as the final log
		// check expects.
		Context.PLAY_NO_EN = true;
		// A name that leads out of ferry/res and a file that does not exist must both be left
		// unplayed, as checked below.
		publish(MQTTEngine.TOPIC_PLAY_AUDIO, "{\"audioFile\":\"../../player\",\"output\":0}");
		publish(MQTTEngine.TOPIC_PLAY_AUDIO, "{\"audioFile\":\"missing.mp3\",\"output\":1}");
		// Output 0 goes to bridge and output 1 goes to pa, as the expected log shows.
		publish(MQTTEngine.TOPIC_PLAY_AUDIO, "{\"audioFile\":\"crew.mp3\",\"output\":0}");
		publish(MQTTEngine.TOPIC_PLAY_AUDIO, "{\"audioFile\":\"announce.mp3\",\"output\":1}");
		String res = home.resolve("ferry/res/").toString();
		eventually(() -> played().contains("pa-video 0"));
		// Drops the first two space-separated fields of every log line and keeps the rest.
		String log = played().replaceAll("(?m)^\\S+ \\S+ ", "");
		assertTrue(log.endsWith("bridge " + res + "/crew.mp3\npa " + res + "/announce_no_en.mp3\npa-video 0\n"), log);
		assertFalse(log.contains("player") || log.contains("missing"), log);
		Context.PLAY_NO_EN = false;
	}

	@Test
	void assignmentAttemptsFollowTheRuterSchema() throws Exception {
		// With MQTT_SCHEMA_RUTER off, the assignment attempt is not forwarded. The vessel-static
		// round trip both waits for it to be handled and supplies the IMO used below.
		Context.MQTT_SCHEMA_RUTER = false;
		publish(MQTTEngine.TOPIC_ASSIGNMENT_ATTEMPT, "{\"blockRef\":\"B0\"}");
		roundTrip(MQTTEngine.TOPIC_VESSEL_STATIC, "{\"imo\":9123456,\"name\":\"MF Ferje\"}", "oi/vehicle/static");
		assertNull(lastOn("di/assignment_attempt/block"));
		Context.MQTT_SCHEMA_RUTER = true;
		// vehicleRef is built from IMO 9123456 in the earlier static message, giving
		// 0000000IMO9123456, and is placed before blockRef.
		assertEquals("{\"vehicleRef\":\"0000000IMO9123456\",\"blockRef\":\"B1\"}",
			roundTrip(MQTTEngine.TOPIC_ASSIGNMENT_ATTEMPT, "{\"blockRef\":\"B1\"}", "di/assignment_attempt/block"));
		// Rejections go, unchanged, to a public topic built from Context.ENV, USER and MMSI.
		assertEquals("{\"reason\":\"busy\"}", roundTrip(MQTTEngine.TOPIC_ASSIGNMENT_ATTEMPT_REJECTION, "{\"reason\":\"busy\"}",
			"gc/traffic/" + Context.ENV + "/" + Context.USER + "/" + Context.MMSI + "/public/assignment_attempt_rejection"));
		assertEquals("{\"imo\":9123456,\"name\":\"MF Ferje\"}", retained("oi/vehicle/static"));
	}

	@Test
	void messagesAreRepublishedWithAllTheirProperties() throws Exception {
		// Each row holds the incoming topic, the outgoing topic, and whether the broker must
		// retain the republished message.
		String[][] forwards = {
			{MQTTEngine.TOPIC_DPI_ETA, "pe/dpi/eta", "false"},
			{MQTTEngine.TOPIC_DPI_JOURNEY, "pe/dpi/journey", "true"},
			{MQTTEngine.TOPIC_DPI_NEXT_STOP, "pe/dpi/nextstop", "true"},
			{MQTTEngine.TOPIC_CURRENT_DESTINATION_DISPLAY, "oi/current_destination_display/text", "true"},
			{MQTTEngine.TOPIC_SIGN_ON, "di/signon", "true"},
			{MQTTEngine.TOPIC_SIGN_OFF, "di/signoff", "true"},
			{MQTTEngine.TOPIC_DEVIATION_INFORMATION, "ei/deviation_information", "false"},
			{MQTTEngine.TOPIC_CURRENT_VEHICLE_JOURNEY_DETAILS, "oi/current_vehicle_journey/details", "true"},
			{MQTTEngine.TOPIC_CURRENT_VEHICLE_JOURNEY_EXPECTED_CALL, "oi/current_vehicle_journey/expected_call", "true"},
			{MQTTEngine.TOPIC_APC_SENSOR, "sensors/apc_sensors/shiplog_apc_sensor", "false"}};
		for (String[] f : forwards) {
			// Nesting, a mixed list and a null must come back as exactly the same text, so key
			// order and spacing are kept.
			String payload = "{\"topic\":\"" + f[0] + "\",\"nested\":{\"list\":[1,\"two\",null]},\"flag\":true}";
			assertEquals(payload, roundTrip(f[0], payload, f[1]));
			assertEquals(f[2].equals("true") ? payload : null, retained(f[1]), f[1]);
		}
		assertTrue(Consumer.getInstance().getCurrentVehicleJourneyDetails() != null);
		// an empty payload removes what was kept and retained for that topic
		publish(MQTTEngine.TOPIC_CURRENT_VEHICLE_JOURNEY_DETAILS, "");
		publish(MQTTEngine.TOPIC_DPI_JOURNEY, "");
		eventually(() -> Consumer.getInstance().getCurrentVehicleJourneyDetails() == null);
		// retained waits up to a second for each topic that has nothing retained, so each check
		// here can take about two seconds.
		eventually(() -> retained("oi/current_vehicle_journey/details") == null && retained("pe/dpi/journey") == null);
		assertTrue(retained("pe/dpi/nextstop") != null);
	}

	@Test
	void externalDisplayGoesToTheSign() throws Exception {
		// With the schema flag off, the sign text is built from publicCode and destination. via is
		// not shown, so the third field stays empty.
		Context.MQTT_SCHEMA_RUTER = false;
		roundTrip(MQTTEngine.TOPIC_EXTERNAL_DISPLAY, "{\"publicCode\":\"B10\",\"destination\":\"Nesoddtangen\",\"via\":\"x\"}", "pe/dpi/externaldisplay");
		assertEquals("{\\mode3\\afs0\\link1\\hs1\\mss1{B10}\\fs\\fit2{Nesoddtangen}\\fs\\fit2{}}",
			new ObjectMapper().readTree(awaitOn("infohub/dpi/sign/request/1/json")).get("message").asText());
		// The republished copy adds alternativeMessage as null and uses a fixed field order, not
		// the order received.
		assertEquals("{\"publicCode\":\"B10\",\"destination\":\"Nesoddtangen\",\"alternativeMessage\":null,\"via\":\"x\"}",
			retained("pe/dpi/externaldisplay"));
		Context.MQTT_SCHEMA_RUTER = true;
		// Clearing first means the null check below covers only what was published during this
		// part.
		published.clear();
		roundTrip(MQTTEngine.TOPIC_EXTERNAL_DISPLAY, "{\"destination\":\"Oslo\",\"alternativeMessage\":\"Innstilt\"}", "infohub/dpi/sign/request/1/json");
		// Barrier, so any republish on pe/dpi/externaldisplay would already have been recorded.
		roundTrip(MQTTEngine.TOPIC_DPI_ETA, "{}", "pe/dpi/eta");
		assertNull(lastOn("pe/dpi/externaldisplay"));
	}

	@Test
	void eiAudioIsWrittenAndPlayed() throws Exception {
		Context.MQTT_SCHEMA_RUTER = true;
		Path mp3 = home.resolve("tone.mp3");
		// ffmpeg generates a 0.2-second sine tone as a real MP3, and exit code 0 is required.
		assertEquals(0, new ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "sine=duration=0.2", mp3.toString())
			.inheritIO().start().waitFor());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers any path with status 200 and the four bytes OggS, as the clip to download.
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 4);
			ex.getResponseBody().write("OggS".getBytes());
			ex.close();
		});
		server.start();
		String b64 = Base64.getEncoder().encodeToString(Files.readAllBytes(mp3));
		PrintStream err = System.err;
		ByteArrayOutputStream refused = new ByteArrayOutputStream();
		// Refusals are written to System.err, which is captured here and restored in finally.
		System.setErr(new PrintStream(refused, true));
		try {
			// Four entries: an inline MP3 for DRIVER, a WAV that must be refused for its encoding,
			// an OPUS for CABIN that must be refused for its output, and a URL for EXTERNAL.
			publish(MQTTEngine.TOPIC_EI_AUDIO, "{\"audio\":["
				+ "{\"content\":\"" + b64 + "\",\"encoding\":\"MP3\",\"output\":\"DRIVER\"},"
				+ "{\"content\":\"T2dnUw==\",\"encoding\":\"WAV\",\"output\":\"INTERNAL\"},"
				+ "{\"content\":\"T2dnUw==\",\"encoding\":\"OPUS\",\"output\":\"CABIN\"},"
				+ "{\"contentURL\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/a.opus\",\"output\":\"EXTERNAL\"}]}");
			eventually(() -> played().contains(" pa " + home + "/ferry/tmpaudio/"));
		} finally {
			System.setErr(err);
			server.stop(0);
		}
		assertTrue(refused.toString().contains("Only MP3 or OPUS is supported."));
		assertTrue(refused.toString().contains("Unsupported output: CABIN"));
		Path tmp = home.resolve("ferry/tmpaudio");
		// The greedy prefix makes this pick the path on the last bridge line of the log.
		String bridge = played().replaceAll("(?s).* bridge (\\S+)\n.*", "$1");
		// The bridge file must be a non-empty .opus under tmpaudio, and no .mp3 may remain in that
		// directory.
		assertTrue(bridge.startsWith(tmp + "/") && bridge.endsWith(".opus") && Files.size(Path.of(bridge)) > 0, bridge);
		try (var files = Files.list(tmp)) {
			assertTrue(files.noneMatch(f -> f.toString().endsWith(".mp3")));
		}
	}

	@Test
	void runningTotalDistanceResetsOnANewDate() throws Exception {
		Consumer c = Consumer.getInstance();
		long now = System.currentTimeMillis();
		publish(MQTTEngine.TOPIC_RUNNING_TOTAL_DISTANCE, "{\"distance\":12.5,\"date\":" + now + "}");
		eventually(() -> c.getRunningTotalDistance() == 12.5);
		// Two days later (now + 172,800,000 ms) is a new date, so the total resets to 0 rather
		// than taking 3.0.
		publish(MQTTEngine.TOPIC_RUNNING_TOTAL_DISTANCE, "{\"distance\":3.0,\"date\":" + (now + 2 * 86400000L) + "}");
		eventually(() -> c.getRunningTotalDistance() == 0);
	}

	@Test
	void locationMainPrintsAUuid() throws Exception {
		// Lower-case hex in the 8-4-4-4-12 layout of a UUID, followed by the newline that println
		// adds.
		assertTrue(TestStore.printed(() -> Location.main(new String[0])).matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}\n"));
	}
}
