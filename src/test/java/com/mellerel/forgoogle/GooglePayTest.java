/*
 * Drives the Google Play pay plug-in through SDKUtils and MelleRel and checks the game's answers,
 * the test server's order and verify requests, and the billing client's owned purchases.
 * BillingClient.paid decides whether a pay completes with a purchase; tearDown resets it after
 * each test. Each test starts a fresh game and enters role r1 on server s1, and counts of earlier
 * requests are kept as baselines because the server lives on across tests. Pays are spaced more
 * than 2100 ms apart to pass the platform's throttle on repeated pays.
 */
package com.mellerel.forgoogle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.example.game.ExampleGameActivity;
import com.example.game.ShadowMelleRel;
import com.example.game.TestGame;
import com.mellerel.openapi.MelleRel;
import com.utils.core.SDKUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import server.StubServer;

/** The Google Play pay plug-in as the game calls it, on the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    private static final int PAY_SUCCESS = 3003;
    private static final int PAY_FAILED = 3004;
    /**
     * Static so the spacing holds across test instances, since JUnit builds a new instance for
     * each test; it starts at 0, so the first pay does not wait.
     */
    private static long lastPay;
    private ExampleGameActivity game;
    private StubServer server;
    /**
     * Number of orderVerify requests before this test, so verifies() sees only this test's
     * requests.
     */
    private int verifyBase;
    /**
     * Number of getOrderId requests before this test, used as the index of this test's first
     * order.
     */
    private int orderBase;

    @Before
    public void setUp() throws InterruptedException {
        // the platform drops an init within 2 s of the last one, so the plug-in would keep the
        // last test's activity
        Thread.sleep(2100);
        game = TestGame.start();
        server = TestGame.server();
        ShadowMelleRel.clear();
        verifyBase = server.receivedOn("/Api/orderVerify").size();
        orderBase = server.receivedOn("/Api/getOrderId").size();
        // The order request later reports this role id as game_role_id.
        SDKUtils.enterGame(map("server_id", "s1", "role_id", "r1"));
    }

    @After
    public void tearDown() {
        // paid is static, so leaving it true would make the next test's pay succeed.
        BillingClient.paid = false;
    }

    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> map = new HashMap<>();
        // Reads key and value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /** Pays as the game does, past the platform's 2 s throttle of a previous pay. */
    private static void pay(String product) {
        // Polls for up to 8000 ms until more than 2100 ms have passed since the last pay.
        TestGame.await(() -> System.currentTimeMillis() - lastPay > 2100, 8000);
        lastPay = System.currentTimeMillis();
        SDKUtils.pay(map("price", "6", "itemname", product, "subject", "gems", "extra", "x"));
    }

    private List<StubServer.Req> verifies() {
        List<StubServer.Req> all = server.receivedOn("/Api/orderVerify");
        // Returns a view over this test's verify requests, from the baseline index to the end.
        return all.subList(verifyBase, all.size());
    }

    private boolean owned() {
        // True while an in-app purchase is still held, meaning it has not been consumed yet.
        return !BillingClient.newBuilder(game).build().queryPurchases("inapp").getPurchasesList().isEmpty();
    }

    @Test
    public void payWithoutPurchaseAnswersPayFailed() throws Exception {
        pay("gem60");
        String data = TestGame.answer(PAY_FAILED);
        assertNotNull(data);
        // Without a paid purchase the game hears PAY_FAILED with code -10202, yet the order id was
        // still requested, and no verify was sent.
        assertEquals(-10202, new JSONObject(data).getInt("code"));
        StubServer.Req order = server.receivedOn("/Api/getOrderId").get(orderBase);
        assertEquals("gem60", order.get("product_id"));
        assertEquals("r1", order.get("game_role_id"));
        assertTrue(verifies().isEmpty());
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndAnswered() throws Exception {
        BillingClient.paid = true;
        pay("gem60");
        String data = TestGame.answer(PAY_SUCCESS);
        assertNotNull(data);
        // The answer's "msg" is a JSON string holding productid, orderid and receipt.
        JSONObject result = new JSONObject(new JSONObject(data).getString("msg"));
        assertEquals("gem60", result.getString("productid"));
        // Verifying and consuming run after the answer, so the test polls until a verify was sent
        // and the purchase is no longer owned.
        assertTrue(TestGame.await(() -> !verifies().isEmpty() && !owned(), 8000));
        StubServer.Req verify = verifies().get(0);
        assertEquals(result.getString("orderid"), verify.get("order_id"));
        assertEquals("0", verify.get("is_lose"));
        // The receipt is Base64 (flag 0 is DEFAULT) of a JSON object whose "data" equals the
        // receipt given to the game.
        JSONObject receipt = new JSONObject(new String(android.util.Base64.decode(verify.get("receipt"), 0)));
        assertEquals(result.getString("receipt"), receipt.getString("data"));
    }

    @Test
    public void productsInfoAndCurrencyAnswerTheSkusAskedAndFailOnNone() throws Exception {
        // SKUs are separated by "|"; answer 17 lists each SKU asked for.
        SDKUtils.getProductsInfo(map("products", "gem60|gem120"));
        String data = TestGame.answer(17);
        assertNotNull(data);
        assertTrue(data.contains("\"productId\":\"gem60\"") && data.contains("\"productId\":\"gem120\""));
        // An empty list answers 18 with "-10201".
        SDKUtils.getProductsInfo(map("products", ""));
        assertEquals("-10201", TestGame.answer(18));
        MelleRel.invoke("platform", "otherFunction", new HashMap<String, Object>(
                map("otherFuncName", "get_currency_type", "otherFuncParams", "{\"product_id\":\"gem60\"}")));
        // get_currency_type answers under the recorded name getProductsInfo, and each element of
        // its data array is a JSON string.
        JSONObject currency = new JSONObject(ShadowMelleRel.take("getProductsInfo"));
        assertEquals("gem60", new JSONObject(currency.getJSONArray("data").getString(0)).getString("productId"));
    }

    @Test
    public void activityResultWithoutIntentIsTaken() {
        // Passes as long as a null intent does not throw.
        GooglePayMellerelImpl.getInstance().onActivityResult(1, 0, null);
    }

    @Test
    public void storeReviewFlowsRun() throws Exception {
        MelleRel.invoke("platform", "getStoreReview", new HashMap<String, Object>());
        // getStoreReview answers code 1, and getAPPStoreReview starts an ACTION_VIEW for this
        // package's store page.
        assertEquals(1, new JSONObject(ShadowMelleRel.take("getStoreReview")).getInt("code"));
        MelleRel.invoke("platform", "getAPPStoreReview", new HashMap<String, Object>());
        TestGame.idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().endsWith("?id=" + game.getPackageName()));
    }

    @Test
    public void outOfAppPurchaseIsVerifiedWhenTheHomePageOpens() throws Exception {
        BillingClient.paid = true;
        pay("gem.rew");
        // The gem.rew pay is polled until an order exists and the purchase is owned, and it is not
        // verified at that point.
        assertTrue(TestGame.await(() -> server.receivedOn("/Api/getOrderId").size() > orderBase && owned(), 8000));
        assertTrue(verifies().isEmpty());
        // Opening the home page verifies the held purchase with is_lose "1" and consumes it.
        SDKUtils.openHomePage(map());
        assertTrue(TestGame.await(() -> !verifies().isEmpty() && !owned(), 8000));
        assertEquals("1", verifies().get(0).get("is_lose"));
        assertEquals("gem.rew", verifies().get(0).get("product_id"));
    }
}
