/*
 * Runs in-app purchases through the Google Play Billing library for the game platform layer, and
 * also serves product-detail queries and Google Play review prompts. A pay call stores the
 * channel, product name and custom data in fields and maps the game product id to a store id
 * through the products map. It then gets SKU details, asks the server for an order id with the
 * product's currency, and hands off to localPay, which starts the billing flow. Results come back
 * through the listener registered in init. That listener sends bought items to PayHandler for
 * server delivery and reports each result to PlatformCallback. mSkuDetails is shared by
 * getCurrency, pay and localPay, and payExtra decides whether results count as a refund order or a
 * normal payment.
 */
package com.mellerel.forgoogle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.mellerel.bcore.platform.PlatformCallback;
import com.mellerel.bcore.platform.PlatformTmp;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.PlatformHttp;
import com.mellerel.bcore.platform.internal.callback.IOrderCallback;
import com.mellerel.bcore.platform.internal.common.toast.ToastCompat;
import com.mellerel.bcore.platform.internal.data.GameParams;
import com.mellerel.forgoogle.ooap.GooglePurchase;
import com.mellerel.forgoogle.ooap.OOAPOrdersInfo;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.bcore.platform.internal.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.platform.MelleRelPlatformManager;
import com.elvano.bcore.utils.DeviceUtil;
import com.mellerel.framework.util.ProgressBarUtil;
import com.elvano.bcore.utils.StringUtil;
import com.elvano.android.framework.crypt.Md5;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.su.platform.utils.BaseTools;
import com.elvano.su.platform.utils.RequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plugin object reached through getInstance. init must run first, because it is the only place
 * that assigns products, which pay and getCurrency read.
 */
public class GooglePayMellerelImpl extends PlatformTmp {
    /**
     * Activity used for billing calls, toasts and UI-thread posting. init, setActivity and the
     * start of every pay call replace it.
     */
    private Activity mAct;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static GooglePayMellerelImpl Impl = null;

    /**
     * Channel id of the latest pay call, as text. purchasesUpdatedCallback later copies it into
     * the verification parameters.
     */
    private String mchannelid;
    /**
     * Amount of the latest pay call. It is set only after the server returns an order id, so a
     * purchase update that arrives before any successful order carries null here.
     */
    private String mamount;
    /**
     * Product name of the latest pay call, passed on to the verification parameters.
     */
    private String mproductname;
    /**
     * customData of the latest pay call. When it contains "super_refund_oid=", every result is
     * sent to extraResult under "getGoogleRefundOrder" instead of payResult. It starts as an empty
     * string, so the check is false before the first pay.
     */
    private String payExtra = "";
    /**
     * SKU details for the product about to be bought. getCurrency, localPay's own query or the
     * cached list from getProductsInfo fill it, and it is cleared once the purchase flow starts.
     * Only the first entry is ever read.
     */
    private List<SkuDetails> mSkuDetails = new ArrayList<>();
    /**
     * Cache of every SkuDetails returned by the last getProductsInfo or getProductsInfoJson call.
     * pay reuses it so it can skip a separate details query.
     */
    private List<SkuDetails> mSkuListDetails = new ArrayList<>();
    /**
     * Maps game product ids to store product ids. init loads it from SdkConfig and getList extends
     * it with server data. An id with no entry is used as it is.
     */
    private Map<String, String> products;
    /**
     * Scheme id from PlatformConfig, sent to the server by getList to fetch the product id
     * mapping.
     */
    private String schemeId;

    private PlatformConfig platformConfig = PlatformConfig.getInstance();
    private SdkConfig sdkConfig = SdkConfig.getInstance();

    /**
     * Registers this plugin's pay function list under the sdk id configured for this class name,
     * once, when the single instance is built.
     */
    private GooglePayMellerelImpl() {
        MelleRelPlatformManager.getInstance().setPayFuncList(
                sdkConfig.getSdkIdByName("com.mellerel.forgoogle.GooglePayMellerelImpl"), PluginBase.getPayFuncList());
    }

    public static GooglePayMellerelImpl getInstance() {
        if (Impl == null) {
            Impl = new GooglePayMellerelImpl();
        }
        return Impl;
    }

