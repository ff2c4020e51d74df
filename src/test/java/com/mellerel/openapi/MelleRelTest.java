package com.mellerel.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;

import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.module.config.ConfigHandler;
import com.example.game.TestGame;
import com.utils.core.SDKUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The module core: start, lifecycle, invoke, config, the module listener, the URL setting. */
@RunWith(RobolectricTestRunner.class)
public class MelleRelTest {

    /** A module of the test's own, added beside the configured ones: records hooks and calls. */
    static class Probe extends BCoreModule {
        final List<String> calls = new ArrayList<>();

        @Override
        public Object callFunction(String funcName, Map<String, Object> params) {
            calls.add(funcName);
            return params.get("result");
        }

        @Override
        public String getModuleName() {
            return "probe";
        }

        @Override
        public String getModuleVersion() {
            return "0";
        }

        @Override public void onStart() { calls.add("onStart"); }
        @Override public void onRestart() { calls.add("onRestart"); }
        @Override public void onResume() { calls.add("onResume"); }
        @Override public void onPause() { calls.add("onPause"); }
        @Override public void onStop() { calls.add("onStop"); }
        @Override public void onDestroy() { calls.add("onDestroy"); }
        @Override public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult"); }
        @Override public void onSaveInstanceState(Bundle outState) { calls.add("onSaveInstanceState"); }
        @Override public void onConfigurationChanged(Configuration newConfig) { calls.add("onConfigurationChanged"); }
        @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { calls.add("onRequestPermissionsResult"); }
    }

    private static Probe addProbe() {
        Probe probe = new Probe();
        BCoreModuleManager.getInstance().addModule("probe", probe);
        return probe;
    }

    private static HashMap<String, Object> result(Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", value);
        return map;
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BCore")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The game's start brings up every configured module; the platform's init answer sets the init state. */
    @Test
    public void startInitialisesEveryConfiguredModule() {
        TestGame.start();
        for (Object entry : ConfigHandler.getInstance().getModules()) {
            String name = ((JSONObject) entry).getString("name");
            BCoreModule module = BCoreModuleManager.getInstance().getModule(name);
            assertNotNull(name, module);
            assertTrue(name, module.isInit());
            assertFalse(name, BCoreModuleManager.getInstance().isModuleForbid(name));
        }
        assertTrue(TestGame.await(() -> "1".equals(SDKUtils.getInitState(null)), 5000));
    }

    /** Each SDKUtils hook reaches every module. */
    @Test
    public void lifecycleHooksReachModules() {
        TestGame.start();
        Probe probe = addProbe();
        TestGame.controller.pause().stop().restart().resume();
        SDKUtils.onNewIntent(new Intent());
        SDKUtils.onActivityResult(1, 0, null);
        SDKUtils.onSaveInstanceState(new Bundle());
        SDKUtils.onConfigurationChanged(new Configuration());
        SDKUtils.onRequestPermissionsResult(7, new String[0], new int[0]);
        TestGame.controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume",
                "onNewIntent", "onActivityResult", "onSaveInstanceState", "onConfigurationChanged",
                "onRequestPermissionsResult", "onPause", "onStop", "onDestroy"), probe.calls);
    }

    /** invoke reaches a module's function; a module that has none in this program answers nothing and logs why. */
    @Test
    public void invokeReachesModulesAndUnconfiguredOnesLog() {
        TestGame.start();
        HashMap<String, String> map = new HashMap<>();
        map.put("key", "yz_game_id");
        assertEquals("1", MelleRel.invokeString("config", "getValue", map));
        assertNull(MelleRel.invoke("config", "noSuchFunction", map));
        assertTrue(logged("config module has no function noSuchFunction"));
        for (String module : new String[]{"social", "advert", "elvano"}) {
            assertNull(MelleRel.invoke(module, "getValue", map));
            assertTrue(logged("module " + module + " is not configured"));
        }
        assertEquals("", SDKUtils.getYoozooValue(map));
    }

    /** getConfigValue answers a key of the config asset; an empty or unknown key gives "". */
    @Test
    public void getConfigValueAnswersConfigKeys() {
        TestGame.start();
        HashMap<String, String> map = new HashMap<>();
        map.put("key", "sp_url_type");
        assertEquals("1", SDKUtils.getConfigValue(map));
        map.put("key", "");
        assertEquals("", SDKUtils.getConfigValue(map));
        map.put("key", "no_such_key");
        assertEquals("", SDKUtils.getConfigValue(map));
    }

    @Test
    public void forbiddenModuleAnswersNothingAndGetsNoHooks() {
        TestGame.start();
        Probe probe = addProbe();
        BCoreModuleManager.getInstance().setModuleForbid("probe");
        assertNull(MelleRel.invoke("probe", "f", result("x")));
        assertFalse(MelleRel.invokeBool("probe", "f", result(true)));
        assertTrue(logged("module probe is forbidden"));
        SDKUtils.onResume();
        assertTrue(probe.calls.isEmpty());
    }

    @Test
    public void invokeBoolAndInvokeStringConvertResults() {
        TestGame.start();
        addProbe();
        assertTrue(MelleRel.invokeBool("probe", "f", result("true")));
        assertFalse(MelleRel.invokeBool("probe", "f", result(null)));
        assertEquals("7", MelleRel.invokeString("probe", "f", result(7)));
        assertEquals("", MelleRel.invokeString("probe", "f", result(null)));
    }

    /** The three forms of the module listener reach the game through SDKUtils' routing. */
    @Test
    public void moduleListenerFormsReachTheGame() {
        TestGame.start();
        OnModuleListener listener = BCoreModuleManager.getInstance().getModule("config").getModuleListener();
        // callback: the platform module's form
        String ticket = Base64.encodeToString("ticket-1".getBytes(), Base64.NO_WRAP);
        listener.callback("login", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"osdk_ticket\":\"" + ticket + "\"}}");
        assertTrue(TestGame.answer(2).contains("\"c_ticket\":\"ticket-1\""));
        // onModule with code and data, sent as {"code","msg","data"}
        listener.onModule("xsdk", "queryRoles", 0, "none");
        assertEquals("{\"code\":0,\"msg\":\"failed\",\"data\":\"none\"}", TestGame.answer(3113));
        listener.onModule("platform", "getProductsInfoJson", 1, "[\"p1\"]");
        assertEquals("[\"p1\"]", TestGame.answer(17));
        // onModule with JSON text
        listener.onModule("h5sdk", "H5ViewDidClose", "{}");
        assertEquals("{}", TestGame.answer(14));
    }

    @Test
    public void requestUrlKeepsPathAndQueryOnTheFirstUrl() {
        BCoreUrls urls = BCoreUrls.getInstance();
        try {
            urls.setFirstUrl("http://127.0.0.1:9/");
            urls.mUrlType = 1;
            assertEquals("http://127.0.0.1:9/a/b?x=1", urls.getRequestUrl("https://h.example:8443/a/b?x=1#top"));
            assertEquals("http://127.0.0.1:9", urls.getRequestUrl("https://h.example"));
            assertEquals("http://127.0.0.1:9?q=2", urls.getRequestUrl("http://h.example?q=2"));
            urls.mUrlType = 0;
            assertEquals("https://h.example/a", urls.getRequestUrl("https://h.example/a"));
        } finally {
            // the tests that run after this one in the JVM keep their requests on the server stand-in
            TestGame.server();
        }
    }
}
