/*
 * Stand-in for the company's user agreement endpoint (part of the server stand-in): it answers the
 * privacy and user service page URLs for the config id and language it is sent, on this server.
 */
package server;

import org.json.JSONObject;

final class PlatformRoutes {
    static void register(StubServer s) {
        s.on("/platform/agreement", req -> {
            if (req.get("osdk_conf_id") == null || req.get("osdk_conf_id").isEmpty()) {
                return new JSONObject().put("status", 0).put("msg", "osdk_conf_id is required").toString();
            }
            String page = "http://" + req.headers.get("Host").get(0) + "/platform/page?conf=" + req.get("osdk_conf_id")
                    + "&lang=" + req.get("language") + "&name=";
            return new JSONObject().put("status", 1).put("msg", "success").put("data", new JSONObject()
                    .put("privacy_url", page + "privacy").put("user_service_url", page + "user_service")).toString();
        });
        s.on("/platform/page", req -> "{\"page\":\"" + req.get("name") + "\",\"conf\":\"" + req.get("conf") + "\"}");
    }
}
