// Stand-in replacement of the app's HTTP server (server type SA104020) for local runs and tests; not the real server.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The 15 endpoints the app calls, on 127.0.0.1, with the envelope {code, data, msg} (success only when code is 200).
 * Books, users, reading stages and categories come from books.json; each user's shelf, plans and totals live in memory.
 */
public final class AppServer {
    static final int OK = 200, BAD_REQUEST = 400, NOT_FOUND = 404, PLAN_REFUSED = 1000;
    static final int WAIT_READ = 0, READING = 1, READ = 2, READ_FINISH = 3;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A business failure: answered as {code, data: null, msg}. */
    @SuppressWarnings("serial")
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static final class Plan {
        int bookId, planUnit, planGoal;
        long planStartTime, costTime;
    }

    static final class Entry {
        final String bookId;
        int state = WAIT_READ;
        long order;           // last change; shelf lists show the latest first
        Plan plan;            // at most one per book
        boolean planState;    // finished within the plan's days
        Entry(String bookId) { this.bookId = bookId; }
    }

    static final class UserState {
        final Map<String, Entry> shelf = new LinkedHashMap<>();
        long readTime;        // seconds
        int finishedBooks, donePlans;
    }

    private final HttpServer http;
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<Long, UserState> states = new HashMap<>();
    private final Map<String, JsonObject> books = new LinkedHashMap<>();
    private final JsonArray ageTag, typeTag;
    private long changes;

