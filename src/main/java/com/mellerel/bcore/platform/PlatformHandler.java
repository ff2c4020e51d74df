/*
 * Routes login, pay, role-event, lifecycle and query calls to SDK implementations chosen from a
 * JSON config. attachBaseContext reads sdk_list, instantiates each jar_name class either as a
 * PlatformTmp or as a MelleRelPlatformTemplate, and files it into the login, pay or extra-pay
 * slots by sdk_type. The dispatch methods then read those slots and prefer the PlatformTmp one,
 * usually through PlatformClass.funcHandler. Role-changing calls first update PlatformData and
 * report a stats event before forwarding, and several pay-related calls also go through PayApi.
 * Several user-facing entry points are throttled by per-method timestamps, and failures or
 * cancellations return to the caller as code/msg JSON through PlatformModule.moduleCallback.
 */
package com.mellerel.bcore.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.mellerel.bcore.platform.internal.PlatformConfig;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.PlatformHttp;
import com.mellerel.bcore.platform.internal.api.pay.PayApi;
import com.mellerel.bcore.platform.internal.common.other.PlatformClass;
import com.mellerel.bcore.platform.internal.common.tools.PlatformUtils;
import com.mellerel.framework.constant.PreferenceTools;
import com.mellerel.framework.platform.MelleRelPlatformTemplate;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONArray;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.module.stat.StatsInternal;
import com.elvano.bcore.utils.ClassUtils;
import com.elvano.bcore.utils.StringUtil;
import com.elvano.bcore.view.ButtonDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single shared instance, reached through getInstance, keeps the slots, SDK ids, throttle
 * timestamps, logo switch and pay-function flags for the whole process.
 */
public class PlatformHandler {
    /**
     * Each role has two slots, one per implementation kind. Dispatch uses the PlatformTmp slot
     * when it is set and otherwise the MelleRelPlatformTemplate slot.
     */
    MelleRelPlatformTemplate mLoginTemp;
    PlatformTmp mLoginTmp;
    MelleRelPlatformTemplate mPayTemp;
    PlatformTmp mPayTmp;
    /**
     * Set from the sdk_id of the last sdk_type "0" or "1" entry. getLoginSdkId returns it, and it
     * stays an empty string when there is no such entry.
     */
    private String mLoginSdkid = "";
    /**
     * Set from the sdk_id of the last sdk_type "0" or "2" entry. The one-argument getPayFunc looks
     * up flags under this id.
     */
    private String mPaySdkid = "";
    /**
     * Extra pay SDKs from sdk_type "3" entries, keyed by sdk_id, so a repeated sdk_id replaces the
     * earlier object. In the code here, only onDestroy reads them afterwards.
     */
    Map<String, MelleRelPlatformTemplate> mOtherPayTemps = new HashMap<>();
    Map<String, PlatformTmp> mOtherPayTmps = new HashMap<>();

    /**
     * Passed to PlatformUtils.showLogo by init. closeLogo turns it off and nothing here turns it
     * back on, so it only affects init calls made after closeLogo.
     */
    private boolean isLogo = true;

    // 防止快速多次接口调用
    private long mTimeOut = 2000;
    /**
     * Each timestamp belongs to one throttled method and is only updated when a call gets through.
     * With mTimeOut at 2000 ms, calls at t=10000, t=11500 and t=12100 run, are dropped (1500 <
     * 2000), and run (2100 >= 2000). A dropped call does not move the window forward. The starting
     * value of 0 lets the first call pass.
     */
    private long mLastInitTime = 0;
    private long mLastLoginTime = 0;
    private long mLastLogoutTime = 0;
    private long mLastForumTime = 0;
    private long mLastUserCenterTime = 0;
    private long mLastCustomerServiceTime = 0;
    private long mLastPayTime = 0;

    /**
     * Per-SDK feature flags keyed by sdk_id. setPayFuncList stores them and getPayFunc reads them,
     * and a flag counts as on only when its value is 1.
     */
    private Map<String, JSONObject> mPayFuncList = new HashMap<>();

    /**
     * The has* queries and otherFunction use this to pick a slot. It logs whenever the object is
     * null, so a query answered by the template slot still logs once for the empty PlatformTmp
     * slot.
     */
    final boolean checkTemp(Object obj) {
        boolean res = true;
        if (null == obj) {
            res = false;
            BCoreLog.d("call platform impl is null,  can not do this interface");
        }
        return res;
    }

    /**
     * Holder idiom: the JVM creates mInstance when InstanceImpl is first initialised, which
     * happens on the first getInstance call. Class initialisation runs only once, even when
     * several threads arrive together.
     */
    private static final class InstanceImpl {
        private static final PlatformHandler mInstance = new PlatformHandler();
    }

    /**
     * Package-private, so code outside this package can obtain the handler only through
     * getInstance.
     */
    PlatformHandler() {
    }

    public static final PlatformHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    int services = 1;
    int privacy = 2;

