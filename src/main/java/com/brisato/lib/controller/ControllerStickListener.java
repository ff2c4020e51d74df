package com.brisato.lib.controller;

/** A stick whose position changed. */
public interface ControllerStickListener {
	void onLeftStickChanged(int device, float x, float y);

	void onRightStickChanged(int device, float x, float y);
}
