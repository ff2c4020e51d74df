/*
 * Reads joystick move events per device and keeps the last stick and trigger/hat values in
 * SparseArrays keyed by device id. The axis listener gets every move, the stick listener only the
 * sticks that changed, and the motion listener only changed trigger/hat data. forget drops a
 * device's stored values when it disconnects.
 */
package com.brisato.lib.controller;

import android.util.SparseArray;
import android.view.InputDevice;
import android.view.MotionEvent;

/** Turns joystick motion into stick, axis and trigger/hat listener calls. */
public class MotionHandler {
	private final SparseArray<StickEvent> sticks = new SparseArray<StickEvent>();
	private final SparseArray<ControllerData> datas = new SparseArray<ControllerData>();

	boolean handle(MotionEvent e, ControllerAxisListener axis, ControllerStickListener stick,
			ControllerMotionListener motion) {
		// Only ACTION_MOVE from a joystick source is handled; other motion returns false so the
		// activity keeps it.
		if ((e.getSource() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK
				|| e.getActionMasked() != MotionEvent.ACTION_MOVE) {
			return false;
		}
		int id = e.getDeviceId();
		StickEvent s = new StickEvent(id, e.getAxisValue(MotionEvent.AXIS_X), e.getAxisValue(MotionEvent.AXIS_Y),
				e.getAxisValue(MotionEvent.AXIS_Z), e.getAxisValue(MotionEvent.AXIS_RZ));
		// The default of zeros means a first event with both sticks at rest reports no stick
		// change.
		StickEvent last = sticks.get(id, new StickEvent(id, 0, 0, 0, 0));
		sticks.put(id, s);
		if (axis != null) {
			axis.onStickEvent(id, s);
		}
		if (stick != null) {
			if (s.leftX != last.leftX || s.leftY != last.leftY) {
				stick.onLeftStickChanged(id, s.leftX, s.leftY);
			}
			if (s.rightX != last.rightX || s.rightY != last.rightY) {
				stick.onRightStickChanged(id, s.rightX, s.rightY);
			}
		}
		// Takes the larger of the trigger axis and the brake or gas axis; for example LTRIGGER 0.0
		// and BRAKE 0.7 give a left trigger of 0.7.
		ControllerData d = new ControllerData(id,
				Math.max(e.getAxisValue(MotionEvent.AXIS_LTRIGGER), e.getAxisValue(MotionEvent.AXIS_BRAKE)),
				Math.max(e.getAxisValue(MotionEvent.AXIS_RTRIGGER), e.getAxisValue(MotionEvent.AXIS_GAS)),
				e.getAxisValue(MotionEvent.AXIS_HAT_X), e.getAxisValue(MotionEvent.AXIS_HAT_Y));
		// Trigger/hat data is stored only when it changes, while stick values are stored on every
		// move.
		if (!d.sameAs(datas.get(id, new ControllerData(id, 0, 0, 0, 0)))) {
			datas.put(id, d);
			if (motion != null) {
				motion.onControllerDataChanged(id, d);
			}
		}
		return true;
	}

	void forget(int device) {
		sticks.remove(device);
		datas.remove(device);
	}
}
