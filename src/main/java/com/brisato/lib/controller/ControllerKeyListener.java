package com.brisato.lib.controller;

/** Gamepad buttons and the d-pad, pressed and released. */
public interface ControllerKeyListener {
	void onControllerKeyDown(int device, int keyCode, ControllerKeyEvent keyData);

	void onControllerKeyUp(int device, int keyCode, ControllerKeyEvent keyData);
}
