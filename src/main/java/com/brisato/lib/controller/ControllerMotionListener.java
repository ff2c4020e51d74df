package com.brisato.lib.controller;

/** Triggers and hat of a controller, on each change. */
public interface ControllerMotionListener {
	void onControllerDataChanged(int device, ControllerData data);
}
