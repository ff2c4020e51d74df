/*
 * Starts the example game under Robolectric once, prints config values and the init state, then
 * drives each lifecycle hook ExampleGameActivity forwards to SDKUtils, so the run's output shows
 * what each hook logs. It asserts nothing and fails only if a call throws.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mellerel.openapi.MelleRel;
import com.utils.core.SDKUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

/**
 * Starts the example game under Robolectric and drives it once through its lifecycle, printing
 * the SDK's log and every answer the game gets (README: "Start the example game").
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void run() {
        // Sends Robolectric's log to standard output so the SDK's log appears in the run.
        ShadowLog.stream = System.out;
        TestGame.start();
        HashMap<String, String> map = new HashMap<>();
        map.put("key", "osdk_conf_id");
        System.out.println("getConfigValue(osdk_conf_id) = " + SDKUtils.getConfigValue(map));
        // Reuses the same map with an empty key to print what getConfigValue answers for it.
        map.put("key", "");
        System.out.println("getConfigValue(\"\") = " + SDKUtils.getConfigValue(map));
        System.out.println("getInitState = " + SDKUtils.getInitState(map));
        MelleRel.invoke("social", "openGameIntro", new HashMap<>());
        // Each controller step calls the matching activity method, which forwards to SDKUtils.
        TestGame.controller.pause().stop().restart().resume();
        TestGame.controller.newIntent(new Intent()).saveInstanceState(new Bundle());
        ExampleGameActivity game = TestGame.controller.get();
        // These hooks are called directly on the activity with plain values; each one forwards
        // them to SDKUtils unchanged.
        game.onConfigurationChanged(new Configuration(game.getResources().getConfiguration()));
        game.onActivityResult(1, Activity.RESULT_OK, new Intent());
        game.onRequestPermissionsResult(2, new String[0], new int[0]);
        TestGame.controller.pause().stop().destroy();
        // Runs the looper a little longer so late background answers are printed before the test
        // ends.
        TestGame.idle();
    }
}
