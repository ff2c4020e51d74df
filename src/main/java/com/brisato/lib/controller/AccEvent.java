/*
 * Immutable accelerometer sample of one controller: the first three sensor values, the device id
 * and timestamp.
 */
package com.brisato.lib.controller;

/** Acceleration of a controller in m/s^2. */
public class AccEvent {
	public final int device;
	public final float x, y, z;
	public final long timestamp;

	AccEvent(int device, float[] values, long timestamp) {
		this.device = device;
		x = values[0];
		y = values[1];
		z = values[2];
		this.timestamp = timestamp;
	}
}
