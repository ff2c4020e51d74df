/*
 * Stand-in for the company's servers (order ids, pay verify, products, login verify, agreement
 * URLs, client IP, game servers and roles, stats upload, HTTP DNS, H5 uploads). It is not the
 * real service: a small HTTP server on a free port of 127.0.0.1 that answers each request from
 * what it is sent and what it stored. The SDK reaches it through the URL setting of BCoreUrls.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    /** One request as the server received it. */
    public static class Req {
        public String method;
        public String path;
        public String query;
        public String body;
        public String remoteIp;
        public Map<String, List<String>> headers;
        /** Query and form (or JSON-less body) parameters, first value of each name. */
        public final Map<String, String> params = new LinkedHashMap<>();

        public String get(String name) {
            return params.get(name);
        }
    }

    /** Answers one request: the text returned is the response body. */
    public interface Route {
        String answer(Req req) throws Exception;
    }

    private static StubServer instance;

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Every request received, in order, so a run can read back what the SDK sent. */
    public final List<Req> received = Collections.synchronizedList(new ArrayList<>());

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        registerRoutes();
        http.start();
    }

    /** Starts the server once, on a free port of 127.0.0.1, and returns it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /** The base URL of the server, such as http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The requests received on a path, oldest first. */
    public List<Req> receivedOn(String path) {
        List<Req> list = new ArrayList<>();
        synchronized (received) {
            for (Req r : received) {
                if (r.path.equals(path)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    public void on(String path, Route route) {
        routes.put(path, route);
    }

    private void handle(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        req.query = ex.getRequestURI().getRawQuery();
        req.headers = ex.getRequestHeaders();
        req.remoteIp = ex.getRemoteAddress().getAddress().getHostAddress();
        req.body = read(ex.getRequestBody());
        parse(req.query, req.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.contains("x-www-form-urlencoded")) {
            parse(req.body, req.params);
        }
        received.add(req);
        Route route = routes.get(req.path);
        int status = 200;
        String answer;
        try {
            answer = route == null ? null : route.answer(req);
            if (answer == null) {
                status = 404;
                answer = "";
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty() || text.startsWith("{") || text.startsWith("[")) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(name, value);
        }
    }

    /** Each area registers its endpoints in its own method, called here. */
    private void registerRoutes() {
        H5Routes.register(this);
        PlatformRoutes.register(this);
        PayRoutes.register(this);
        StatsRoutes.register(this);
        GameServerRoutes.register(this);
        ToolsRoutes.register(this);
    }
}
