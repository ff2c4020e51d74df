/*
 * Central hub for controller input: start registers for InputManager device callbacks and seeds a
 * SparseArray of tracked controllers keyed by device id. Each connection change goes to the
 * connection and device listeners and registers or drops that device's sensor listener. Key and
 * motion events from the host activity pass through handleKeyEvent and handleMotionEvent, which
 * forward only while the manager is both started and active. release unregisters, clears the
 * tracked controllers and their sensors, resets both flags and drops every listener.
 */
package com.brisato.lib.controller;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Controller input on Android's own input classes: gamepads and joysticks are input devices, their
 * connections come from InputManager, their keys and axes from the events the activity dispatches.
 */
public class ControllerManager implements InputManager.InputDeviceListener {

	/**
	 * Listeners are package-private because SensorHandler reads sensorListener directly on each
	 * sensor event, so replacing it applies without re-registering.
	 */
	ControllerMotionListener motionListener;
	ControllerAxisListener axisListener;
	ControllerSensorListener sensorListener;
	ControllerDeviceListener deviceListener;
	ControllerConnectionListener connectionListener;
	ControllerEventListener eventListener;
	ControllerKeyListener keyListener;
	ControllerStickListener stickListener;

	private final ControllerSession session = new ControllerSession();
	private final SensorHandler sensorHandler = new SensorHandler();
	private final InputHandler inputHandler = new InputHandler();
	private final GestureHandler gestureHandler = new GestureHandler();
	private final MotionHandler motionHandler = new MotionHandler();
	/**
	 * Read by start and by each sensor registration at the moment they run, so it must be set
	 * before start to take effect.
	 */
	private Handler handler;

	private InputManager inputManager;
	/**
	 * An id present here means its connection was reported and its sensors were registered.
	 */
	private final SparseArray<InputDevice> controllers = new SparseArray<InputDevice>();
	/**
	 * started follows the device-listener registration, while active is the host's switch for
	 * forwarding input; key and motion events are handled only when both are true.
	 */
	private boolean started;
	private boolean active;

	ControllerManager() {
	}

