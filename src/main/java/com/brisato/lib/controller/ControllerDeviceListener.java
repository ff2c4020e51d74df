package com.brisato.lib.controller;

/** A connected controller that changed (see ControllerDevice for the states). */
public interface ControllerDeviceListener {
	void onControllerStateChanged(int device, int state, ControllerDevice data);
}
