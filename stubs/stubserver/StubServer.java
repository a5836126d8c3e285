package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's servers: one small HTTP server on localhost (the port of the app's
 * server_url and upgrade_url settings). It starts from stubs/server-data.json, keeps its state in
 * memory and answers the upgrade check, the package download, /user/info, /user/setInfo and the
 * personal-centre list from the request and that state; the /user/ paths only for a request with a
 * token.
 */
public class StubServer {
    public static final int PORT = 18765;
    private static HttpServer server;
    private static JsonObject state;

    /** Starts the server once and (re)loads its state from the data file. */
    public static synchronized JsonObject start() throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        if (server == null) {
            // A server made by this class under another class loader (a new Robolectric sandbox)
            // gives way to this one.
            Object other = System.getProperties().get("stubserver.http");
            if (other instanceof HttpServer) {
                ((HttpServer) other).stop(0);
            }
            server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
            server.createContext("/", StubServer::handle);
            server.start();
            System.getProperties().put("stubserver.http", server);
        }
        return state;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            answer(exchange);
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        JsonObject release = state.getAsJsonObject("release");
        JsonObject user = state.getAsJsonObject("user");
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        synchronized (StubServer.class) {
            if (path.equals("/app/upgrade")) {
                int installed = Integer.parseInt(params.getOrDefault("versionCode", "0"));
                if (installed < release.get("versionCode").getAsInt()) {
                    JsonObject item = release.deepCopy();
                    item.addProperty("url", "http://localhost:" + PORT + "/app/package/" + release.get("version").getAsString() + ".apk");
                    if (!item.has("md5")) {
                        item.addProperty("md5", md5(packageBytes(release)));
                    }
                    reply.add("data", item);
                } else {
                    reply.addProperty("toast", state.get("newestToast").getAsString());
                }
            } else if (path.startsWith("/app/package/")) {
                send(exchange, 200, packageBytes(release));
                return;
            } else if (path.startsWith("/user/") && params.getOrDefault("token", "").isEmpty()) {
                reply.addProperty("code", 1);
                reply.addProperty("message", "请先登录");
            } else if (path.equals("/user/info")) {
                reply.add("data", user);
            } else if (path.equals("/user/setInfo")) {
                for (String field : new String[]{"sex", "age", "height", "weight", "target", "wxNickname"}) {
                    if (params.containsKey(field)) {
                        user.addProperty(field, params.get(field));
                    }
                }
                reply.addProperty("data", "ok");
            } else if (path.equals("/mine/list")) {
                reply.add("data", state.get("mine"));
            } else {
                send(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(exchange, 200, new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** The package's bytes: its version text repeated up to packageBytes. */
    private static byte[] packageBytes(JsonObject release) {
        byte[] unit = ("allspark " + release.get("version").getAsString() + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[release.get("packageBytes").getAsInt()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = unit[i % unit.length];
        }
        return bytes;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
