/*
 * Bridges module calls to the analytics SDK. report and reportCustomData check event ids from a
 * parameter map and forward event data. reportNetworkInfo runs a network probe through getNetwork
 * and reports the formatted probe results, and httpDNSParse resolves a host and answers with a
 * JSON string. One shared instance holds an open flag, which gates only report and
 * reportCustomData. It also holds a listener field that httpDNSParse assigns and the getNetwork
 * callbacks read, so a probe's outcome goes to whichever listener the last httpDNSParse call
 * stored.
 */
package com.elvano.bcore.module.stat;

import android.text.TextUtils;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.analysis.GetNewNetWorkConfigCallBack;
import com.elvano.analysis.HttpDNSParseCallBack;
import com.elvano.analysis.StractInfo;
import com.elvano.bcore.base.BCoreConst;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.NetUtil;
import com.elvano.bcore.utils.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsExternal {
    // OnModuleListener
    OnModuleListener listener;
    // 是否打开
    private boolean open = true;

    StatsExternal() {
    }

    /**
     * Holder idiom: the JVM creates mInstance when getInstance first touches this class, and class
     * initialisation runs once, so every caller shares one instance.
     */
    private static class InstanceImpl {
        static StatsExternal mInstance = new StatsExternal();
    }

    public static StatsExternal getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Starts an asynchronous network probe of strChainUrl and reports its outcome as one event
     * through reportEvent. error is only logged here. appID and op_id go into the third and fourth
     * arguments of the same five-string reportEvent that report uses for desc and stack.
     */
    private void getNetwork(String strChainUrl, String timeInterval, String error, final String eventId, final String eventLabel, final String appID, final String op_id) {
        BCoreLog.d("getNetwork: " + strChainUrl + ", " + timeInterval + ", " + error + (eventId) + ", " + eventLabel);
        AnalysisSDK.getInstance().getNewNetWorkConfig(StatsModule.getInstance().getActivity(), strChainUrl, timeInterval, new GetNewNetWorkConfigCallBack() {

            @Override
            public void onGetNewNetWorkConfigResponse(List<StractInfo> list) {
                BCoreLog.d("getNetwork success");
                // All entries go into one builder with no separator between them, so a second
                // entry's "Domain:" follows straight after the first entry's port value. An empty
                // list yields just "data: ".
                StringBuilder sb = new StringBuilder();
                for (StractInfo info: list) {
                    sb.append("Domain:");
                    sb.append(info.Domain);
                    sb.append(",");
                    sb.append("HttpCode:");
                    sb.append(info.HttpCode);
                    sb.append(",");
                    sb.append("ErrorCode:");
                    sb.append(info.ErrorCode);
                    sb.append(",");
                    sb.append("DstIp:");
                    sb.append(info.DstIp);
                    sb.append(",");
                    sb.append("TraceHops:");
                    sb.append(info.TraceHops);
                    sb.append(",");
                    sb.append("Duration:");
                    sb.append(info.Duration);
                    sb.append(",");
                    sb.append("ClientIP:");
                    sb.append(info.ClientIP);
                    sb.append(",");
                    sb.append("addtionalinfo:");
                    sb.append(info.AddtionalInfo);
                    sb.append(",");
                    sb.append("url:");
                    sb.append(info.url);
                    sb.append(",");
                    sb.append("port:");
                    sb.append(info.whichport);
                }
                String data = "data: " + sb.toString();
                BCoreLog.v(data);
                AnalysisSDK.getInstance().reportEvent(eventId, eventLabel, appID, op_id, data);
                // The listener is told only that a report went out, with an empty message; the
                // probe data itself goes solely to reportEvent.
                StatsExternal.this.listener.onModule(StatsModule.getInstance().getModuleName(), BCoreConst.stats.CALLBACK_REPORT, BCoreConst.CODE_SUCCESS, "");
            }

            @Override
            public void onFailed(HashMap<String, String> errorMap) {
                BCoreLog.d("getNetwork failed");
                // Builds a placeholder entry so the failure event uses the same field layout as
                // the success event. ErrorCode carries the current network type, and the fields
                // left unset print their default values.
                StractInfo info = new StractInfo();
                info.Domain = null;
                info.HttpCode = 0;
                info.ErrorCode = NetUtil.getNetworkType(StatsModule.getInstance().getActivity());
                info.DstIp = null;
                info.LocalDns = null;
                info.TraceHops = null;
                info.Duration = 0;
                StringBuilder sb = new StringBuilder();
                sb.append("Domain:");
                sb.append(info.Domain);
                sb.append(",");
                sb.append("HttpCode:");
                sb.append(info.HttpCode);
                sb.append(",");
                sb.append("ErrorCode:");
                sb.append(info.ErrorCode);
                sb.append(",");
                sb.append("DstIp:");
                sb.append(info.DstIp);
                sb.append(",");
                sb.append("TraceHops:");
                sb.append(info.TraceHops);
                sb.append(",");
                sb.append("Duration:");
                sb.append(info.Duration);
                sb.append(",");
                sb.append("ClientIP:");
                sb.append(info.ClientIP);
                sb.append(",");
                // Same three fields as the success path, under customer-error labels.
                sb.append("customerErrorData:");
                sb.append(info.AddtionalInfo);
                sb.append(",");
                sb.append("customerErrorUrl:");
                sb.append(info.url);
                sb.append(",");
                sb.append("customerErrorPort:");
                sb.append(info.whichport);
                // A space, not a comma, separates the fields from the raw error map, which is
                // appended only when one was supplied.
                sb.append(" ");
                if (errorMap != null) {
                    sb.append(errorMap.toString());
                }
                String data = "data: " + sb.toString();
                BCoreLog.v(data);
                AnalysisSDK.getInstance().reportEvent(eventId, eventLabel, appID, op_id, data);
                // Mirrors the success path but signals CODE_FAILED, after the failure event has
                // already been reported.
                StatsExternal.this.listener.onModule(StatsModule.getInstance().getModuleName(), BCoreConst.stats.CALLBACK_REPORT, BCoreConst.CODE_FAILED, "");
            }
        });
    }

    /**
     * params is ignored; the result comes straight from the SDK for the current activity.
     */
    public String getDeviceInfo(Map<String, Object> params) {
        return AnalysisSDK.getInstance().getDeviceInfo(StatsModule.getInstance().getActivity());
    }

    public void httpDNSParse(Map<String, Object> params) {
        // Stores the module listener on the shared instance, which later getNetwork callbacks also
        // use.
        this.listener = StatsModule.getInstance().getModuleListener();
        // One object is shared by the success callback and the catch block. A success result
        // carries code "1" and ip, and a failure carries code "2" and msg.
        final JSONObject jsonObject = new JSONObject();
        try {
            BCoreLog.d("httpDNSParse map:" + params);
            String host = StringUtil.toString(params.get("host"));
            // Only success is handled asynchronously. The catch below covers only exceptions
            // thrown while the request is being started, such as a failing params.get.
            AnalysisSDK.getInstance().getHttpDNS(host, new HttpDNSParseCallBack() {
                @Override
                public void onGetHttpDNSSuccess(String ip, String errCode) {
                    BCoreLog.d("httpDNSParse ip: " + ip);
                    try {
                        jsonObject.put("code", "1");
                        jsonObject.put("ip", ip);
                        // Uses the three-argument onModule form, with the JSON text as the payload
                        // and no separate result code.
                        listener.onModule(
                                StatsModule.getInstance().getModuleName(),
                                "httpDNSParse",
                                jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            try {
                jsonObject.put("code", "2");
                jsonObject.put("msg", "DNS解析失败");
                listener.onModule(
                        StatsModule.getInstance().getModuleName(),
                        "httpDNSParse",
                        jsonObject.toString());
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    public void open(boolean enable) {
        BCoreLog.d("open: " + enable);
        // Takes effect for later report and reportCustomData calls only.
        open = enable;
    }

    /**
     * Sends one event built from the map. event_id and event_label must be non-empty, and desc,
     * stack and extra are taken as strings that default to "". Example: {event_id:"login",
     * event_label:"ok", desc:"d"} reports ("login", "ok", "d", "", "").
     */
    public void report(Map<String, Object> params) {
        BCoreLog.d("report");
        if (!open) {
            BCoreLog.w("report closed");
            return;
        }
        BCoreLog.v(params + "");
        // parse param
        String eventId = StringUtil.toString(params.get("event_id"));
        String eventLabel = StringUtil.toString(params.get("event_label"));
        // check param
        BCoreLog.d("eventId: " + eventId + ", eventLabel: " + eventLabel);
        // A missing or empty id or label ends the call silently, apart from a warning log.
        if (TextUtils.isEmpty(eventId)) {
            BCoreLog.w("report eventId is empty, please check");
            return;
        }
        if (TextUtils.isEmpty(eventLabel)) {
            BCoreLog.w("report eventLabel is empty, please check");
            return;
        }
        String desc = "";
        String stack = "";
        String extra = "";
        // custom data
        if(params != null){
            // Walks every entry, not just the known keys, so unexpected keys are logged instead of
            // being dropped unnoticed.
            Iterator<Entry<String, Object>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                // Already read above, so they are skipped rather than logged as invalid.
                if("event_id".equals(key) || "event_label".equals(key)){
                    continue ;
                }else if("desc".equals(key)){
                    desc = StringUtil.toString(entry.getValue());
                }else if("stack".equals(key)){
                    stack = StringUtil.toString(entry.getValue());
                }else if("extra".equals(key)){
                    extra = StringUtil.toString(entry.getValue());
                }else {
                    BCoreLog.d("invalid key: " + key + ", " + entry.getValue());
                }
            }
        }
        BCoreLog.v("data: " + desc + ", " + stack + ", " + extra);
        // report
        AnalysisSDK.getInstance().reportEvent(eventId, eventLabel, desc, stack, extra);
        BCoreLog.d("report end");
    }


    /**
     * Like report, but extra must be a JSON object. It is flattened into a string map tagged with
     * the configured game id and sent with the activity through reportCustomData.
     */
    public void reportCustomData(Map<String, Object> params) {
        BCoreLog.d("reportCustomData");
        if (!open) {
            BCoreLog.w("report closed");
            return;
        }
        BCoreLog.v(params + "");
        // parse param
        String eventId = StringUtil.toString(params.get("event_id"));
        String eventLabel = StringUtil.toString(params.get("event_label"));
        BCoreLog.d("eventId: " + eventId + ", eventLabel: " + eventLabel);
        // The configured game id is required; without it nothing is reported.
        String gameId = ConfigHandler.getInstance().getConfigInfo("yz_game_id", "");
        // check param
        if (TextUtils.isEmpty(gameId)) {
            BCoreLog.w("reportCustomData gameId is empty, please check");
            return;
        }
        if (TextUtils.isEmpty(eventId)) {
            BCoreLog.w("reportCustomData eventId is empty, please check");
            return;
        }
        if (TextUtils.isEmpty(eventLabel)) {
            BCoreLog.w("reportCustomData eventLabel is empty, please check");
            return;
        }
        String desc = "";
        String stack = "";
        Map<String, String> extra = new HashMap<String, String>();
        // custom data
        if(params != null){
            Iterator<Entry<String, Object>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                if("event_id".equals(key) || "event_label".equals(key)){
                    continue ;
                }else if("desc".equals(key)){
                    desc = StringUtil.toString(entry.getValue());
                }else if("stack".equals(key)){
                    stack = StringUtil.toString(entry.getValue());
                }else if("extra".equals(key)){
                    try {
                        JSONObject extraJson;
                        // extra may be a JSONObject, a JSON string, or any other value whose
                        // toString is JSON text. For example "{\"lv\":3}" becomes {lv:"3",
                        // game_id:<game id>}.
                        if (entry.getValue() != null && entry.getValue() instanceof JSONObject) {
                            extraJson = (JSONObject) entry.getValue();
                        } else if (entry.getValue() != null && entry.getValue() instanceof String) {
                            String extraString = entry.getValue().toString();
                            extraJson = new JSONObject(extraString);
                        } else if (entry.getValue() == null) {
                            BCoreLog.d("extra is null");
                            return;
                        } else {
                            String extraString = entry.getValue().toString();
                            extraJson = new JSONObject(extraString);
                        }

                        BCoreLog.d("extra json: " + extraJson);
                        Iterator<String> it = extraJson.keys();
                        while (it.hasNext()) {
                            String k = String.valueOf(it.next());
                            BCoreLog.d("key: " + k);
                            // optString turns every value into a string, so nested objects or
                            // numbers arrive as their text.
                            String v = extraJson.optString(k);
                            BCoreLog.d("value: " + v);
                            extra.put(k, v);
                        }
                        // Added after the JSON keys, so it overrides any game_id key inside extra.
                        // If extra is absent, the map stays empty and has no game_id.
                        extra.put("game_id", gameId);
                    } catch (Exception e) {
                        BCoreLog.d("extra can't cast to map:"+e.getMessage());
                        // A parse failure marks extra as null. The check after the loop then drops
                        // the whole event.
                        extra = null;
                    }
                }else {
                    BCoreLog.d("invalid key: " + key + ", " + entry.getValue());
                }
            }
        }
        if (extra == null){
            BCoreLog.d("extra is null");
            return;
        }
        // report
        AnalysisSDK.getInstance().reportCustomData(StatsModule.getInstance().getActivity(), eventId, eventLabel, desc, stack, extra);
        BCoreLog.d("report end");
    }

    /**
     * Gathers the probe settings from the map and hands them to getNetwork. Unlike the report
     * methods, it does not check the open flag or require non-empty ids.
     */
    public void reportNetworkInfo(Map<String, Object> params){
        BCoreLog.d("reportNetworkInfo map:" + params);
        String eventId = "";
        String eventLabel = "";
        // May be empty; it is passed to getNetwork as the app id without being checked.
        String gameId = ConfigHandler.getInstance().getConfigInfo("yz_game_id", "");
        try {
            Map<String, String> extra = new HashMap<String, String>();
            // custom data
            if(params != null){
                Iterator<Entry<String, Object>> iterator = params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<String, Object> entry = iterator.next();
                    String key = entry.getKey();
                    // Here the id and label are read inside the loop, so they stay "" when absent.
                    if("event_id".equals(key)){
                        eventId = StringUtil.toString(entry.getValue());
                    }else if("event_label".equals(key)){
                        eventLabel = StringUtil.toString(entry.getValue());
                    }else if("extra".equals(key)){
                        // Same parsing as reportCustomData, but no game_id is added. A null extra
                        // value returns without probing.
                        try {
                            JSONObject extraJson;
                            if (entry.getValue() != null && entry.getValue() instanceof JSONObject) {
                                extraJson = (JSONObject) entry.getValue();
                            } else if (entry.getValue() != null && entry.getValue() instanceof String) {
                                String extraString = entry.getValue().toString();
                                extraJson = new JSONObject(extraString);
                            } else if (entry.getValue() == null) {
                                BCoreLog.d("extra is null");
                                return;
                            } else {
                                String extraString = entry.getValue().toString();
                                extraJson = new JSONObject(extraString);
                            }

                            BCoreLog.d("extra json: " + extraJson);
                            Iterator<String> it = extraJson.keys();
                            while (it.hasNext()) {
                                String k = String.valueOf(it.next());
                                BCoreLog.d("key: " + k);
                                String v = extraJson.optString(k);
                                BCoreLog.d("value: " + v);
                                extra.put(k, v);
                            }
                        } catch (Exception e) {
                            BCoreLog.d("extra can't cast to map:"+e.getMessage());
                            extra = null;
                        }
                    }else {
                        BCoreLog.d("invalid key: " + key + ", " + entry.getValue());
                    }
                }
            }
            // Needs the host and op_id keys from extra; missing keys yield null. If parsing
            // failed, extra is null here, so these lookups throw and the outer catch ends the call
            // without a probe.
            String strChainUrl = extra.get("host");
            String op_id = extra.get("op_id");
            String error = "";
            String timeInterval = "";
            // Only the id "sdk" takes timeInterval from extra; any other id takes error instead,
            // and the unused value stays "".
            if ("sdk".equals(eventId)) {
                timeInterval = extra.get("timeInterval");
            } else {
                error = extra.get("error");
            }
            // the game id is reported as the app id
            getNetwork(strChainUrl, timeInterval, error, eventId, eventLabel, gameId, op_id);
        } catch (Exception e) {
            // Exceptions are only printed; no listener callback or event reports this failure.
            e.printStackTrace();
        }
    }

}
