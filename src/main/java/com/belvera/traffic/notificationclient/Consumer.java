/*
 * Receives decoded MQTT messages as a process-wide singleton and reacts to each kind in one of
 * three ways: it remembers the first value seen (gate state, connections, zones, journey details,
 * IMO), republishes the entity on an outgoing topic through MsgParser and MQTTEngine, or plays
 * audio through NMEAHandler. Audio arrives as resource names, base64 content or URLs, and is
 * written to files under the user's ferry directory before playback. A per-day running total
 * distance is kept from distance messages. The getters expose this state to other code, and
 * vesselStaticReceived must run before assignment attempts carry a real IMO.
 */
package com.belvera.traffic.notificationclient;

import com.belvera.mqtt.MQTTConsumer;
import com.belvera.mqtt.MQTTEngine;
import com.belvera.mqtt.MsgParser;
import com.belvera.mqtt.entities.APCSensor;
import com.belvera.mqtt.entities.AssignmentAttempt;
import com.belvera.mqtt.entities.AssignmentAttemptRejection;
import com.belvera.mqtt.entities.AudioInfo;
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
import com.belvera.mqtt.entities.Hanover;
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
import com.hivemq.client.mqtt.datatypes.MqttQos;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public class Consumer implements MQTTConsumer {

	/**
	 * Created on first getInstance call; the private constructor means getInstance is the only way
	 * to obtain it.
	 */
	private static Consumer theInstance;

	/**
	 * Stays null until the first InternalCurrentConnection arrives. For each key it keeps only the
	 * first element of that key's value.
	 */
	private HashMap<String, Long> connections;

	private String lastVisitedManueverZone;
	private String lastVisitedPassengerZone;

	/**
	 * A Boolean rather than a boolean, so null means no door message has arrived yet.
	 */
	private Boolean gateState = null;

	/**
	 * Holds -1 until vesselStaticReceived stores the vessel's IMO.
	 */
	private int imo = -1;

	/**
	 * -1 means no distance has been taken yet today; 0 means the total was reset because the day
	 * changed.
	 */
	private double runningTotalDistance = -1;

	/**
	 * The day of the last distance message, in dateFormat's pattern, or null before the first one.
	 */
	private String runningTotalDistanceDate = null;

	/**
	 * A day-only pattern, so two timestamps compare equal exactly when they fall on the same
	 * calendar day in the default time zone.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static Consumer getInstance() {
		if (theInstance == null) {
			theInstance = new Consumer();
		}
		return theInstance;
	}

	private Consumer() {
	}

	@Override
	public void doorStateReceived(Door door) {
		// First message wins: later door messages are ignored, so getGateState reports the state
		// seen first.
		if (gateState == null) {
			gateState = door.isOpen();
		}
	}

	@Override
	public void currentConnectionReceived(InternalCurrentConnection icc) {
		// The map is built once from the first message and never updated by later ones.
		if (connections == null) {
			connections = new HashMap<String, Long>();
			for (String s : icc.getConnections().keySet()) {
				connections.put(s, icc.getConnections().get(s).get(0));
			}
		}
	}

	public HashMap<String, Long> getConnections() {
		return connections;
	}

	@Override
	public void lastVisitedManueverZoneReceived(InternalLastVisitedManueverZone ilvq) {
		// Same first-wins rule as the gate state; later zone names are ignored.
		if (lastVisitedManueverZone == null) {
			lastVisitedManueverZone = ilvq.getName();
		}
	}

	public String getLastVisitedManueverZone() {
		return lastVisitedManueverZone;
	}

	public Boolean getGateState() {
		return gateState;
	}

	@Override
	public void lastVisitedPassengerZoneReceived(InternalLastVisitedPassengerZone ilvpz) {
		if (lastVisitedPassengerZone == null) {
			lastVisitedPassengerZone = ilvpz.getName();
		}
	}

	public String getLastVisitedPassengerZone() {
		return lastVisitedPassengerZone;
	}

	@Override
	public void silencePAReceived(InternalSilencePA ispa) {
		// End times in the past are ignored. For example, if getTo is now + 5000, start receives
		// about 5000 ms. The clock is read twice, so the value can be a few milliseconds under the
		// check.
		if (ispa.getTo() > System.currentTimeMillis()) {
			long timeFrame = ispa.getTo() - System.currentTimeMillis();
			boolean success = SilenceSoundOutput.getInstance().start(timeFrame);
			if (success) {
				System.out.println("Silence PA for "+timeFrame+" ms");
			}
		}
	}

	@Override
	public void playAudioReceived(InternalPlayAudio ipa) {
		String audioFile = ipa.getAudioFile();
		// Crew output goes to the bridge, and only when the name resolves inside the res directory
		// and the file exists.
		if (ipa.getOutput() == InternalPlayAudio.OUTPUT_CREW) {
			String filename = resolveResFile(audioFile);
			if (filename != null && new File(filename).exists()) {
				NMEAHandler.playBridgeAudio(filename, "Playing pre departure audio file", false, false, "", null, false);
			}
		} else if (ipa.getOutput() == InternalPlayAudio.OUTPUT_PA) {
			// When Context.PLAY_NO_EN is set, the generic announcement is swapped for its
			// announce_no_en variant before the name is resolved.
			if(audioFile.equalsIgnoreCase("announce.mp3") && Context.PLAY_NO_EN) {
				audioFile = "announce_no_en.mp3";
			}
			String filename = resolveResFile(audioFile);
			if (filename != null && new File(filename).exists()) {
				// After the PA audio starts, playPAVideo(0) is called for the same file.
				NMEAHandler.playPAAudio(new String[] {filename});
				NMEAHandler.playPAVideo(0);
				if (Context.MQTT_SCHEMA_RUTER) {
				}
			}
		} else {
			// Any other output value only logs a message; nothing is played.
			System.out.println("Unknown output");
		}
	}

	/**
	 * Returns a path under ~/ferry/res, or null when the name is null, canonicalisation fails, or
	 * the name resolves outside that directory. For example, "../x.mp3" canonicalises to
	 * ~/ferry/x.mp3, which lacks the res prefix, so null is returned. The trailing separator keeps
	 * a sibling such as res2 from matching.
	 */
	private static String resolveResFile(String audioFile) {
		if (audioFile == null) {
			return null;
		}
		File base = new File(System.getProperty("user.home")+"/ferry/res");
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			if (!new File(base, audioFile).getCanonicalPath().startsWith(basePath)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		// The returned path is built from the raw name, not the canonical one. Callers still check
		// that the file exists.
		return System.getProperty("user.home")+"/ferry/res/"+audioFile;
	}

	@Override
	public void leftQuayReceived(InternalLeftQuay ilq) {
	}

	@Override
	public void weatherAtLocationReceived(WeatherAtLocation wal) {
	}

	@Override
	public void notificationReceived(Notification ntfctn) {
	}

	@Override
	public void playVideoReceived(InternalPlayVideo ipv) {
	}

	@Override
	public void assignmentAttemptReceived(AssignmentAttempt aa) {
		// Only acts under the Ruter schema. The vehicle ref is "0000000IMO" plus imo: with imo
		// 9123456 it becomes "0000000IMO9123456", and before any vessel static message it ends in
		// "IMO-1".
		if (Context.MQTT_SCHEMA_RUTER) {
			System.out.println("[INFO] "+new Date(System.currentTimeMillis()).toString()+" Assignment attempt received, rewriting topic and sending packet.");
			String topic = "di/assignment_attempt/block";
			aa.setVehicleRef("0000000IMO"+imo);
			String payload = MsgParser.getInstance().fromAssignmentAttempts(aa);
			System.out.println("[INFO] "+new Date(System.currentTimeMillis()).toString()+"Assignment attempt payload: "+payload);
			MQTTEngine.getInstance().sendMsg(payload, topic, MqttQos.AT_LEAST_ONCE, false);
		}
	}

	@Override
	public void assignmentAttemptRejectionReceived(AssignmentAttemptRejection aar, String topic) {
		if (Context.MQTT_SCHEMA_RUTER) {
			System.out.println("[INFO] "+new Date(System.currentTimeMillis()).toString()+" Assignment attempt rejection received, rewriting topic and sending packet.");
			// The outgoing topic is built from the engine's environment, user and MMSI; the
			// incoming topic parameter is not used.
			String topicInternal = "gc/traffic/" + MQTTEngine.getInstance().getEnv() + "/" + MQTTEngine.getInstance().getUser()
					+ "/" + MQTTEngine.getInstance().getMmsi() + "/public/assignment_attempt_rejection";
			String payload = MsgParser.getInstance().fromAssignmentAttemptRejection(aar);
			System.out.println("[INFO] "+new Date(System.currentTimeMillis()).toString()+"Assignment attempt rejection payload: "+payload);
			MQTTEngine.getInstance().sendMsg(payload, topicInternal, MqttQos.AT_LEAST_ONCE, false);
		}
	}

	@Override
	public void externalTripMetaReceived(ExternalTripMeta etm) {
	}

	public int getImo() {
		return imo;
	}

	/**
	 * Reads until end of stream and logs each line. It is called on ffmpeg's error stream before
	 * waitFor, so that output is drained while the process runs.
	 */
	private static void printStream(InputStream is) throws Exception {
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader buff = new BufferedReader(isr);        
		String line;
		while ((line = buff.readLine()) != null) {
			System.out.println("[INFO] "+new Date(System.currentTimeMillis()).toString()+" "+line);
		}
	}

	/**
	 * Decodes the base64 content and writes it to a UUID-named file in ~/ferry/tmpaudio. The
	 * extension is taken as given. Returns the final path, or null if decoding, writing or
	 * conversion fails; invalid base64 throws here and is caught below.
	 */
	public String writeAudioContentToFile(String base64Audio, String extension) {
		try {
			byte[] data = Base64.getDecoder().decode(base64Audio);

			String dir = System.getProperty("user.home")+"/ferry/tmpaudio";
			// The result of mkdirs is not checked. If the directory is still missing,
			// FileOutputStream throws and the catch returns null.
			if (!new File(dir).exists()) {
				new File(dir).mkdirs();
			}

			// The random name keeps files from separate messages from overwriting each other. The
			// same name is reused for the opus output.
			String random = UUID.randomUUID().toString();

			String path = System.getProperty("user.home")+"/ferry/tmpaudio/"+random+"."+extension;

			try (OutputStream stream = new FileOutputStream(path)) {
				stream.write(data);
			}

			// mp3 input is converted to opus with ffmpeg and the mp3 file removed
			if (extension.equalsIgnoreCase("mp3")) {
				String opusPath = System.getProperty("user.home")+"/ferry/tmpaudio/"+random+".opus";
				// For random "abc", ~/ferry/tmpaudio/abc.mp3 is converted to
				// ~/ferry/tmpaudio/abc.opus.
				String cmd = "ffmpeg -i "+path+" -c:a libopus "+opusPath;
				System.out.println("[INFO] "+new Date(System.currentTimeMillis()).toString()+" Converting mp3 to opus -> "+cmd);
				String os = System.getProperty("os.name").toLowerCase();
				Runtime rt = Runtime.getRuntime();
				// On Windows the command is wrapped in cmd /c; elsewhere it is run directly.
				Process p = rt.exec(os.contains("win") ? "cmd /c \""+cmd+"\"" : cmd);
				printStream(p.getErrorStream());
				// A failed conversion leaves no opus file to play; the mp3 stays.
				if (p.waitFor() != 0) {
					return null;
				}

				// The mp3 is deleted only after ffmpeg exits with 0, so the returned opus path is
				// the only copy.
				File mp3File = new File(path);
				if (mp3File.exists()) {
					mp3File.delete();
				}

				System.out.println("[INFO] "+new Date(System.currentTimeMillis()).toString()+" Done converting, path is  "+opusPath);

				path = opusPath;
			}

			return path;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Picks the extension from the URL suffix, ignoring case: ".../a.MP3" gives mp3. Any other
	 * suffix returns null before a connection is opened. Unlike writeAudioContentToFile, a
	 * downloaded mp3 is stored as mp3 without conversion.
	 */
	public String writeAudioContentUrlToFile(String urlAsString) {
		String extension = null;
		if (urlAsString.toLowerCase().endsWith(".opus")) {
			extension = "opus";
		} else if (urlAsString.toLowerCase().endsWith(".mp3")) {
			extension = "mp3";
		} else {
			return null;
		}

		try {
			URL url = new URL(urlAsString);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// 15-second connect and read timeouts bound how long an unresponsive server can hold
			// the caller.
			con.setConnectTimeout(15000);
			con.setReadTimeout(15000);
			con.connect();
			int responseCode = con.getResponseCode();
			// Only status 200 writes a file. Any other code disconnects and falls through to
			// return null.
			if (responseCode == 200) {
				String dir = System.getProperty("user.home")+"/ferry/tmpaudio";
				if (!new File(dir).exists()) {
					new File(dir).mkdirs();
				}

				String path = System.getProperty("user.home")+"/ferry/tmpaudio/"+UUID.randomUUID().toString()+"."+extension;
				File pathToContextFile = new File(path);
				try (InputStream in = con.getInputStream()) {
					// The connection is closed in the finally block whether or not the copy
					// succeeds. A copy failure is caught by the outer catch, which returns null.
					Files.copy(in, pathToContextFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} finally {
					con.disconnect();
				}

				return path;
			}

			con.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void vesselStaticReceived(InternalVesselStatic ivs) {
		// The IMO is stored before republishing, so assignment attempts received afterwards use it
		// in their vehicle ref.
		imo = ivs.getImo();

		String topic = "oi/vehicle/static";
		String payload = MsgParser.getInstance().fromVesselStatic(ivs);
		// Like the other forwarding handlers below: the entity is serialised with MsgParser and
		// published at least once, with a trailing flag that differs per topic.
		MQTTEngine.getInstance().sendMsg(payload, topic, MqttQos.AT_LEAST_ONCE, true);
	}

	@Override
	public void dpiETA(DPIETA dpieta) {
		String topic = "pe/dpi/eta";
		String payload = MsgParser.getInstance().fromDPIETA(dpieta);
		MQTTEngine.getInstance().sendMsg(payload, topic, MqttQos.AT_LEAST_ONCE, false);
	}

	@Override
	public void dpiJourney(DPIJourney dpij) {
		String topic = "pe/dpi/journey";
		String payload = MsgParser.getInstance().fromDPIJourney(dpij);
		MQTTEngine.getInstance().sendMsg(payload, topic, MqttQos.AT_LEAST_ONCE, true);
	}

	@Override
	public void dpiNextStop(DPINextStop dpins) {
		String topic = "pe/dpi/nextstop";
		String payload = MsgParser.getInstance().fromDPINextStop(dpins);
		MQTTEngine.getInstance().sendMsg(payload, topic, MqttQos.AT_LEAST_ONCE, true);
	}

	@Override
	public void dpiArriving(DPIArriving dpia) {
	}

	@Override
	public void locationReceived(Location lctn, String topic) {
	}

	@Override
	public void dpiPA(DPIPA dpipa) {
	}

	@Override
	public void currentDestinationDisplayReceived(CurrentDestinationDisplay cdd) {
		String topic = "oi/current_destination_display/text";
		String payload = MsgParser.getInstance().fromCurrentDestinationDisplay(cdd);
		MQTTEngine.getInstance().sendMsg(payload, topic, MqttQos.AT_LEAST_ONCE, true);
	}

	@Override
	public void signOnReceived(SignOn signon) {
		String topic = "di/signon";
		String payload = MsgParser.getInstance().fromSignOn(signon);
		MQTTEngine.getInstance().sendMsg(payload, topic, MqttQos.AT_LEAST_ONCE, true);
	}

	@Override
	public void signOffReceived(SignOff so) {
		String topic = "di/signoff";
		String payload = MsgParser.getInstance().fromSignOff(so);
		MQTTEngine.getInstance().sendMsg(payload, topic, MqttQos.AT_LEAST_ONCE, true);
	}

	@Override
	public void eiAudio(EIAudio eia) {
		if (Context.MQTT_SCHEMA_RUTER) {
			ArrayList<String> bridgeAudio = new ArrayList<String>();
			ArrayList<String> paAudio = new ArrayList<String>();

			// Inline content with an encoding takes precedence. An item with content but no
			// encoding falls through to the URL branch, and an item with neither is skipped.
			for (AudioInfo ai : eia.getAudio()) {
				if (ai.getContent().isPresent() && ai.getEncoding().isPresent()) {
					String encoding = ai.getEncoding().get();
					// The check ignores case. The lowercased encoding becomes the file extension,
					// so MP3 content is converted to opus before it is queued.
					if (!encoding.equalsIgnoreCase("MP3") && !encoding.equalsIgnoreCase("OPUS")) {
						System.err.println("Only MP3 or OPUS is supported.");
						continue;
					}

					String path = writeAudioContentToFile(ai.getContent().get(), encoding.toLowerCase());
					if (path != null) {
						// INTERNAL and EXTERNAL both go to the PA list and DRIVER goes to the
						// bridge list. An unknown output is logged, and the written file is left
						// on disk unplayed.
						switch (ai.getOutput()) {
						case "INTERNAL": {
							paAudio.add(path);
							break;
						}
						case "DRIVER": {
							bridgeAudio.add(path);
							break;
						}
						case "EXTERNAL": {
							paAudio.add(path);
							break;
						}
						default:
							System.err.println("Unsupported output: "+ai.getOutput());
						}
					} 
				} else if (ai.getContentURL().isPresent()) {
					String path = writeAudioContentUrlToFile(ai.getContentURL().get());
					if (path != null) {
						switch (ai.getOutput()) {
						case "INTERNAL": {
							paAudio.add(path);
							break;
						}
						case "DRIVER": {
							bridgeAudio.add(path);
							break;
						}
						case "EXTERNAL": {
							paAudio.add(path);
							break;
						}
						default:
							System.err.println("Unsupported output: "+ai.getOutput());
						}
					}
				}
			}

			// The lists are copied into arrays, so each target gets one playback call with all its
			// files in arrival order.
			if (!bridgeAudio.isEmpty()) {
				String[] data = new String[bridgeAudio.size()];
				int index = 0;
				for (String s : bridgeAudio) {
					data[index] = s;
					index++;
				}
				NMEAHandler.playBridgeAudio(data, "Playing driver audio to bridge via MQTT", true);
			}
			if (!paAudio.isEmpty()) {
				String[] data = new String[paAudio.size()];
				int index = 0;
				for (String s : paAudio) {
					data[index] = s;
					index++;
				}
				NMEAHandler.playPAAudio(data);
			}
		}
	}

	/**
	 * Incremented for every external display message to give each sign request its own id.
	 */
	private int hanoverCounter = 0;

	private CurrentVehicleJourneyDetails currentVehicleJourneyDetails;

	@Override
	public void externalDisplay(ExternalDisplay ed) {

		// The id is the counter value before the increment, so the first request uses 0.
		int requestId = hanoverCounter;
		hanoverCounter++;

		String command = "0";
		// Absent public code or alternative message become empty braces. Public code "5",
		// destination "Centrum" and no alternative give
		// {\mode3\afs0\link1\hs1\mss1{5}\fs\fit2{Centrum}\fs\fit2{}}.
		String message = "{\\mode3\\afs0\\link1\\hs1\\mss1{"+(ed.getPublicCode().isPresent() ? ed.getPublicCode().get() : "")+"}\\fs\\fit2{"+ed.getDestination()+"}\\fs\\fit2{"+(ed.getAlternativeMessage().isPresent() ? ed.getAlternativeMessage().get() : "")+"}}";
		Hanover han = new Hanover(requestId, command, message);

		String topic = "infohub/dpi/sign/request/1/json";
		String payload = MsgParser.getInstance().fromHanover(han);
		MQTTEngine.getInstance().sendMsg(payload, topic, MqttQos.AT_LEAST_ONCE, false);

		// The sign request is always sent. The pe/dpi/externaldisplay copy is sent only when the
		// Ruter schema is off.
		if(!Context.MQTT_SCHEMA_RUTER) {
			topic = "pe/dpi/externaldisplay";
			payload = MsgParser.getInstance().fromExternalDisplay(ed);
			MQTTEngine.getInstance().sendMsg(payload, topic, MqttQos.AT_LEAST_ONCE, true);
		}
	}

	@Override
	public void deviationInformation(DeviationInformation di) {
		String topic = "ei/deviation_information";
		String payload = MsgParser.getInstance().fromDeviationInformation(di);
		MQTTEngine.getInstance().sendMsg(payload, topic, MqttQos.AT_LEAST_ONCE, false);
	}

	@Override
	public void currentVehicleJourneyDetails(CurrentVehicleJourneyDetails cvjd) {
		// Cached for getCurrentVehicleJourneyDetails until an empty payload on the matching input
		// topic clears it.
		currentVehicleJourneyDetails = cvjd;
		String topic = "oi/current_vehicle_journey/details";
		String payload = MsgParser.getInstance().fromCurrentVehicleJourneyDetails(cvjd);
		MQTTEngine.getInstance().sendMsg(payload, topic, MqttQos.AT_LEAST_ONCE, true);

	}

	@Override
	public void emptyPayloadReceived(String topic) {
		// An empty payload on an input topic clears the retained copy of the matching output
		// topic. Only the journey details case also resets cached state, and topics not listed
		// here are ignored.
		if (topic.equals(MQTTEngine.TOPIC_CURRENT_VEHICLE_JOURNEY_DETAILS)) {
			MQTTEngine.getInstance().removeRetainFromTopic("oi/current_vehicle_journey/details");
			currentVehicleJourneyDetails = null;
		} else if (topic.equals(MQTTEngine.TOPIC_CURRENT_VEHICLE_JOURNEY_EXPECTED_CALL)) {
			MQTTEngine.getInstance().removeRetainFromTopic("oi/current_vehicle_journey/expected_call");
		} else if (topic.equals(MQTTEngine.TOPIC_DEVIATION_INFORMATION)) {
			MQTTEngine.getInstance().removeRetainFromTopic("ei/deviation_information");
		} else if (topic.equals(MQTTEngine.TOPIC_DPI_NEXT_STOP)) {
			MQTTEngine.getInstance().removeRetainFromTopic("pe/dpi/nextstop");
		} else if (topic.equals(MQTTEngine.TOPIC_DPI_ETA)) {
			MQTTEngine.getInstance().removeRetainFromTopic("pe/dpi/eta");
		}  else if (topic.equals(MQTTEngine.TOPIC_DPI_JOURNEY)) {
			MQTTEngine.getInstance().removeRetainFromTopic("pe/dpi/journey");
		} else if (topic.equals(MQTTEngine.TOPIC_APC_SENSOR)) {
			MQTTEngine.getInstance().removeRetainFromTopic("sensors/apc_sensors/shiplog_apc_sensor");
			// The APC case clears two output topics, although apcSensor publishes only the first
			// one.
			MQTTEngine.getInstance().removeRetainFromTopic("sensors/apc_sensors/shiplog_apc_sensor_internal");
		}
	}

	@Override
	public void CurrentVehicleJourneyExpectedCall(CurrentVehicleJourneyExpectedCall cvjec) {
		String topic = "oi/current_vehicle_journey/expected_call";
		String payload = MsgParser.getInstance().fromCurrentVehicleJourneyExpectedCall(cvjec);
		MQTTEngine.getInstance().sendMsg(payload, topic, MqttQos.AT_LEAST_ONCE, true);
	}

	@Override
	public void warningTrase(InternalWarningTrase iwt) {
	}

	public CurrentVehicleJourneyDetails getCurrentVehicleJourneyDetails() {
		return currentVehicleJourneyDetails;
	}

	@Override
	public void warningDangerZone(InternalWarningDangerZone iwdz) {
	}

	@Override
	public void apcSensor(APCSensor apcs) {
		String topic = "sensors/apc_sensors/shiplog_apc_sensor";
		String payload = MsgParser.getInstance().fromAPCSensor(apcs);
		MQTTEngine.getInstance().sendMsg(payload, topic, MqttQos.AT_LEAST_ONCE, false);
	}
	
	@Override
	public void internalTripMetaReceived(InternalTripMeta itm) {
	}

	@Override
	public void cancelJourney(JourneyCancel jc) {
	}

	@Override
	public void internalQuayChange(InternalQuayChange iqc) {
	}

	@Override
	public void situationElementReceived(SituationElement se, String topic) {
	}

	@Override
	public void externalSequenceCallBookingReceived(ExternalSequenceCallBooking escb) {
	}

	@Override
	public void unknownPayloadReceived(String payload, String topic) {
	}

	@Override
	public void runningTotalDistanceReceived(InternalRunningTotalDistance irtd) {
		// The day of the message's own timestamp, not of the local clock.
		String date = dateFormat.format(new Date(irtd.getDate()));
		// When a day is already known and this message falls on another day, the total restarts at
		// 0 and the message's distance is not used. For example, a message on day A followed by
		// one on day B gives 0.
		if (runningTotalDistanceDate != null && !date.equals(runningTotalDistanceDate)) {
			// date changed since the last message, start a new day's total
			runningTotalDistance = 0;
			runningTotalDistanceDate = date;

			System.out.println("[INFO] "+new Date(System.currentTimeMillis()).toString()+" Reseting running total distance");

			return;
		}

		runningTotalDistanceDate = date;

		// Only the -1 state takes a distance from a message, and only when the message's day
		// equals today by the local clock. Once set, later same-day messages leave the total
		// unchanged.
		if (runningTotalDistance == -1) {
			String today = dateFormat.format(new Date(System.currentTimeMillis()));
			if (today.equals(runningTotalDistanceDate)) {
				runningTotalDistance = irtd.getDistance();
			}
		}
	}

	public double getRunningTotalDistance() {
		return runningTotalDistance;
	}

	/**
	 * Overrides the total directly. Setting -1 lets the next same-day message seed it again.
	 */
	public void setRunningTotalDistance(double runningTotalDistance) {
		this.runningTotalDistance = runningTotalDistance;
	}
}
