/*
 * Stand-in for the company's pay and plug-in endpoints: order id, pay verify (the Google receipt of
 * an order it issued), products by scheme (what its verified receipts bought), login verify (a
 * ticket for the token's sign-in data) and other info. It answers from what it is sent and stored.
 */
package server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class PayRoutes {
    /** Issued orders: order id -> the order request's parameters. */
    static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** Per scheme id: game product id -> store product that a verified receipt bought. */
    static final Map<String, Map<String, String>> schemes = new ConcurrentHashMap<>();

    static void register(StubServer s) {
        s.on("/Api/getOrderId", req -> {
            if (empty(req.get("product_id")) || empty(req.get("amount"))) {
                return answer(0, "product_id and amount are required").toString();
            }
            String orderId = UUID.randomUUID().toString().replace("-", "");
            orders.put(orderId, req.params);
            return answer(1, "success").put("orderId", orderId).toString();
        });
        s.on("/Api/orderVerify", req -> {
            Map<String, String> order = orders.get(String.valueOf(req.get("order_id")));
            if (order == null) {
                return answer(0, "unknown order").toString();
            }
            JSONObject receipt = new JSONObject(new String(Base64.getDecoder().decode(req.get("receipt")), StandardCharsets.UTF_8));
            JSONObject purchase = new JSONObject(receipt.getString("data"));
            if (!req.get("order_id").equals(purchase.optString("developerPayload")) || empty(receipt.optString("sign"))) {
                return answer(0, "receipt does not match the order").toString();
            }
            String scheme = order.get("scheme_id") == null ? "" : order.get("scheme_id");
            schemes.computeIfAbsent(scheme, k -> new ConcurrentHashMap<>()).put(order.get("product_id"), purchase.getString("productId"));
            return answer(1, "success").put("order_id", req.get("order_id")).toString();
        });
        s.on("/Api/getProductsByScheme", req -> {
            String scheme = req.get("scheme_id") == null ? "" : req.get("scheme_id");
            if (!md5(scheme + "YOUR_SIGN_SALT").equals(req.get("sign"))) {
                return answer(0, "sign error").toString();
            }
            Map<String, String> products = schemes.get(scheme);
            return answer(1, "success").put("data", new JSONObject(products == null ? Map.of() : products)).toString();
        });
        s.on("/Api/loginVerify", req -> {
            String login;
            try {
                login = new String(Base64.getDecoder().decode(req.get("token")), StandardCharsets.UTF_8);
                new JSONObject(login);
            } catch (Exception e) {
                return answer(0, "token error").toString();
            }
            String ticket = new JSONObject().put("user_id", req.get("user_id")).put("login", new JSONObject(login))
                    .put("time", System.currentTimeMillis() / 1000).toString();
            return answer(1, "success").put("user_id", req.get("user_id"))
                    .put("osdk_ticket", Base64.getEncoder().encodeToString(ticket.getBytes(StandardCharsets.UTF_8))).toString();
        });
        s.on("/Other", req -> {
            if (req.params.isEmpty()) {
                return answer(0, "no parameters").toString();
            }
            return answer(1, "success").put("data", new JSONObject(req.params).put("client_ip", req.remoteIp)).toString();
        });
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject answer(int status, String msg) throws Exception {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
