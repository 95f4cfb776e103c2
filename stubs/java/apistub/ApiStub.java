// Stand-in for the backend mobile API (/api/mobile/), with a plain stand-in for the sign-in service's login page (/simaver/innskraning).
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A small HTTP server on 127.0.0.1 answering the app's ApiService calls from in-memory state. */
public final class ApiStub {

    private static final String API = "/api/mobile/";
    private static final String LOGIN_PAGE = "/simaver/innskraning";
    private static final String LOGIN_DONE = "/simaver/innskraning/lokid";
    private static final String JSON = "application/json; charset=utf-8";

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer server;
    private final ExecutorService executor;
    private final State state;
    private final List<String> requests = new ArrayList<>();

    private ApiStub(HttpServer server, ExecutorService executor, Seed seed) {
        this.server = server;
        this.executor = executor;
        this.state = new State(seed, gson);
    }

    /** Starts serving the data file on 127.0.0.1:port (0 = any free port). */
    public static ApiStub start(int port, Path dataFile) throws IOException {
        Seed seed;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(reader, Seed.class);
        }
        if (seed == null) throw new IOException("empty data file " + dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        });
        ApiStub stub = new ApiStub(server, executor, seed);
        server.createContext("/", stub::handle);
        server.setExecutor(executor);
        server.start();
        return stub;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + API;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Every request seen so far as "METHOD /path", in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/data.json");
        ApiStub stub = start(port, data);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println(stub.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ── Dispatch ──────────────────────────────────────────────────────────

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String rawPath = ex.getRequestURI().getRawPath();
            synchronized (requests) {
                requests.add(method + " " + rawPath);
            }
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            try {
                String path = ex.getRequestURI().getPath();
                if (path.startsWith(API)) {
                    send(ex, api(ex, method, path.substring(API.length()), body));
                } else if (method.equals("GET") && path.equals(LOGIN_PAGE)) {
                    loginPage(ex);
                } else if (method.equals("GET") && path.equals(LOGIN_DONE)) {
                    sendText(ex, 200, "text/html; charset=utf-8",
                            "<!doctype html><title>Innskráning</title><p>Innskráning lokið.</p>");
                } else {
                    send(ex, State.notFound());
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, State.error(500, "server_error"));
            }
        } finally {
            ex.close();
        }
    }

    private State.Answer api(HttpExchange ex, String method, String path, String body) {
        String[] p = path.split("/", -1);
        for (String segment : p) {
            if (segment.isEmpty()) return State.notFound();
        }
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        if (post && path.equals("auth/exchange")) return state.exchange(body);

        String token = bearer(ex);
        Seed.Caller caller = state.callerOf(token);
        if (caller == null) return State.error(401, "unauthorized");

        if (get && path.equals("me")) return state.me(caller);
        if (post && path.equals("auth/logout")) return state.logout(token);
        if (get && path.equals("batches")) return state.batches(caller);
        if (post && path.equals("exclude")) return state.exclude(caller, body);
        if (get && path.equals("followups")) return state.followUps(caller);
        if (p.length == 2 && get && p[0].equals("followups")) return state.board(caller, p[1]);
        if (p.length == 3 && p[0].equals("batches")) {
            String id = p[1];
            if (get && p[2].equals("contacts")) return state.contacts(caller, id);
            if (get && p[2].equals("script")) return state.script(caller, id);
            if (post && p[2].equals("contact-result")) return state.contactResult(caller, id, body);
        }
        if (p.length == 3 && post && p[0].equals("followups")) {
            String id = p[1];
            switch (p[2]) {
                case "claim": return state.claim(caller, id, body);
                case "renew": return state.renew(caller, id, body);
                case "finish": return state.finish(caller, id, body);
                case "release": return state.release(caller, id, body);
                default: break;
            }
        }
        return State.notFound();
    }

    /** The sign-in service stand-in: signs in as the first caller and hands a one-time code back. */
    private void loginPage(HttpExchange ex) throws IOException {
        String challenge = queryParam(ex.getRequestURI().getRawQuery(), "challenge");
        if (challenge == null || challenge.isBlank()) {
            send(ex, State.error(400, "missing_challenge"));
            return;
        }
        String code = state.mintLoginCode(challenge);
        ex.getResponseHeaders().set("Location", "http://127.0.0.1:" + port() + LOGIN_DONE + "?code=" + code);
        ex.sendResponseHeaders(302, -1);
    }

    private static String bearer(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null) return null;
        header = header.trim();
        if (header.length() < 7 || !header.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        String token = header.substring(7).trim();
        return token.isEmpty() ? null : token;
    }

    private static String queryParam(String rawQuery, String name) {
        if (rawQuery == null) return null;
        for (String pair : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private void send(HttpExchange ex, State.Answer answer) throws IOException {
        sendText(ex, answer.status(), JSON, gson.toJson(answer.body()));
    }

    private static void sendText(HttpExchange ex, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
