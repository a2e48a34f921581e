/*
 * Stand-in for the school's ERP server (PHP scripts) used for local runs and tests.
 *
 * Usage: java erpserver.ErpServer --seed seed.json --http 18080 [--https 18443 --keystore ks.p12
 *        --storepass secret] [--bind 127.0.0.1] [--school-url http://host:port/] [--quiet]
 *
 * --school-url replaces the seed's school_url (the base of every picture and download URL the
 * app builds), e.g. when the stand-in runs on a port other than 80.
 *
 * It listens on 127.0.0.1 and answers whatever host name was used. A request whose last path
 * segment ends in ".php" runs the script of that name (the app calls the same script under many
 * hosts and folders); a form POST is url-encoded UTF-8, a file upload multipart. Replies are
 * JSON (application/json; charset=utf-8) or the raw text the app shows. GETs of other paths serve
 * the files under school_url (uploads and generated placeholders) and the app-store page that
 * the app reads its published version from.
 */
package erpserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ErpServer implements HttpHandler {
    private static final long REPEAT_WINDOW_MS = 5000;

    final Store store;
    final StaticFiles files;
    final Scripts scripts = new Scripts();
    private final boolean quiet;
    private final Map<String, Object[]> recentChanges = new HashMap<>();

    ErpServer(Store store, boolean quiet) {
        this.store = store;
        this.files = new StaticFiles(store);
        this.quiet = quiet;
        CommonScripts.register(scripts);
        ParentScripts.register(scripts);
        StudentScripts.register(scripts);
        TeacherScripts.register(scripts);
        AdminScripts.register(scripts);
        DriverScripts.register(scripts);
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.equals("--quiet")) {
                opt.put("quiet", "1");
            } else if (a.startsWith("--") && i + 1 < args.length) {
                opt.put(a.substring(2), args[++i]);
            } else {
                usage("unknown argument " + a);
            }
        }
        if (!opt.containsKey("seed")) {
            usage("--seed is required");
        }
        if (!opt.containsKey("http") && !opt.containsKey("https")) {
            usage("give --http and/or --https");
        }
        Running run = start(opt.get("seed"), opt.get("bind"), port(opt.get("http")),
                opt.containsKey("keystore") ? port(opt.get("https")) : -1, opt.get("keystore"),
                opt.getOrDefault("storepass", ""), opt.containsKey("quiet"));
        if (opt.containsKey("school-url")) {
            String u = opt.get("school-url");
            synchronized (run.app.store) {
                run.app.store.school().addProperty("school_url", u.endsWith("/") ? u : u + "/");
            }
        }
        if (opt.containsKey("https") && !opt.containsKey("keystore")) {
            System.out.println("erp stand-in: no --keystore given, https skipped");
        }
        System.out.println("erp stand-in: school " + J.s(run.app.store.school(), "school_id") + ", "
                + run.app.scripts.names().size() + " scripts, school_url " + run.app.store.schoolUrl());
    }

    private static int port(String v) {
        return v == null ? -1 : Integer.parseInt(v);
    }

    /** The servers of one start; stop() ends them. */
    public static final class Running {
        final ErpServer app;
        private final HttpServer http;
        private final HttpsServer https;
        private final ExecutorService pool;

        Running(ErpServer app, HttpServer http, HttpsServer https, ExecutorService pool) {
            this.app = app;
            this.http = http;
            this.https = https;
            this.pool = pool;
        }

        /** The http port, or -1 when http is off. */
        public int httpPort() {
            return http == null ? -1 : http.getAddress().getPort();
        }

        /** The https port, or -1 when https is off. */
        public int httpsPort() {
            return https == null ? -1 : https.getAddress().getPort();
        }

        public void stop() {
            if (http != null) {
                http.stop(0);
            }
            if (https != null) {
                https.stop(0);
            }
            pool.shutdownNow();
        }
    }

    /**
     * Starts the stand-in (also usable from tests in the same JVM). A port of 0 picks a free one; a
     * negative port leaves that server off. bind defaults to 127.0.0.1.
     */
    public static Running start(String seed, String bind, int httpPort, int httpsPort, String keystore,
                                String storepass, boolean quiet) throws Exception {
        System.setProperty("java.awt.headless", "true");
        String addr = bind == null ? "127.0.0.1" : bind;
        ErpServer app = new ErpServer(Store.load(Paths.get(seed)), quiet);
        ExecutorService pool = Executors.newFixedThreadPool(8);
        HttpServer http = null;
        HttpsServer https = null;
        if (httpPort >= 0) {
            http = HttpServer.create(new InetSocketAddress(addr, httpPort), 64);
            http.createContext("/", app);
            http.setExecutor(pool);
            http.start();
            if (!quiet) {
                System.out.println("erp stand-in: http on " + addr + ":" + http.getAddress().getPort());
            }
        }
        if (httpsPort >= 0 && keystore != null) {
            https = HttpsServer.create(new InetSocketAddress(addr, httpsPort), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore, storepass == null ? "" : storepass)));
            https.createContext("/", app);
            https.setExecutor(pool);
            https.start();
            if (!quiet) {
                System.out.println("erp stand-in: https on " + addr + ":" + https.getAddress().getPort());
            }
        }
        return new Running(app, http, https, pool);
    }

    private static void usage(String why) {
        System.err.println("erp stand-in: " + why);
        System.err.println("usage: java erpserver.ErpServer --seed seed.json --http PORT [--https PORT --keystore KS.p12 --storepass PASS] [--bind ADDR] [--school-url URL] [--quiet]");
        System.exit(2);
    }

    static SSLContext sslContext(String keystore, String pass) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(keystore))) {
            ks.load(in, pass.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ------------------------------------------------------------------ request handling

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = decodePath(ex.getRequestURI().getRawPath());
        String host = hostOf(ex);
        try {
            reply = route(ex, method, host, path);
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            System.err.println("erp stand-in: error on " + method + " " + path + "\n" + sw);
            reply = new Reply(500, "text/plain; charset=utf-8", ("500 Internal Server Error: " + e).getBytes(StandardCharsets.UTF_8));
        }
        if (!quiet) {
            System.out.println(method + " " + (ex instanceof HttpsExchange ? "https://" : "http://") + host + path + " -> " + reply.status + " (" + reply.body.length + " bytes)");
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        boolean head = method.equals("HEAD");
        ex.sendResponseHeaders(reply.status, head ? -1 : (reply.body.length == 0 ? -1 : reply.body.length));
        if (!head && reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private Reply route(HttpExchange ex, String method, String host, String path) throws Exception {
        String last = path.substring(path.lastIndexOf('/') + 1);
        if (last.toLowerCase(Locale.ROOT).endsWith(".php")) {
            return runScript(ex, method, host, path, last);
        }
        if (!method.equals("GET") && !method.equals("HEAD")) {
            drain(ex);
            return new Reply(405, "text/plain; charset=utf-8", "405 Method Not Allowed".getBytes(StandardCharsets.UTF_8));
        }
        if (path.equals("/store/apps/details") || path.equals("/store/apps/details/")) {
            return StorePage.page(store, queryParams(ex.getRequestURI().getRawQuery()));
        }
        StaticFiles.Blob b;
        synchronized (store) {
            b = files.get(path);
        }
        if (b == null) {
            return Reply.notFound(path);
        }
        return new Reply(200, b.contentType, b.data);
    }

    private Reply runScript(HttpExchange ex, String method, String host, String path, String last) throws Exception {
        byte[] body = drain(ex);
        String name = scripts.canonical(last);
        if (name == null) {
            return Reply.json(404, J.obj("error", "no such script: " + last));
        }
        Req r = new Req(method, host, path, name, store);
        r.params.putAll(queryParams(ex.getRequestURI().getRawQuery()));
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            Multipart.parse(body, ct, r);
        } else if (body.length > 0) {
            r.params.putAll(parseForm(new String(body, StandardCharsets.ISO_8859_1)));
        }
        synchronized (store) {
            String key = null;
            long now = System.currentTimeMillis();
            if (scripts.changes(name)) {
                key = repeatKey(name, r);
                recentChanges.values().removeIf(v -> now - (Long) v[0] > REPEAT_WINDOW_MS);
                Object[] seen = recentChanges.get(key);
                if (seen != null) {
                    return (Reply) seen[1];
                }
            }
            Reply reply = toReply(scripts.get(name).run(r));
            if (key != null && reply.status == 200) {
                recentChanges.put(key, new Object[]{now, reply});
            }
            return reply;
        }
    }

    private static String repeatKey(String name, Req r) {
        StringBuilder sb = new StringBuilder(name);
        for (Map.Entry<String, String> e : new TreeMap<>(r.params).entrySet()) {
            sb.append('\n').append(e.getKey()).append('=').append(e.getValue());
        }
        for (Req.Part p : r.files) {
            sb.append("\nfile:").append(p.field).append('=').append(p.fileName).append('/').append(p.data.length)
                    .append('/').append(java.util.Arrays.hashCode(p.data));
        }
        return sb.toString();
    }

    static Reply toReply(Object o) {
        if (o instanceof Reply) {
            return (Reply) o;
        }
        if (o instanceof JsonElement) {
            return Reply.json((JsonElement) o);
        }
        if (o == null) {
            return Reply.json(new JsonObject());
        }
        return Reply.text(String.valueOf(o));
    }

    private static byte[] drain(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** application/x-www-form-urlencoded, UTF-8. The body is given as ISO-8859-1 text so bytes survive until decoding. */
    static Map<String, String> parseForm(String body) {
        Map<String, String> out = new java.util.LinkedHashMap<>();
        if (body == null || body.isEmpty()) {
            return out;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(urlDecode(k), urlDecode(v));
        }
        return out;
    }

    static Map<String, String> queryParams(String rawQuery) {
        return parseForm(rawQuery);
    }

    private static String urlDecode(String s) {
        try {
            // re-encode the raw bytes as ISO-8859-1 so that both %XX escapes and raw UTF-8 bytes decode as UTF-8
            String text = new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String decodePath(String raw) {
        if (raw == null || raw.isEmpty()) {
            return "/";
        }
        try {
            return URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return raw;
        }
    }

    private static String hostOf(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null) {
            return "";
        }
        return h;
    }
}
