// Stand-in for the app publisher's own server (the *.example hosts the app calls): that server
// can't be had, so this small server on the JDK's com.sun.net.httpserver answers the same paths
// from the JSON files (and one placeholder picture) in stubs/server/data and keeps what clients
// register in memory.
package example.ownserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the app's own-server paths on http (port 80) and https (port 443, certificate in
 * stubs/server/ownserver.p12), and Google Drive's host through DriveStandIn. Registered push tokens, password mails and statistics are kept in
 * memory and shown by /_server/log; /_server/push?regId= gives the push messages (data/push.json)
 * the server would send to a registered token that accepts pushes.
 */
public class OwnServer {

    private final File dir;
    private final Gson gson = new Gson();
    private final Map<String, String> tokens = new LinkedHashMap<String, String>();
    private final List<Map<String, String>> mails = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> stats = new ArrayList<Map<String, String>>();
    private final List<String> requests = new ArrayList<String>();
    private final DriveStandIn drive = new DriveStandIn();

    public OwnServer(File dir) {
        this.dir = dir;
    }

    /** Binds port 80 (http) and, if httpsPort > 0, httpsPort with the shipped keystore. */
    public void start(int httpPort, int httpsPort) throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, httpPort), 50);
        http.createContext("/", this::handle);
        // A thread per exchange, so one slow connection does not hold up the others.
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        if (httpsPort > 0) {
            char[] pass = "ownserver".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(dir, "ownserver.p12"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // TLS ends on plain SSL sockets, each connection piped to a second http server whose
            // exchanges are marked "https": the JDK's HttpsServer can leave a request body that
            // arrived with its headers unread until the client gives up.
            HttpServer behindTls = HttpServer.create(new InetSocketAddress(lo, 0), 50);
            behindTls.createContext("/", ex -> {
                ex.setAttribute("https", Boolean.TRUE);
                handle(ex);
            });
            behindTls.setExecutor(Executors.newCachedThreadPool());
            ServerSocket tls;
            try {
                tls = ssl.getServerSocketFactory().createServerSocket(httpsPort, 50, lo);
            } catch (IOException e) {
                http.stop(0);
                throw e;
            }
            behindTls.start();
            int inner = behindTls.getAddress().getPort();
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket client = tls.accept();
                        Socket plain = new Socket(lo, inner);
                        pipe(client, plain);
                        pipe(plain, client);
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "own server tls");
            accept.setDaemon(true);
            accept.start();
        }
    }

    /** Copies what arrives on from to to on its own thread; closes both at the end. */
    private static void pipe(Socket from, Socket to) {
        Thread t = new Thread(() -> {
            try (Socket a = from; Socket b = to) {
                InputStream in = a.getInputStream();
                OutputStream out = b.getOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    out.flush();
                }
            } catch (IOException ignored) {
                // the other side closed
            }
        }, "own server tls pipe");
        t.setDaemon(true);
        t.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            synchronized (this) {
                requests.add(host + path);
            }
            System.out.println("[own server] " + ex.getRequestMethod() + " " + host + path);
            if (host != null && host.split(":")[0].equals(DriveStandIn.HOST)) {
                drive.handle(ex, path, q);
                return;
            }
            switch (path) {
                case "/api/api_mediation_bot_get.php":
                    send(ex, 200, data("mediation_bot.json"));
                    break;
                case "/api/api_mediation_cl_get.php":
                    send(ex, 200, data("mediation_cl.json"));
                    break;
                case "/api/api_app_recommend_list_get.php":
                    send(ex, 200, recommend(q));
                    break;
                case "/apiMemoGBannerListJson.php":
                    send(ex, 200, data("campaigns.json"));
                    break;
                case "/memog_1line.json":
                    send(ex, 200, morning());
                    break;
                case "/dataMemog/\uC2E4\uC2DC\uAC04": // "실시간" (NewsApi.NEWS, percent-encoded by the client)
                    send(ex, 200, data("news.json"));
                    break;
                case "/api_version101_data_json.php":
                    send(ex, 200, data("versions.json"));
                    break;
                case "/memog.view.php":
                    send(ex, 200, notices(q));
                    break;
                case "/page.html.php":
                    page(ex, q.get("mode"));
                    break;
                case "/page.contents.php":
                    page(ex, "contents");
                    break;
                case "/memogMailing.php":
                    send(ex, 200, mail(q, Boolean.TRUE.equals(ex.getAttribute("https"))));
                    break;
                case "/api/api_gcm_regid_reg.php":
                    send(ex, 200, regToken(q));
                    break;
                case "/api/api_push_recv_mod.php":
                    send(ex, 200, pushRecv(q));
                    break;
                case "/api_memog_useStats_json.php":
                    send(ex, 200, stat("use", q, "action"));
                    break;
                case "/api_memogAdvStats.php":
                    send(ex, 200, stat("install", q, "key", "banner_type", "mode"));
                    break;
                case "/api_memogAdvBoxClk.php":
                    send(ex, 200, stat("click", q, "key"));
                    break;
                case "/api_memogAdvLanding.php":
                    send(ex, 200, stat("landing", q, "key", "banner_type"));
                    break;
                case "/banner.png": // the picture of the campaigns and house ads
                    image(ex, "banner.png");
                    break;
                case "/api/api_search_url_get.php":
                    send(ex, 200, search());
                    break;
                case "/_server/log":
                    send(ex, 200, log());
                    break;
                case "/_server/push":
                    send(ex, 200, pushes(q.get("regId")));
                    break;
                default:
                    send(ex, 404, result("404", "not found"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, result("500", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private String recommend(Map<String, String> q) throws IOException {
        String type = q.getOrDefault("type", "");
        int count = parseInt(q.get("count"));
        JsonArray rows = new JsonArray();
        if ("A".equals(q.get("os"))) {
            for (JsonElement app : JsonParser.parseString(data("app_recommend.json")).getAsJsonObject().getAsJsonArray("apps")) {
                if (type.equals(app.getAsJsonObject().get("type").getAsString()) && (count <= 0 || rows.size() < count)) {
                    rows.add(app);
                }
            }
        }
        JsonObject group = new JsonObject();
        group.addProperty("type", type);
        group.addProperty("rowCount", rows.size());
        group.add("rows", rows);
        JsonArray groups = new JsonArray();
        if (rows.size() > 0) groups.add(group);
        JsonObject out = new JsonObject();
        out.addProperty("resultCode", 0);
        out.addProperty("resultMsg", "success");
        out.add("data", groups);
        return out.toString();
    }

    /** Today's entry: the list in morning.json is taken in turn, one entry per day of the year. */
    private String morning() throws IOException {
        JsonArray items = JsonParser.parseString(data("morning.json")).getAsJsonObject().getAsJsonArray("items");
        JsonObject item = items.get(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % items.size()).getAsJsonObject().deepCopy();
        item.addProperty("realDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date())); // BannerView splits it on "-"
        item.addProperty("resultCode", "0");
        item.addProperty("resultMsg", "success");
        JsonObject out = new JsonObject();
        out.add("item", item);
        return out.toString();
    }

    private String notices(Map<String, String> q) throws IOException {
        if (!"notice".equals(q.get("mode"))) return result("1", "unknown mode");
        return data("notices.json");
    }

    private void page(HttpExchange ex, String mode) throws IOException {
        String html;
        if ("notice".equals(mode)) {
            StringBuilder b = new StringBuilder("<html><body><h1>Notice</h1>");
            for (JsonElement n : JsonParser.parseString(data("notices.json")).getAsJsonObject().getAsJsonArray("data")) {
                JsonObject o = n.getAsJsonObject();
                b.append("<h2>").append(o.get("title").getAsString()).append("</h2><p>")
                        .append(o.get("reg_date").getAsString()).append("</p><p>")
                        .append(o.get("contents").getAsString()).append("</p>");
            }
            html = b.append("</body></html>").toString();
        } else {
            File f = new File(dir, "data/pages/" + mode + ".html");
            if (mode == null || !mode.matches("[a-z]+") || !f.isFile()) {
                send(ex, 404, "<html><body>not found</body></html>", "text/html");
                return;
            }
            html = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        send(ex, 200, html, "text/html");
    }

    /** Password mail: both values arrive Base64; the mail goes to the outbox, with the scheme it came on, when both are usable. */
    private synchronized String mail(Map<String, String> q, boolean https) {
        String to = decode64(q.get("receive_mail"));
        String password = decode64(q.get("password"));
        JsonObject out = new JsonObject();
        if (to == null || !to.matches("[^@\\s]+@[^@\\s]+") || password == null || password.isEmpty()) {
            out.addProperty("res", "1");
            return out.toString();
        }
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("to", to);
        m.put("subject", "MemoG password");
        m.put("https", String.valueOf(https));
        mails.add(m);
        out.addProperty("res", "0");
        return out.toString();
    }

    private synchronized String regToken(Map<String, String> q) {
        String regId = q.get("regId");
        if (regId == null || regId.isEmpty()) return result("1", "regId missing");
        if (!tokens.containsKey(regId)) tokens.put(regId, "N");
        return result("0", "success");
    }

    private synchronized String pushRecv(Map<String, String> q) {
        String regId = q.get("regId");
        String flag = q.get("pushRecv");
        if (regId == null || !tokens.containsKey(regId)) return result("2", "unknown regId");
        if (!"Y".equals(flag) && !"N".equals(flag)) return result("1", "pushRecv must be Y or N");
        tokens.put(regId, flag);
        return result("0", "success");
    }

    private synchronized String stat(String kind, Map<String, String> q, String... required) {
        for (String r : required) {
            if (q.get(r) == null || q.get(r).isEmpty()) return result("1", r + " missing");
        }
        Map<String, String> s = new LinkedHashMap<String, String>(q);
        s.put("kind", kind);
        stats.add(s);
        return result("0", "success");
    }

    private String search() throws IOException {
        JsonObject o = JsonParser.parseString(data("search.json")).getAsJsonObject();
        o.addProperty("resultCode", "0");
        return o.toString();
    }

    /** The messages a token gets: only a registered token whose pushRecv is Y. */
    private synchronized String pushes(String regId) throws IOException {
        JsonArray out = new JsonArray();
        if (regId != null && "Y".equals(tokens.get(regId))) {
            for (JsonElement m : JsonParser.parseString(data("push.json")).getAsJsonObject().getAsJsonArray("messages")) {
                JsonObject fcm = new JsonObject();
                fcm.addProperty("to", regId);
                JsonObject d = new JsonObject();
                d.addProperty("msg", URLEncoder.encode(m.toString(), "UTF-8"));
                fcm.add("data", d);
                out.add(fcm);
            }
        }
        return out.toString();
    }

    private synchronized String log() {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("tokens", tokens);
        out.put("mails", mails);
        out.put("stats", stats);
        out.put("requests", requests);
        return gson.toJson(out);
    }

    private String data(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, "data/" + name).toPath()), StandardCharsets.UTF_8);
    }

    private void image(HttpExchange ex, String name) throws IOException {
        byte[] b = Files.readAllBytes(new File(dir, "data/" + name).toPath());
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static String result(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("resultMsg", msg);
        return o.toString();
    }

    private static String decode64(String s) {
        if (s == null) return null;
        try {
            return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
            q.put(k, v);
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, body, "application/json");
    }

    private static void send(HttpExchange ex, int status, String body, String type) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** Runs the server on its own: java ... example.ownserver.OwnServer [stubs/server]. */
    public static void main(String[] args) throws Exception {
        new OwnServer(new File(args.length > 0 ? args[0] : "stubs/server")).start(80, 443);
        System.out.println("own server on ports 80 and 443");
    }
}
