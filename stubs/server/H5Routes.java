/*
 * Stand-in for the H5 upload server (image and record uploads of the h5sdk page). It keeps each
 * file it is sent and answers the names it stored them under, in the order of the file parts.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class H5Routes {

    /** Every file received, by the name it was stored under: its content as the server read it. */
    static final Map<String, String> files = new ConcurrentHashMap<>();

    static void register(StubServer s) {
        // Images come as file0..fileN, a record as "file"; both with an RSA token of the names.
        s.on("/Api/upload/h5sdk", req -> {
            String token = null;
            TreeMap<Integer, String> stored = new TreeMap<>();
            boolean record = false;
            for (String[] part : parts(req)) {
                if ("token".equals(part[0])) {
                    token = part[2];
                } else if (part[1] != null && part[0].startsWith("file")) {
                    record = part[0].equals("file");
                    String name = "h5/" + files.size() + "_" + part[1];
                    files.put(name, part[2]);
                    stored.put(record ? 0 : Integer.parseInt(part[0].substring(4)), name);
                }
            }
            if (token == null || token.isEmpty() || stored.isEmpty()) {
                return "{\"ret\":0,\"msg\":\"token and file required\"}";
            }
            List<String> names = new ArrayList<>();
            for (String name : stored.values()) {
                names.add("\"" + name + "\"");
            }
            String img = record ? names.get(0) : "[" + String.join(",", names) + "]";
            return "{\"ret\":1,\"msg\":\"ok\",\"data\":{\"img\":" + img + "}}";
        });
    }

    /** The parts of a multipart body: name, file name (null for a field), content. */
    private static List<String[]> parts(StubServer.Req req) {
        List<String[]> parts = new ArrayList<>();
        List<String> types = req.headers.get("Content-Type");
        String type = types == null ? "" : types.get(0);
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        for (String chunk : req.body.split("--" + type.substring(b + 9))) {
            int end = chunk.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = chunk.substring(0, end);
            String content = chunk.substring(end + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.add(new String[] {attr(head, "name"), attr(head, "filename"), content});
        }
        return parts;
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }
}
