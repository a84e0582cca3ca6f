package com.belvera.mqtt.entities;

/** Passed on as it came. */
public class DPINextStop extends ForwardedMessage {
}
