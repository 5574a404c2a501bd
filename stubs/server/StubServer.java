package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A stand-in for the app's two web servers (PreflopPlusServerBroker's and PostflopPlusServerBroker's),
 * which can't be had here. It listens on loopback and serves the endpoints the app calls: range and
 * bankroll backup (kept in memory under a new guid) and restore, the installation-time check, and
 * the live TV schedule and community list read from JSON files in its data folder. Point the app at
 * it with the system properties printed by main.
 */
public class StubServer {

    static final String PREFLOP_PATH = "/preflopplus_server_v1";
    static final String POSTFLOP_PATH = "/postflopplus_v20/webservice";

    private final HttpServer http;
    private final File dataFolder;
    private final Map<String, byte[]> rangeBackups = new ConcurrentHashMap<>();
    private final Map<String, byte[]> bankrollBackups = new ConcurrentHashMap<>();
    private final Map<String, Long> installationTimes = new ConcurrentHashMap<>();

    /**
     * Port 0 takes any free port.
     */
    public StubServer(int port, File dataFolder) throws IOException {
        this.dataFolder = dataFolder;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(PREFLOP_PATH + "/ranges/spots/backup", post(exchange -> store(exchange, rangeBackups, readBody(exchange))));
        http.createContext(PREFLOP_PATH + "/ranges/spots/restore", exchange -> restore(exchange, rangeBackups));
        http.createContext(PREFLOP_PATH + "/bankroll/backup", post(exchange -> store(exchange, bankrollBackups, readPart(exchange, "bankrollZip"))));
        http.createContext(PREFLOP_PATH + "/bankroll/restore", exchange -> restore(exchange, bankrollBackups));
        http.createContext(PREFLOP_PATH + "/registerTimeOfInstallation", post(this::registerTimeOfInstallation));
        http.createContext(POSTFLOP_PATH + "/tv/fetchLiveSchedule", exchange -> serveFile(exchange, "live_schedule.json"));
        http.createContext(POSTFLOP_PATH + "/social/community/all/android_preflop_plus", exchange -> serveFile(exchange, "social_communities.json"));
    }

    /**
     * Usage: StubServer [port, default 8080] [data folder, default stubs/server/data].
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataFolder = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StubServer server = new StubServer(port, dataFolder);
        server.start();
        System.out.println("Listening; run the app with -Dpreflopplus.server.url=" + server.getPreflopUrl()
                + " -Dpostflopplus.server.url=" + server.getPostflopUrl());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String getPreflopUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFLOP_PATH;
    }

    public String getPostflopUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + POSTFLOP_PATH;
    }

    /**
     * Keeps the content under a new guid and answers the guid; 400 when there is no content.
     */
    private void store(HttpExchange exchange, Map<String, byte[]> backups, byte[] content) throws IOException {
        if (content == null || content.length == 0) {
            respond(exchange, 400, new byte[0]);
            return;
        }
        String guid = UUID.randomUUID().toString();
        backups.put(guid, content);
        respond(exchange, 200, guid.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Answers the content kept under the guid parameter; 404 for an unknown guid.
     */
    private void restore(HttpExchange exchange, Map<String, byte[]> backups) throws IOException {
        String guid = queryParameter(exchange, "guid");
        byte[] content = guid == null ? null : backups.get(guid);
        if (content == null) {
            respond(exchange, 404, new byte[0]);
        } else {
            respond(exchange, 200, content);
        }
    }

    /**
     * The first call for a token records now and answers "now,NEW"; later calls answer the recorded
     * time with EXISTING. 400 without a token.
     */
    private void registerTimeOfInstallation(HttpExchange exchange) throws IOException {
        String token = queryParameter(exchange, "token");
        if (token == null || token.trim().isEmpty()) {
            respond(exchange, 400, new byte[0]);
            return;
        }
        long now = System.currentTimeMillis();
        Long earlier = installationTimes.putIfAbsent(token, now);
        String reply = earlier == null ? now + ",NEW" : earlier + ",EXISTING";
        respond(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(dataFolder, name);
        if (!file.isFile()) {
            respond(exchange, 404, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        respond(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    /**
     * The bytes of the named part of a multipart/form-data body, or null when it has none.
     */
    private static byte[] readPart(HttpExchange exchange, String partName) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        int boundaryAt = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (boundaryAt < 0) {
            return null;
        }
        String delimiter = "--" + contentType.substring(boundaryAt + "boundary=".length()).replace("\"", "").trim();
        // ISO-8859-1 maps each byte to one char, so indexes found in the text are byte offsets.
        String body = new String(readBody(exchange), StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(delimiter))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd >= 0 && part.substring(0, headersEnd).contains("name=\"" + partName + "\"")) {
                String content = part.substring(headersEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static String queryParameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && pair.substring(0, equals).equals(name)) {
                return URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Answers 405 to anything but POST.
     */
    private static HttpHandler post(HttpHandler handler) {
        return exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                handler.handle(exchange);
            } else {
                respond(exchange, 405, new byte[0]);
            }
        };
    }
}
