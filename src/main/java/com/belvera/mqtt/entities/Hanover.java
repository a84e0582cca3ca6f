/*
 * Has only a constructor; its three private fields reach the JSON of MsgParser.fromHanover through
 * field access.
 */
package com.belvera.mqtt.entities;

/** A request to the Hanover external sign. */
public class Hanover {

	private int requestId;
	private String command;
	private String message;

	public Hanover(int requestId, String command, String message) {
		this.requestId = requestId;
		this.command = command;
		this.message = message;
	}
}
