package com.lorvirio.smartclock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorvirio.smartclock.AppTestCase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class HttpUtilTest extends AppTestCase {

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The body comes back as UTF-8 text; an error status gives null, which the callers handle. */
    @Test
    public void requestGetReadsTheBodyOrGivesNullOnError() throws Exception {
        byte[] body = "{\"clockskin\":[{\"name\":\"Café\"}]}".getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/list", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        assertEquals("{\"clockskin\":[{\"name\":\"Café\"}]}", HttpUtil.requestGet(base + "/list"));
        assertNull(HttpUtil.requestGet(base + "/missing"));
    }
}
