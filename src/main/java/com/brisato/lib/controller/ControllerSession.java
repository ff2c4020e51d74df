package com.brisato.lib.controller;

/** State of the controller input, told to the attached listener on each change. */
public class ControllerSession {
	public static final int STATE_STOPPED = 0;
	public static final int STATE_STARTED = 1;

	private ControllerStateListener listener;
	private int state = STATE_STOPPED;

	public void attach(ControllerStateListener listener) {
		this.listener = listener;
	}

	void setState(int state) {
		if (this.state != state) {
			this.state = state;
			if (listener != null) {
				listener.onServiceStateChanged(state);
			}
		}
	}
}
