/*
 * Holds one pay-only SDK object and routes the platform's lifecycle steps and order calls to it,
 * whichever of the two SDK types it is. setPayImpl stores the object in the shared singleton, and
 * every later step reads that field, so steps called before it do nothing. Lifecycle steps first
 * check has(flag), then call either the PlatformTmp method or the MelleRelPlatformTemplate one;
 * the latter is handed the game data as JSON text from PlatformData where its method takes it.
 * exit skips the flag check. The three order steps pack their arguments into a map and call the
 * SDK by function name through ClassUtils.invoke.
 */
package com.mellerel.bcore.platform.internal.api.pay;

import android.app.Activity;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.utils.ClassUtils;
import com.mellerel.bcore.platform.PlatformHandler;
import com.mellerel.bcore.platform.PlatformModule;
import com.mellerel.bcore.platform.PlatformTmp;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.framework.platform.MelleRelPlatformTemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The steps PlatformHandler asks of the pay-only SDK (sdk_type "2"), a PlatformTmp or a
 * MelleRelPlatformTemplate. init and enterGame reach it only when its pay function list flags
 * "init" and "onEnterGame"; openMainPage, onResume and onDestroy likewise ("openHomePage", "onResumeGame",
 * "onDestroy"); the order steps call its function of that name.
 */
public class PayApi {
    private static final PayApi mInstance = new PayApi();

    /**
     * The SDK object set by setPayImpl. It is null until then, and in that case has() is false and
     * call() only logs.
     */
    private Object mPay;

    public static PayApi get() {
        return mInstance;
    }

    public void setPayImpl(Object pay) {
        mPay = pay;
    }

    public void init() {
        if (!has("init")) {
            BCoreLog.d("pay sdk init skipped");
            return;
        }
        Activity activity = PlatformModule.getInstance().getActivity();
        // initActivity and onInitActivity run before init and onInit, so the SDK has the module's
        // activity by the time it initialises.
        if (mPay instanceof PlatformTmp) {
            ((PlatformTmp) mPay).initActivity(activity);
            ((PlatformTmp) mPay).init();
        } else {
            ((MelleRelPlatformTemplate) mPay).onInitActivity(activity);
            ((MelleRelPlatformTemplate) mPay).onInit();
        }
    }

    public void enterGame() {
        if (!has("onEnterGame")) {
            return;
        }
        if (mPay instanceof PlatformTmp) {
            ((PlatformTmp) mPay).enterGame();
        } else {
            ((MelleRelPlatformTemplate) mPay).onEnterGame(PlatformData.getInstance().getGameData().convert());
        }
    }

    public void openMainPage() {
        if (!has("openHomePage")) {
            return;
        }
        if (mPay instanceof PlatformTmp) {
            ((PlatformTmp) mPay).openMainPage();
        } else {
            ((MelleRelPlatformTemplate) mPay).onOpenMainPage(PlatformData.getInstance().getGameData().convert());
        }
    }

    public void onResume() {
        if (!has("onResumeGame")) {
            return;
        }
        if (mPay instanceof PlatformTmp) {
            ((PlatformTmp) mPay).onResume();
        } else {
            ((MelleRelPlatformTemplate) mPay).onResume();
        }
    }

    public void onDestroy() {
        if (!has("onDestroy")) {
            return;
        }
        if (mPay instanceof PlatformTmp) {
            ((PlatformTmp) mPay).onDestroy();
        } else {
            ((MelleRelPlatformTemplate) mPay).onDestroy();
        }
    }

    /**
     * A step runs only when both hold: an SDK is set and PlatformHandler reports its pay function
     * list as enabling that flag.
     */
    private boolean has(String flag) {
        return null != mPay && PlatformHandler.getInstance().getPayFunc(flag);
    }

    public void exit() {
        // Unlike the other lifecycle steps, exit runs for any set SDK whatever its function list
        // says.
        if (mPay instanceof PlatformTmp) {
            ((PlatformTmp) mPay).exitGame();
        } else if (null != mPay) {
            ((MelleRelPlatformTemplate) mPay).onExitGame(PlatformData.getInstance().getGameData().convert());
        }
    }

    public void consume(String orders) {
        Map<String, Object> map = new HashMap<>();
        map.put("orders", orders);
        call("consume", map);
    }

    public void queryOrderStatus(List<String> payIds) {
        Map<String, Object> map = new HashMap<>();
        map.put("payids", payIds);
        call("queryOrderStatus", map);
    }

    public void queryOrderList() {
        call("queryOrderList", new HashMap<String, Object>());
    }

    /**
     * Each order step reaches here with a fresh map, for example {"orders": orders} for consume.
     * ClassUtils.invoke gets mPay, "platform", the function name and that map.
     */
    private void call(String func, Map<String, Object> map) {
        if (null == mPay) {
            BCoreLog.d("no pay sdk for " + func);
            return;
        }
        ClassUtils.invoke(mPay, "platform", func, map);
    }
}
