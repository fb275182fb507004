/*
 * Stand-in for the app's backend server, which can't be had here: it replaces the HTTP API behind
 * RemoteService.BASE_URL (the endpoints of RemoteService that the code calls, all form POSTs plus one
 * multipart), the image host on port 10000 (/board_earning_image/*, /newspaper_image/*) and the
 * socket.io news feeds on port 9999 ("pick" and "newspick_member" events to clients that "join").
 * Every answer is computed from an in-memory store of JSON rows; the routes live in Routes.java.
 *
 * Seed format (stubs/seed.json by default; tests pass their own as a JSON string or a file path):
 *   { "<table>": [ {row}, ... ], ..., "config": { ... } }
 * A row is a JSON object whose keys are the app's item field names (server-endpoints.md §4), e.g.
 * news {seq, title, summary, writing, url, imageUrl, imageAlt, newsDate, regDate, viewCnt} plus the
 * hidden filter columns "kind" (속보/단독/공시/특징주/체크/정부일정/뉴스) and "korea" (true/false).
 * A row without "seq" gets the next one; without "regDate" it gets now ("yyyy-MM-dd HH:mm:ss"), as does
 * a news row that "add" brings without "newsDate".
 * Seeded tables: news, newspick, theme, theme_rank, stock, stock_price, stock_top30, stock_event,
 * paxnet, dart, stocknews, stockreport, drug_clinic, notice, newspaper, tv, lecture, cafe, talk,
 * report_today, ad (type "payroom" = the settings card ad, any other type = the main ad), event_quiz,
 * event_adv, event_app, member_web {id, pw, name, phone, maxUseDate}, and optionally member and any
 * table the app writes (keyword, keyword_popup, keyword_alarm, news_my, news_like, member_pick,
 * member_point, mentor_follow, stock_my, stock_event_my, recommend, recommend_like,
 * recommend_comment, board, board_comment, board_earning, board_earning_like, board_earning_comment,
 * vote_stock, vote_after, vote_stock_comment, vote_after_comment, event_quiz_answer, event_adv_get,
 * event_app_install, ad_user_banner, ad_user_banner_click, search_log {kind, search}).
 * config: versionCode (newest app version, default 0), invitePoint (default 0), coupons [{code, cnt}],
 * newsPickFreeDays (default 7), buyState {autoplaydate|noad|package|newspick|newspickreal|propackage|
 * proautoplaydate: {isBuy, msg, limit}}, bannerClickPoint (default 0), fileDir (folder holding
 * newspaper_image/ and receiving board_earning_image/ uploads; default a temporary folder).
 *
 * Run: java stubserver.StubServer --seed FILE --port N --socket-port N --image-port N
 * then type on stdin: "add <table> <json row>" (as the crawler would), "rows <table>", "quit".
 */
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {

    static final String ROOM = "news";
    private static final ObjectMapper JACKSON = new ObjectMapper();

    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    private final Map<String, Integer> lastSeq = new HashMap<>();
    JsonObject config = new JsonObject();
    Path fileDir;
    private final Routes routes;
    private HttpServer http, imageHttp;
    private SocketIOServer io;

    private StubServer() {
        routes = new Routes(this);
    }

    /**
     * seedJson: the seed as JSON text, or the path of a seed file; null reads stubs/seed.json (or
     * starts empty if there is none). httpPort 0 = a free port; socketPort 0 = no socket.io server.
     */
    public static StubServer start(String seedJson, int httpPort, int socketPort) {
        StubServer s = new StubServer();
        try {
            s.load(seedJson);
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
            s.http.createContext("/", s::handle);
            s.http.start();
            if (socketPort > 0) s.startSocket(socketPort);
        } catch (IOException e) {
            s.stop();
            throw new RuntimeException(e);
        }
        log("HTTP on port " + s.port() + (socketPort > 0 ? ", socket.io on port " + socketPort : ""));
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Also serves /board_earning_image/* and /newspaper_image/* on this port (the app's port 10000). */
    public void serveImages(int port) throws IOException {
        imageHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        imageHttp.createContext("/", this::handle);
        imageHttp.start();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (imageHttp != null) imageHttp.stop(0);
        if (io != null) io.stop();
    }

    /** The live rows of a table (created empty on first use), for assertions. */
    public List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new CopyOnWriteArrayList<>());
    }

    /**
     * Adds a row as the crawler would (news without "newsDate" is dated now); rows of newspick /
     * member_pick also go to socket.io clients.
     */
    public void addRow(String table, JsonObject row) {
        JsonObject r;
        synchronized (this) {
            r = row.deepCopy();
            if (table.equals("news") && !r.has("newsDate")) r.addProperty("newsDate", Routes.now());
            r = insert(table, r);
        }
        routes.published(table, r);
    }

    /** Number of socket.io clients that have joined the news room. */
    public int joinedClients() {
        return io == null ? 0 : io.getRoomOperations(ROOM).getClients().size();
    }

    Iterable<List<JsonObject>> allTables() {
        return tables.values();
    }

    synchronized JsonObject insert(String table, JsonObject row) {
        List<JsonObject> l = rows(table);
        int seq = Routes.num(row, "seq");
        int max = l.stream().mapToInt(o -> Routes.num(o, "seq")).max().orElse(0);
        max = Math.max(max, lastSeq.getOrDefault(table, 0));
        if (seq == 0) row.addProperty("seq", seq = max + 1);
        lastSeq.put(table, Math.max(max, seq));
        if (!row.has("regDate")) row.addProperty("regDate", Routes.now());
        l.add(row);
        return row;
    }

    private void load(String seed) throws IOException {
        if (seed == null) {
            Path p = Paths.get("stubs/seed.json");
            seed = Files.exists(p) ? Files.readString(p) : "{}";
        } else if (!seed.trim().startsWith("{")) {
            seed = Files.readString(Paths.get(seed.trim()));
        }
        JsonObject root = JsonParser.parseString(seed).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getKey().equals("config")) config = e.getValue().getAsJsonObject();
            else for (JsonElement row : e.getValue().getAsJsonArray()) insert(e.getKey(), row.getAsJsonObject());
        }
        String dir = Routes.str(config, "fileDir");
        fileDir = dir.isEmpty() ? Files.createTempDirectory("stub-files") : Paths.get(dir);
    }

    /* ------------------------------------------------------------------ HTTP */

    private void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        try (ex) {
            if (ex.getRequestMethod().equals("GET") && path.matches("/(board_earning_image|newspaper_image)/[^/]+")) {
                Path f = fileDir.resolve(path.substring(1, path.lastIndexOf('/')))
                        .resolve(Paths.get(path.substring(path.lastIndexOf('/') + 1)).getFileName().toString());
                log("GET " + path + (Files.exists(f) ? "" : " (not found)"));
                if (!Files.exists(f)) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
                else send(ex, 200, guessType(f), Files.readAllBytes(f));
                return;
            }
            Req q = new Req();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            parseForm(ex.getRequestURI().getRawQuery(), q.f);
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/") && b.find()) parseMultipart(body, b.group(1), q);
            else parseForm(new String(body, UTF_8), q.f);
            Function<Req, Object> route = routes.map.get(path);
            log(ex.getRequestMethod() + " " + path + " " + q.f + (q.files.isEmpty() ? "" : " files " + q.fileNames));
            if (route == null) {
                send(ex, 404, "text/plain; charset=utf-8", "no such endpoint".getBytes(UTF_8));
                return;
            }
            Object out;
            try {
                synchronized (this) {
                    out = route.apply(q);
                }
            } catch (Refused r) {
                log("  -> 400 " + r.getMessage());
                send(ex, 400, "text/plain; charset=utf-8", r.getMessage().getBytes(UTF_8));
                return;
            }
            if (out instanceof JsonElement) send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(UTF_8));
            else send(ex, 200, "text/plain; charset=utf-8", String.valueOf(out).getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
            } catch (IOException ignore) {}
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private static String guessType(Path f) {
        String t = URLConnection.guessContentTypeFromName(f.getFileName().toString());
        return t == null ? "application/octet-stream" : t;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) into.put(URLDecoder.decode(pair, UTF_8), "");
            else into.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req q) {
        byte[] delim = ("--" + boundary).getBytes(ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // skip the CRLF after the delimiter
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null) {
                q.files.put(name, content);
                q.fileNames.put(name, file);
            } else if (name != null) {
                q.f.put(name, new String(content, UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?<![A-Za-z])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Saves an uploaded file under fileDir/dir and returns the stored name. */
    String saveFile(String dir, String name, byte[] data) {
        String safe = name.replaceAll("[^A-Za-z0-9._-]", "_");
        try {
            Files.createDirectories(fileDir.resolve(dir));
            Files.write(fileDir.resolve(dir).resolve(safe), data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return safe;
    }

    /* ------------------------------------------------------------------ socket.io */

    private void startSocket(int port) {
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(port);
        c.getSocketConfig().setReuseAddress(true); // the next test binds the same port while closed connections linger
        io = new SocketIOServer(c);
        io.addEventListener("join", Map.class, (client, data, ack) -> {
            Object room = data == null ? null : data.get("roomName");
            client.joinRoom(room == null ? ROOM : room.toString());
            log("socket.io join " + data);
        });
        io.start();
    }

    void emit(String event, JsonObject payload) {
        if (io == null) return;
        try {
            io.getRoomOperations(ROOM).sendEvent(event, JACKSON.readTree(payload.toString()));
            log("socket.io emit " + event + " " + payload);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /* ------------------------------------------------------------------ request */

    static void log(String s) {
        System.out.println("[stub-server] " + s);
    }

    /** A request's fields; a missing field reads as "" / 0 / false, as Retrofit leaves null fields out. */
    static final class Req {
        final Map<String, String> f = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();

        String s(String k) {
            String v = f.get(k);
            return v == null ? "" : v;
        }

        int i(String k) {
            try {
                return Integer.parseInt(s(k).replaceAll("[,\\s]", ""));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean b(String k) {
            return s(k).equals("true") || s(k).equals("1");
        }

        int page() {
            return Math.max(0, i("page"));
        }
    }

    /** A refusal the app shows (wrong code, not enough points, ...): answered with 400 and the text. */
    static final class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    /* ------------------------------------------------------------------ main */

    public static void main(String[] args) throws IOException {
        Map<String, String> a = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) a.put(args[i], args[i + 1]);
        String seed = a.getOrDefault("--seed", Files.exists(Paths.get("stubs/seed.json")) ? "stubs/seed.json" : "{}");
        StubServer s = start(seed, Integer.parseInt(a.getOrDefault("--port", "8080")),
                Integer.parseInt(a.getOrDefault("--socket-port", "9999")));
        if (a.containsKey("--image-port")) s.serveImages(Integer.parseInt(a.get("--image-port")));
        log("commands: add <table> <json> | rows <table> | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] p = line.trim().split("\\s+", 3);
            try {
                if (p[0].equals("add") && p.length == 3) {
                    s.addRow(p[1], JsonParser.parseString(p[2]).getAsJsonObject());
                    log("added to " + p[1]);
                } else if (p[0].equals("rows") && p.length >= 2) {
                    JsonArray out = new JsonArray();
                    new ArrayList<>(s.rows(p[1])).forEach(out::add);
                    System.out.println(out);
                } else if (p[0].equals("quit")) {
                    s.stop();
                    System.exit(0);
                } else if (!line.isBlank()) {
                    log("commands: add <table> <json> | rows <table> | quit");
                }
            } catch (RuntimeException e) {
                log("error: " + e);
            }
        }
    }
}
