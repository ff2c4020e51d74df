package com.brisato.lib.controller;

/** Rotation rate of a controller in rad/s. */
public class GyroEvent {
	public final int device;
	public final float x, y, z;
	public final long timestamp;

	GyroEvent(int device, float[] values, long timestamp) {
		this.device = device;
		x = values[0];
		y = values[1];
		z = values[2];
		this.timestamp = timestamp;
	}
}
