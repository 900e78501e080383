package com.lornetor.oto.tob.stub;

import com.google.gson.JsonArray;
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
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on the JDK's
 * com.sun.net.httpserver, started in-process by the tests and the start runner. It listens on
 * loopback at the address of the system property "tob.server" (the same base finals.Urls builds
 * every address from), keeps its data in memory (loaded from seed.json on the test class path),
 * and answers every call from that data and the request; writes change the data.
 *
 * Paths: JSON calls at /api/&lt;constant in lower case&gt;, pages at /web/&lt;constant in lower case&gt;,
 * uploaded files at /files/&lt;name&gt;. Each area of the app registers its routes in one class
 * implementing {@link Routes}, listed once in {@link #AREAS}.
 *
 * Requests are handled one at a time (under this object's lock), so handlers read and change
 * {@link #data()} freely.
 */
public final class StubServer {

    /** One line per area: each later area adds its class here. */
    private static final List<Routes> AREAS = Arrays.asList(new Routes[] {
            new CoreRoutes(),
            new PromotionRoutes(),
            new ShopToolRoutes(),
            new UserCentreRoutes(),
            new OrderRoutes(),
            new StartRoutes(),
            new ProductRoutes(),
            new MoneyRoutes(),
            new OlderRoutes(),
            new MallRoutes(),
    });

    /** A route's work: an api route answers a JsonElement, a web route a String of HTML; either may answer a {@link Reply}. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A raw answer (bytes and content type), for what is neither JSON nor a page. */
    public static final class Reply {
        final byte[] body;
        final String contentType;

        public Reply(byte[] body, String contentType) {
            this.body = body;
            this.contentType = contentType;
        }
    }

    private static StubServer instance;

    private final JsonObject data;
    private final Map<String, Handler> apiRoutes = new HashMap<>();
    private final Map<String, Handler> webRoutes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final String base;
    private final Path filesDir;

    private StubServer() throws IOException {
        String b = System.getProperty("tob.server", "http://localhost:18080/");
        base = b.endsWith("/") ? b : b + "/";
        data = loadSeed();
        filesDir = Files.createTempDirectory("tob-stub-files");
        filesDir.toFile().deleteOnExit();
        for (Routes r : AREAS) {
            r.register(this);
        }
    }

    /**
     * Starts the server once, on loopback at the host/port of "tob.server"; a port that is already
     * bound fails the start.
     */
    public static synchronized StubServer ensureStarted() {
        if (instance != null) {
            return instance;
        }
        try {
            StubServer s = new StubServer();
            s.start();
            instance = s;
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    private void start() throws IOException {
        URI uri = URI.create(base);
        int port = uri.getPort() != -1 ? uri.getPort() : 80;
        InetAddress addr = InetAddress.getByName(uri.getHost());
        if (!addr.isLoopbackAddress()) {
            addr = InetAddress.getLoopbackAddress();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(addr, port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
        log("listening at " + base);
    }

    // ------------------------------------------------------------------ routes

    /** Registers /api/&lt;name in lower case&gt;; name may be the Urls constant's name. */
    public void api(String name, Handler h) {
        apiRoutes.put(name.toLowerCase(), h);
    }

    /** Registers /web/&lt;name in lower case&gt; (and the paths below it, e.g. /web/select_sku/12). */
    public void web(String name, Handler h) {
        webRoutes.put(name.toLowerCase(), h);
    }

    /** The base address, ending in "/" (e.g. http://localhost:18080/). */
    public String base() {
        return base;
    }

    /** The in-memory data: one top-level key per area, as in seed.json. */
    public JsonObject data() {
        return data;
    }

    /** The array under a top-level key (made empty when missing). */
    public synchronized JsonArray list(String area) {
        if (!data.has(area) || !data.get(area).isJsonArray()) {
            data.add(area, new JsonArray());
        }
        return data.getAsJsonArray(area);
    }

    /** The object under a top-level key (made empty when missing). */
    public synchronized JsonObject obj(String area) {
        if (!data.has(area) || !data.get(area).isJsonObject()) {
            data.add(area, new JsonObject());
        }
        return data.getAsJsonObject(area);
    }

    /** The first element of an area's array whose key has this value (compared as text), or null. */
    public synchronized JsonObject find(String area, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : list(area)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** One more than the largest int under key in an area's array (1 for an empty one). */
    public synchronized int nextId(String area, String key) {
        int max = 0;
        for (JsonElement e : list(area)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key)) {
                max = Math.max(max, o.get(key).getAsInt());
            }
        }
        return max + 1;
    }

    /** Runs f under the data lock (for tests that look at the data). */
    public synchronized <T> T read(java.util.function.Function<JsonObject, T> f) {
        return f.apply(data);
    }

    // ------------------------------------------------------------------ files and SMS

    /** Stores an uploaded file and returns its http:// address under /files/. */
    public synchronized String saveFile(String fileName, byte[] bytes) throws IOException {
        String ext = "";
        if (fileName != null && fileName.lastIndexOf('.') >= 0) {
            ext = fileName.substring(fileName.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "");
        }
        String name = System.currentTimeMillis() + "_" + random.nextInt(100000) + ext;
        Path p = filesDir.resolve(name);
        Files.write(p, bytes);
        p.toFile().deleteOnExit();
        return base + "files/" + name;
    }

    /** Makes a 6-digit code for the phone, prints it to the server's log and keeps it for checking. */
    public synchronized String sendSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        log("SMS to " + phone + ": " + code);
        return code;
    }

    /** Whether code is the last one sent to the phone. */
    public synchronized boolean checkSmsCode(String phone, String code) {
        return code != null && phone != null && code.equals(smsCodes.get(phone));
    }

    /** The last code sent to the phone, as the person holding it reads it; null when none was sent. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static void log(String msg) {
        System.out.println("[stub-server] " + msg);
    }

    // ------------------------------------------------------------------ dispatch

    private void exchange(HttpExchange ex) throws IOException {
        byte[] body;
        String type;
        try {
            String path = ex.getRequestURI().getRawPath();
            Object answer;
            synchronized (this) {
                answer = dispatch(ex, path);
            }
            if (answer instanceof Reply) {
                body = ((Reply) answer).body;
                type = ((Reply) answer).contentType;
            } else if (answer instanceof JsonElement) {
                body = Envelope.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else {
                body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            }
        } catch (Exception e) {
            log("error at " + ex.getRequestURI() + ": " + e);
            e.printStackTrace(System.out);
            body = Envelope.toJson(Envelope.error(500, "服务器异常: " + e.getMessage())).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Object dispatch(HttpExchange ex, String path) throws Exception {
        if (path.startsWith("/files/")) {
            return file(path.substring("/files/".length()));
        }
        Map<String, Handler> table = path.startsWith("/api/") ? apiRoutes : path.startsWith("/web/") ? webRoutes : null;
        if (table != null) {
            String tail = path.substring(5);
            // the route itself, or the nearest registered route above a longer path (/web/select_sku/12)
            String name = tail.toLowerCase();
            while (true) {
                Handler h = table.get(name);
                if (h != null) {
                    String rest = tail.length() > name.length() ? tail.substring(name.length() + 1) : "";
                    Req req = Req.read(ex, path, rest);
                    return h.handle(req);
                }
                int slash = name.lastIndexOf('/');
                if (slash < 0) {
                    break;
                }
                name = name.substring(0, slash);
            }
        }
        log("no route for " + ex.getRequestMethod() + " " + ex.getRequestURI());
        return Envelope.error(404, "no route: " + path);
    }

    private Object file(String name) throws IOException {
        Path p = filesDir.resolve(name.replace("/", "").replace("\\", ""));
        if (name.isEmpty() || !Files.isRegularFile(p)) {
            log("no file " + name);
            return Envelope.error(404, "no file: " + name);
        }
        String type = Files.probeContentType(p);
        return new Reply(Files.readAllBytes(p), type != null ? type : "application/octet-stream");
    }

    private static JsonObject loadSeed() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IOException("seed.json is not on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