    /**
     * Sets up the plugin: resets the page flags, clears the stored OOAP order history, binds the
     * billing service with the result listener, loads the product mapping, and starts the
     * asynchronous server lookup that extends it.
     */
    @Override
    public void init(Activity act) {
        mAct = act;
        // The main page counts as closed until openMainPage runs. Until then, OOAP items found in
        // a purchase update do not trigger an owned-items check.
        Constants.isOpenMainPage = false;
        Constants.isOpenOoapOrders = true;
        // Writes an empty string so that no OOAP order history from an earlier session survives.
        PluginBase.saveSpString(mAct, "google_ooap_order_history", "google_ooap_order", "");

        BCoreLog.d("call loginSdkManager init");
        // The listener's callbacks run asynchronously. Results of every purchase started by
        // initiatePurchaseFlow arrive in purchasesUpdatedCallback.
        BillingManager.getInstece().getbindService(mAct, new BillingManager.BillingUpdatesListener() {
            @Override
            public void billingClientSetupFinishedCallback() {
                BCoreLog.d("设置成功");
            }

            @Override
            public void purchasesUpdatedCallback(BillingResult billingResult, List<Purchase> purchases) {
                // Session data is read on every update, so the account, server and role ids are
                // the ones current when the purchase finishes, not the ones present when it
                // started.
                GameParams gameParams = PlatformData.getInstance().getGameData();
                // Only fails when all three ids are null. A session with just one id set still
                // goes on to process the purchases.
                if (gameParams.getAccountId() == null && gameParams.getServerId() == null && gameParams.getRoleId() == null) {
                    if (payExtra != null && payExtra.contains("super_refund_oid=")) {
                        BCoreLog.d("谷歌补单失败");
                        PlatformCallback.getInstance().extraResult("getGoogleRefundOrder", -10204, "谷歌补单失败", null);
                    } else {
                        PlatformCallback.getInstance().payResult("GameParams is null!", -10204);
                    }
                } else {
                    BCoreLog.d(String.format("帐单库有更新,result Code: %s", billingResult.getResponseCode()));
                    // 0 is the Billing library's OK response code.
                    if (billingResult.getResponseCode() == 0) {
                        if (purchases != null && purchases.size() > 0) {
                            BCoreLog.d(String.format("帐单库有更新,更新商品个数: %s", purchases.size()));
                            //OOAP
                            List<OOAPOrdersInfo> mOOAPOrdersList = new ArrayList<>();
                            for (Purchase purchase : purchases) {
                                String purchaseData = purchase.getOriginalJson();
                                BCoreLog.d("订单变更后返回的OriginalJson: " + purchaseData);
                                String dataSignature = purchase.getSignature();
                                String purchaseToken = purchase.getPurchaseToken();
                                int purchaseState = purchase.getPurchaseState();
                                long purchaseTime = purchase.getPurchaseTime();
                                String payload = purchase.getDeveloperPayload();
                                String transactionId = purchase.getOrderId();
                                // Pending or test purchases can have an empty order id. In that
                                // case a transaction id is made from the MD5 of the account id
                                // joined to the purchase time: for example, account "42" and time
                                // 5000 hash the string "425000".
                                if (transactionId.isEmpty()) {
                                    transactionId = Md5.getMD5(gameParams.getAccountId() + purchaseTime);
                                }
                                String productId = purchase.getSku();
                                BCoreLog.d("订单变更后返回的 productId: " + productId);
                                // A product counts as OOAP when its id ends in ".rew" and its
                                // state is PURCHASED. For example, "gem.rew" has length 7,
                                // substring(3) is ".rew", so it matches. The bare id ".rew" has
                                // length 4 and fails the length test, so it takes the normal path.
                                if (!TextUtils.isEmpty(productId) && productId.contains(".rew") && productId.length() > 4 && productId.substring(productId.length() - 4).equals(".rew")
                                        && purchaseState == Purchase.PurchaseState.PURCHASED) {
                                    BCoreLog.d("该订单为OOAP订单 : " + purchase.getOriginalJson());
                                    //OOAP商品
                                    try {
                                        // Copies the billing Purchase into the plugin's own
                                        // GooglePurchase model. If this throws, the item is only
                                        // logged: it is neither verified nor reported from here.
                                        OOAPOrdersInfo ooapOrders = new OOAPOrdersInfo();
                                        GooglePurchase googlePurchase = new GooglePurchase();
                                        googlePurchase.setOriginalJson(purchase.getOriginalJson());
                                        googlePurchase.setSignature(purchase.getSignature());
                                        googlePurchase.setOrderId(purchase.getOrderId());
                                        googlePurchase.setPackageName(purchase.getPackageName());
                                        googlePurchase.setProductId(purchase.getSku());
                                        googlePurchase.setPurchaseTime(purchase.getPurchaseTime());
                                        googlePurchase.setPurchaseToken(purchase.getPurchaseToken());
                                        googlePurchase.setPurchaseState(purchase.getPurchaseState());
                                        googlePurchase.setDeveloperPayload(purchase.getDeveloperPayload());
                                        ooapOrders.setPurchase(googlePurchase);
                                        mOOAPOrdersList.add(ooapOrders);
                                    } catch (Exception e) {
                                        BCoreLog.d("json解析异常,OOAP订单添加失败");
                                    }
                                } else {
                                    // Each non-OOAP item is handled on its own. PURCHASED items go
                                    // to server verification and a success report. Any other state
                                    // is reported as a failure with the raw purchase JSON.
                                    if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                                        String osdkConfId = platformConfig.getData("osdk_conf_id", "");
                                        // The sdk id comes from the config map's "sdk_id" entry,
                                        // whereas pay looks it up with getSdkIdByName.
                                        String paymentSdkId = (String) sdkConfig.getMapByName("com.mellerel.forgoogle.GooglePayMellerelImpl").get("sdk_id");
                                        Map<String, String> paramMap = PluginBase.getInstance().setParam(purchaseData, dataSignature,
                                                gameParams.getAccountId(), gameParams.getServerId(), mchannelid, mamount,
                                                DeviceUtil.getDeviceId(mAct), gameParams.getRoleId(), mproductname, payload,
                                                "0", osdkConfId, paymentSdkId, productId, transactionId, "custom_data");
                                        // The parameters are saved under the purchase token before
                                        // send is called. This way the pending delivery is keyed
                                        // per purchase, and two purchases in one update are stored
                                        // separately.
                                        PayHandler.getInstance().save(purchaseToken, paramMap);
                                        PayHandler.getInstance().send(MelleRelManager.getInstance().getActivity());

                                        // Success payload for the game. The purchase's developer
                                        // payload is reported as "orderid", and the amount is the
                                        // one remembered from the last successful order request.
                                        JSONObject msgjson = new JSONObject();
                                        try {
                                            msgjson.put("productid", productId);
                                            msgjson.put("receipt", purchaseData);
                                            msgjson.put("priceunit", 2);
                                            msgjson.put("orderid", payload);
                                            msgjson.put("amount", mamount);
                                        } catch (Exception error) {
                                            BCoreLog.d("支付成功,封装回调参数错误:" + error.getLocalizedMessage());
                                        }
                                        // For a refund order, only a status and payExtra go back
                                        // to the game, not the receipt JSON built above.
                                        if (payExtra != null && payExtra.contains("super_refund_oid=")) {
                                            BCoreLog.d("谷歌补单成功" + msgjson.toString());
                                            PlatformCallback.getInstance().extraResult("getGoogleRefundOrder", 1, "谷歌补单成功", payExtra);
                                        } else {
                                            PlatformCallback.getInstance().payResult(msgjson.toString(), 1);
                                        }
                                        BCoreLog.d("购买成功,返回的 payload = " + payload);
                                    } else {
                                        // 被取消、未获得批准、待处理
                                        if (payExtra != null && payExtra.contains("super_refund_oid=")) {
                                            BCoreLog.d("谷歌补单失败" + purchaseData);
                                            PlatformCallback.getInstance().extraResult("getGoogleRefundOrder", -10204, "谷歌补单失败", null);
                                        } else {
                                            PlatformCallback.getInstance().payResult(purchaseData, -10204);
                                        }
                                    }
                                }
                            }
                            // The list built above is never null here, so the check comes down to
                            // whether it is non-empty and the main page is open.
                            if (mOOAPOrdersList != null && mOOAPOrdersList.size() > 0 && Constants.isOpenMainPage) {//查询到OOAP订单,且主页面已打开
                                gotoPayowned(gameParams);
                            }
                        } else {
                            // OK was returned but no purchases were listed, so this is reported
                            // the same way as a missing session.
                            BCoreLog.d("帐单库有更新,无更新商品");
                            if (payExtra != null && payExtra.contains("super_refund_oid=")) {
                                BCoreLog.d("谷歌补单失败");
                                PlatformCallback.getInstance().extraResult("getGoogleRefundOrder", -10204, "谷歌补单失败", null);
                            } else {
                                PlatformCallback.getInstance().payResult("GameParams is null!", -10204);
                            }
                        }
                    } else if (billingResult.getResponseCode() == 1) {
                        // Response code 1 is the Billing library's USER_CANCELED.
                        BCoreLog.d("用户取消了购买流程");
                        if (payExtra != null && payExtra.contains("super_refund_oid=")) {
                            PlatformCallback.getInstance().extraResult("getGoogleRefundOrder", -10204, "谷歌补单失败", null);
                        } else {
                            PlatformCallback.getInstance().payResult("用户取消了购买流程", -10202);
                        }
                    } else {
                        // Every other response code is reported as a failure, with the code
                        // included in the message.
                        BCoreLog.d("其他错误 resultCode: " + billingResult.getResponseCode());
                        if (payExtra != null && payExtra.contains("super_refund_oid=")) {
                            PlatformCallback.getInstance().extraResult("getGoogleRefundOrder", -10204, "谷歌补单失败", null);
                        } else {
                            PlatformCallback.getInstance().payResult("其他错误 resultCode: " + billingResult.getResponseCode(), -10202);
                        }
                    }
                }
            }

            @Override
            public void consumeFinishedCallback(BillingResult billingResult, String purchaseToken) {
                // Consume results are only logged. Nothing here notifies the game or retries a
                // failed consume.
                BCoreLog.d(String.format("消费完成,购买令牌: %s, result: %s", purchaseToken, billingResult.getResponseCode()));
                if (billingResult.getResponseCode() == 0) {
                    BCoreLog.d("消费成功");
                } else {
                    BCoreLog.d(String.format("消费失败: %1$s", billingResult.getResponseCode()));
                }
            }
        });

