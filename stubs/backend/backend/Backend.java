/*
 * Stand-in for the maker's backend servers, which can't be had: a small HTTP server on the JDK's
 * built-in server. It serves the config that ConfigManager.loadConfig() reads, with every host
 * alias pointing back at itself, and answers each endpoint under its alias (/<alias>/<endpoint>)
 * from the data files in stubs/backend/data and from what it has been sent.
 *
 * Start: java -cp target/classes:<gson jar> backend.Backend [port]   (see README)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class Backend {

    /** Answers one endpoint: the request's parameters in, the response body out. */
    public interface Handler {
        String handle(Map<String, String> params) throws Exception;
    }

    public static final Gson GSON = new Gson();
    /** Parameter that carries the caller's IP address to each handler. */
    public static final String CALLER = "_caller";

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, JsonElement> files = new ConcurrentHashMap<>();
    /** What the app has sent, by kind, kept for later answers. */
    public final Map<String, Object> store = new ConcurrentHashMap<>();

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        route("", "config", params -> data("config.json").toString().replace("${base}", url()));
        ConfigApi.register(this);
        McqApi.register(this);
        ContentApi.register(this);
        LoginApi.register(this);
        PaymentApi.register(this);
        HomeApi.register(this);
    }

    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base address, such as http://127.0.0.1:8080/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void route(String alias, String endpoint, Handler handler) {
        routes.put(alias.isEmpty() ? endpoint : alias + "/" + endpoint, handler);
    }

    /** A data file of stubs/backend/data, parsed once. */
    public JsonElement data(String name) {
        return files.computeIfAbsent(name, n -> {
            try {
                return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir(), n).toPath()),
                        StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("no data file " + n, e);
            }
        }).deepCopy();
    }

    static File dataDir() {
        String dir = System.getProperty("backend.data");
        if (dir != null) return new File(dir);
        File here = new File("stubs/backend/data");
        return here.isDirectory() ? here : new File("../stubs/backend/data");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        params.put(CALLER, exchange.getRemoteAddress().getAddress().getHostAddress());
        Handler handler = routes.get(path);
        int status = 200;
        String body;
        if (handler == null) {
            status = 404;
            body = "{\"error\":\"no endpoint " + path + "\"}";
        } else {
            try {
                body = handler.handle(Collections.unmodifiableMap(params));
            } catch (Exception e) {
                status = 500;
                body = "{\"error\":\"" + e + "\"}";
            }
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend at " + backend.url() + " (config: " + backend.url() + "config)");
    }
}
