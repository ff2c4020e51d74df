/*
 * A base Activity that registers itself for motion, axis, sensor, device, connection, event, key
 * and stick callbacks on a controller manager taken from ControllerFactory, and lets that manager
 * see key and generic motion events before normal dispatch. onCreate fetches the manager, its
 * session and handlers, and registers only if checkService passes; onResume registers again
 * whenever the manager reports it is not started. Pause and resume switch the manager's active
 * state and the keep-screen-on window flag, and onDestroy releases the manager. The callback
 * methods are empty, so subclasses override the ones they need.
 */
package com.brisato.lib.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

public class ControllerActivity extends Activity 
	implements ControllerEventListener,ControllerKeyListener,
			   ControllerMotionListener, ControllerStickListener,
			   ControllerSensorListener,ControllerDeviceListener,
			   ControllerAxisListener,ControllerStateListener ,
			   ControllerConnectionListener{

	protected ControllerManager controller;
	protected ControllerSession session;
	protected SensorHandler sensorHandler;
	protected InputHandler inputHandler;
	protected GestureHandler gestureHandler;
	protected MotionHandler motionHandler;

	
	/**
	 * While true, onResume sets FLAG_KEEP_SCREEN_ON and onPause clears it; nothing in this class
	 * changes the value.
	 */
	private boolean keepScreenOn = true;
	
	private boolean listening = false;
	
	/**
	 * Called from onCreate after a passing service check and from onResume whenever isStarted is
	 * false. A ControllerException from start is printed and swallowed, so the activity keeps
	 * running with listeners set but the manager possibly not started.
	 */
	protected void registerListeners()
	{
		controller.setMotionListener(this);
		controller.setAxisListener(this);
		controller.setSensorListener(this);
		controller.setDeviceListener(this);
		controller.setConnectionListener(this);
		controller.setEventListener(this);
		controller.setKeyListener(this);
		controller.setStickListener(this);
		session.attach(this);
		try {
			controller.start(this);
		} catch (ControllerException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void setListening(boolean result) {
		listening = result;
	}
	/**
	 * Empty default callback; the same holds for every callback below, which subclasses override
	 * as needed.
	 */
	@Override
	public void onControllerConnected(String descriptor, int state, ControllerInfo data) {
		
	}
	@Override
	public void onControllerDisconnected(String descriptor, int state, ControllerInfo data) {

	}
	@Override
	public void onControllerKeyDown(int device, int keyCode, ControllerKeyEvent keyData) {

	}
	@Override
	public void onControllerKeyUp(int device, int keyCode, ControllerKeyEvent keyData) {

	}
	@Override
	public void onStickEvent(int device, StickEvent data) {

	}
	@Override
	public void onLeftStickChanged(int device, float x, float y) {

	}
	@Override
	public void onRightStickChanged(int device, float x, float y) {

	}
	@Override
	public void onControllerDataChanged(int device, ControllerData data) {

	}
	@Override
	public void onAccEvent(int device, AccEvent data) {

	}
	@Override
	public void onGyroEvent(int device, GyroEvent data) {

	}
	@Override
	public void onControllerStateChanged(int device, int state, ControllerDevice data) {

	}
	@Override
	public void onServiceStateChanged(int state) {

	}

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The calls below dereference controller, so the factory must return an instance here.
		controller = ControllerFactory.getInstance();
		session = controller.getSession();
		 sensorHandler = controller.getSensorHandler();
		 inputHandler = controller.getInputHandler();
		 gestureHandler = controller.getGestureHandler();
		 motionHandler = controller.getMotionHandler();
		 // The Handler binds to the Looper of the thread running onCreate, the main thread.
		 controller.setHandler(new Handler());
		 // When this check fails nothing is registered here, but onResume still calls
		 // registerListeners if the manager reports not started.
		 if(controller.checkService(this, false))
		 {
			 registerListeners();
		 }
	}
	
	protected void onDestroy() {
        super.onDestroy();
        if(controller != null) {
            controller.release();
        }
    }
    protected void onPause() {
        super.onPause();
        if(controller != null) {
            controller.setActive(false);
        }
        if(keepScreenOn) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    protected void onResume() {
        super.onResume();
        // Covers both a false checkService in onCreate and a start that threw, as long as
        // isStarted then reports false.
        if(controller != null && !controller.isStarted()) {
            registerListeners();
        }
        if(controller != null) {
            controller.setActive(true);
        }
        if(keepScreenOn) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    
    /**
     * The manager gets the event first; a true result consumes it, so views never see it, and a
     * null manager or false result falls back to normal dispatch.
     */
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
    	if(controller == null || !controller.handleMotionEvent(event))
    		return super.dispatchGenericMotionEvent(event);
        return true;
    }

    /**
     * Same routing as dispatchGenericMotionEvent, for key events.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
    	if(controller == null || !controller.handleKeyEvent(event))
    		return super.dispatchKeyEvent(event);
        return true;
    }
}
