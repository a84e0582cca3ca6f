package com.belvera.mqtt.entities;

/** Nothing in the client acts on this message yet. */
public class DPIPA {
}