    private AppServer(HttpServer http, JsonObject data) {
        this.http = http;
        for (JsonElement u : data.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("userId").getAsLong(), u.getAsJsonObject());
        }
        for (JsonElement b : data.getAsJsonArray("books")) {
            books.put(b.getAsJsonObject().get("bookId").getAsString(), b.getAsJsonObject());
        }
        ageTag = data.getAsJsonArray("ageTag");
        typeTag = data.getAsJsonArray("typeTag");
    }

    public static AppServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            AppServer server = new AppServer(http, loadData());
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server on port " + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("listening on " + server.url());
    }

    private static JsonObject loadData() throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("/server/books.json")) {
            if (in != null) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }
        Path file = Path.of("stubs/server/books.json");
        if (!Files.exists(file)) {
            throw new IOException("books.json found neither as resource /server/books.json nor at " + file.toAbsolutePath());
        }
        return JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        int httpStatus = 200;
        JsonObject env = new JsonObject();
        try {
            Map<String, String> p = params(ex);
            Object data;
            synchronized (this) {
                data = route(ex.getRequestMethod().toUpperCase(), ex.getRequestURI().getRawPath(), p);
            }
            if (data == null) {
                httpStatus = 404;
                throw new Fail(NOT_FOUND, "接口不存在: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            }
            env.addProperty("code", OK);
            env.add("data", GSON.toJsonTree(data));
            env.addProperty("msg", "success");
        } catch (Fail f) {
            env.addProperty("code", f.code);
            env.add("data", null);
            env.addProperty("msg", f.getMessage());
        } catch (JsonParseException e) {
            env.addProperty("code", BAD_REQUEST);
            env.add("data", null);
            env.addProperty("msg", "请求体不是合法的 JSON: " + e.getMessage());
        } catch (RuntimeException e) {
            env.addProperty("code", 500);
            env.add("data", null);
            env.addProperty("msg", "服务器内部错误: " + e);
        }
        byte[] out = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(httpStatus, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Query string, then the body (a JSON object, or form fields); body values win. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
            }
        } else if (body.contains("=")) {
            parseForm(body, p);
        }
        return p;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Matches "METHOD /a/{x}/b" against the request; returns the {x} segments, or null. */
    private static String[] match(String method, String path, String pattern) {
        String[] want = pattern.split(" ", 2);
        if (!want[0].equals(method)) return null;
        String[] w = want[1].split("/"), got = path.split("/");
        if (w.length != got.length) return null;
        List<String> vars = new ArrayList<>();
        for (int i = 0; i < w.length; i++) {
            if (w[i].equals("{}")) vars.add(URLDecoder.decode(got[i], StandardCharsets.UTF_8));
            else if (!w[i].equals(got[i])) return null;
        }
        return vars.toArray(new String[0]);
    }

    // ---------------------------------------------------------------- endpoints

    private Object route(String m, String path, Map<String, String> p) {
        String[] v;
        if ((v = match(m, path, "GET /api/v1/user/{}/start")) != null) {
            JsonObject u = user(v[0]);
            JsonObject info = new JsonObject();
            info.add("grade", u.get("grade"));
            info.add("userName", u.get("userName"));
            return info;
        }
        if (match(m, path, "GET /api/v1/book/mall/book_tag") != null) {
            JsonObject tags = new JsonObject();
            tags.add("typeTag", typeTag);
            tags.add("ageTag", ageTag);
            return tags;
        }
        if ((v = match(m, path, "GET /api/v1/book/mall/user/{}/home")) != null) {
            long uid = userId(v[0]);
            Integer tagId = optInt(p, "tagId"), stage = optInt(p, "readStage");
            List<JsonObject> inCategory = new ArrayList<>(), hits = new ArrayList<>();
            for (JsonObject b : books.values()) {
                if (tagId != null && b.get("typeId").getAsInt() != tagId) continue;
                inCategory.add(b);
                if (stage == null || hasStage(b, stage)) hits.add(b);
            }
            boolean stageChange = hits.isEmpty() && !inCategory.isEmpty();
            JsonObject res = new JsonObject();
            res.addProperty("readStageChange", stageChange);
            res.add("books", bookList(uid, stageChange ? inCategory : hits));
            return res;
        }
        if ((v = match(m, path, "GET /api/v1/book/mall/user/{}/search")) != null) {
            long uid = userId(v[0]);
            String key = p.getOrDefault("keyWord", "").trim().toLowerCase();
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject b : books.values()) {
                String text = (b.get("bookName").getAsString() + "\n" + b.get("bookAuthor").getAsString() + "\n"
                        + b.get("bookPress").getAsString() + "\n" + b.get("bookDesc").getAsString()).toLowerCase();
                if (text.contains(key)) hits.add(b);
            }
            return bookList(uid, hits);
        }
        if ((v = match(m, path, "GET /api/v1/book/mall/user/{}/election")) != null) {
            long uid = userId(v[0]);
            Integer tagId = optInt(p, "tagId"), stage = optInt(p, "readStage");
            int pageNo = intParam(p, "pageNo", 0), pageSize = intParam(p, "pageSize", 20);
            if (pageNo < 0 || pageSize <= 0) throw new Fail(BAD_REQUEST, "分页参数错误");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject b : books.values()) {
                if ((tagId == null || b.get("typeId").getAsInt() == tagId) && (stage == null || hasStage(b, stage))) hits.add(b);
            }
            return bookList(uid, page(hits, pageNo, pageSize));
        }
        if ((v = match(m, path, "GET /api/v1/book/mall/book/{}/particular")) != null) {
            long uid = userId(required(p, "userId"));
            return bookDto(uid, book(v[0]));
        }
        if ((v = match(m, path, "POST /api/v1/read/shelf/users/{}/add")) != null) {
            long uid = userId(v[0]);
            JsonObject b = book(required(p, "bookId"));
            Entry e = state(uid).shelf.get(b.get("bookId").getAsString());
            if (e == null) touch(state(uid), b.get("bookId").getAsString());
            return true;
        }
        if (match(m, path, "POST /api/v1/read/book/start") != null) {
            long uid = userId(required(p, "userId"));
            String bookId = book(required(p, "bookId")).get("bookId").getAsString();
            UserState us = state(uid);
            for (Entry e : us.shelf.values()) {
                if (e.state == READING && !e.bookId.equals(bookId)) throw new Fail(PLAN_REFUSED, "你已经有一本在读的书了");
            }
            if (!"false".equals(p.get("isFirst"))) return "ok";                            // only the check
            int goal = intParam(p, "planGoal", -1);
            if (goal < 1) throw new Fail(BAD_REQUEST, "请设置计划天数");
            Entry e = touch(us, bookId);
            e.state = READING;
            e.planState = false;
            e.plan = new Plan();
            e.plan.bookId = Integer.parseInt(bookId);
            e.plan.planUnit = intParam(p, "planUnit", 1);
            e.plan.planGoal = goal;
            e.plan.planStartTime = System.currentTimeMillis();
            return true;
        }
        if (match(m, path, "PUT /api/v1/read/book/report/readTime") != null) {
            long uid = userId(required(p, "userId"));
            String bookId = book(required(p, "bookId")).get("bookId").getAsString();
            long cost = num(required(p, "costTime"), "costTime").longValue();
            if (cost < 0) throw new Fail(BAD_REQUEST, "costTime 不能为负数");
            UserState us = state(uid);
            Entry e = us.shelf.get(bookId);
            if (e != null && e.state == READING && e.plan != null) e.plan.costTime += cost;
            us.readTime += cost;
            return "ok";
        }
        if ((v = match(m, path, "GET /api/v1/user/{}/refresh")) != null) {
            UserState us = state(userId(v[0]));
            JsonArray perState = new JsonArray();
            for (int s = WAIT_READ; s <= READ_FINISH; s++) {
                int n = 0;
                for (Entry e : us.shelf.values()) if (e.state == s) n++;
                JsonObject c = new JsonObject();
                c.addProperty("bookReadState", s);
                c.addProperty("stateCount", n);
                perState.add(c);
            }
            JsonObject info = new JsonObject();
            info.addProperty("planCount", us.donePlans);
            info.add("readStateInfoDTOS", perState);
            info.addProperty("totalReadCount", us.finishedBooks);
            info.addProperty("totalReadTime", us.readTime);
            return info;
        }
        if ((v = match(m, path, "GET /api/v1/read/users/{}/readingList")) != null) {
            long uid = userId(v[0]);
            JsonArray list = new JsonArray();
            for (Entry e : sorted(state(uid), READING)) {
                JsonObject row = new JsonObject();
                row.add("bookShelfDTO", shelfDto(uid, e, false));
                row.add("readPlanDTO", planDto(e.plan));
                list.add(row);
            }
            return list;
        }
        if ((v = match(m, path, "GET /api/v1/read/shelf/users/{}/getShelfList")) != null) {
            long uid = userId(v[0]);
            int readState = intParam(p, "readState", WAIT_READ), page = intParam(p, "page", 0), size = intParam(p, "size", 10);
            if (page < 0 || size <= 0) throw new Fail(BAD_REQUEST, "分页参数错误");
            List<Entry> all = sorted(state(uid), readState);
            JsonArray list = new JsonArray();
            for (Entry e : page(all, page, size)) list.add(shelfDto(uid, e, true));
            JsonObject res = new JsonObject();
            res.add("bookShelfDTOList", list);
            res.addProperty("count", all.size());
            return res;
        }
        if ((v = match(m, path, "PUT /api/v1/read/book/users/{}/delete")) != null) {
            UserState us = state(userId(v[0]));
            Entry e = readingEntry(us, book(required(p, "bookId")).get("bookId").getAsString());
            e.state = READ;
            e.plan = null;
            e.planState = false;
            e.order = ++changes;
            return true;
        }
        if ((v = match(m, path, "PUT /api/v1/read/book/users/{}/finish")) != null) { // planState is accepted, not used
            UserState us = state(userId(v[0]));
            Entry e = readingEntry(us, book(required(p, "bookId")).get("bookId").getAsString());
            long now = System.currentTimeMillis();
            e.state = READ_FINISH;
            e.planState = now <= e.plan.planStartTime + e.plan.planGoal * 86_400_000L;
            e.order = ++changes;
            us.finishedBooks++;
            us.donePlans++;
            return planDto(e.plan);
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private long userId(String raw) {
        long id = num(raw, "userId").longValue();
        if (!users.containsKey(id)) throw new Fail(NOT_FOUND, "用户不存在: " + raw);
        return id;
    }

    private JsonObject user(String raw) { return users.get(userId(raw)); }

    private UserState state(long uid) { return states.computeIfAbsent(uid, k -> new UserState()); }

    private JsonObject book(String raw) {
        JsonObject b = books.get(raw.trim());
        if (b == null) {
            try { b = books.get(String.valueOf(new BigDecimal(raw.trim()).longValueExact())); } catch (RuntimeException ignored) { }
        }
        if (b == null) throw new Fail(NOT_FOUND, "书籍不存在: " + raw);
        return b;
    }

    /** The shelf entry for the book (created in state 0 if missing), marked as the latest change. */
    private Entry touch(UserState us, String bookId) {
        Entry e = us.shelf.computeIfAbsent(bookId, Entry::new);
        e.order = ++changes;
        return e;
    }

    private static Entry readingEntry(UserState us, String bookId) {
        Entry e = us.shelf.get(bookId);
        if (e == null) throw new Fail(NOT_FOUND, "这本书不在书架上");
        if (e.state != READING || e.plan == null) throw new Fail(BAD_REQUEST, "这本书不在阅读中");
        return e;
    }

    private static List<Entry> sorted(UserState us, int state) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : us.shelf.values()) if (e.state == state) list.add(e);
        list.sort(Comparator.comparingLong((Entry e) -> e.order).reversed());
        return list;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        long from = (long) page * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    private static boolean hasStage(JsonObject b, int stage) {
        for (JsonElement s : b.getAsJsonArray("stages")) if (s.getAsInt() == stage) return true;
        return false;
    }

    private JsonArray bookList(long uid, List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject b : list) out.add(bookDto(uid, b));
        return out;
    }

    private JsonObject bookDto(long uid, JsonObject b) {
        Entry e = state(uid).shelf.get(b.get("bookId").getAsString());
        JsonObject d = new JsonObject();
        for (String k : new String[]{"bookId", "bookName", "bookAuthor", "bookSource", "bookSourceId"}) d.add(k, b.get(k));
        d.addProperty("bookCover", url() + b.get("bookCover").getAsString());
        for (String k : new String[]{"bookDesc", "bookPress", "bookUrl", "bookCatalog"}) d.add(k, b.get(k));
        JsonArray ages = new JsonArray();
        for (JsonElement tag : ageTag) if (hasStage(b, tag.getAsJsonObject().get("id").getAsInt())) ages.add(tag);
        d.add("ageTag", ages);
        for (String k : new String[]{"bookWordNum", "bookReadCost", "bookReadCount"}) d.add(k, b.get(k));
        d.addProperty("inShelf", e != null);
        d.addProperty("status", e == null ? -1 : e.state);
        return d;
    }

    private JsonObject shelfDto(long uid, Entry e, boolean withPlanState) {
        JsonObject b = books.get(e.bookId), d = new JsonObject();
        d.addProperty("userId", uid);
        d.addProperty("bookId", Integer.parseInt(e.bookId));
        d.addProperty("bookReadState", e.state);
        d.add("bookSourceType", b.get("bookSourceType"));
        d.add("bookName", b.get("bookName"));
        d.addProperty("bookCover", url() + b.get("bookCover").getAsString());
        d.add("bookAuthor", b.get("bookAuthor"));
        d.add("bookUrl", b.get("bookUrl"));
        if (withPlanState) d.addProperty("planState", e.planState);
        return d;
    }

    private static JsonObject planDto(Plan plan) {
        JsonObject d = new JsonObject();
        d.addProperty("bookId", plan.bookId);
        d.addProperty("costTime", plan.costTime);
        d.addProperty("currentTime", System.currentTimeMillis());
        d.addProperty("planStartTime", plan.planStartTime);
        d.addProperty("planUnit", plan.planUnit);
        d.addProperty("planGoal", plan.planGoal);
        return d;
    }

    private static String required(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isBlank() || v.equals("null")) throw new Fail(BAD_REQUEST, "缺少参数 " + key);
        return v;
    }

    private static BigDecimal num(String raw, String key) {
        try {
            return new BigDecimal(raw.trim());
        } catch (RuntimeException e) {
            throw new Fail(BAD_REQUEST, "参数 " + key + " 不是数字: " + raw);
        }
    }

    private static Integer optInt(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.isBlank() || v.equals("null") ? null : num(v, key).intValue();
    }

    private static int intParam(Map<String, String> p, String key, int dflt) {
        Integer v = optInt(p, key);
        return v == null ? dflt : v;
    }
}
