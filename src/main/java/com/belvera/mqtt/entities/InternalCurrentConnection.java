/*
 * Filled from JSON by field access; connections is null when the message has no such property.
 */
package com.belvera.mqtt.entities;

import java.util.List;
import java.util.Map;

public class InternalCurrentConnection {

	/** The times of each connection, by its name. */
	private Map<String, List<Long>> connections;

	public Map<String, List<Long>> getConnections() {
		return connections;
	}
}
