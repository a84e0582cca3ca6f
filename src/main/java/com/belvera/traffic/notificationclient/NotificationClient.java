/*
 * main returns once connect has finished connecting and subscribing; a connect failure is thrown
 * out of main.
 */
package com.belvera.traffic.notificationclient;

import com.belvera.mqtt.MQTTEngine;

/** Starts the notification client: the engine's connection threads keep it running. */
public class NotificationClient {

	public static void main(String[] args) {
		MQTTEngine.getInstance().connect(Consumer.getInstance());
	}
}
