package com.belvera.mqtt.entities;

/** Passed on as it came. */
public class DPIETA extends ForwardedMessage {
}
