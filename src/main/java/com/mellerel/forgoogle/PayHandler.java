/*
 * Queues order reports and posts them to the order server one at a time on a dedicated background
 * thread, retrying failed reports a limited number of times. Callers store a parameter map with
 * save and then call send, which posts a message to the handler thread; sendOrder then keeps
 * sending the first queued entry until the map is empty. When the server answers with status 1,
 * the purchase is consumed through BillingManager, and the consume callback removes the entry and
 * then notifies the billing updates listener.
 */
package com.mellerel.forgoogle;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.mellerel.framework.MelleRelHttpApi;
import com.mellerel.framework.MelleRelHttpApi.MelleRelHttpMethod;
import com.mellerel.framework.MelleRelUrlManager;
import com.elvano.bcore.utils.StringUtil;
import com.mellerel.framework.util.MelleRelLog;
import com.elvano.bcore.base.BCoreLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付回调处理handler
 *
 */
public class PayHandler {
    /**
     * Handler bound to the payHandler thread's looper, so sendOrder and its blocking HTTP calls
     * run off the caller's thread.
     */
    private Handler mHandler;
    private final int MESSAGE_SEND = 1;
    /**
     * Pending reports: the key given to save, mapped to the POST parameters plus an optional retry
     * count under Constants.NUMBERMSG.
     */
    private Map<String, Map<String, String>> maps;
    private Context mContext;
    private MelleRelHttpApi mHttpApi;

    /**
     * Holder class: the JVM creates mInstance when InstanceImpl is first loaded, so getInstance
     * returns one lazily built instance.
     */
    public static class InstanceImpl {
        private static final PayHandler mInstance = new PayHandler();
    }

    public static PayHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    private PayHandler() {
        maps = new HashMap<String, Map<String, String>>();
        init();
    }

    private void init() {
        mHttpApi = new MelleRelHttpApi();
        HandlerThread thread = new HandlerThread("payHandler");
        thread.start();
        mHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (MESSAGE_SEND == msg.what)
                    sendOrder();
            }
        };
    }

    /**
     * A second save with the same key replaces the earlier map, including its retry count.
     */
    public void save(String reqNo, Map<String, String> map) {
        maps.put(reqNo, map);
    }

    /**
     * Only the application context is kept, so the singleton does not hold on to an Activity.
     */
    public void send(Context context) {
        mContext = context.getApplicationContext();
        Message.obtain(mHandler, MESSAGE_SEND).sendToTarget();
    }

    /**
     * The recursion keeps sending until allowSend sees an empty map, and each level handles one
     * entry.
     */
    private void sendOrder() {
        if (!allowSend())
            return;
        sendData();
        sendOrder();
    }

    // 每次只处理一条待上报订单
    private void sendData() {
        Iterator<Map.Entry<String, Map<String, String>>> iterator = maps.entrySet().iterator();
        if (iterator.hasNext()) {
            Map.Entry<String, Map<String, String>> entry = iterator.next();
            JSONObject json;
            String url;
            String key = entry.getKey();
            Map<String, String> value = entry.getValue();

            url = MelleRelUrlManager.getInstance().getOrderUrl();
            int times = 0;
            // Reads the retry count and then strips it so it is not posted to the server; a
            // missing count means zero.
            String timesStr = value.get(Constants.NUMBERMSG);
            if (!TextUtils.isEmpty(timesStr)) {
                times = Integer.parseInt(timesStr);
            }
            value.remove(Constants.NUMBERMSG);

            // When no single order URL is configured, the overload that takes the URL list is used
            // instead.
            if (!TextUtils.isEmpty(url)) {
                json = mHttpApi.sendSync(MelleRelHttpMethod.POST, url, value);
            } else {
                String[] orderUrls = MelleRelUrlManager.getInstance().getOrderUrls();
                json = mHttpApi.sendSync(MelleRelHttpMethod.POST, orderUrls, value);
            }
            if (json == null) {
                PluginBase.getInstance().setlog("error", "json result == null,-10205");
            } else {
                int flag = -1;
                String msg = "";
                BCoreLog.d("主查接口 json result :" + json.toString());
                try {
                    // If either field is missing, flag stays -1 and the reply is handled as a
                    // failure.
                    msg = json.getString("msg");
                    flag = json.getInt("status");
                } catch (JSONException e) {
                    PluginBase.getInstance().setlog("error", StringUtil.getStackMsg(e) + ",-10205");
                    e.printStackTrace();
                    msg = e.getClass() + e.getMessage();
                }
                if (1 != flag) {
                    // Example: an entry that fails with count 5 is stored with 6 and sent again;
                    // if it then fails with 6, that exceeds NUMBER and it is dropped without
                    // another log.
                    if (times > Constants.NUMBER) {
                        maps.remove(key);
                    } else {
                        ++times;
                        value.put(Constants.NUMBERMSG, times + "");
                        maps.put(key, value);
                        BCoreLog.e("json result error:" + flag + "," + msg);
                        PluginBase.getInstance().setlog("error", "json result error:" + flag + "," + msg + ",-10202");
                    }
                } else {
                    String orderId = value.get(Constants.ORDER_ID);
                    // The map key is passed to consumeAsync together with the order id. On this
                    // path the entry is removed only in the callback, using the purchaseToken it
                    // reports, so that token must equal the map key for the removal to take
                    // effect.
                    BillingManager.getInstece().consumeAsync(key, orderId, new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                            BCoreLog.d(String.format("消耗谷歌商品,code = %s ,msg = %s ,purchaseToken = %s",
                                    billingResult.getResponseCode(), billingResult.getDebugMessage(), purchaseToken));
                            maps.remove(purchaseToken);     //无论结果如何 直接remove
                            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                BCoreLog.d("消耗谷歌商品完成删除,purchaseToken : " + purchaseToken);
                                BCoreLog.d("剩余订单长度 : " + maps.size());
                            } else {
                                BCoreLog.d("消耗谷歌商品失败,purchaseToken : " + purchaseToken);
                                PluginBase.getInstance().setlog("error", billingResult.getDebugMessage() + ",-10202");
                            }
                            //回调其他地方继续拉单
                            BillingManager.getInstece().getBillingUpdatesListener().consumeFinishedCallback(billingResult, purchaseToken);
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns false on an empty queue, which ends the sendOrder recursion.
     */
    private boolean allowSend() {
        boolean flag = true;
        if (maps.isEmpty()) {
            flag = false;
            MelleRelLog.d(Constants.TAG, "maps is empty");
        }
        return flag;
    }
}
