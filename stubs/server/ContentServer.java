package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's content server (RequestClientFactory's storage and CDN hosts): serves the
 * files kept beside this class in stubs/server/ on 127.0.0.1. A URL's "/22" app segment is dropped,
 * so .../22/cfg/all.json is cfg/all.json and .../22/items/<id>/cover.jpg is items/<id>/cover.jpg.
 * The app uses it when the system property "painting.content.server" holds its base URL.
 *
 * Run: java stubs/server/ContentServer.java [port]   (from the project root)
 */
public class ContentServer {
    public static final String PROPERTY = "painting.content.server";

    private final HttpServer server;
    /** Requests served so far, by path (e.g. "/22/cfg/all.json"). */
    public final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Path -> how many of its coming requests answer 500, as a server that is down would. */
    public final java.util.Map<String, Integer> failing = new java.util.concurrent.ConcurrentHashMap<>();

    public ContentServer(File root, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serve(root, exchange));
        server.start();
    }

    /**
     * Starts over stubs/server/ on the port that the property names, or else on a free port that
     * it then names.
     */
    public static ContentServer start() throws IOException {
        String url = System.getProperty(PROPERTY);
        int port = url == null ? 0 : java.net.URI.create(url).getPort();
        ContentServer server = new ContentServer(new File("stubs/server"), port);
        System.setProperty(PROPERTY, server.baseUrl());
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(File root, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        String relative = path.startsWith("/22/") ? path.substring(3) : path;
        File file = new File(root, relative);
        if (failing.getOrDefault(path, 0) > 0) {
            failing.merge(path, -1, Integer::sum);
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        boolean found = !relative.contains("..") && file.isFile() && !file.getName().endsWith(".java");
        byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(new File("stubs/server"), args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("content server at " + server.baseUrl() + " (-D" + PROPERTY + "=" + server.baseUrl() + ")");
    }
}
