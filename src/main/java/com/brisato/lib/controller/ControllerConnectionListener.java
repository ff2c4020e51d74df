package com.brisato.lib.controller;

/** A controller plugged in or paired, and one removed. */
public interface ControllerConnectionListener {
	void onControllerConnected(String descriptor, int state, ControllerInfo data);

	void onControllerDisconnected(String descriptor, int state, ControllerInfo data);
}