    /**
     * Returns true when the chosen map lacks the key or neither map has entries. When the key is
     * present, only the exact string "1" gives true. Example: a type "0" map with
     * mellerel_users_privacy="0" gives false even if the type "1" map says "1", because the type
     * "1" map is consulted only when the type "0" map is null or empty.
     */
    private Boolean isOpenUserPrivacy() {
        // the privacy switch is read from the sdk_type "0" config, or from sdk_type "1" when that is missing
        Map<String, String> gadaoInfoMap = PlatformConfig.getInstance().getMapBySdkType("0");
        Map<String, String> fcmInfoMap = PlatformConfig.getInstance().getMapBySdkType("1");
        Map<String, String> fianlMap = new HashMap<>();
        if (null != gadaoInfoMap && !gadaoInfoMap.isEmpty()) {
            fianlMap.putAll(gadaoInfoMap);
        }else{
            if (null != fcmInfoMap && !fcmInfoMap.isEmpty()) {
                fianlMap.putAll(fcmInfoMap);
            }
        }
        Boolean res = true;
        if(null != fianlMap.get("mellerel_users_privacy")){
            res = "1".equals(fianlMap.get("mellerel_users_privacy"));
        }
        return res;
    }

    /**
     * Reads the persisted "isRead" flag using the Activity held by PlatformModule. login uses it
     * to decide whether the privacy screen must be shown first, and nothing in this class writes
     * it.
     */
    private boolean isRead() {
        return PreferenceTools.getBoolean(PlatformModule.getInstance().getActivity(), "isRead");
    }

