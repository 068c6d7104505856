package com.lorvirio.smartclock;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The content server stand-in for tests: a static file server (the JDK's own) on 127.0.0.1 and a
 * free port, serving a copy of stubs/content whose lists name the server's own address in place of
 * the fixed one they hold. start() also points the app's settings at it.
 */
public final class ContentServer {

    private static final String LISTED_BASE = "http://127.0.0.1:8765/";

    private final HttpServer server;
    private final Path root;
    private final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();
    private final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();

    private ContentServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        root = Files.createTempDirectory("t6-content");
        Path source = new File("stubs/content").toPath();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(source)) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path file : files) {
            Path target = root.resolve(source.relativize(file).toString());
            Files.createDirectories(target.getParent());
            if (file.toString().endsWith(".json")) {
                String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                Files.write(target, text.replace(LISTED_BASE, url("")).getBytes(StandardCharsets.UTF_8));
            } else {
                Files.copy(file, target);
            }
        }
        server.createContext("/", this::handle);
    }

    public static ContentServer start() throws IOException {
        ContentServer contentServer = new ContentServer();
        contentServer.server.start();
        System.setProperty("skin.list.url", contentServer.url("skin/list.json"));
        System.setProperty("alarm.theme.list.url", contentServer.url("theme/list.json"));
        return contentServer;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    /** Requests made for path (e.g. "skin/list.json"). */
    public int requests(String path) {
        AtomicInteger count = requests.get(path);
        return count == null ? 0 : count.get();
    }

    /** Replaces the text served at path (e.g. "skin/list.json"), the base address written as above. */
    public void put(String path, String text) throws IOException {
        Files.write(root.resolve(path), text.replace(LISTED_BASE, url("")).getBytes(StandardCharsets.UTF_8));
    }

    /** From now on path is sent in two halves, the second only after release(path) (or 5 s). */
    public void hold(String path) {
        held.put(path, new CountDownLatch(1));
    }

    public void release(String path) {
        held.remove(path).countDown();
    }

    /** Stops serving; the settings keep pointing here, so later requests are refused. */
    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        requests.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        Path file = root.resolve(path).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, bytes.length);
        CountDownLatch latch = held.get(path);
        try (OutputStream out = exchange.getResponseBody()) {
            int half = latch == null ? 0 : bytes.length / 2;
            out.write(bytes, 0, half);
            out.flush();
            if (latch != null) {
                latch.await(5, TimeUnit.SECONDS);
            }
            out.write(bytes, half, bytes.length - half);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
