package com.brisato.lib.controller;

/** State of the controller input as a whole (ControllerSession.STATE_*). */
public interface ControllerStateListener {
	void onServiceStateChanged(int state);
}
