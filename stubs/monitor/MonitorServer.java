package monitor;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Small replacement for the game's monitor server, which can't be had here: on 127.0.0.1 it
 * answers GET .../monitor/Activate with 200 and records each activation's mac, oaid, imei,
 * androidid and uid, with a printed line each.
 * By hand: java -cp target/classes monitor.MonitorServer 8080
 */
public class MonitorServer {
    private static final String[] FIELDS = {"mac", "oaid", "imei", "androidid", "uid"};

    private final HttpServer server;
    /** One entry per activation, in the order they came. */
    public final BlockingQueue<Map<String, String>> activations = new LinkedBlockingQueue<>();

    /** Port 0 takes a free one. */
    public MonitorServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            int status = 404;
            if ("GET".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().endsWith("/monitor/Activate")) {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                Map<String, String> activation = new LinkedHashMap<>();
                for (String field : FIELDS) {
                    activation.put(field, query.getOrDefault(field, ""));
                }
                activations.add(activation);
                System.out.println("Activate " + activation);
                status = 200;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        MonitorServer monitorServer = new MonitorServer(Integer.parseInt(args[0]));
        System.out.println("Monitor server on http://127.0.0.1:" + monitorServer.getPort() + "/xiaoxiaole_az/monitor/Activate");
    }
}