	/**
	 * Requires every bit of a source constant, not just the shared class bit, since SOURCE_GAMEPAD
	 * and SOURCE_JOYSTICK each combine a class bit with a device bit.
	 */
	static boolean isControllerSource(int source) {
		return (source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
				|| (source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
	}

	/**
	 * Virtual devices are excluded, so only physical gamepads and joysticks are tracked.
	 */
	private static boolean isController(InputDevice device) {
		return device != null && !device.isVirtual() && isControllerSource(device.getSources());
	}

	/** Whether controller input can be had: Android's input service is there. */
	public boolean checkService(Context context, boolean needController) {
		return context.getSystemService(Context.INPUT_SERVICE) != null;
	}

	/** Starts following controller connections; the controllers already connected are reported. */
	public void start(Context context) throws ControllerException {
		// A repeated start does nothing until release clears started.
		if (started) {
			return;
		}
		inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
		if (inputManager == null) {
			throw new ControllerException("no input service");
		}
		// Registered before the initial scan; onInputDeviceAdded skips ids already tracked, so a
		// device reported both ways is announced once.
		inputManager.registerInputDeviceListener(this, handler);
		started = true;
		// The session listener fires only when the state actually changes.
		session.setState(ControllerSession.STATE_STARTED);
		for (int id : inputManager.getInputDeviceIds()) {
			onInputDeviceAdded(id);
		}
	}

	public boolean isStarted() {
		return started;
	}

	public void setActive(boolean active) {
		// Listening is reported as true only when active and started together, so setActive(true)
		// before start reports false.
		this.active = active;
		if (eventListener != null) {
			eventListener.setListening(active && started);
		}
	}

	public void release() {
		// inputManager is null when start never ran or found no input service.
		if (inputManager != null) {
			inputManager.unregisterInputDeviceListener(this);
		}
		sensorHandler.release();
		controllers.clear();
		started = false;
		active = false;
		// The session listener hears STOPPED, if it had been started, before it is detached.
		session.setState(ControllerSession.STATE_STOPPED);
		session.attach(null);
		// All listeners are dropped, so the host must set them again before a new start.
		motionListener = null;
		axisListener = null;
		sensorListener = null;
		deviceListener = null;
		connectionListener = null;
		eventListener = null;
		keyListener = null;
		stickListener = null;
	}

	/** True when the event came from a controller's button and was handed on. */
	public boolean handleKeyEvent(KeyEvent event) {
		// When the manager is not started or not active, the event is not examined and false lets
		// the activity handle it normally.
		return started && active && inputHandler.handle(event, keyListener);
	}

	/** True when the event was a joystick motion and was handed on. */
	public boolean handleMotionEvent(MotionEvent event) {
		return started && active && motionHandler.handle(event, axisListener, stickListener, motionListener);
	}

	@Override
	public void onInputDeviceAdded(int deviceId) {
		// inputManager is fetched in start, which also registers this callback, so it is set by
		// the time this runs.
		InputDevice device = inputManager.getInputDevice(deviceId);
		// Skips non-controllers, a null device and ids already tracked, so a duplicate add gives
		// no second connect report.
		if (!isController(device) || controllers.get(deviceId) != null) {
			return;
		}
		controllers.put(deviceId, device);
		// Registers sensors for this device with the shared handler; below Android 12 this does
		// nothing.
		sensorHandler.register(this, device, handler);
		if (connectionListener != null) {
			connectionListener.onControllerConnected(device.getDescriptor(), ControllerDevice.STATE_CONNECTED,
					new ControllerInfo(deviceId, device));
		}
		if (deviceListener != null) {
			deviceListener.onControllerStateChanged(deviceId, ControllerDevice.STATE_CONNECTED, new ControllerDevice(device));
		}
	}

	@Override
	public void onInputDeviceRemoved(int deviceId) {
		// The stored copy supplies the descriptor and name for the disconnect report; untracked
		// ids are ignored.
		InputDevice device = controllers.get(deviceId);
		if (device == null) {
			return;
		}
		controllers.remove(deviceId);
		sensorHandler.unregister(deviceId);
		// Clears the last stick and trigger values, so a device reconnecting under the same id
		// starts again from zero.
		motionHandler.forget(deviceId);
		if (connectionListener != null) {
			connectionListener.onControllerDisconnected(device.getDescriptor(), ControllerDevice.STATE_DISCONNECTED,
					new ControllerInfo(deviceId, device));
		}
		if (deviceListener != null) {
			deviceListener.onControllerStateChanged(deviceId, ControllerDevice.STATE_DISCONNECTED, new ControllerDevice(device));
		}
	}

	@Override
	public void onInputDeviceChanged(int deviceId) {
		// A change to an untracked id goes through the add path, which applies the controller
		// checks and reports a connect if it now qualifies.
		if (controllers.get(deviceId) == null) {
			onInputDeviceAdded(deviceId);
			return;
		}
		// A null answer leaves the old stored copy in place and reports nothing.
		InputDevice device = inputManager.getInputDevice(deviceId);
		if (device == null) {
			return;
		}
		controllers.put(deviceId, device);
		// Only the device listener hears changes; the connection listener is told of connects and
		// disconnects alone.
		if (deviceListener != null) {
			deviceListener.onControllerStateChanged(deviceId, ControllerDevice.STATE_CHANGED, new ControllerDevice(device));
		}
	}

	public ControllerSession getSession() {
		return session;
	}

	public SensorHandler getSensorHandler() {
		return sensorHandler;
	}

	public InputHandler getInputHandler() {
		return inputHandler;
	}

	public GestureHandler getGestureHandler() {
		return gestureHandler;
	}

	public MotionHandler getMotionHandler() {
		return motionHandler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setMotionListener(ControllerMotionListener l) {
		motionListener = l;
	}

	public void setAxisListener(ControllerAxisListener l) {
		axisListener = l;
	}

	public void setSensorListener(ControllerSensorListener l) {
		sensorListener = l;
	}

	public void setDeviceListener(ControllerDeviceListener l) {
		deviceListener = l;
	}

	public void setConnectionListener(ControllerConnectionListener l) {
		connectionListener = l;
	}

	public void setEventListener(ControllerEventListener l) {
		eventListener = l;
	}

	public void setKeyListener(ControllerKeyListener l) {
		keyListener = l;
	}

	public void setStickListener(ControllerStickListener l) {
		stickListener = l;
	}
}
