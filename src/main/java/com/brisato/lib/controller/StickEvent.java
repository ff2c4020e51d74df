package com.brisato.lib.controller;

/** Position of both sticks, each axis from -1 to 1. */
public class StickEvent {
	public final int device;
	public final float leftX, leftY, rightX, rightY;

	StickEvent(int device, float leftX, float leftY, float rightX, float rightY) {
		this.device = device;
		this.leftX = leftX;
		this.leftY = leftY;
		this.rightX = rightX;
		this.rightY = rightY;
	}
}
