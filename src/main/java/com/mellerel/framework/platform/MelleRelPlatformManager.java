package com.mellerel.framework.platform;

import android.app.Activity;

import com.elvano.android.framework.JsonUtils;
import com.mellerel.bcore.platform.PlatformHandler;
import com.mellerel.bcore.platform.PlatformModule;

import org.json.JSONObject;

/**
 * The platform module as a pay plug-in sees it.
 */
public class MelleRelPlatformManager {
    private static final MelleRelPlatformManager sInstance = new MelleRelPlatformManager();

    public static MelleRelPlatformManager getInstance() {
        return sInstance;
    }

    /** Registers the plug-in's function flags (1 = the plug-in takes that call) under its sdk id. */
    public void setPayFuncList(String sdkId, JSONObject payFuncList) {
        PlatformHandler.getInstance().setPayFuncList(sdkId, JsonUtils.parseObject(payFuncList.toString()));
    }

    public Activity getActivity() {
        return PlatformModule.getInstance().getActivity();
    }
}