        // Loads the configured mapping first. getList then adds or overwrites entries once the
        // server answers, so a pay made before that reply only sees the configured ids.
        products = SdkConfig.getInstance().getMapByName("com.mellerel.forgoogle.GooglePayMellerelImpl");
        BCoreLog.d("products = " + products);
        schemeId = PlatformConfig.getInstance().getData("scheme_id", "");
        getList();
    }


    /**
     * Asks the server for the scheme's product id mapping and merges every key of its "data"
     * object into products, replacing entries that already exist. If parsing fails partway, the
     * keys merged before the failure are kept.
     */
    private void getList() {
        RequestUtils.getProductId(schemeId, new RequestUtils.IProductCallback() {
            @Override
            public void onFinish(JSONObject msg) {
                try {
                    JSONObject jsonObject = msg.getJSONObject("data");
                    Iterator<String> sIterator = jsonObject.keys();
                    BCoreLog.d("list obj = " + jsonObject);
                    while (sIterator.hasNext()) {
                        String key = sIterator.next();
                        String value = jsonObject.getString(key);
                        products.put(key, value);
                    }
                    BCoreLog.d("getList 后的 products = " + products);
                } catch (Exception e) {
                    BCoreLog.d("list Exception = = " + e.getLocalizedMessage());
                }
            }
        });
    }

    @Override
    public void logout() {
        // Reports logout as finished straight away, with fixed codes; there is no billing state to
        // clear.
        PlatformCallback.getInstance().logoutResult("", 1, 109);
    }

    /**
     * Starts a purchase in three stages. First it resolves the store id and SKU details, then,
     * after an optional delay, it requests a server order id with the currency and region, and on
     * success it hands off to localPay. Every failure path ends at payResult, or at extraResult
     * for refund orders.
     */
    @Override
    public void pay(final float amount, final String productId, final String productName, String productDesc, String pointRate, String pointName,
                    String orderTitle, String customData, final int channelId) {
        final GameParams gameParams = PlatformData.getInstance().getGameData();

        ProgressBarUtil.showProgressBar(mAct);
        BCoreLog.d("pay begin");
        // From here on, the billing flow and UI calls use the platform manager's current activity.
        mAct = MelleRelPlatformManager.getInstance().getActivity();

        mchannelid = "" + channelId;
        mproductname = productName;
        // Saved before any asynchronous step, so every callback for this purchase sees the refund
        // marker. A later pay call overwrites it.
        payExtra = customData;
        // Checks items the user already owns, without showing OOAP orders, before the new order is
        // placed.
        gotoPayowned(gameParams, false);
        final String paymentSdkId = SdkConfig.getInstance().getSdkIdByName("com.mellerel.forgoogle.GooglePayMellerelImpl");
        final String serverId = gameParams.getServerId();
        final String deviceId = DeviceUtil.getDeviceIDNew(MelleRelManager.getInstance().getActivity());
        final String roleId = gameParams.getRoleId();
        // Order timestamp in whole seconds; for example, 5,999 ms becomes "5".
        final String time = "" + System.currentTimeMillis() / 1000;
        final String userId = gameParams.getAccountId();
        final String language = Locale.getDefault().getLanguage();
        // Resolves the store id: with products {"p1":"store.p1"}, "p1" gives "store.p1", while an
        // unmapped "p2" stays "p2".
        String repid = products.get(productId);
        BCoreLog.d("products 中查询到的该商品id = " + repid);
        if (TextUtils.isEmpty(repid)) {
            repid = productId;
        }
        final String rep_id = repid;

        // Details from the last getProductsInfo query are reused only when nothing is pending in
        // mSkuDetails. Every match is added, but only the first entry is used later.
        if (mSkuDetails == null || mSkuDetails.size() < 1) {
            // Only exact store-id matches are copied from the cache filled by getProductsInfo.
            for (SkuDetails details : mSkuListDetails) {
                if (details.getSku().equals(rep_id)) {
                    mSkuDetails.add(details);
                    BCoreLog.d("mSkuListDetails有值,且有 " + rep_id + " 该商品信息 = " + details.getOriginalJson());
                }
            }
        }

        // When no details are at hand, a details query is started and the order request waits 1000
        // ms. The query answers asynchronously, and the delay gives it time to fill mSkuDetails
        // before the currency is read.
        long delayTime = 0L;
        if (mSkuDetails == null || mSkuDetails.size() < 1) {
            getCurrency(rep_id);
            delayTime = 1000L;
        }
        long delayMillis = delayTime;

        // The Handler is created inside runOnUiThread, so it binds to the main looper and the
        // delayed order request runs on the UI thread.
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An empty country falls back to a fixed code, so region is never empty
                        // when sent.
                        String region = Locale.getDefault().getCountry();
                        if (TextUtils.isEmpty(region)) {
                            region = "MQ";
                        }
                        String currency = "";
                        if (mSkuDetails != null && mSkuDetails.size() > 0) {
                            BCoreLog.d("商品详情mSkuDetails = " + mSkuDetails.get(0).getOriginalJson());
                            // The currency is taken only when the first cached details entry is
                            // the product being bought. Otherwise a new query starts and the
                            // currency stays empty for this order.
                            if (mSkuDetails.get(0).getSku().equals(rep_id)) {
                                currency = mSkuDetails.get(0).getPriceCurrencyCode();
                            } else {
                                getCurrency(rep_id);
                            }
                        }
                        // An empty currency falls back to a fixed code, so the order request
                        // always carries a non-empty currency.
                        if (TextUtils.isEmpty(currency)) {
                            currency = "IPQ";
                        }
                        BCoreLog.d("currency = " + currency);

                        final String currency2 = currency;
                        // The server gets the game's own productId, not the mapped store id. The
                        // store id used for the purchase comes back through BaseTools.getRelPid
                        // further down.
                        PlatformHttp.getOrderId(amount, userId, paymentSdkId, serverId, channelId, deviceId, productId, productName, roleId, time,
                                customData, language, region, currency2, new IOrderCallback() {
                                    @Override
                                    public void onFinish(int status, String msg, String orderid) {
                                        // The progress bar is hidden whatever the result, before
                                        // any branching.
                                        ProgressBarUtil.hideProgressBar(mAct);
                                        if (1 == status) {
                                            if (payExtra != null && payExtra.contains("super_refund_oid=")) {
                                                BCoreLog.d("谷歌补单获取订单号成功 = " + msg);
                                            } else {
                                                // The order id is passed to the game only for normal
                                                // purchases. Refund orders just log it.
                                                PlatformCallback.getInstance().orderIdResult(orderid);
                                            }
                                            String relpid = BaseTools.getRelPid(productId, msg);
                                            BCoreLog.d("pay orderid = " + orderid);
                                            mamount = String.valueOf(amount);
                                            // relpid is only used if mSkuDetails turns out empty.
                                            // Otherwise localPay buys with the details already
                                            // held.
                                            localPay(relpid, orderid, roleId);
                                        } else {
                                            // On failure the server reply is parsed for a "msg"
                                            // field to show the user. If it is not valid JSON,
                                            // data stays null and no toast is shown.
                                            String data = null;
                                            try {
                                                data = new JSONObject(msg).getString("msg");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // A toast with the server's message appears only for
                                            // statuses 18, 19, 20 and 30 through 50. Every failure
                                            // status still reaches the callback below.
                                            if (status == 18 || status == 19 || status == 20 || (status >= 30 && status <= 50)) {
                                                if (data != null) {
                                                    Toast.makeText(mAct, data, Toast.LENGTH_LONG).show();
                                                }
                                            }
                                            if (payExtra != null && payExtra.contains("super_refund_oid=")) {
                                                BCoreLog.d("谷歌补单失败 = " + msg);
                                                PlatformCallback.getInstance().extraResult("getGoogleRefundOrder", -10204, "谷歌补单失败", null);
                                            } else {
                                                PlatformCallback.getInstance().payResult(msg, status);
                                            }
                                        }
                                    }
                                });
                    }
                }, delayMillis);
            }
        });
    }

    /**
     * Starts the billing flow for the order. It uses the held details if there are any; otherwise
     * it first queries details for relpid and buys only if the first result is exactly that
     * product.
     */
    private void localPay(String relpid, final String orderid, final String roleId) {
        if (mSkuDetails != null && mSkuDetails.size() >= 1) {
            BCoreLog.d("实际支付的 SkuDetails: " + mSkuDetails.get(0).getOriginalJson());
            BillingManager.getInstece().initiatePurchaseFlow(mAct, mSkuDetails.get(0), orderid, roleId);
            // Cleared after launch so that the next pay call does not reuse these details.
            mSkuDetails.clear();
        } else {
            BCoreLog.d("localPay 中开始查询商品id = " + relpid + " 的详细信息");
            final List<String> skuList = new ArrayList<>();
            skuList.add(relpid);
            BillingManager.getInstece().getGoogleSkusInfo(skuList, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> responseList) {
                    BCoreLog.d(String.format("查询商品id = " + relpid + " 详细信息返回结果码code: %s", billingResult.getResponseCode()));
                    //先清空再添加
                    mSkuDetails.clear();
                    // Needs an OK code and at least one entry. An empty or missing list is
                    // reported as a product that the store could not find.
                    if (billingResult.getResponseCode() == BillingResponseCode.OK && responseList != null && responseList.size() > 0) {
                        for (SkuDetails details : responseList) {
                            mSkuDetails.add(details);
                            BCoreLog.d("SkuDetails: " + details.getOriginalJson());
                        }
                        // Only the first returned entry is checked against relpid. A mismatch is
                        // reported as a failure instead of buying a different product.
                        if (mSkuDetails != null && mSkuDetails.size() > 0 && mSkuDetails.get(0).getSku().equals(relpid)) {
                            BCoreLog.d("实际支付的 SkuDetails: " + mSkuDetails.get(0).getOriginalJson());
                            BillingManager.getInstece().initiatePurchaseFlow(mAct, mSkuDetails.get(0), orderid, roleId);
                            // Cleared after launch, as in the direct path above, so that the
                            // details apply to this one purchase only.
                            mSkuDetails.clear();
                        } else {
                            if (payExtra != null && payExtra.contains("super_refund_oid=")) {
                                BCoreLog.d("谷歌补单失败,productId检索失败,请求确认该商品是否在谷歌后台配置");
                                PlatformCallback.getInstance().extraResult("getGoogleRefundOrder", -10204, "谷歌补单失败", null);
                            } else {
                                PlatformCallback.getInstance().payResult("支付失败,productId检索失败,请求确认该商品是否在谷歌后台配置", -10202);
                                BCoreLog.d("支付失败,productId检索失败,请求确认该商品是否在谷歌后台配置");
                            }
                        }
                    } else {
                        if (payExtra != null && payExtra.contains("super_refund_oid=")) {
                            BCoreLog.d("谷歌补单失败,productId检索失败,请求确认该商品 " + relpid + " 是否在谷歌后台配置");
                            PlatformCallback.getInstance().extraResult("getGoogleRefundOrder", -10204, "谷歌补单失败", null);
                        } else {
                            PlatformCallback.getInstance().payResult("支付失败,productId检索失败,请求确认该商品 " + relpid + " 是否在谷歌后台配置", -10202);
                            BCoreLog.d("支付失败,productId检索失败,请求确认该商品 " + relpid + " 是否在谷歌后台配置");
                        }
                    }
                }
            }, new BillingManager.BillingPayListener() {
                // The second listener reports whether the billing service could be reached. A
                // non-zero code fails the purchase.
                @Override
                public void billingFinish(int Code) {
                    BCoreLog.d("BillingPayListener检查是否可以支付Code: " + Code);
                    if (Code != 0) {
                        if (payExtra != null && payExtra.contains("super_refund_oid=")) {
                            BCoreLog.d("谷歌补单失败,链接谷歌服务失败");
                            PlatformCallback.getInstance().extraResult("getGoogleRefundOrder", -10204, "谷歌补单失败,链接谷歌服务失败", null);
                        } else {
                            // Reloads the language strings from the directory saved in shared
                            // preferences before reading the localized error hint. If no directory
                            // is saved, the reader stays cleared and no path is set.
                            LanguageReader.getInstance().clear();
                            String language = PluginBase.getSpString(mAct, "yz_grarcade_normal", "language_dir");
                            BCoreLog.d("谷歌支付失败提示语种 = " + language);
                            if (!TextUtils.isEmpty(language)) {
                                LanguageReader.getInstance().setPath(language);
                            }
                            String googlePayErrorHint = PluginBase.getString(mAct, "google_pay_error_hint");
                            BCoreLog.d("谷歌支付失败提示文字 = " + googlePayErrorHint);
                            ToastCompat.makeText(mAct, googlePayErrorHint, Toast.LENGTH_SHORT).show();
                            PlatformCallback.getInstance().payResult("支付失败,链接谷歌服务失败", -10202);
                            BCoreLog.d("支付失败,链接谷歌服务失败");
                        }
                    }
                }
            });
        }
    }

    /**
     * Starts an asynchronous details query for the mapped store id. Its listener refills
     * mSkuDetails, which is how pay later reads the currency. The one-element array is needed
     * because the anonymous listener can only write to an effectively final holder.
     */
    private String getCurrency(String productId) {
        String repid = products.get(productId);
        if (TextUtils.isEmpty(repid)) {
            repid = productId;
        }
        final String relpid = repid;
        final String[] currency = {null};
        BCoreLog.d("getCurrency 中开始查询商品id = " + relpid + " 的详细信息");
        final List<String> skuList = new ArrayList<>();
        skuList.add(relpid);
        BillingManager.getInstece().getGoogleSkusInfo(skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> responseList) {
                //先清空再添加
                mSkuDetails.clear();
                // When several details come back, each is appended, and currency ends up holding
                // the code of the last one.
                if (billingResult.getResponseCode() == BillingResponseCode.OK && responseList != null && responseList.size() > 0) {
                    for (SkuDetails details : responseList) {
                        currency[0] = details.getPriceCurrencyCode();
                        mSkuDetails.add(details);
                        BCoreLog.d("getSkus currency:" + currency[0]);
                        BCoreLog.d("SkuDetails: " + details.getOriginalJson());
                    }
                } else {
                    BCoreLog.d(String.format("获取currency查询失败错误码: %s", billingResult.getResponseCode()));
                }
            }
        });
        // Returns whatever the holder contains at this moment. pay ignores this return value and
        // reads mSkuDetails after its delay instead.
        return currency[0];
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the result extras. Purchase results come through the billing listener, not
        // through this method.
        BCoreLog.d("onActivityResult(" + requestCode + "," + resultCode + "," + mAct.getPackageName() + ",INAPP_DATA_SIGNATURE = "
                + (data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE")) + " ,INAPP_PURCHASE_DATA =  "
                + (data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA")));
    }

    @Override
    public void onEnterGame() {
        // Entering the game clears the stored OOAP history and runs an owned-items check that
        // shows OOAP orders.
        BCoreLog.d("onEnterGame");
        //清空订单缓存
        PluginBase.saveSpString(mAct, "google_ooap_order_history", "google_ooap_order", "");
        GameParams gameParams = PlatformData.getInstance().getGameData();
        gotoPayowned(gameParams);
    }

    @Override
    public void openMainPage() {
        BCoreLog.d("谷歌支付 openHomePage");
        // Sets the flag that lets purchasesUpdatedCallback run an owned-items check when OOAP
        // items arrive. Nothing in this class clears it except init.
        Constants.isOpenMainPage = true;
        GameParams gameParams = PlatformData.getInstance().getGameData();
        gotoPayowned(gameParams);
    }

    /**
     * activity对应生命周期方法
     */
    @Override
    public void onResume() {
        // Runs the owned-items check only when the account, server and role ids are all set, so
        // resuming before login does nothing.
        BCoreLog.d("onResumeGame");
        GameParams gameParams = PlatformData.getInstance().getGameData();
        if (gameParams.getAccountId() != null && gameParams.getServerId() != null && gameParams.getRoleId() != null) {
            gotoPayowned(gameParams);
        }
    }

    @Override
    public void onDestroy() {
        BCoreLog.d("onDestroy");
        // Releases the billing connection held by BillingManager.
        BillingManager.getInstece().destroy();
    }

    /**
     * The one-argument form always shows OOAP orders. Only pay uses the two-argument form with
     * false.
     */
    private void gotoPayowned(GameParams gameParams) {
        gotoPayowned(gameParams, true);
    }

    /**
     * 调用 ownedItems 查询已拥有的商品
     */
    private void gotoPayowned(GameParams gameParams, boolean isShowOoapOrders) {
        //初始化参数
        String pointRate = "";
        // Fixed values are passed for point rate, currency, price, amount and purchase type "1";
        // only the session ids, the device id and the OOAP flag change between calls.
        String currency = "0";
        String oPrice = "";
        String amount = "";
        String purchase_type = "1";
        BillingManager.getInstece().ownedItems(mAct, gameParams.getAccountId(), gameParams.getServerId(), pointRate, currency, DeviceUtil.getDeviceId(mAct),
                gameParams.getRoleId(), oPrice, amount, purchase_type, isShowOoapOrders);
    }

    /**
     * Handles only "get_currency_type" and ignores every other name. The parameter may be JSON
     * such as {"product_id":"a|b"} or the raw "a|b" string. Invalid JSON or an empty product_id
     * falls back to the raw parameter.
     */
    @Override
    public void otherFunction(String functionName, String functionParam) {
        BCoreLog.d("getSkus functionName:" + functionName);
        if (functionName.equals("get_currency_type")) {
            BCoreLog.d("getSkus functionParam:" + functionParam);
            String skuParams = "";
            try {
                skuParams = new JSONObject(functionParam).getString("product_id");
            } catch (Exception e) {
                skuParams = functionParam;
            }
            if (TextUtils.isEmpty(skuParams)) {
                skuParams = functionParam;
            }
            BCoreLog.d("getSkus skuParams:" + skuParams);
            Map<String, Object> productsMap = new HashMap<>();
            productsMap.put("products", skuParams);
            getProductsInfo(productsMap);
        }
    }

    @Override
    public void exit() {
        BCoreLog.d("exit");
        PlatformCallback.getInstance().exitResult("", 105);
    }

    @Override
    public void setActivity(Activity activity) {
        BCoreLog.d("setActivity");
        mAct = activity;
    }

    @Override
    public int getLogoutType() {
        return 113;
    }

    /**
     * Queries store details for "|"-separated ids in batches of 20, keyed by each batch's start
     * index: 45 ids give keys 0, 20 and 40 holding 20, 20 and 5 ids. Each detail is added to
     * mSkuListDetails and its JSON string to the result list. After 1000 ms, whatever has arrived
     * is reported.
     */
    public void getProductsInfo(final Map<String, Object> productsMap) {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BCoreLog.d("getSkus getProductsInfo");
                    // If the "products" key is missing, toString throws and the catch below
                    // reports -10201 with the stack text.
                    String skuParams = productsMap.get("products").toString();
                    if (TextUtils.isEmpty(skuParams)) {
                        PlatformCallback.getInstance().extraResult("getProductsInfo", -10201, "products is null", null);
                    } else {
                        BCoreLog.d("getSkus skuParams:" + skuParams);
                        final ArrayList<String> repidList = new ArrayList<>();
                        Map<Integer, ArrayList<String>> skuMap = new HashMap<>();
                        ArrayList<String> skuList = null;
                        String[] productstr = skuParams.split("\\|");
                        for (int i = 0; i < productstr.length; i++) {
                            // A new batch starts whenever i is a multiple of 20, so skuList is
                            // already assigned before the first add.
                            if (i % 20 == 0) {
                                BCoreLog.d("getSkus getProductsInfo:" + i);
                                skuList = new ArrayList<>();
                                skuMap.put(i, skuList);
                            }
                            skuList.add(productstr[i]);
                        }
                        //先清空再添加
                        mSkuListDetails.clear();
                        // HashMap order is not sorted, so batches may be sent in any order.
                        // Results are appended as their responses arrive.
                        for (Integer key : skuMap.keySet()) {
                            BillingManager.getInstece().getGoogleSkusInfo(skuMap.get(key), new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> responseList) {
                                    // A failed batch is only logged. The report still goes out
                                    // with whatever the other batches returned.
                                    if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                                        BCoreLog.d(String.format("查询失败错误码: %s", billingResult.getResponseCode()));
                                    } else if (responseList != null && responseList.size() > 0) {
                                        for (SkuDetails details : responseList) {
                                            mSkuListDetails.add(details);
                                            try {
                                                JSONObject item = new JSONObject(details.getOriginalJson());
                                                repidList.add(item.toString());
                                                BCoreLog.d("SkuDetails: " + details.getOriginalJson());
                                                BCoreLog.d("repidList 长度: " + repidList.size());
                                            } catch (Exception error) {
                                                error.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        // The report is sent on a 1000 ms timer, not when all batches finish.
                        // Details arriving after it still reach mSkuListDetails but are left out
                        // of this report.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (repidList.size() > 0) {
                                    BCoreLog.d("getProductsInfo回调的长度: " + repidList.size());
                                    PlatformCallback.getInstance().extraResult("getProductsInfo", 1, "SUCCESS", repidList);
                                } else {
                                    PlatformCallback.getInstance().extraResult("getProductsInfo", -10201, "responseList is null", null);
                                }
                            }
                        }, 1000L);
                    }
                } catch (Exception e) {
                    PlatformCallback.getInstance().extraResult("getProductsInfo", -10201, StringUtil.getStackMsg(e), null);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same batching and timing as getProductsInfo, but the details are collected as JSON objects
     * in a JSONArray and reported under "getProductsInfoJson". It also replaces the shared
     * mSkuListDetails cache.
     */
    public void getProductsInfoJson(final Map<String, Object> productsMap) {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BCoreLog.d("getSkus getProductsInfoJson");
                    String skuParams = productsMap.get("products").toString();
                    if (TextUtils.isEmpty(skuParams)) {
                        PlatformCallback.getInstance().extraResult("getProductsInfoJson", -10201, "products is null", null);
                    } else {
                        BCoreLog.d("getSkus skuParams:" + skuParams);
                        final JSONArray repidList = new JSONArray();
                        Map<Integer, ArrayList<String>> skuMap = new HashMap<>();
                        ArrayList<String> skuList = null;
                        String[] productstr = skuParams.split("\\|");
                        for (int i = 0; i < productstr.length; i++) {
                            if (i % 20 == 0) {
                                BCoreLog.d("getSkus getProductsInfoJson:" + i);
                                skuList = new ArrayList<>();
                                skuMap.put(i, skuList);
                            }
                            skuList.add(productstr[i]);
                        }
                        //先清空再添加
                        mSkuListDetails.clear();
                        for (Integer key : skuMap.keySet()) {
                            BillingManager.getInstece().getGoogleSkusInfo(skuMap.get(key), new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> responseList) {
                                    if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                                        BCoreLog.d(String.format("查询失败错误码: %s", billingResult.getResponseCode()));
                                    } else if (responseList != null && responseList.size() > 0) {
                                        for (SkuDetails details : responseList) {
                                            mSkuListDetails.add(details);
                                            try {
                                                JSONObject item = new JSONObject(details.getOriginalJson());
                                                // The parsed JSONObject itself is stored, where
                                                // getProductsInfo stores its string form.
                                                repidList.put(item);
                                                BCoreLog.d("SkuDetails: " + details.getOriginalJson());
                                                BCoreLog.d("repidList 长度: " + repidList.length());
                                            } catch (Exception error) {
                                                error.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        // As in getProductsInfo, only details that arrived within 1000 ms are
                        // included in the report.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (repidList.length() > 0) {
                                    BCoreLog.d("getProductsInfo回调的长度: " + repidList.length());
                                    PlatformCallback.getInstance().extraResult("getProductsInfoJson", 1, "SUCCESS", repidList);
                                } else {
                                    PlatformCallback.getInstance().extraResult("getProductsInfoJson", -10201, "responseList is null", null);
                                }
                            }
                        }, 1000L);
                    }
                } catch (Exception e) {
                    PlatformCallback.getInstance().extraResult("getProductsInfoJson", -10201, StringUtil.getStackMsg(e), null);
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Opens this app's Google Play listing through an ACTION_VIEW intent on the UI thread. No
     * result is reported to the game.
     */
    public void getAPPStoreReview(Map<String, Object> gradeMap) {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String appPkg = mAct.getPackageName();
                String url = "http://play.google.com/store/apps/details?id=" + appPkg;
                BCoreLog.d("谷歌评分跳转的 url :" + url);
                mAct.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }


    /**
     * Runs the Play in-app review flow: it requests ReviewInfo, then launches the flow with it. A
     * finished flow is reported with 1 whatever the user did, because only completion is observed.
     * A failed request or a thrown exception is reported as -10201.
     */
    public void getStoreReview(Map<String, Object> gradeMap) {
        try {
            final ReviewManager manager = ReviewManagerFactory.create(mAct);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    if (task.isSuccessful()) {
                        ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
                        if (manager != null) {
                            // The launch needs the ReviewInfo from the successful request above,
                            // so the two steps must run in this order.
                            Task<Void> flow = manager.launchReviewFlow(mAct, reviewInfo);
                            flow.addOnCompleteListener(new OnCompleteListener() {
                                @Override
                                public void onComplete(Task task) {
                                    BCoreLog.d("app内应用谷歌评价弹窗关闭");
                                    PlatformCallback.getInstance().extraResult("getStoreReview", 1, "app内应用谷歌评价弹窗关闭", null);
                                }
                            });
                        } else {
                            BCoreLog.d("app内应用谷歌评分失败, manager 为空");
                            PlatformCallback.getInstance().extraResult("getStoreReview", -10201, "app内应用谷歌评分失败, manager 为空", null);
                        }
                    } else {
                        BCoreLog.d("app内应用谷歌评分失败,谷歌商店连接失败");
                        PlatformCallback.getInstance().extraResult("getStoreReview", -10201, "app内应用谷歌评分失败,谷歌商店连接失败", null);
                    }
                }
            });
        } catch (Exception error) {
            // Errors thrown while creating the manager or starting the request are caught here.
            // Errors inside the listeners are not.
            error.printStackTrace();
            BCoreLog.d("app内应用谷歌评分异常 : " + error.getMessage());
            PlatformCallback.getInstance().extraResult("getStoreReview", -10201, "app内应用谷歌评分异常", null);
        }
    }
}
