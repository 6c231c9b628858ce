/*
 * Stand-in for the HiAnalytics collector (the analytics back end, which is not rebuilt): a small
 * HTTP server on loopback that records every body posted to it and answers {"code":0}.
 */
package com.hihonor.hianalytics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class CollectServer implements Closeable {

    private static final byte[] ANSWER = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);

    private final HttpServer server;

    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    /**
     * Port 0 takes any free port.
     */
    public CollectServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * The next body received, or null when none came within the timeout.
     */
    public String take(long timeoutMillis) throws InterruptedException {
        return received.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            received.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, ANSWER.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(ANSWER);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
