/*
 * Jackson calls setProperty for each property without a matching field. getProperties' entries are
 * written back as top-level properties beside the fields, in arrival order; if a name repeats, the
 * last value wins.
 */
package com.belvera.mqtt.entities;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A message that is passed on: it keeps every property of the incoming JSON that its own fields do
 * not hold, so that the payload it is encoded to again carries them all.
 */
public class ForwardedMessage {

	/**
	 * transient keeps field access from also writing this map as a nested "properties" property.
	 */
	private final transient Map<String, Object> properties = new LinkedHashMap<>();

	@JsonAnyGetter
	public Map<String, Object> getProperties() {
		return properties;
	}

	@JsonAnySetter
	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}
}
