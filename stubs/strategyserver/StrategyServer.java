/*
 * Stand-in for the strategy server that com.dorbetor.sdk.b.ConfigLoader asks, which cannot be
 * reached here. It answers GET ?fun_ids=119,120 (the other parameters are ignored) with a JSON
 * object holding the sections it has for those funIds, e.g. {"service_119":{...}}, taken from a
 * properties file whose keys are the section names and whose values are the sections' JSON.
 * Runs on the JDK's own HTTP server with no other library:
 *   java stubs/strategyserver/StrategyServer.java [port] [data file] [host]
 * The port defaults to 8480, where the app looks when -Dstrategy.server.url=http://127.0.0.1:<port>/config
 * is not given.
 */
package strategyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public class StrategyServer {

    private final HttpServer server;
    private final Properties sections = new Properties();
    private final AtomicInteger requestCount = new AtomicInteger();

    private StrategyServer(String host, int port, File data) throws IOException {
        try (InputStream in = new FileInputStream(data)) {
            sections.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
    }

    /**
     * Port 0 picks a free port; getPort() tells which.
     */
    public static StrategyServer start(String host, int port, File data) throws IOException {
        StrategyServer strategyServer = new StrategyServer(host, port, data);
        strategyServer.server.start();
        return strategyServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The value for the strategy.server.url setting.
     */
    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + getPort() + "/config";
    }

    /**
     * Config requests answered so far.
     */
    public int getRequestCount() {
        return requestCount.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        requestCount.incrementAndGet();
        String funIds = "";
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && "fun_ids".equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                    funIds = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        StringBuilder body = new StringBuilder("{");
        for (String id : funIds.split(",")) {
            String name = "service_" + id.trim();
            String section = sections.getProperty(name);
            if (!id.trim().isEmpty() && section != null) {
                if (body.length() > 1) {
                    body.append(',');
                }
                body.append('"').append(name).append("\":").append(section);
            }
        }
        byte[] bytes = body.append('}').toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8480;
        File data = new File(args.length > 1 ? args[1] : "stubs/strategyserver/strategy-config.properties");
        String host = args.length > 2 ? args[2] : "127.0.0.1";
        StrategyServer strategyServer = start(host, port, data);
        System.out.println("Strategy server at " + strategyServer.getUrl());
    }
}
