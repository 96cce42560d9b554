// Stand-in for Google Drive (the Drive v2 REST API at www.googleapis.com that the app's Google
// Drive backup and restore call through the Google API client): Drive can't be had here, so
// OwnServer hands the requests for that host to this class, which keeps the files in memory.
package example.ownserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * The Drive v2 calls the app makes: children list (with q) and get, files get
 * (metadata, and content with alt=media), files insert (metadata only, or a resumable upload),
 * files update (resumable upload), files delete and about get. Any Bearer token is accepted and
 * has a Drive of its own. Files without a parent are in the folder "root".
 */
class DriveStandIn {

    static final String HOST = "www.googleapis.com";

    private static final Pattern TERM = Pattern.compile(
            "\\s*(title|mimeType|trashed)\\s*(=|!=)\\s*('((?:[^'\\\\]|\\\\.)*)'|true|false)\\s*(?:\\band\\b|$)");
    private static final Pattern RANGE = Pattern.compile("bytes (?:(\\d+)-(\\d+)|\\*)/(\\d+|\\*)");

    private static class Item {
        String id;
        String title;
        String mimeType;
        List<String> parents;
        byte[] content = new byte[0];
    }

    /** A resumable upload: the file it makes (insert) or replaces (update) and the bytes so far. */
    private static class Upload {
        Item item;
        boolean isNew;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    /** One Drive per account (per Bearer token); files is the one of the request in hand. */
    private final Map<String, Map<String, Item>> drives = new LinkedHashMap<String, Map<String, Item>>();
    private Map<String, Item> files;
    private final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();
    private int nextId = 1;

    synchronized void handle(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            error(ex, 401, "authError", "Login Required");
            return;
        }
        files = drives.computeIfAbsent(auth, k -> new LinkedHashMap<String, Item>());
        String method = ex.getRequestMethod();
        String[] p = path.split("/");
        // "", "drive", "v2", ... ; "", "upload", "drive", "v2", ... ; "", "download", "drive", "v2", ...
        if (path.startsWith("/upload/drive/v2/files")) {
            upload(ex, p.length > 5 ? p[5] : null, q);
        } else if (path.startsWith("/download/drive/v2/files/") && p.length == 6 && "GET".equals(method)) {
            content(ex, p[5]);
        } else if (path.equals("/drive/v2/about") && "GET".equals(method)) {
            about(ex);
        } else if (path.equals("/drive/v2/files") && "POST".equals(method)) {
            Item f = newItem(body(ex));
            files.put(f.id, f);
            send(ex, 200, json(f));
        } else if (path.startsWith("/drive/v2/files/") && p.length == 5) {
            Item f = files.get(p[4]);
            if (f == null) {
                error(ex, 404, "notFound", "File not found: " + p[4]);
            } else if ("DELETE".equals(method)) {
                delete(f);
                ex.sendResponseHeaders(204, -1);
            } else if ("GET".equals(method) && "media".equals(q.get("alt"))) {
                content(ex, f.id);
            } else if ("GET".equals(method)) {
                send(ex, 200, json(f));
            } else {
                error(ex, 405, "methodNotAllowed", method);
            }
        } else if (path.startsWith("/drive/v2/files/") && p.length >= 6 && "children".equals(p[5]) && "GET".equals(method)) {
            children(ex, p[4], p.length > 6 ? p[6] : null, q.get("q"));
        } else {
            error(ex, 404, "notFound", "Not Found");
        }
    }

