/*
 * Immutable snapshot of one controller's trigger and hat axes, which MotionHandler compares with
 * sameAs so it reports only changes.
 */
package com.brisato.lib.controller;

/** Triggers (0 to 1) and hat (-1 to 1) of a controller. */
public class ControllerData {
	public final int device;
	public final float leftTrigger, rightTrigger, hatX, hatY;

	ControllerData(int device, float leftTrigger, float rightTrigger, float hatX, float hatY) {
		this.device = device;
		this.leftTrigger = leftTrigger;
		this.rightTrigger = rightTrigger;
		this.hatX = hatX;
		this.hatY = hatY;
	}

	/**
	 * Uses exact float equality on the four axes; device is not compared, and null counts as
	 * different.
	 */
	boolean sameAs(ControllerData o) {
		return o != null && o.leftTrigger == leftTrigger && o.rightTrigger == rightTrigger && o.hatX == hatX
				&& o.hatY == hatY;
	}
}
