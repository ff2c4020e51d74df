/*
 * Immutable copy of the fields of one gamepad KeyEvent, built by InputHandler for each press or
 * release it forwards.
 */
package com.brisato.lib.controller;

import android.view.KeyEvent;

/** One gamepad button press or release. */
public class ControllerKeyEvent {
	public final int device;
	public final int keyCode;
	/** KeyEvent.ACTION_DOWN or ACTION_UP. */
	public final int action;
	public final int repeatCount;
	public final long eventTime;

	ControllerKeyEvent(KeyEvent event) {
		device = event.getDeviceId();
		keyCode = event.getKeyCode();
		action = event.getAction();
		repeatCount = event.getRepeatCount();
		eventTime = event.getEventTime();
	}
}
