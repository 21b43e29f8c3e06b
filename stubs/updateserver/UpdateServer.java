package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the game's update server, which can't be had here: a JDK HTTP server on 127.0.0.1
 * that answers the app's version check. It reads ver_code from the request's appinfo header
 * (key=value pairs joined by "&") and answers update 0 when the app is the latest, 1 when it is
 * older, 2 when it is below the lowest supported version, with the apk_url, referrer and prompt
 * texts it was started with. A text given as null is left out of the answer.
 */
public class UpdateServer {
    public static final String PATH = "/ads/dragonmerge/version";

    private final HttpServer server;

    public UpdateServer(int port, final int latest, final int lowest, final String title, final String content,
                        final String confirm, final String apkUrl, final String referrer) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int verCode = verCode(exchange.getRequestHeaders().getFirst("appinfo"));
                int update = verCode < lowest ? 2 : verCode < latest ? 1 : 0;
                byte[] body;
                try {
                    JSONObject updateMsg = new JSONObject().put("title", title).put("content", content)
                            .put("confirm_btn", confirm).put("referrer", referrer);
                    body = new JSONObject().put("update", update).put("apk_url", apkUrl).put("referrer", referrer)
                            .put("update_msg", updateMsg).toString().getBytes(StandardCharsets.UTF_8);
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    /** The ver_code of an appinfo header, 0 when it has none. */
    static int verCode(String appinfo) {
        if (appinfo != null) {
            for (String pair : appinfo.split("&")) {
                if (pair.startsWith("ver_code=")) {
                    return Integer.parseInt(pair.substring("ver_code=".length()));
                }
            }
        }
        return 0;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: port latest lowest title content confirm [apk_url [referrer]]. */
    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]),
                Integer.parseInt(args[2]), args[3], args[4], args[5], args.length > 6 ? args[6] : null,
                args.length > 7 ? args[7] : null);
        System.out.println("Update server at " + server.url());
    }
}
