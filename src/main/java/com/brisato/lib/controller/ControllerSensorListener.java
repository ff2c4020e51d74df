package com.brisato.lib.controller;

/** Motion sensors built into a controller. */
public interface ControllerSensorListener {
	void onAccEvent(int device, AccEvent data);

	void onGyroEvent(int device, GyroEvent data);
}
