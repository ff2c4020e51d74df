package com.brisato.lib.controller;

/** Both sticks, on every joystick motion event. */
public interface ControllerAxisListener {
	void onStickEvent(int device, StickEvent data);
}
