package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tencent.bugly.crashreport.CrashReport;
import com.utils.core.SDKCallbacker;
import com.utils.core.SDKUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game's part, and no more: the Activity a game gives the SDK. It starts the SDK, forwards
 * every lifecycle call to the matching SDKUtils hook, and prints each answer the SDK sends back.
 */
public class ExampleGameActivity extends Activity {

    /** What the game was told, in order, as "code data". */
    public static final List<String> answers = Collections.synchronizedList(new ArrayList<>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The game starts crash reporting with its own app id; this one is made up for the
        // example, and this process uploads nothing.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setUploadProcess(false);
        CrashReport.initCrashReport(getApplicationContext(), "example-app-id", false, strategy);
        SDKUtils.initApp(getApplication());
        SDKUtils.setCallbacker(new SDKCallbacker() {
            @Override
            public void finish(int code, String data) {
                System.out.println("game callback: code=" + code + " data=" + data);
                answers.add(code + " " + data);
            }
        });
        SDKUtils.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKUtils.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKUtils.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKUtils.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKUtils.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKUtils.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKUtils.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKUtils.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SDKUtils.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKUtils.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return SDKUtils.onKeyDown();
        }
        return super.onKeyDown(keyCode, event);
    }
}
