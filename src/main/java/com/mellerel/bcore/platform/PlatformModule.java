/*
 * A singleton module named "platform" that logs each host lifecycle callback and forwards it to
 * the PlatformHandler singleton, tracking pause and resume in isResumed. callFunction turns a
 * command name into a reflective call: if PlatformHandler declares a method of that name the
 * handler is the target, otherwise getFuncClass supplies one, and ClassUtils.invoke performs the
 * call. init has to run first, since callFunction checks isInit and moduleCallback posts to the
 * Handler that init creates. Results go back to the module listener on a background thread after a
 * 150 ms delay.
 */
package com.mellerel.bcore.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Toast;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;

import java.lang.reflect.Method;
import java.util.Map;

public class PlatformModule extends BCoreModule {

	/**
	 * Starts true, becomes false in onPause and true again in onResume.
	 */
	boolean isResumed = true;

	/**
	 * Holder idiom: the instance is built when InstanceImpl is first loaded, on the first
	 * getInstance call, and JVM class initialization makes it a single instance across threads.
	 */
	static class InstanceImpl {
		private static final PlatformModule mInstance = new PlatformModule();
	}

	/**
	 * Package-private, so code outside this package obtains the module only through getInstance.
	 */
	PlatformModule() {
	}

	/* ****************************创建实例***************************** */
	public static final PlatformModule getInstance() {
		return InstanceImpl.mInstance;
	}

	/* ****************************生命周期***************************** */
	@Override
	public void appOnCreate(Context context) {

		BCoreLog.d("applicationOnCreate");
		// Hands the handler the application context rather than the context given.
		PlatformHandler.getInstance().appOnCreate(context.getApplicationContext());
	}

	@Override
	public void attachBaseContext(Application application, Context base, String baseContextInfo) {

		BCoreLog.d("attachBaseContext");
		PlatformHandler.getInstance().attachBaseContext(base, baseContextInfo);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		BCoreLog.d("onActivityResult");
		PlatformHandler.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		BCoreLog.d("onConfigurationChanged");
		PlatformHandler.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {

		BCoreLog.d("onDestroy");
		PlatformHandler.getInstance().onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {

		BCoreLog.d("onNewIntent");
		PlatformHandler.getInstance().onNewIntent(intent);
	}

	@Override
	public void onPause() {

		BCoreLog.d("onPause");
		isResumed = false;
		PlatformHandler.getInstance().onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		BCoreLog.d("onRequestPermissionsResult");
		PlatformHandler.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onRestart() {

		BCoreLog.d("onRestart");
		PlatformHandler.getInstance().onRestart();
	}

	@Override
	public void onResume() {

		BCoreLog.d("onResume");
		isResumed = true;
		PlatformHandler.getInstance().onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		BCoreLog.d("onSaveInstanceState");
		PlatformHandler.getInstance().onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {

		BCoreLog.d("onStart");
		PlatformHandler.getInstance().onStart();
	}

	@Override
	public void onStop() {

		BCoreLog.d("onStop");
		PlatformHandler.getInstance().onStop();
	}

	/**
	 * 重置activity
	 */
	@Override
	public void resetActivity(Activity currentViewActivity) {

		// Base bookkeeping for the new activity runs before the handler sees it.
		super.resetActivity(currentViewActivity);

		PlatformHandler.getInstance().resetActivity(currentViewActivity);
	}

	@Override
	public Object callFunction(String cmd, Map<String, Object> arg) {

		BCoreLog.d("callFunction");
		Object result = null;

		// Before init this logs a warning and returns null without touching the handler.
		if (this.isInit()) {
			// getDeclaredMethods lists only methods declared on the handler's runtime class, not
			// inherited ones, and a match checks the name alone, ignoring parameter types.
			Method[] methods = PlatformHandler.getInstance().getClass().getDeclaredMethods();

			for (Method method : methods) {
				if (method.getName().equals(cmd)) {
					result = PlatformHandler.getInstance();
					break;
				}
			}

			if (result == null) {
				result = PlatformHandler.getInstance().getFuncClass(cmd);
			}
			// The target is either the handler itself or whatever getFuncClass returned;
			// "platform" is passed as the module name along with cmd and arg.
			return ClassUtils.invoke(result, "platform", cmd, arg);
		}

		BCoreLog.w("platform module uninit, please init");
		return null;
	}

	// ====================初始化模块===================================

	@Override
	public String getModuleName() {
		return "platform";
	}

	@Override
	public String getModuleVersion() {
		return "4.1.4";
	}

	@Override
	public void init(Activity activity, Map<String, String> initInfo, OnModuleListener moduleListener) {

		super.init(activity, initInfo, moduleListener);

		BCoreLog.d("init");

		// A nonzero URL type shows a short toast naming the first URL.
		if (BCoreUrls.getInstance().mUrlType != 0) {
			Toast.makeText(activity, "当前网络受到控制,首先链接为：" + BCoreUrls.getInstance().getFirstUrl(), Toast.LENGTH_SHORT).show();
		}

		// The first init starts the callback thread; later ones reuse it. Module callbacks run
		// there, not on the caller's thread.
		if (mHandler == null) {
			// Only the first init reaches this block; getLooper blocks until the started thread
			// has prepared its Looper.
			final HandlerThread callbackThread = new HandlerThread("platformcallback");

			callbackThread.start();
			mHandler = new Handler(callbackThread.getLooper());
		}

		// closeLogo gets the init map before the handler is initialized with the activity.
		PlatformHandler.getInstance().closeLogo(initInfo);
		PlatformHandler.getInstance().init(activity);
	}

	/**
	 * Null until the first init, so moduleCallback needs init to have run.
	 */
	private Handler mHandler;

	/**
	 * Returns false only when no listener is set; true means the callback was queued, not
	 * delivered. The runnable reads mModuleListener when it runs, 150 ms later, on the callback
	 * thread.
	 */
	public boolean moduleCallback(final String status, final String data) {

		boolean result = true;
		BCoreLog.d("moduleCallback: " + status);

		if (mModuleListener == null) {
			BCoreLog.w("modulelistener is null, callback failed");
			result = false;
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mModuleListener.callback(status, data);
				}
			}, 150);
		}

		return result;
	}
}
