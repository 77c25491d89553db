// Stand-in for the app's backend (not available): a small HTTP server on the loopback address that
// answers the paths the app calls from the state Backend keeps. The app reaches it as its HTTP
// proxy, so request targets come in absolute form and only their path is read.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public final class Server {
    static final String API = "/api/v2/client/";

    private static HttpServer sServer;
    private static final List<Request> sReceived = new ArrayList<>();

    private Server() {
    }

    /**
     * Starts the server once, with the seed state, and makes it this JVM's HTTP proxy
     * (http.proxyHost/http.proxyPort); returns its port.
     */
    public static synchronized int start() throws IOException {
        if (sServer == null) {
            Backend.reset();
            InetAddress loopback = InetAddress.getLoopbackAddress();
            sServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            sServer.createContext("/", Server::handle);
            sServer.setExecutor(Executors.newCachedThreadPool());
            sServer.start();
            System.setProperty("http.proxyHost", loopback.getHostAddress());
            System.setProperty("http.proxyPort", String.valueOf(sServer.getAddress().getPort()));
        }
        return sServer.getAddress().getPort();
    }

    /** Forgets every request received and puts the state back to the seed. */
    public static void reset() throws IOException {
        synchronized (sReceived) {
            sReceived.clear();
        }
        Backend.reset();
    }

    /**
     * The requests received on a path, oldest first: an API path without "/api/v2/client/"
     * (e.g. "stats", "rpo/apply/"), any other path as it is (e.g. "/upload.php").
     */
    public static List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        synchronized (sReceived) {
            for (Request request : sReceived) {
                if (request.path.equals(path)) {
                    list.add(request);
                }
            }
        }
        return list;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            synchronized (sReceived) {
                sReceived.add(request);
            }
            reply = Backend.handle(request);
        } catch (Failure f) {
            reply = f.reply();
        } catch (RuntimeException e) {
            reply = new Failure(500, -1, String.valueOf(e)).reply();
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.cookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", reply.cookie);
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** One request as received: query and form or JSON body fields are read into params. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String host;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String fullPath = exchange.getRequestURI().getPath();
            path = fullPath.startsWith(API) ? fullPath.substring(API.length()) : fullPath;
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey(), header.getValue().get(0));
            }
            host = headers.get("Host");
            body = exchange.getRequestBody().readAllBytes();
            readForm(exchange.getRequestURI().getRawQuery());
            String type = headers.getOrDefault("Content-Type", "");
            String text = new String(body, StandardCharsets.UTF_8);
            if (type.startsWith("application/json") && !text.isEmpty()) {
                for (Map.Entry<String, JsonElement> field : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    JsonElement value = field.getValue();
                    params.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                readForm(text);
            }
        }

        private void readForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** The value of a cookie sent in the Cookie header, or null. */
        String cookie(String name) {
            String header = headers.get("Cookie");
            if (header != null) {
                for (String part : header.split(";")) {
                    part = part.trim();
                    if (part.startsWith(name + "=") && part.length() > name.length() + 1) {
                        return part.substring(name.length() + 1);
                    }
                }
            }
            return null;
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        String cookie;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(JsonElement json) {
            return new Reply(200, "application/json;charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A business error: a non-2xx reply with the body {code, message, name} the app reads. */
    static final class Failure extends RuntimeException {
        final int status;
        final int code;

        Failure(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        Reply reply() {
            JsonObject body = new JsonObject();
            body.addProperty("code", code);
            body.addProperty("message", getMessage());
            body.addProperty("name", "提示");
            Reply reply = Reply.json(body);
            return new Reply(status, reply.type, reply.body);
        }
    }
}
