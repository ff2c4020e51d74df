/*
 * Registers one listener per controller for its built-in accelerometer and gyroscope, keyed by
 * device id, and forwards readings to the manager's current sensor listener. unregister removes
 * one device's listener and entries, and release repeats it until no devices remain.
 */
package com.brisato.lib.controller;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.util.SparseArray;
import android.view.InputDevice;

/** Reads the accelerometer and gyroscope a controller carries (InputDevice sensors, Android 12+). */
public class SensorHandler {
	private final SparseArray<SensorManager> managers = new SparseArray<SensorManager>();
	private final SparseArray<SensorEventListener> listeners = new SparseArray<SensorEventListener>();

	void register(final ControllerManager manager, InputDevice device, Handler handler) {
		// InputDevice.getSensorManager exists only from Android 12 (API 31), so older systems
		// register nothing and get no sensor events.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			return;
		}
		final int id = device.getId();
		SensorManager sm = device.getSensorManager();
		SensorEventListener l = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent e) {
				// Read on each event, so a listener change on the manager applies at once; a null
				// listener drops the reading.
				ControllerSensorListener s = manager.sensorListener;
				if (s == null) {
					return;
				}
				if (e.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
					s.onAccEvent(id, new AccEvent(id, e.values, e.timestamp));
				} else if (e.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
					s.onGyroEvent(id, new GyroEvent(id, e.values, e.timestamp));
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		// One listener serves both sensors and tells them apart by sensor type; a sensor the
		// controller lacks is skipped.
		for (int type : new int[] { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE }) {
			Sensor sensor = sm.getDefaultSensor(type);
			if (sensor != null) {
				sm.registerListener(l, sensor, SensorManager.SENSOR_DELAY_GAME, handler);
			}
		}
		// Stored even when neither sensor exists, so unregister still finds and removes the entry.
		managers.put(id, sm);
		listeners.put(id, l);
	}

	void unregister(int device) {
		SensorManager sm = managers.get(device);
		if (sm != null) {
			sm.unregisterListener(listeners.get(device));
			managers.remove(device);
			listeners.remove(device);
		}
	}

	void release() {
		while (managers.size() > 0) {
			// unregister removes the entry at index 0 each time, so the loop ends once the map is
			// empty.
			unregister(managers.keyAt(0));
		}
	}
}
