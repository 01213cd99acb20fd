package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for the servers the app calls and that can't be had here (the ad config server, the
 * vendor's policy and upgrade server, the ad service, the storage server, login, the game centre
 * and the Tuia image host). One program on this machine: the app is pointed at it by the setting
 * {@code -Dmida.server=http://127.0.0.1:PORT} (see {@code HttpFactory.baseUrl}), which turns a base
 * URL such as {@code https://api.config.example/} into {@code http://127.0.0.1:PORT/api.config.example/}.
 * A request is routed by that host and its path; each area registers its routes in its own class
 * and answers from the data it holds under {@code stubs/stubserver/data}.
 */
public final class StubServer {

    /** Each area's routes, registered at start. */
    static final List<Consumer<StubServer>> AREAS = List.of(ConfigRoutes::register, LibRoutes::register, GameRoutes::register, CleanRoutes::register);

    public interface Route {
        Response handle(Request request) throws IOException;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, List<String>> headers;
        public final byte[] body;
        /** This server's own address, for answers that point back at it. */
        public final String base;

        Request(String method, String path, Map<String, String> params, Map<String, List<String>> headers,
                byte[] body, String base) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
            this.base = base;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    public static final class Response {
        final int status;
        final String type;
        final byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response json(Object value) {
            String text = value instanceof String ? (String) value : GSON.toJson(value);
            return new Response(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static final Gson GSON = new Gson();
    /** Where the areas keep their data files. */
    public static final Path DATA = Paths.get("stubs", "stubserver", "data");

    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer server;
    private final String base;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::serve);
    }

    /** Starts the server on the port (0 picks a free one) with every area's routes. */
    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        for (Consumer<StubServer> area : AREAS) area.accept(stub);
        stub.server.start();
        return stub;
    }

    /** Adds a route for a host the app names (e.g. "api.config.example") and a path below it. */
    public void route(String host, String path, Route route) {
        routes.put(host + "/" + trim(path), route);
    }

    /** The value for the {@code mida.server} setting. */
    public String base() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    public static String read(String dataFile) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(dataFile)), StandardCharsets.UTF_8);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try (HttpExchange ex = exchange) {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> params = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            String path = trim(ex.getRequestURI().getPath());
            Route route = routes.get(path);
            Response response = route == null ? new Response(404, "text/plain", ("no route " + path).getBytes())
                    : route.handle(new Request(ex.getRequestMethod(), path, params, ex.getRequestHeaders(), body, base));
            ex.getResponseHeaders().set("Content-Type", response.type);
            ex.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(response.body);
            }
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.merge(key, value, (a, b) -> a); // the first of repeated keys
        }
    }

    private static String trim(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stub server on " + stub.base() + "  (start the app with -Dmida.server=" + stub.base() + ")");
        Thread.currentThread().join();
    }
}
