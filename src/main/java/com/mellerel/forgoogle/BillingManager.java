/*
 * Drives Google Play Billing for the plug-in through one shared client. getbindService must run
 * first, because it builds the client that every other method uses. Each request goes through
 * executeServiceRequest, which runs it at once when the client is ready and otherwise connects
 * first. Purchase results come back through the BillingUpdatesListener given at binding.
 * ownedItems instead turns owned, unconsumed purchases into lost-order verify requests, which it
 * hands to PayHandler for sending.
 */
package com.mellerel.forgoogle;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.elvano.bcore.base.BCoreLog;
import com.mellerel.bcore.platform.internal.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;

import java.util.List;
import java.util.Map;

/**
 * The plug-in's side of Google Play Billing: binds the billing client, queries SKU details,
 * launches the purchase flow for an order, lists the owned items and consumes them.
 */
public class BillingManager {
    private static BillingManager sInstance;
    /**
     * Replaced on every getbindService call, so later requests use the newest client.
     */
    private BillingClient mBillingClient;
    private BillingUpdatesListener mBillingUpdatesListener;

    public interface BillingUpdatesListener {
        void billingClientSetupFinishedCallback();

        void purchasesUpdatedCallback(BillingResult billingResult, List<Purchase> purchases);

        void consumeFinishedCallback(BillingResult billingResult, String purchaseToken);
    }

    /** Told the billing service's answer before a request: 0 when it can be reached. */
    public interface BillingPayListener {
        void billingFinish(int code);
    }

    /**
     * Built lazily on first call, then the same instance is returned every time.
     */
    public static BillingManager getInstece() {
        if (sInstance == null) {
            sInstance = new BillingManager();
        }
        return sInstance;
    }

    public BillingUpdatesListener getBillingUpdatesListener() {
        return mBillingUpdatesListener;
    }

    public void getbindService(Activity activity, final BillingUpdatesListener listener) {
        mBillingUpdatesListener = listener;
        // Every purchase result from the launched flow, success or failure, goes straight to the
        // listener passed here.
        mBillingClient = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                listener.purchasesUpdatedCallback(billingResult, purchases);
            }
        }).build();
        // The setup callback fires only once the connection succeeds, either right away or after
        // startConnection reports OK.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                listener.billingClientSetupFinishedCallback();
            }
        }, null);
    }

    /** Runs request once the client is connected, connecting first when it is not. */
    private void executeServiceRequest(final Runnable request, final BillingPayListener payListener) {
        // Ready path: payListener hears OK before the request runs, and the request runs
        // synchronously on the caller's thread.
        if (mBillingClient.isReady()) {
            if (payListener != null) {
                payListener.billingFinish(BillingResponseCode.OK);
            }
            request.run();
            return;
        }
        // Not-ready path: the request runs only when setup reports OK. On any other code it is
        // dropped, and only payListener learns the code.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                BCoreLog.d("billing setup finished: " + billingResult.getResponseCode());
                if (payListener != null) {
                    payListener.billingFinish(billingResult.getResponseCode());
                }
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    request.run();
                }
            }
        });
    }

    public void getGoogleSkusInfo(List<String> skuList, SkuDetailsResponseListener listener) {
        getGoogleSkusInfo(skuList, listener, null);
    }

    public void getGoogleSkusInfo(List<String> skuList, final SkuDetailsResponseListener listener, BillingPayListener payListener) {
        // Only in-app (INAPP) SKU details are queried; the answer goes to listener asynchronously.
        final SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP).build();
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                mBillingClient.querySkuDetailsAsync(params, listener);
            }
        }, payListener);
    }

    /** The order id goes with the purchase and comes back as its developer payload. */
    public void initiatePurchaseFlow(final Activity activity, final SkuDetails skuDetails, final String orderId, String roleId) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
                        .setObfuscatedAccountId(orderId).build();
                // The launch result is only logged; the purchase outcome arrives later through
                // purchasesUpdatedCallback.
                BillingResult result = mBillingClient.launchBillingFlow(activity, params);
                BCoreLog.d("launchBillingFlow " + skuDetails.getSku() + " " + orderId + ": " + result.getResponseCode());
            }
        }, null);
    }

    /**
     * orderId appears only in the log line; the consume itself needs just the purchase token.
     */
    public void consumeAsync(final String purchaseToken, String orderId, final ConsumeResponseListener listener) {
        BCoreLog.d("consume order " + orderId);
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), listener);
            }
        }, null);
    }

    /**
     * Sends every owned purchase, not consumed yet, to the pay verify as a lost order (is_lose 1);
     * PayHandler consumes it once verified. Purchases made outside the app (SKU ending in ".rew")
     * go only when isShowOoapOrders, once each until the order history is cleared.
     */
    public void ownedItems(final Activity activity, final String userId, final String serverId, String pointRate,
                           String currency, final String deviceId, final String roleId, String oPrice,
                           final String amount, String purchaseType, final boolean isShowOoapOrders) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // queryPurchases answers synchronously from the client's cache, on whatever thread
                // runs the request.
                List<Purchase> purchases = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                boolean found = false;
                for (Purchase purchase : purchases) {
                    // Pending or unspecified purchases are skipped; only completed ones are
                    // verified.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        continue;
                    }
                    if (purchase.getSku().endsWith(".rew")) {
                        // The history is one string of purchase tokens, each followed by a comma;
                        // for example, "" becomes "t1," and then "t1,t2,".
                        String history = PluginBase.getSpString(activity, Constants.GOOGLE_OOAP_ORDER_HISTORY, Constants.GOOGLE_OOAP_ORDER);
                        // The test is a substring match against the whole history. The token is
                        // saved before the verify is sent, so a failed send does not make it go
                        // again.
                        if (!isShowOoapOrders || history.contains(purchase.getPurchaseToken())) {
                            continue;
                        }
                        PluginBase.saveSpString(activity, Constants.GOOGLE_OOAP_ORDER_HISTORY, Constants.GOOGLE_OOAP_ORDER,
                                history + purchase.getPurchaseToken() + ",");
                    }
                    // "1" marks the order as lost, and the developer payload and Google order id
                    // travel with it.
                    Map<String, String> param = PluginBase.getInstance().setParam(purchase.getOriginalJson(),
                            purchase.getSignature(), userId, serverId, "0", amount, deviceId, roleId, "",
                            purchase.getDeveloperPayload(), "1", PlatformConfig.getInstance().getData("osdk_conf_id", ""),
                            SdkConfig.getInstance().getSdkIdByName(Constants.JAR_NAME), purchase.getSku(), purchase.getOrderId(), "custom_data");
                    // Keyed by purchase token, so saving the same purchase twice keeps one entry.
                    PayHandler.getInstance().save(purchase.getPurchaseToken(), param);
                    found = true;
                }
                // One send covers every purchase saved in the loop; nothing is sent when none
                // qualified.
                if (found) {
                    PayHandler.getInstance().send(activity);
                }
            }
        }, null);
    }

    /**
     * Does nothing if getbindService never ran.
     */
    public void destroy() {
        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }
    }
}