    private void children(HttpExchange ex, String folderId, String childId, String query) throws IOException {
        if (!"root".equals(folderId) && !files.containsKey(folderId)) {
            error(ex, 404, "notFound", "File not found: " + folderId);
            return;
        }
        if (childId != null) {
            Item c = files.get(childId);
            if (c == null || !c.parents.contains(folderId)) {
                error(ex, 404, "notFound", "File not found: " + childId);
            } else {
                send(ex, 200, childRef(c).toString());
            }
            return;
        }
        List<String[]> terms;
        try {
            terms = parse(query);
        } catch (IllegalArgumentException e) {
            error(ex, 400, "invalid", "Invalid query");
            return;
        }
        JsonArray items = new JsonArray();
        for (Item f : files.values()) {
            if (f.parents.contains(folderId) && matches(f, terms)) items.add(childRef(f));
        }
        JsonObject o = new JsonObject();
        o.addProperty("kind", "drive#childList");
        o.add("items", items);
        send(ex, 200, o.toString());
    }

    /**
     * uploadType=resumable: the first request (POST for insert, PUT files/{id} for update) carries
     * the metadata and gets the session's Location; then PUTs with Content-Range bring the bytes,
     * answered 308 with the Range received until the whole length has arrived.
     */
    private void upload(HttpExchange ex, String id, Map<String, String> q) throws IOException {
        String sessionId = q.get("upload_id");
        if (sessionId == null) {
            if (!"resumable".equals(q.get("uploadType"))) {
                error(ex, 400, "invalid", "Only uploadType=resumable is supported");
                return;
            }
            Upload u = new Upload();
            JsonObject meta = body(ex);
            if (id == null && "POST".equals(ex.getRequestMethod())) {
                u.item = newItem(meta);
                u.isNew = true;
            } else if (id != null && "PUT".equals(ex.getRequestMethod()) && files.containsKey(id)) {
                u.item = files.get(id);
                apply(u.item, meta);
            } else {
                error(ex, 404, "notFound", "File not found: " + id);
                return;
            }
            String s = String.valueOf(nextId++);
            uploads.put(s, u);
            String scheme = Boolean.TRUE.equals(ex.getAttribute("https")) ? "https" : "http";
            ex.getResponseHeaders().set("Location", scheme + "://" + ex.getRequestHeaders().getFirst("Host")
                    + "/upload/drive/v2/files" + (id == null ? "" : "/" + id) + "?uploadType=resumable&upload_id=" + s);
            send(ex, 200, "");
            return;
        }
        Upload u = uploads.get(sessionId);
        String range = ex.getRequestHeaders().getFirst("Content-Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (u == null || m == null || !m.matches()) {
            error(ex, 404, "notFound", "Upload session not found");
            return;
        }
        byte[] chunk = readAll(ex);
        if (m.group(1) != null && Long.parseLong(m.group(1)) == u.data.size()) {
            u.data.write(chunk);
        }
        if (!"*".equals(m.group(3)) && u.data.size() >= Long.parseLong(m.group(3))) {
            uploads.remove(sessionId);
            u.item.content = u.data.toByteArray();
            if (u.isNew) files.put(u.item.id, u.item);
            send(ex, 200, json(u.item));
            return;
        }
        if (u.data.size() > 0) ex.getResponseHeaders().set("Range", "bytes=0-" + (u.data.size() - 1));
        ex.sendResponseHeaders(308, -1);
    }

