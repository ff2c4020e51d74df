package com.brisato.lib.controller;

/** Told whether the manager is listening for controller input (it is while active). */
public interface ControllerEventListener {
	void setListening(boolean result);
}
