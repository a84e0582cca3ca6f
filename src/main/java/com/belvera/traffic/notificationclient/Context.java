/*
 * Each field is static and is read once, when the class loads, so the properties must be set
 * before first use, typically with -D on the command line. The fields are not final, so code may
 * still change them afterwards.
 */
package com.belvera.traffic.notificationclient;

/**
 * The client's settings, each from a Java system property (-Dname=value) with a default for a
 * broker on localhost:1883.
 */
public class Context {

	public static String MQTT_HOST = System.getProperty("mqtt.host", "localhost");
	/**
	 * Integer.getInteger falls back to 1883 when the property is missing or not a valid integer.
	 */
	public static int MQTT_PORT = Integer.getInteger("mqtt.port", 1883);
	public static String ENV = System.getProperty("mqtt.env", "test");
	public static String USER = System.getProperty("mqtt.user", "vessel");
	/**
	 * This value is handed to the consumer with each assignment-attempt rejection.
	 */
	public static String MMSI = System.getProperty("mqtt.mmsi", "0");
	/** Messages follow the Ruter schema. */
	public static boolean MQTT_SCHEMA_RUTER = Boolean.getBoolean("mqtt.schema.ruter");
	/** Play the announcement without its English part. */
	public static boolean PLAY_NO_EN = Boolean.getBoolean("play.no.en");
	/** The program that plays on the vessel's outputs, run as: player OUTPUT FILE. */
	public static String PLAYER = System.getProperty("player", "player");
}
