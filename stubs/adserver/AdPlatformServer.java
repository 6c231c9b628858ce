/*
 * Stand-in for the ad platform's server that the ad service (com.hihonor.mms.ads.ppskit) asks for
 * init, config and ads (the real server can't be had): a small HTTP server on loopback answering
 * from a data file, a JSON object of request path -> JSON answer (see
 * src/main/resources/adserver/answers.json). An unknown path gets 404. Every request is kept, so
 * tracking calls can be looked at.
 */
package adserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdPlatformServer {
    private final JsonObject answers;
    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private AdPlatformServer(InputStream data) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(data, StandardCharsets.UTF_8)) {
            answers = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
    }

    /** Starts a server on a free loopback port, answering from the data file. */
    public static AdPlatformServer start(InputStream data) throws IOException {
        AdPlatformServer ads = new AdPlatformServer(data);
        ads.server.start();
        return ads;
    }

    /** The base address, the setting to point the ad service at (PpsHnAds.setServerUrl). */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The requests received so far: "METHOD path?query body". */
    public List<String> getRequests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] in = exchange.getRequestBody().readAllBytes();
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " "
                + new String(in, StandardCharsets.UTF_8));
        JsonElement answer = answers.get(path);
        byte[] body = (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
