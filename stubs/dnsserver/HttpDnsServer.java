/*
 * Stand-in for the HTTP DNS service that resolver.HttpDnsResolver queries (the real service can't
 * be had): a small HTTP server on loopback answering from a hosts data file, one "ip host..." line
 * each as in /etc/hosts ('#' starts a comment). GET /d?host=name answers
 * {"host":..,"ips":[..],"ttl":300}; an unknown name gets 404 with no ips.
 */
package dnsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HttpDnsServer {
    private final Map<String, List<String>> hosts = new HashMap<>();
    private final HttpServer server;

    private HttpDnsServer(File hostsFile) throws IOException {
        for (String line : Files.readAllLines(hostsFile.toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < fields.length; i++) {
                hosts.computeIfAbsent(fields[i], k -> new ArrayList<>()).add(fields[0]);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/d", this::answer);
    }

    /** Starts a server on a free loopback port, answering from the hosts file. */
    public static HttpDnsServer start(File hostsFile) throws IOException {
        HttpDnsServer dns = new HttpDnsServer(hostsFile);
        dns.server.start();
        return dns;
    }

    /** The query address, the setting to point the HTTP DNS server config at. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/d";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String host = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("host=")) {
                host = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        List<String> ips = hosts.getOrDefault(host, new ArrayList<>());
        StringBuilder json = new StringBuilder("{\"host\":\"").append(host).append("\",\"ips\":[");
        for (int i = 0; i < ips.size(); i++) {
            json.append(i == 0 ? "\"" : ",\"").append(ips.get(i)).append('"');
        }
        byte[] body = json.append("],\"ttl\":300}").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(ips.isEmpty() ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