    /** The content, whole or the asked Range ("bytes=a-b", as MediaHttpDownloader sends). */
    private void content(HttpExchange ex, String id) throws IOException {
        Item f = files.get(id);
        if (f == null) {
            error(ex, 404, "notFound", "File not found: " + id);
            return;
        }
        byte[] b = f.content;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        int status = 200;
        if (m != null && m.matches() && b.length > 0) {
            int from = (int) Math.min(Long.parseLong(m.group(1)), b.length - 1);
            int to = m.group(2).isEmpty() ? b.length - 1 : (int) Math.min(Long.parseLong(m.group(2)), b.length - 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
            b = Arrays.copyOfRange(b, from, to + 1);
            status = 206;
        }
        ex.getResponseHeaders().set("Content-Type", f.mimeType);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private void about(HttpExchange ex) throws IOException {
        long used = 0;
        for (Item f : files.values()) used += f.content.length;
        JsonObject o = new JsonObject();
        o.addProperty("kind", "drive#about");
        o.addProperty("rootFolderId", "root");
        o.addProperty("quotaBytesTotal", String.valueOf(15L << 30));
        o.addProperty("quotaBytesUsed", String.valueOf(used));
        send(ex, 200, o.toString());
    }

    /** Deletes the file and, for a folder, what it holds. */
    private void delete(Item f) {
        files.remove(f.id);
        for (Item c : new ArrayList<Item>(files.values())) {
            if (c.parents.contains(f.id)) delete(c);
        }
    }

    private Item newItem(JsonObject meta) {
        Item f = new Item();
        f.id = "file" + (nextId++);
        f.title = "Untitled";
        f.mimeType = "application/octet-stream";
        f.parents = new ArrayList<String>(Arrays.asList("root"));
        apply(f, meta);
        return f;
    }

    private static void apply(Item f, JsonObject meta) {
        if (meta.has("title")) f.title = meta.get("title").getAsString();
        if (meta.has("mimeType")) f.mimeType = meta.get("mimeType").getAsString();
        if (meta.has("parents")) {
            f.parents = new ArrayList<String>();
            for (JsonElement e : meta.getAsJsonArray("parents")) {
                f.parents.add(e.getAsJsonObject().get("id").getAsString());
            }
        }
    }

    /** q as the app writes it: title / mimeType / trashed compared with = or !=, joined by "and". */
    private static List<String[]> parse(String q) {
        List<String[]> terms = new ArrayList<String[]>();
        if (q == null || q.trim().isEmpty()) return terms;
        Matcher m = TERM.matcher(q);
        int at = 0;
        while (at < q.length()) {
            m.region(at, q.length());
            if (!m.lookingAt()) throw new IllegalArgumentException(q);
            String value = m.group(4) != null ? m.group(4).replaceAll("\\\\(.)", "$1") : m.group(3);
            terms.add(new String[]{m.group(1), m.group(2), value});
            at = m.end();
        }
        return terms;
    }

    private static boolean matches(Item f, List<String[]> terms) {
        for (String[] t : terms) {
            // Nothing here is ever trashed.
            String actual = "title".equals(t[0]) ? f.title : "mimeType".equals(t[0]) ? f.mimeType : "false";
            if (actual.equals(t[2]) != "=".equals(t[1])) return false;
        }
        return true;
    }

    private static JsonObject childRef(Item f) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", "drive#childReference");
        o.addProperty("id", f.id);
        return o;
    }

    private static String json(Item f) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", "drive#file");
        o.addProperty("id", f.id);
        o.addProperty("title", f.title);
        o.addProperty("mimeType", f.mimeType);
        JsonArray parents = new JsonArray();
        for (String id : f.parents) {
            JsonObject r = new JsonObject();
            r.addProperty("kind", "drive#parentReference");
            r.addProperty("id", id);
            r.addProperty("isRoot", "root".equals(id));
            parents.add(r);
        }
        o.add("parents", parents);
        o.addProperty("explicitlyTrashed", false);
        if (!"application/vnd.google-apps.folder".equals(f.mimeType)) {
            o.addProperty("fileSize", String.valueOf(f.content.length));
        }
        return o.toString();
    }

    /** The request's JSON body (the client may send it gzip-encoded); {} when empty. */
    private static JsonObject body(HttpExchange ex) throws IOException {
        String s = new String(readAll(ex), StandardCharsets.UTF_8).trim();
        return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void error(HttpExchange ex, int code, String reason, String message) throws IOException {
        JsonObject e = new JsonObject();
        e.addProperty("domain", "global");
        e.addProperty("reason", reason);
        e.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(e);
        JsonObject err = new JsonObject();
        err.add("errors", errors);
        err.addProperty("code", code);
        err.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("error", err);
        send(ex, code, o.toString());
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
