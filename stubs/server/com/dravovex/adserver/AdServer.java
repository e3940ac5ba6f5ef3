/*
 * Stand-in for the ad server, which is not rebuilt: a small HTTP server on loopback, JDK only.
 * GET /ad?slotId=X answers with the data file X.json (404 where there is none), with ${server}
 * replaced by this server's address; any other path that names a file of the data folder (the ad
 * images, the transform page) gets that file; everything else (tracking, count uploads) gets an
 * empty 200. Every request is printed and kept, in the order it came.
 */
package com.dravovex.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

public class AdServer {

    private final File dataDir;
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    public AdServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on the port (0: any free one) of the loopback address and returns the base address. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Each request as "METHOD path?query body". */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<String>(received);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String line = exchange.getRequestMethod() + " " + uri + (body.isEmpty() ? "" : " " + body);
        received.add(line);
        System.out.println("[adserver] " + line);

        int status = 200;
        byte[] answer = new byte[0];
        if (uri.getPath().equals("/ad")) {
            File file = new File(dataDir, param(uri, "slotId") + ".json");
            if (file.isFile()) {
                answer = Files.readString(file.toPath()).replace("${server}", url()).getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
            }
        } else {
            File file = new File(dataDir, uri.getPath());
            if (file.isFile()) {
                answer = Files.readAllBytes(file.toPath());
            }
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static String param(URI uri, String name) {
        String query = uri.getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals(name) && kv.length == 2) {
                    return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }
}
