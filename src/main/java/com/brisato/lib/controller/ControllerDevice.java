/*
 * Immutable copy of an InputDevice's id, name, descriptor and source bits, sent to
 * ControllerDeviceListener with one of the STATE constants below.
 */
package com.brisato.lib.controller;

import android.view.InputDevice;

/** A connected controller as Android describes it. */
public class ControllerDevice {
	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTED = 1;
	public static final int STATE_CHANGED = 2;

	public final int device;
	public final String name;
	public final String descriptor;
	public final int sources;

	ControllerDevice(InputDevice input) {
		device = input.getId();
		name = input.getName();
		descriptor = input.getDescriptor();
		sources = input.getSources();
	}
}
