/*
 * Stand-in for the device-info collector server at IxbetraCollector's URL_HEAD; the run's hosts
 * file (stubs/hosts) points that host at this machine. It takes the GET that sendInfo makes and
 * answers 200 when its info parameter decodes (URL-safe Base64) to the record's comma-separated
 * name=value fields, in IxbetraDeviceInfo's order, else 400.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class DeviceCollectorServer {
    /** The port that URL_HEAD names. */
    public static final int PORT = 5000;
    private static final String[] FIELDS = {"model", "systemVersion", "onlyId", "cpuModel",
            "packageName", "gpuRender", "gpuVendor", "glVersion", "isSupportETC1", "isSupportPVRTC",
            "isSupportATITC", "isSupportS3TC", "isSupportETC2", "isSupportASTC", "isSupportNPOT",
            "isSupportVAO", "maxTextureSize", "maxTextureUnits"};
    private static HttpServer server;

    public static synchronized void start() {
        if (server == null) {
            server = LoginVerifyServer.serve(PORT, "/engine/collectInfo", DeviceCollectorServer::collect);
        }
    }

    private static void collect(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        int code = 400;
        if (query != null && query.startsWith("info=")) {
            try {
                byte[] text = Base64.getUrlDecoder().decode(query.substring("info=".length()));
                if (isRecord(new String(text, StandardCharsets.UTF_8))) code = 200;
            } catch (IllegalArgumentException notBase64) {
                // answered 400
            }
        }
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }

    private static boolean isRecord(String text) {
        String[] pairs = text.split(",", -1);
        if (pairs.length != FIELDS.length) return false;
        for (int i = 0; i < FIELDS.length; i++) {
            if (!pairs[i].startsWith(FIELDS[i] + "=")) return false;
        }
        return true;
    }
}
