package com.belvera.mqtt.entities;

/** Passed on as it came. */
public class DeviationInformation extends ForwardedMessage {
}
