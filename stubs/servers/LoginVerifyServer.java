/*
 * Stand-in for the login-verify server named by "verify_url" in sdk_config.json; the run's hosts
 * file (stubs/hosts) points that host at this machine. It takes the login form that
 * SBasePlatform.doLoginVerify posts and refuses it (code 1) when uid, platformUserId, platformId
 * or token is missing; else it answers code 0 with the verified uid, the server version when one
 * was sent, and the player's platform key (pfkey) made from the platformId.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginVerifyServer {
    /** The port that "verify_url" names. */
    public static final int PORT = 18087;
    private static HttpServer server;

    public static synchronized void start() {
        if (server == null) server = serve(PORT, "/login/verify", LoginVerifyServer::verify);
    }

    /** Serves path on this machine's loopback address; each stand-in server starts through it. */
    static HttpServer serve(int port, String path, HttpHandler handler) {
        try {
            InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
            HttpServer started = HttpServer.create(address, 0);
            started.createContext(path, handler);
            started.start();
            return started;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void verify(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JSONObject answer = new JSONObject();
        try {
            String missing = null;
            for (String field : new String[]{"uid", "platformUserId", "platformId", "token"}) {
                String value = form.get(field);
                if (value == null || value.isEmpty()) missing = field;
            }
            if (missing != null) {
                answer.put("code", 1).put("msg", "missing " + missing);
            } else {
                answer.put("code", 0).put("msg", "ok").put("uid", form.get("uid"))
                        .put("pfkey", "pf_" + form.get("platformId"));
                if (form.containsKey("sVersion")) answer.put("sVersion", form.get("sVersion"));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }
}
