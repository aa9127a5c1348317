/*
 * STAND-IN for the portal's sign-in server, not the real one: a small HTTP server on this machine
 * that the game's Login and Community menu items talk to. Start it with
 * `java stubs/PortalServer.java [port]` (port 8280 by default, as in BurgerEmpire.jad).
 *
 * POST /login with the form body user, password, save: an empty user or password gets 403, else
 * 200 with "name\nid\ntoken"; ids are numbered per new user in order, and every login gets a new
 * random token. GET /community: 200 with the names logged in since the start, one a line, then
 * the X-Hovr-User-Agent that asked.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PortalServer {
    private static final Map<String, Integer> ids = new LinkedHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8280;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/login", PortalServer::login);
        server.createContext("/community", PortalServer::community);
        server.start();
        System.out.println("PortalServer listening on port " + server.getAddress().getPort());
    }

    private static void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        String user = form.getOrDefault("user", "");
        if (!"POST".equals(exchange.getRequestMethod()) || user.isEmpty() || form.getOrDefault("password", "").isEmpty()) {
            reply(exchange, 403, "Forbidden");
            return;
        }
        int id;
        synchronized (ids) {
            id = ids.computeIfAbsent(user, name -> ids.size() + 1);
        }
        byte[] token = new byte[16];
        random.nextBytes(token);
        StringBuilder hex = new StringBuilder();
        for (byte b : token) {
            hex.append(String.format("%02x", b));
        }
        reply(exchange, 200, user + "\n" + id + "\n" + hex);
    }

    private static void community(HttpExchange exchange) throws IOException {
        StringBuilder page = new StringBuilder();
        synchronized (ids) {
            for (String name : ids.keySet()) {
                page.append(name).append('\n');
            }
        }
        page.append(exchange.getRequestHeaders().getFirst("X-Hovr-User-Agent"));
        reply(exchange, 200, page.toString());
    }

    private static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
