package com.belvera.mqtt.entities;

/** Passed on as it came. */
public class AssignmentAttemptRejection extends ForwardedMessage {
}
