/*
 * Checks two HTTP helpers against a JDK HttpServer on the loopback interface. The app's
 * HttpUtil.requestGet must return a 200 body decoded as UTF-8, which the é proves, and null for a
 * 404. The SDK's HttpUtil must hand a malformed URL to onError. The server field links each test
 * to the @After hook that stops it.
 */
package com.lorvirio.smartclock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvirio.smartclock.AppTestCase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HttpUtilTest extends AppTestCase {

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 stops the server at once; the null check covers the test that never
            // starts a server.
            server.stop(0);
        }
    }

    /** The body comes back as UTF-8 text; an error status gives null, which the callers handle. */
    @Test
    public void requestGetReadsTheBodyOrGivesNullOnError() throws Exception {
        byte[] body = "{\"clockskin\":[{\"name\":\"Café\"}]}".getBytes(StandardCharsets.UTF_8);
        // Port 0 asks the OS for any free port, which is read back through getAddress() to build
        // the URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/list", exchange -> {
            // The length is the UTF-8 byte count, not the String's length, since é takes two
            // bytes.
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

    /** The strategy SDK's HttpUtil reports a URL it can't open as an error, and returns. */
    @Test
    public void sdkRequestWithAMalformedUrlReportsAnError() {
        List<Throwable> errors = new ArrayList<>();
        new com.dorbetor.base.http.HttpUtil("no-scheme", com.dorbetor.base.http.HttpUtil.RequestMethod.GET)
                .setRespCallback(new com.dorbetor.base.http.HttpUtil.HttpCallback() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                    }

                    @Override
                    public void onError(int statusCode, Throwable error) {
                        errors.add(error);
                    }
                })
                .executeSync(false);
        // If onError was not called before executeSync returned, the list is empty and get(0)
        // throws IndexOutOfBoundsException instead of failing the assertion.
        assertTrue(errors.get(0) instanceof MalformedURLException);
    }
}
