/*
 * Filters key events down to gamepad buttons and d-pad keys from controller sources, then forwards
 * presses and releases to the key listener.
 */
package com.brisato.lib.controller;

import android.view.KeyEvent;

/** Turns the button and d-pad keys of a gamepad into key listener calls. */
public class InputHandler {

	boolean handle(KeyEvent event, ControllerKeyListener listener) {
		int keyCode = event.getKeyCode();
		// Relies on KEYCODE_DPAD_UP through KEYCODE_DPAD_CENTER being consecutive codes.
		boolean dpad = keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_CENTER;
		if (!ControllerManager.isControllerSource(event.getSource()) || !(KeyEvent.isGamepadButton(keyCode) || dpad)) {
			return false;
		}
		if (listener != null) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				listener.onControllerKeyDown(event.getDeviceId(), keyCode, new ControllerKeyEvent(event));
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				listener.onControllerKeyUp(event.getDeviceId(), keyCode, new ControllerKeyEvent(event));
			}
		}
		// Claims the event even with no listener or an action other than down or up, so the
		// activity does not handle it further.
		return true;
	}
}
