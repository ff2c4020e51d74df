/*
 * Stand-in for the analysis SDK's servers, not the real services: the stats upload
 * (/analysis/report), the client-IP trace (/cdn-cgi/trace) and the HTTP DNS services (/resolve
 * JSON answers, /d plain ones). The DNS stand-in hands each new host an address of 127.0.0.x
 * and keeps it for that host.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class StatsRoutes {

    /** The address given to each host asked for. */
    private static final Map<String, String> records = new ConcurrentHashMap<>();

    static void register(StubServer s) {
        s.on("/analysis/report", req -> {
            JsonArray accepted = new JsonArray();
            for (JsonElement e : JsonParser.parseString(req.body).getAsJsonObject().getAsJsonArray("events")) {
                JsonObject event = e.getAsJsonObject();
                if (event.has("event_id") && event.has("event_label")) {
                    accepted.add(event.get("id"));
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 1);
            answer.add("accepted", accepted);
            return answer.toString();
        });
        s.on("/cdn-cgi/trace", req -> "h=" + req.headers.get("Host").get(0) + "\nip=" + req.remoteIp
                + "\nts=" + System.currentTimeMillis() / 1000 + "\n");
        s.on("/resolve", req -> {
            boolean v6 = "AAAA".equals(req.get("type"));
            JsonObject record = new JsonObject();
            record.addProperty("name", req.get("name"));
            record.addProperty("type", v6 ? 28 : 1);
            record.addProperty("data", (v6 ? "::ffff:" : "") + address(req.get("name")));
            JsonArray answers = new JsonArray();
            answers.add(record);
            JsonObject answer = new JsonObject();
            answer.addProperty("Status", 0);
            answer.add("Answer", answers);
            return answer.toString();
        });
        // the plain service (type=AAAA for ipv6); an account's encrypted lookups (with "id") need a
        // key it does not hold
        s.on("/d", req -> req.get("id") != null ? ""
                : ("AAAA".equals(req.get("type")) ? "::ffff:" : "") + address(req.get("dn")));
    }

    private static String address(String host) {
        return records.computeIfAbsent(host, h -> "127.0.0." + (records.size() + 2));
    }
}