    /**
     * Wraps a result as a JSON object with "code" and "msg" and hands its string form to
     * PlatformModule under the given function name. For example, a cancelled logout sends code -2
     * with msg "user canceled logout." under "logout".
     */
    private void moduleCallback(String functionName, int code, String msg) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);

        PlatformModule.getInstance().moduleCallback(functionName, json.toJSONString());
    }

    /**
     * Same shape as moduleCallback but always under the "pay" function name. pay uses it for its
     * -10204 and -10234 results.
     */
    final void modulePayCallback(int code, String msg) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);

        PlatformModule.getInstance().moduleCallback("pay", json.toJSONString());
    }

    /**
     * Forwards only to the login slot. Those slots are filled solely by attachBaseContext, so that
     * method has to run first or neither slot holds an implementation.
     */
    public void appOnCreate(final Context context) {
        BCoreLog.d("applicationOnCreate");
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.applicationOnCreate(context);
                } else {
                    mLoginTemp.onApplicationCreate(context);
                }
            }
        }, false);
    }

    /**
     * For each sdk_list entry, the entry's fields are stored as the PlatformConfig map for its
     * sdk_id before its class is instantiated, so the config is in place when the SDK's
     * attachBaseContext hook runs. Only sdk_type "0" and "1" entries get that hook here. Type "2"
     * is handed to PayApi and type "3" is only stored. A null or empty sdk_list forbids the whole
     * platform module.
     */
    public void attachBaseContext(Context context, String initDataJson) {
        BCoreLog.d("attachBaseContext");
        JSONObject json = JsonUtils.parseObject(initDataJson);
        JSONArray sdkJsonArr = json.getJSONArray("sdk_list");
        if (null != sdkJsonArr && sdkJsonArr.size() > 0) {
            for (Object jsonObj : sdkJsonArr) {
                JSONObject oneSdkJson = JsonUtils.parseObject(StringUtil.toString(jsonObj));
                String sdkId = oneSdkJson.getString("sdk_id");

                // Every field of the entry, including sdk_type and jar_name, becomes part of the
                // config map for this sdk_id.
                Map<String, String> configMap = StringUtil.jsonToMap(oneSdkJson);
                PlatformConfig.getInstance().setMap(configMap, sdkId);

                String clazzName = oneSdkJson.getString("jar_name");

                Object obj;
                // The class named by jar_name is instantiated as PlatformTmp when checkClass
                // accepts it for that type. Otherwise it is instantiated as
                // MelleRelPlatformTemplate.
                if (ClassUtils.checkClass(clazzName, PlatformTmp.class)) {
                    obj = ClassUtils.getInstance(clazzName, PlatformTmp.class);
                } else {
                    obj = ClassUtils.getInstance(clazzName, MelleRelPlatformTemplate.class);
                }
                // sdk_type "0" fills both the login and the pay slots, "1" only the login slot,
                // "2" only the pay slot, and "3" adds an extra pay SDK keyed by sdk_id. A later
                // entry of the same kind overwrites an earlier one. The PlatformTmp and
                // MelleRelPlatformTemplate slots are separate fields, and every dispatcher checks
                // the PlatformTmp field first. So a PlatformTmp set by one entry keeps winning
                // over a template set by another.
                if ("0".equals(oneSdkJson.getString("sdk_type"))) {
                    mLoginSdkid = sdkId;
                    mPaySdkid = sdkId;
                    if (obj instanceof PlatformTmp) {
                        mLoginTmp = (PlatformTmp) obj;
                        mPayTmp = (PlatformTmp) obj;
                    } else {
                        mLoginTemp = (MelleRelPlatformTemplate) obj;
                        mPayTemp = (MelleRelPlatformTemplate) obj;
                    }

                    PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
                        @Override
                        public void run() {
                            if (null != mLoginTmp) {
                                mLoginTmp.attachBaseContext(context);
                            } else {
                                mLoginTemp.onAttachBaseContext(context);
                            }
                        }
                    }, false);

                } else if ("1".equals(oneSdkJson.getString("sdk_type"))) {
                    mLoginSdkid = sdkId;
                    if (obj instanceof PlatformTmp) {
                        mLoginTmp = (PlatformTmp) obj;
                    } else {
                        mLoginTemp = (MelleRelPlatformTemplate) obj;
                    }

                    PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
                        @Override
                        public void run() {
                            if (null != mLoginTmp) {
                                mLoginTmp.attachBaseContext(context);
                            } else {
                                mLoginTemp.onAttachBaseContext(context);
                            }
                        }
                    }, false);

                } else if ("2".equals(oneSdkJson.getString("sdk_type"))) {
                    mPaySdkid = sdkId;
                    if (obj instanceof PlatformTmp) {
                        mPayTmp = (PlatformTmp) obj;
                    } else {
                        mPayTemp = (MelleRelPlatformTemplate) obj;
                    }
                    // Besides filling the pay slot, a type "2" entry is given to PayApi as its
                    // implementation. Type "0" entries do not reach this call.
                    PayApi.get().setPayImpl(obj);
                } else if ("3".equals(oneSdkJson.getString("sdk_type"))) {
                    if (obj instanceof PlatformTmp) {
                        mOtherPayTmps.put(sdkId, (PlatformTmp) obj);
                    } else {
                        mOtherPayTemps.put(sdkId, (MelleRelPlatformTemplate) obj);
                    }

                    BCoreLog.d("only otherpay：" + mOtherPayTmps);
                    BCoreLog.d("only otherpay：" + mOtherPayTemps);
                }
            }
        } else {
            BCoreLog.e("platform module init failed, please check config file");
            BCoreModuleManager.getInstance().setModuleForbid("platform");
        }
    }

    public void closeFloatWindow(Map<String, Object> map) {
        BCoreLog.d("closeFloatWindow");
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.closeFloatWindow();
                } else {
                    mLoginTemp.onCloseFloatWindow();
                }
            }
        });
    }

    /**
     * Acts only when the map holds closeLogo mapped to the exact string "true". Any other value,
     * or a null map, leaves the logo on. The loop only logs the entries.
     */
    public void closeLogo(Map<String, String> map) {
        if ((null == map) || (!"true".equals(map.get("closeLogo")))) {
            return;
        }

        for (String key : map.keySet()) {
            String value = map.get(key);
            BCoreLog.d("key:" + key + " value:" + value);
        }

        BCoreLog.d("closeLogo");
        isLogo = false;
    }

    /**
     * 消耗订单
     */
    public void consume(Map<String, Object> map) {
        // A null or empty map, or an orders value that converts to empty text, only logs.
        // Otherwise the orders text goes to PayApi unchanged.
        if (null == map || map.isEmpty()) {
            BCoreLog.d("params is empty");
        } else {
            String orders = StringUtil.toString(map.get("orders"));
            if (TextUtils.isEmpty(orders)) {
                BCoreLog.d("params-orders is empty");
            } else {
                PayApi.get().consume(orders);
            }
        }
    }


    /**
     * Role data is merged before the stats report and before dispatch, so both the CreateRole
     * event and the template's converted game data already carry the new role fields. enterGame
     * and levelUp keep the same order.
     */
    public void createRole(Map<String, Object> map) {
        BCoreLog.d("createRole");
        PlatformData.getInstance().updateRoleData(map);
        StatsInternal.getInstance().report("CreateRole",
                "创建角色", "", PlatformData.getInstance().getStatsData());
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.createRole();
                } else {
                    mLoginTemp.onCreateRole(PlatformData.getInstance().getGameData().convert());
                }
            }
        });
    }

    public void enterGame(Map<String, Object> map) {
        BCoreLog.d("enterGame");
        PlatformData.getInstance().updateRoleData(map);
        StatsInternal.getInstance().report("EnterGame",
                "进入游戏", "", PlatformData.getInstance().getStatsData());
        // PayApi is told about entering the game before the login SDK is.
        PayApi.get().enterGame();
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.enterGame();
                } else {
                    mLoginTemp.onEnterGame(PlatformData.getInstance().getGameData().convert());
                }
            }
        });
    }

    public void exit(Map<String, Object> map) {
        BCoreLog.d("exit");
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.exit();
                } else {
                    mLoginTemp.onExit(PlatformData.getInstance().getGameData().convert());
                }
            }
        });
    }

    /**
     * Unlike exit, this also notifies PayApi, and it does so before the login SDK.
     */
    public void exitGame() {
        BCoreLog.d("exitGame");
        PayApi.get().exit();
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.exitGame();
                } else {
                    mLoginTemp.onExitGame(PlatformData.getInstance().getGameData().convert());
                }

            }
        });
    }

    /**获取游戏需要实现方法的SDK对应实现类*/
    public Object getFuncClass(String method) {
        // Without the pay SDK's callOtherFunction flag, returns the login object, or null when no
        // login slot is set. With the flag, the pay object is returned only if one of its public
        // methods, inherited ones included, is named method and declares exactly one parameter of
        // type Map itself. A HashMap parameter does not match. Example: pay SDK has doX(Map) and
        // method is "doX" gives the pay object, while doX(String) gives the login object.
        Object obj = null;
        if(getPayFunc("callOtherFunction")){
            if (mLoginTmp != null) {
                obj = mLoginTmp;
            } else if (mLoginTemp != null) {
                obj = mLoginTemp;
            } else {
                // no login sdk, fall back to the pay sdk
                return mPayTmp != null ? mPayTmp : mPayTemp;
            }
            Object payObj;
            if(mPayTmp != null){
                payObj = mPayTmp;
            }else if(mPayTemp != null){
                payObj = mPayTemp;
            }else{
                return obj;
            }
            // the pay sdk wins when it has a matching method taking a single Map
            Method[] ms = payObj.getClass().getMethods();
            for (Method m : ms) {
                if (m.getName().equals(method)) {
                    Class<?>[] types = m.getParameterTypes();
                    if((null != types) && (types.length == 1) && (types[0] == Map.class)){
                        return payObj;
                    }
                }
            }
        }else{
            if (mLoginTmp != null) {
                obj = mLoginTmp;
            } else if (mLoginTemp != null) {
                obj = mLoginTemp;
            }
        }
        return obj;
    }

    public String getLoginSdkId(){
        return mLoginSdkid;
    }

    /**
     * Before attachBaseContext sets a pay sdk_id the key is the empty string. setPayFuncList
     * refuses empty ids, so this returns false in that state.
     */
    public boolean getPayFunc(String key) {
        return getPayFunc(mPaySdkid, key);
    }

    /**
     * True only when a flag object was stored for sdk_id and the value under key equals 1. Any
     * other number gives false, as does a missing flag object.
     */
    public boolean getPayFunc(String sdk_id, String key) {
        BCoreLog.d("getPayFunc-" + sdk_id + ", " + key);
        BCoreLog.v("" + mPayFuncList);
        JSONObject json = mPayFuncList.get(sdk_id);
        return (null != json) && (1 == json.getIntValue(key));
    }

    public void guestUpgrade(Map<String, Object> map) {
        BCoreLog.d("guestUpgrade");
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.guestUpgrade();
                } else {
                    mLoginTemp.onGuestUpgrade(PlatformData.getInstance().getGameData().convert());
                }
            }
        });
    }

    /**
     * Any exception thrown by the SDK is swallowed and the answer stays false, which is also the
     * answer when neither slot is set. hasFloatWindow, hasForum, hasGuest and hasUserCenter follow
     * the same pattern, and hasGuest also prints the stack trace.
     */
    public boolean hasCustomerService(Map<String, Object> map) {
        BCoreLog.d("hasCustomerService");
        boolean res = false;
        try {
            if (checkTemp(mLoginTmp)) {
                res = mLoginTmp.hasCustomerService();
            } else if (checkTemp(mLoginTemp)) {
                res = mLoginTemp.hasCustomerService();
            }
        } catch (Exception e) {

        }
        return res;
    }

    public boolean hasFloatWindow(Map<String, Object> map) {
        BCoreLog.d("hasFloatWindow");
        boolean res = false;
        try {
            if (checkTemp(mLoginTmp)) {
                res = mLoginTmp.hasFloatWindow();
            } else if (checkTemp(mLoginTemp)) {
                res = mLoginTemp.hasFloatWindow();
            }
        } catch (Exception e) {

        }
        return res;
    }

    public boolean hasForum(Map<String, Object> map) {
        BCoreLog.d("hasForum");
        boolean res = false;
        try {
            if (checkTemp(mLoginTmp)) {
                res = mLoginTmp.hasForum();
            } else if (checkTemp(mLoginTemp)) {
                res = mLoginTemp.hasForum();
            }
        } catch (Exception e) {
        }
        return res;
    }

    public boolean hasGuest(Map<String, Object> map) {
        BCoreLog.d("hasGuest");
        boolean res = false;
        try {
            if (checkTemp(mLoginTmp)) {
                res = mLoginTmp.isGuest();
            } else if (checkTemp(mLoginTemp)) {
                res = mLoginTemp.isGuest();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Unlike the other queries, this one defaults to true. The type starts at 0 and stays 0 when
     * no slot is set or the SDK throws, and only type 113 gives false. Example: 114 gives true,
     * 113 gives false.
     */
    public boolean hasLogout(Map<String, Object> map) {
        BCoreLog.d("hasLogout");
        int logoutType = 0;
        try {
            if (checkTemp(mLoginTmp)) {
                logoutType = mLoginTmp.getLogoutType();
            } else if (checkTemp(mLoginTemp)) {
                logoutType = mLoginTemp.getLogoutType();
            }
        } catch (Exception e) {
        }

        return (113 != logoutType);
    }

    /**
     * The template kind answers through hasPlatformCenter, while the PlatformTmp kind answers
     * through hasUserCenter.
     */
    public boolean hasUserCenter(Map<String, Object> map) {
        BCoreLog.d("hasUserCenter");
        boolean res = false;
        try {
            if (checkTemp(mLoginTmp)) {
                res = mLoginTmp.hasUserCenter();
            } else if (checkTemp(mLoginTemp)) {
                res = mLoginTemp.hasPlatformCenter();
            }
        } catch (Exception e) {

        }
        return res;
    }

    /**
     * Throttled on its own timestamp. It then shows the sdk_logo.png logo unless closeLogo turned
     * it off, and requests the user agreement URL when ConfigHandler gives "1" for sp_url_type and
     * privacy is on. Next it reports OpenGame and initialises PayApi, and only then hands the SDK
     * work to funcHandler.
     */
    public void init(final Activity activity) {
        BCoreLog.d("init");
        if ((System.currentTimeMillis() - mLastInitTime) < mTimeOut) {
            BCoreLog.d("init method calls too frequently");
            return;
        }
        mLastInitTime = System.currentTimeMillis();

        //note: Show Logo!!
        PlatformUtils.showLogo(activity, "sdk_logo.png", isLogo);
        // 用户协议检测
        if ("1".equals(ConfigHandler.getInstance().getConfigInfo("sp_url_type", "1")) && isOpenUserPrivacy()) {
            checkUserAgreement(activity);
        }
        StatsInternal.getInstance().report("OpenGame",
                "打开游戏", "", PlatformData.getInstance().getStatsData());
        //支付初始化
        PayApi.get().init();
        // Two runnables are passed. The first gives the login SDK the Activity, or forbids the
        // platform module when activity is null. The second runs the SDK's own init.
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if (null != activity) {
                    BCoreLog.v("check activity is not null");
                    if (null != mLoginTmp) {
                        mLoginTmp.initActivity(activity);
                    } else {
                        mLoginTemp.onInitActivity(activity);
                    }
                } else {
                    BCoreLog.e("activity is null when init platform module!!");
                    BCoreModuleManager.getInstance().setModuleForbid("platform");
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.init();

                } else {
                    mLoginTemp.onInit();
                }
            }
        }, false);
    }

    private void checkUserAgreement(Activity activity) {
        PlatformHttp.getUserAgreementUrl(activity);
    }

    public void levelUp(Map<String, Object> map) {
        BCoreLog.d("levelUp");
        PlatformData.getInstance().updateRoleData(map);
        StatsInternal.getInstance().report("LevelUp",
                "角色升级", "", PlatformData.getInstance().getStatsData());
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.levelUp();
                } else {
                    mLoginTemp.onLevelUp(PlatformData.getInstance().getGameData().convert());
                }
            }
        });
    }

    /**
     * The timestamp is updated before the privacy gate, so a login stopped by the privacy screen
     * still blocks another login for 2000 ms. The gate applies only when privacy is on, the isRead
     * preference is false and sp_url_type is "1". In that case the privacy screen is shown instead
     * and loginReal is not called.
     */
    public void login(Map<String, Object> map) {
        BCoreLog.d("login");
        if ((System.currentTimeMillis() - mLastLoginTime) < mTimeOut) {
            BCoreLog.d("login method calls too frequently");
            return;
        }

        mLastLoginTime = System.currentTimeMillis();

        String sURLType = ConfigHandler.getInstance().getConfigInfo("sp_url_type", "1");

        // 用户是否已读隐私协议
        if (isOpenUserPrivacy() && !isRead() && "1".equals(sURLType)) {
            // When PlatformModule has no Activity, no screen is shown, but login still returns
            // without logging in.
            if (null != PlatformModule.getInstance().getActivity()) {
                PlatformModule.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openPrivacy(null);
                    }
                });
            }
            return;
        }
        loginReal(map);
    }


    /**
     * Skips both the throttle and the privacy gate. It reports Login and dispatches to the login
     * SDK, and the second runnable does nothing.
     */
    public void loginReal(Map<String, Object> map) {
        BCoreLog.d("loginReal");
        StatsInternal.getInstance().report("Login",
                "调用登录接口", "", PlatformData.getInstance().getStatsData());

        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.login();
                } else {
                    mLoginTemp.onLogin(PlatformData.getInstance().getGameData().convert());
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Throttled on its own timestamp. Inside the dispatch, the logout type is read first, and an
     * exception leaves it at 0.
     */
    public void logout(Map<String, Object> map) {
        BCoreLog.d("logout");
        if ((System.currentTimeMillis() - mLastLogoutTime) < mTimeOut) {
            BCoreLog.d("logout method calls too frequently");
            return;
        }

        mLastLogoutTime = System.currentTimeMillis();
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                int logoutType = 0;
                try {
                    if (null != mLoginTmp) {
                        logoutType = mLoginTmp.getLogoutType();
                    } else {
                        logoutType = mLoginTemp.getLogoutType();
                    }
                } catch (Exception e) {
                }

                // When BCoreUrls reports a foreign setup, logout happens at once whatever the
                // type.
                if (BCoreUrls.getInstance().isForeign()) {
                    if (null != mLoginTmp) {
                        mLoginTmp.logout();
                    } else {
                        mLoginTemp.logout(PlatformData.getInstance().getGameData().convert());
                    }
                } else {
                    // Types 0x71 (113) and 0x72 (114) ask for confirmation first. Confirming logs
                    // out through the same slot choice, and cancelling reports code -2 under
                    // "logout". Any other type, 0 included, logs out at once.
                    if (logoutType != 0x71 && logoutType != 0x72) {
                        if (null != mLoginTmp) {
                            mLoginTmp.logout();
                        } else {
                            mLoginTemp.logout(PlatformData.getInstance().getGameData().convert());
                        }
                    } else {
                        ButtonDialog.show(PlatformModule.getInstance().getActivity(), "注销", "你确定要注销吗？", new ButtonDialog.onDefineListener() {
                            @Override
                            public void onClick() {
                                if (null != mLoginTmp) {
                                    mLoginTmp.logout();
                                } else {
                                    mLoginTemp.logout(PlatformData.getInstance().getGameData().convert());
                                }
                            }
                        }, new ButtonDialog.onCancelListener() {
                            @Override
                            public void onCancel() {
                                moduleCallback("logout", -2, "user canceled logout.");
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * This and the following lifecycle forwards reach only the login slot and pass false as
     * funcHandler's last argument.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        BCoreLog.d("onActivityResult");
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.onActivityResult(requestCode, resultCode, data);
                } else {
                    mLoginTemp.onActivityResult(requestCode, resultCode, data);
                }
            }
        }, false);
    }

    public void onConfigurationChanged(final Configuration newConfig) {
        BCoreLog.d("onConfigurationChanged");
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.onConfigurationChanged(newConfig);
                } else {
                    mLoginTemp.onConfigurationChanged(newConfig);
                }
            }
        }, false);
    }

    /**
     * PayApi is destroyed first, then the login SDK, and then the extra pay SDKs inside the
     * dispatch.
     */
    public void onDestroy() {
        BCoreLog.d("onDestroy");
        PayApi.get().onDestroy();
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.onDestroy();
                } else {
                    mLoginTemp.onDestroy();
                }
                // Every other-pay SDK is destroyed, whichever kind the login implementation is.
                for (String sdkid : mOtherPayTmps.keySet()) {
                    mOtherPayTmps.get(sdkid).onDestroy();
                }
                for (String sdkid : mOtherPayTemps.keySet()) {
                    mOtherPayTemps.get(sdkid).onDestroy();
                }
            }
        }, false);
    }

    public void onNewIntent(final Intent intent) {
        BCoreLog.d("onNewIntent");
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.onNewIntent(intent);
                } else {
                    mLoginTemp.onNewIntent(intent);
                }
            }
        }, false);
    }

    public void onPause() {
        BCoreLog.d("onPause");
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.onPause();
                } else {
                    mLoginTemp.onPause();
                }
            }
        }, false);
    }

    /**
     * Only a PlatformTmp login implementation receives permission results. With the template kind,
     * nothing is forwarded.
     */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        BCoreLog.d("onRequestPermissionsResult");
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }, false);
    }

    public void onRestart() {
        BCoreLog.d("onRestart");
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.onRestart();
                } else {
                    mLoginTemp.onRestart();
                }
            }
        }, false);
    }

    /**
     * PayApi resumes before the login SDK.
     */
    public void onResume() {
        BCoreLog.d("onResume");
        PayApi.get().onResume();
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.onResume();
                } else {
                    mLoginTemp.onResume();
                }
            }
        }, false);
    }

    public void onSaveInstanceState(final Bundle outState) {
        BCoreLog.d("onSaveInstanceState");
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.onSaveInstanceState(outState);
                } else {
                    mLoginTemp.onSaveInstanceState(outState);
                }
            }
        }, false);
    }

    public void onStart() {
        BCoreLog.d("onStart");
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.onStart();
                } else {
                    mLoginTemp.onStart();
                }
            }
        }, false);
    }

    public void onStop() {
        BCoreLog.d("onStop");
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.onStop();
                } else {
                    mLoginTemp.onStop();
                }
            }
        }, false);
    }

    /**
     * Throttled on its own timestamp, like openForum and openUserCenter, so each can fire once per
     * 2000 ms independently of the others.
     */
    public void openCustomerService(Map<String, Object> map) {
        BCoreLog.d("openCustomerService");
        if ((System.currentTimeMillis() - mLastCustomerServiceTime) < mTimeOut) {
            BCoreLog.d("openCustomerService method calls too frequently");
            return;
        }

        mLastCustomerServiceTime = System.currentTimeMillis();
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.openCustomerService();
                } else {
                    mLoginTemp.onOpenCustomerService(PlatformData.getInstance().getGameData().convert());
                }
            }
        });
    }

    public void openFloatWindow(Map<String, Object> map) {
        BCoreLog.d("openFloatWindow");
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.openFloatWindow();
                } else {
                    mLoginTemp.onOpenFloatWindow();
                }
            }
        });
    }

    public void openForum(Map<String, Object> map) {
        BCoreLog.d("openForum");
        if ((System.currentTimeMillis() - mLastForumTime) < mTimeOut) {
            BCoreLog.d("openForum method calls too frequently");
            return;
        }

        mLastForumTime = System.currentTimeMillis();
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.openForum();
                } else {
                    mLoginTemp.onOpenForum(PlatformData.getInstance().getGameData().convert());
                }
            }
        });
    }

    /**
     * Reports OpenMainPage and notifies PayApi before forwarding to the login SDK.
     */
    public void openHomePage(Map<String, Object> map) {
        BCoreLog.d("openHomePage");
        StatsInternal.getInstance().report("OpenMainPage",
                "打开游戏主页面", "", PlatformData.getInstance().getStatsData());
        PayApi.get().openMainPage();
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.openMainPage();
                } else {
                    mLoginTemp.onOpenMainPage(PlatformData.getInstance().getGameData().convert());
                }
            }
        });
    }

    public void openLoginPage(Map<String, Object> map) {
        BCoreLog.d("openLoginPage");
        StatsInternal.getInstance().report("OpenLoginPage",
                "打开游戏登录页面", "", PlatformData.getInstance().getStatsData());
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.openLoginPage();
                } else {
                    mLoginTemp.onOpenLoginPage(PlatformData.getInstance().getGameData().convert());
                }
            }
        });
    }

    /**
     * Ignores map and posts showPari to the UI thread through PlatformModule's Activity, so that
     * Activity must be set. login and otherFunction both call this with null.
     */
    public void openPrivacy(Map<String, Object> map) {
        PlatformModule.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BCorePrivateAgreeActivity.getInstance(PlatformModule.getInstance().getActivity()).showPari();
            }
        });
    }

    public void openUserCenter(Map<String, Object> map) {
        BCoreLog.d("openUserCenter");
        if ((System.currentTimeMillis() - mLastUserCenterTime) < mTimeOut) {
            BCoreLog.d("openUserCenter method calls too frequently");
            return;
        }

        mLastUserCenterTime = System.currentTimeMillis();
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.openUserCenter();
                } else {
                    mLoginTemp.onOpenUserCenter(PlatformData.getInstance().getGameData().convert());
                }
            }
        });
    }


    /**
     * Same UI-thread path as openPrivacy, showing the terms-of-service screen instead. map is
     * ignored.
     */
    public void openUserService(Map<String, Object> map) {
        PlatformModule.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BCorePrivateAgreeActivity.getInstance(PlatformModule.getInstance().getActivity()).showTermsOfService();
            }
        });
    }


    /**
     * Runs on the UI thread and turns the payids value, which must be a String, into a list for
     * PayApi.queryOrderStatus. String.split drops trailing empty parts, so "a,b," gives [a, b]
     * while "a,,b" gives [a, "", b]. Without payids, an empty list is sent. map must not be null.
     */
    public void orderFinishCheck(final Map<String, Object> map) {
        PlatformModule.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<String>();
                if (map.containsKey("payids")) {
                    String array = (String) map.get("payids");
                    String[] strings = array.split(",");
                    if (strings != null) {
                        for (String str : strings) {
                            list.add(str);
                        }
                    }
                }
                PayApi.get().queryOrderStatus(list);
            }
        });
    }

    /**
     * Ignores map and asks PayApi for the order list on the UI thread.
     */
    public void orderListCheck(Map<String, Object> map) {
        PlatformModule.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayApi.get().queryOrderList();
            }
        });
    }

    /**
     * Does nothing when otherFuncName is empty. Otherwise the login SDK always gets the call, and
     * the pay SDK also gets it when its callOtherFunction flag is 1. Four names, openPrivacy,
     * openUserService, orderFinishCheck and orderListCheck, also trigger local actions.
     * orderFinishCheck receives the whole map, so payids travels in the same map as otherFuncName.
     */
    public void otherFunction(final Map<String, Object> map) {
        BCoreLog.d("otherFunction");
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            public void run() {
                String name = StringUtil.toString(map.get("otherFuncName"));
                if (!TextUtils.isEmpty(name)) {
                    String params = StringUtil.toString(map.get("otherFuncParams"));
                    if (null != mLoginTmp) {
                        mLoginTmp.otherFunction(name, params);
                    } else {
                        mLoginTemp.callOtherFunction(name, params);
                    }

                    final boolean result = getPayFunc("callOtherFunction");

                    if (result) {
                        BCoreLog.d("otherFunction call pay interface");
                        // checkTemp picks the PlatformTmp pay slot first and falls back to the
                        // template.
                        if (checkTemp(mPayTmp)) {
                            mPayTmp.otherFunction(name, params);
                        } else if (checkTemp(mPayTemp)) {
                            mPayTemp.callOtherFunction(name, params);
                        }
                    }

                    if ("openPrivacy".equals(name)) {
                        openPrivacy(null);
                    } else if ("openUserService".equals(name)) {
                        openUserService(null);
                    } else if ("orderFinishCheck".equals(name)) {
                        orderFinishCheck(map);
                    } else if ("orderListCheck".equals(name)) {
                        orderListCheck(map);
                    }
                }
            }
        });
    }


    /**
     * The timestamp is taken before the null check, so a null map still blocks the next pay for
     * 2000 ms and is answered with -10204. Dispatch uses the pay slots, not the login ones, and
     * the second runnable answers -10234.
     */
    public void pay(Map<String, Object> map) {
        BCoreLog.d("pay");
        if ((System.currentTimeMillis() - mLastPayTime) < mTimeOut) {
            BCoreLog.d("pay method calls too frequently");
            return;
        }

        mLastPayTime = System.currentTimeMillis();

        if (null == map) {
            BCoreLog.d("pay params is null");
            modulePayCallback(-10204, "pay params is null");
            return;
        }

        StatsInternal.getInstance().report("Pay",
                "调用支付接口", "", PlatformData.getInstance().getStatsData());

        PlatformClass.funcHandler(mPayTmp, mPayTemp, new Runnable() {
            @Override
            public void run() {
                if (null != mPayTmp) {
                    BCoreLog.d("call payTmp.pay method");
                    mPayTmp.pay(map);
                } else {
                    // The template kind gets no raw map. Ten named fields are read, each through
                    // StringUtil.toString, and the order data PlatformData builds from them is
                    // converted and passed to onPay. Keys outside these ten reach only a
                    // PlatformTmp.
                    String roleid = StringUtil.toString(map.get("roleid"));
                    String price = StringUtil.toString(map.get("price"));
                    String itemname = StringUtil.toString(map.get("itemname"));
                    String subject = StringUtil.toString(map.get("subject"));
                    String orderid = StringUtil.toString(map.get("orderid"));
                    String extra = StringUtil.toString(map.get("extra"));
                    String notifyUrl = StringUtil.toString(map.get("notifyUrl"));
                    String mchid = StringUtil.toString(map.get("mchid"));
                    String mchOrderId = StringUtil.toString(map.get("mchOrderId"));
                    String mchExt = StringUtil.toString(map.get("mchExt"));

                    String gameOrderData = PlatformData.getInstance()
                            .getOrderData(roleid, price, itemname, subject, orderid, extra, notifyUrl,
                                    mchid, mchOrderId, mchExt).convert();
                    mPayTemp.onPay(gameOrderData);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                modulePayCallback(-10234, "not exist pay sdk!");
            }
        });
    }


    /**
     * Needs a non-null map. An empty event_id is answered with -143 under "report" and nothing is
     * sent. desc becomes "" when it is empty or null, so the stats call always gets a non-null
     * description.
     */
    public void report(Map<String, Object> map) {
        // 数据上报function
        String eid = StringUtil.toString(map.get("event_id"));
        if (TextUtils.isEmpty(eid)) {
            moduleCallback("report", -143, "report failed, event_id is empty.");
            return;
        }

        String desc = StringUtil.toString(map.get("desc"));
        if (TextUtils.isEmpty(desc)) {
            desc = "";
        }

        StatsInternal.getInstance().report(eid, desc, "",
                PlatformData.getInstance().getStatsData());
    }

    /**
     * Like onRequestPermissionsResult, only a PlatformTmp login implementation receives the new
     * Activity.
     */
    public void resetActivity(final Activity activity) {
        BCoreLog.d("resetActivity");
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if (null != mLoginTmp) {
                    mLoginTmp.resetActivity(activity);
                }
            }
        }, false);
    }


    /**
     * Rejects an empty sdkId or a null json, and otherwise replaces any earlier flags stored for
     * that id. The one-argument getPayFunc reads only the entry for mPaySdkid, so flags stored
     * under other ids are reached only through the two-argument form.
     */
    public void setPayFuncList(String sdkId, JSONObject json) {
        BCoreLog.d("setPayFuncList");
        BCoreLog.v(sdkId + ", " + json);
        if (TextUtils.isEmpty(sdkId)) {
            BCoreLog.d("setPayFuncList failed, sdkId is null");
            return;
        }
        if (null == json) {
            BCoreLog.d("setPayFuncList failed, json is null");
            return;
        }
        mPayFuncList.put(sdkId, json);
    }


}
