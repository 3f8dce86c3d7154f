/*
 * Stand-in for the data and the state behind the app's servers (see StandInServer): the config server's users,
 * points, orders, uploads and recognition feed; the data server's courses, search, words, idioms, stories,
 * dress-up parts, scenes and baby-care records; the idiom server's poems and favourites; the WeChat sign-in exchange;
 * Baidu's token and image classification (answered from a table of known pictures, not rebuilt).
 * Items come from the JSON files in data/; saves are kept in memory for the life of the server.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class Store {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PAGE = 5;
    private static final long DAY = 24L * 3600 * 1000;

    // data files
    private final JsonArray courseTypes = array("catmath1.json");
    private final JsonArray courses = array("courses.json");
    private final JsonArray links = array("links.json");
    private final JsonArray keywords = array("keywords.json");
    private final JsonArray stories = array("stories.json");
    private final JsonArray ciyus = array("ciyu.json");
    private final JsonObject words = object("words.json");
    private final JsonArray idioms = array("idioms.json");
    private final JsonArray poems = array("poems.json");
    private final JsonArray parts = array("change.json");
    private final JsonObject scenes = object("scenes.json");
    private final JsonArray tasks = array("tasks.json");
    private final JsonArray products = array("products.json");
    private final JsonObject config = object("config.json");
    private final JsonArray wxUsers = object("users.json").getAsJsonArray("weixin");
    private final JsonArray qqUsers = object("users.json").getAsJsonArray("qq");
    private final JsonObject recognition = object("recognition.json");

    // state
    private final Map<String, Long> devices = new HashMap<>();
    private final Map<Long, JsonObject> scores = new HashMap<>();
    private final Map<Long, Long> vipUntil = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final Map<String, Integer> wxTokens = new HashMap<>();
    private final List<String> baiduTokens = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<JsonObject> recognitions = new ArrayList<>();
    private final List<JsonObject> feed = new ArrayList<>();
    private final List<JsonObject> favIdioms = new ArrayList<>();
    private final List<JsonObject> favPoems = new ArrayList<>();
    private final Map<String, Pattern> patterns = new HashMap<>();
    private long nextId = 1;
    private long lastFavTime;
    private Matcher m;

    Store() {
        long now = System.currentTimeMillis();
        for (JsonElement e : recognition.getAsJsonArray("results")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("createTime", now - r.remove("minutesAgo").getAsLong() * 60000);
            recognitions.add(r);
        }
        for (JsonElement e : array("feed.json")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            String[] hm = r.remove("time").getAsString().split(":");
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -r.remove("daysAgo").getAsInt());
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            r.addProperty("id", nextId++);
            r.addProperty("createTime", c.getTimeInMillis());
            feed.add(r);
        }
    }

    // ------------------------------------------------------------------ routing

    synchronized StandInServer.Res answer(StandInServer.Req r) throws IOException {
        StandInServer.Res res = null;
        switch (r.host) {
            case "api.weixin.qq.com":
                return weixin(r);
            case "aip.baidubce.com":
                return baidu(r);
            case "rank.example":
                return idiomServer(r);
            case "graph.qq.com":
                return qq(r);
            case "config.example":
                res = configServer(r);
                break;
            case "bbtd.example":
                res = dataServer(r);
                break;
            default:
                break;
        }
        return res != null ? res : files(r);
    }

    private boolean is(StandInServer.Req r, String method, String regex) {
        if (!method.equals(r.method)) {
            return false;
        }
        m = patterns.computeIfAbsent(regex, Pattern::compile).matcher(r.path);
        return m.matches();
    }

    // ------------------------------------------------------------------ config.example

    private StandInServer.Res configServer(StandInServer.Req r) {
        if (is(r, "POST", "/main/config/user")) {
            JsonObject device = body(r);
            long id = deviceId(str(device, "device"));
            device.addProperty("id", id);
            JsonObject c = config.deepCopy();
            c.addProperty("vip", false);
            Long until = vipUntil.get(id);
            if (until != null) {
                c.addProperty("vipExpire", until);
            }
            c.add("device", device);
            c.remove("mains");
            return ok(c);
        }
        if (is(r, "GET", "/ad/device/(\\d+)")) {
            JsonObject main = new JsonObject();
            main.add("mains", config.get("mains"));
            return ok(main);
        }
        if (is(r, "POST", "/aiwordadreport/create")) {
            JsonObject report = body(r);
            report.addProperty("id", nextId++);
            return ok(report);
        }
        if (is(r, "POST", "/upload/image/([^/]+)")) {
            byte[] file = multipartFile(r.contentType, r.body, "files");
            if (file == null) {
                return data(400, "no file", null);
            }
            String path = "/upload/" + m.group(1) + "/" + (nextId++) + ".jpg";
            uploads.put(path, file);
            return data(200, "ok", new JsonPrimitive("http://config.example" + path));
        }
        if (is(r, "GET", "/score/add")) {
            return addScore(r.qLong("user", 0), r.qLong("entity", 0));
        }
        if (is(r, "GET", "/score/pay")) {
            return payScore(r);
        }
        if (is(r, "GET", "/score/(\\d+)")) {
            return data(200, "ok", score(Long.parseLong(m.group(1))));
        }
        if (is(r, "GET", "/task/(\\d+)")) {
            return ok(tasks);
        }
        if (is(r, "GET", "/(\\d+)/product")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : products) {
                list.add(strip(e.getAsJsonObject(), "action", "amount"));
            }
            return ok(list);
        }
        if (is(r, "GET", "/(\\d+)/order")) {
            long uid = Long.parseLong(m.group(1));
            JsonArray list = new JsonArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                if (orders.get(i).get("user").getAsLong() == uid) {
                    list.add(orders.get(i));
                }
            }
            return ok(list);
        }
        if (is(r, "POST", "/user/create")) {
            JsonObject user = body(r);
            String unionid = str(user, "unionid");
            if (unionid == null) {
                return json(400, "{\"message\":\"no unionid\"}");
            }
            long id = deviceId(str(user, "installationId"));
            user.addProperty("deviceId", id);
            user.addProperty("vip", false);
            Long until = vipUntil.get(id);
            if (until != null) {
                user.addProperty("vipExpire", until);
            }
            return ok(user);
        }
        return recognitionServer(r);
    }

    private long deviceId(String device) {
        String key = device == null ? "" : device;
        Long id = devices.get(key);
        if (id == null) {
            id = (long) devices.size() + 1;
            devices.put(key, id);
        }
        return id;
    }

    private JsonObject score(long uid) {
        return scores.computeIfAbsent(uid, k -> {
            JsonObject s = new JsonObject();
            s.addProperty("uid", k);
            s.addProperty("score", 0);
            s.addProperty("loginAmount", 0);
            s.addProperty("videoAmount", 0);
            s.addProperty("readAmount", 0);
            s.addProperty("cpd", "");
            s.addProperty("cpa", "");
            return s;
        });
    }

    private static boolean today(JsonObject o, String field) {
        if (!o.has(field)) {
            return false;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        return day.format(new Date(o.get(field).getAsLong())).equals(day.format(new Date()));
    }

    /** Points for a task: once a day (login, share, CPA), up to its maximum a day (video, read), once ever (like, CPD). */
    private StandInServer.Res addScore(long uid, long taskId) {
        JsonObject task = find(tasks, "id", String.valueOf(taskId));
        JsonObject s = score(uid);
        if (task == null) {
            return data(404, "no such task", s);
        }
        String type = str(task, "type");
        String id = String.valueOf(taskId);
        long now = System.currentTimeMillis();
        int max = task.has("maximum") ? task.get("maximum").getAsInt() : 1;
        boolean done;
        switch (type) {
            case "LOGIN":
                done = today(s, "lastLogin");
                break;
            case "SHARE":
                done = today(s, "lastShare");
                break;
            case "LIKE":
                done = s.has("lastLike");
                break;
            case "VIDEO":
                done = today(s, "lastVideo") && s.get("videoAmount").getAsInt() >= max;
                break;
            case "READ":
                done = today(s, "lastRead") && s.get("readAmount").getAsInt() >= max;
                break;
            case "CPD":
                done = listed(s, "cpd", id);
                break;
            case "CPA":
                done = today(s, "lastCpa") && listed(s, "cpa", id);
                break;
            default:
                done = true;
        }
        if (done) {
            return data(400, "任务已完成", s);
        }
        switch (type) {
            case "LOGIN":
                s.addProperty("lastLogin", now);
                s.addProperty("loginAmount", s.get("loginAmount").getAsInt() + 1);
                break;
            case "SHARE":
                s.addProperty("lastShare", now);
                break;
            case "LIKE":
                s.addProperty("lastLike", now);
                break;
            case "VIDEO":
                s.addProperty("videoAmount", today(s, "lastVideo") ? s.get("videoAmount").getAsInt() + 1 : 1);
                s.addProperty("lastVideo", now);
                break;
            case "READ":
                s.addProperty("readAmount", today(s, "lastRead") ? s.get("readAmount").getAsInt() + 1 : 1);
                s.addProperty("lastRead", now);
                break;
            case "CPD":
                s.addProperty("cpd", join(str(s, "cpd"), id));
                break;
            default:
                s.addProperty("cpa", join(today(s, "lastCpa") ? str(s, "cpa") : "", id));
                s.addProperty("lastCpa", now);
        }
        s.addProperty("score", s.get("score").getAsInt() + task.get("score").getAsInt());
        return data(200, "ok", s);
    }

    private static boolean listed(JsonObject s, String field, String id) {
        for (String item : str(s, field).split(",")) {
            if (item.equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static String join(String list, String id) {
        return list == null || list.isEmpty() ? id : list + "," + id;
    }

    /** Spends points on a product; refused when the points don't reach. The answer's message says what was got. */
    private StandInServer.Res payScore(StandInServer.Req r) {
        long uid = r.qLong("user", 0);
        JsonObject s = score(uid);
        JsonObject product = find(products, "id", r.q("entity"));
        if (product == null) {
            return data(404, "商品不存在", s);
        }
        int cost = product.get("score").getAsInt() * (int) Math.max(1, r.qLong("amount", 1));
        if (s.get("score").getAsInt() < cost) {
            return data(400, "积分不足", s);
        }
        s.addProperty("score", s.get("score").getAsInt() - cost);
        String message;
        if ("VIP".equals(str(product, "action"))) {
            long from = Math.max(System.currentTimeMillis(), vipUntil.getOrDefault(uid, 0L));
            long until = from + product.get("amount").getAsLong() * DAY;
            vipUntil.put(uid, until);
            message = "VIP=" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(until));
        } else {
            message = "COIN=" + product.get("amount").getAsInt();
        }
        JsonObject order = new JsonObject();
        order.addProperty("paymentId", "S" + (nextId++));
        order.addProperty("title", str(product, "title"));
        order.addProperty("description", r.q("description"));
        order.addProperty("icon", str(product, "icon"));
        order.addProperty("payment", 1);
        order.addProperty("score", cost);
        order.addProperty("price", 0);
        order.addProperty("status", 1);
        order.addProperty("createTime", System.currentTimeMillis());
        order.addProperty("user", uid);
        orders.add(order);
        return data(200, message, s);
    }

    // ------------------------------------------------------------------ recognition (config.example)

    private StandInServer.Res recognitionServer(StandInServer.Req r) {
        if (is(r, "POST", "/recognize/create")) {
            JsonObject q = body(r);
            JsonObject res = new JsonObject();
            res.addProperty("id", nextId++);
            res.add("userId", q.get("userId"));
            res.add("userName", q.get("userName"));
            res.add("name", q.get("name"));
            res.add("recognizeImage", q.get("image"));
            res.add("recognizeRawImage", q.has("image") ? q.get("image") : q.get("imageUrl"));
            res.addProperty("state", 0);
            res.addProperty("createTime", Math.max(System.currentTimeMillis(), latestRecognition() + 1));
            recognitions.add(res);
            if (str(q, "description") != null && explain(str(q, "name")) == null) {
                JsonObject ex = new JsonObject();
                ex.add("name", q.get("name"));
                ex.add("description", q.get("description"));
                recognition.getAsJsonArray("explains").add(ex);
            }
            return ok(res);
        }
        if (is(r, "GET", "/recognize/list/(new|old)")) {
            return ok(recognitions(m.group(1).equals("new"), r.qLong("date", 0), null, null));
        }
        if (is(r, "GET", "/recognize/list/user/(\\d+)")) {
            return ok(recognitions(false, r.qLong("date", 0), "userId", m.group(1)));
        }
        if (is(r, "GET", "/recognize/list/name/(.+)")) {
            return ok(recognitions(false, r.qLong("date", 0), "name", m.group(1)));
        }
        if (is(r, "GET", "/recognize/explain")) {
            JsonObject ex = explain(r.q("name"));
            return ex == null ? null : ok(ex);
        }
        if (is(r, "GET", "/recognize/delete")) {
            for (JsonObject res : recognitions) {
                if (res.get("id").getAsLong() == r.qLong("id", -1)) {
                    recognitions.remove(res);
                    res.addProperty("state", -1);
                    return ok(res);
                }
            }
            return null;
        }
        return null;
    }

    private long latestRecognition() {
        long t = 0;
        for (JsonObject res : recognitions) {
            t = Math.max(t, res.get("createTime").getAsLong());
        }
        return t;
    }

    private JsonObject explain(String name) {
        return find(recognition.getAsJsonArray("explains"), "name", name);
    }

    /** Newer than the date (all of them), or one page older than it, newest first. */
    private JsonArray recognitions(boolean newer, long date, String field, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject res : recognitions) {
            long t = res.get("createTime").getAsLong();
            if ((newer ? t > date : t < date) && (field == null || value.equals(str(res, field)))) {
                list.add(res);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get("createTime").getAsLong()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject o : newer ? list : list.subList(0, Math.min(PAGE, list.size()))) {
            out.add(o);
        }
        return out;
    }

    // ------------------------------------------------------------------ bbtd.example (data server)

    private StandInServer.Res dataServer(StandInServer.Req r) {
        if (is(r, "GET", "/catmath1\\.json")) {
            return ok(courseTypes);
        }
        if (is(r, "GET", "/course/(download|fav|read)")) {
            JsonObject c = find(courses, "id", r.q("id"));
            if (c == null) {
                return null;
            }
            c.addProperty(m.group(1) + "Count", c.has(m.group(1) + "Count") ? c.get(m.group(1) + "Count").getAsInt() + 1 : 1);
            return ok(course(c));
        }
        if (is(r, "GET", "/course/(type|folder|genre)/(-?\\d+)")) {
            String field = m.group(1).equals("genre") ? "genre" : "type";
            return ok(courses(field, m.group(2)));
        }
        if (is(r, "GET", "/course/author")) {
            return ok(courses("author", r.q("unionid") != null ? r.q("unionid") : r.q("author")));
        }
        if (is(r, "GET", "/course/sence/(\\d+)")) {
            JsonElement list = scenes.get(m.group(1));
            return list == null ? ok(new JsonArray()) : ok(list);
        }
        if (is(r, "GET", "/story/list")) {
            return ok(stories);
        }
        if (is(r, "GET", "/story/read/(\\d+)")) {
            JsonObject s = find(stories, "id", m.group(1));
            return s == null ? null : ok(s);
        }
        if (is(r, "GET", "/search")) {
            return ok(search(r.q("q")));
        }
        if (is(r, "GET", "/keyword/(\\d+)")) {
            JsonArray list = new JsonArray();
            for (int i = 0; i < keywords.size() && i < Integer.parseInt(m.group(1)); i++) {
                list.add(keywords.get(i));
            }
            return ok(list);
        }
        if (is(r, "GET", "/master/ciyu/full/(.+)")) {
            return ok(filter(ciyus, m.group(1), "ciyu", "spell"));
        }
        if (is(r, "GET", "/master/ciyu/detail/(.+)")) {
            JsonObject c = find(ciyus, "ciyu", m.group(1));
            return c == null ? null : ok(c);
        }
        if (is(r, "GET", "/master/ciyu/list/(.+)")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : filter(ciyus, m.group(1), "ciyu")) {
                JsonObject basic = new JsonObject();
                basic.add("ciyu", e.getAsJsonObject().get("ciyu"));
                list.add(basic);
            }
            return ok(list);
        }
        if (is(r, "GET", "/master/word/detail/(.+)")) {
            JsonElement explain = words.get(m.group(1));
            if (explain == null) {
                return null;
            }
            JsonObject o = new JsonObject();
            o.add("explain", explain);
            return ok(o);
        }
        if (is(r, "GET", "/master/idiom")) {
            return ok(idiomList(filter(idioms, r.q("q"), "idiom", "pronounce")));
        }
        if (is(r, "GET", "/master/idiom/type/(\\d+)")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : idioms) {
                if (e.getAsJsonObject().getAsJsonArray("types").contains(new JsonPrimitive(Integer.parseInt(m.group(1))))) {
                    list.add(e);
                }
            }
            return ok(idiomList(list));
        }
        if (is(r, "GET", "/change/latest/body/(-?\\d+)")) {
            return ok(parts(0, Long.parseLong(m.group(1))));
        }
        if (is(r, "GET", "/change/latest/(-?\\d+)")) {
            return ok(parts((int) r.qLong("parent", 0), Long.parseLong(m.group(1))));
        }
        return feedServer(r);
    }

    private static JsonObject course(JsonObject c) {
        return strip(c, "lessons", "files", "media", "author", "downloadCount", "favCount", "readCount");
    }

    private JsonArray courses(String field, String value) {
        JsonArray list = new JsonArray();
        for (JsonElement e : courses) {
            if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
                list.add(course(e.getAsJsonObject()));
            }
        }
        return list;
    }

    /** Courses, game categories and links whose name, description or keywords hold the query. */
    private JsonArray search(String q) {
        JsonArray list = new JsonArray();
        if (q == null || q.trim().isEmpty()) {
            return list;
        }
        for (JsonElement e : filter(courses, q, "name", "description", "keyword")) {
            JsonObject c = e.getAsJsonObject();
            if (num(c, "genre") > 0 || num(c, "type") >= 1000) {
                continue;
            }
            JsonObject found = result(c, "COURSE", null, null);
            for (String f : new String[]{"type", "player", "lastTime"}) {
                found.add(f, c.get(f));
            }
            list.add(found);
        }
        for (JsonElement e : filter(courseTypes, q, "name", "description", "keywords")) {
            JsonObject t = e.getAsJsonObject();
            if (num(t, "id") >= 1000) {
                list.add(result(t, "GAME", null, null));
            }
        }
        for (JsonElement e : filter(links, q, "name", "description")) {
            list.add(e);
        }
        return list;
    }

    private static JsonObject result(JsonObject item, String category, String target, String params) {
        JsonObject o = new JsonObject();
        o.add("id", item.get("id"));
        o.add("name", item.get("name"));
        o.add("description", item.get("description"));
        o.add("image", item.get("image"));
        o.addProperty("category", category);
        o.addProperty("target", target);
        o.addProperty("params", params);
        return o;
    }

    private static JsonArray idiomList(JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            out.add(strip(e.getAsJsonObject(), "types"));
        }
        return out;
    }

    /** Bodies (parent 0), or a body's places and their items, changed after the given time. */
    private JsonArray parts(int parent, long after) {
        JsonArray list = new JsonArray();
        for (JsonElement e : parts) {
            JsonObject p = e.getAsJsonObject();
            JsonObject up = find(parts, "id", str(p, "parent"));
            boolean under = num(p, "parent") == parent || (parent > 0 && up != null && num(up, "parent") == parent);
            if (under && num(p, "updateTime") > after) {
                list.add(p);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ baby-care records (bbtd.example)

    private StandInServer.Res feedServer(StandInServer.Req r) {
        if (is(r, "GET", "/feed/record/list/day/(\\d+)")) {
            long user = Long.parseLong(m.group(1));
            String date = r.q("date");
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject rec : feed) {
                if (rec.get("user").getAsLong() == user && day.format(new Date(rec.get("createTime").getAsLong())).equals(date)) {
                    list.add(rec);
                }
            }
            list.sort(Comparator.comparingLong(o -> o.get("createTime").getAsLong()));
            JsonArray out = new JsonArray();
            list.forEach(out::add);
            return ok(out);
        }
        if (is(r, "POST", "/feed/record/create")) {
            JsonObject rec = body(r);
            long id = rec.has("id") ? rec.get("id").getAsLong() : 0;
            feed.removeIf(o -> o.get("id").getAsLong() == id);
            if (id <= 0) {
                rec.addProperty("id", nextId++);
            }
            if (!rec.has("createTime") || rec.get("createTime").isJsonNull()) {
                rec.addProperty("createTime", System.currentTimeMillis());
            }
            if (!rec.has("user")) {
                rec.addProperty("user", 0);
            }
            feed.add(rec);
            return ok(rec);
        }
        if (is(r, "GET", "/feed/record/delete")) {
            long id = r.qLong("id", -1);
            boolean removed = feed.removeIf(o -> o.get("id").getAsLong() == id);
            return removed ? data(200, "ok", new JsonPrimitive(String.valueOf(id))) : data(404, "no such record", null);
        }
        return null;
    }

    // ------------------------------------------------------------------ rank.example (poems, favourites)

    private StandInServer.Res idiomServer(StandInServer.Req r) {
        if (is(r, "GET", "/api/study/poem/search/type")) {
            String type = r.q("searchType");
            JsonArray list = "all".equals(type) || type == null
                    ? filter(poems, r.q("searchKey"), "mingcheng", "zuozhe", "chaodai", "zhaiyao", "yuanwen")
                    : filter(poems, r.q("searchKey"), type);
            return base(poemPage(list, 1));
        }
        if (is(r, "GET", "/api/study/poem/search/classify")) {
            JsonArray list = filter(poems, r.q("searchKey"), r.q("classifyType"));
            return base(poemPage(list, (int) Math.max(1, r.qLong("startPage", 1))));
        }
        if (is(r, "GET", "/api/study/poem/details")) {
            JsonObject p = find(poems, "id", r.q("poemId"));
            if (p == null) {
                return base(JsonNull.INSTANCE);
            }
            JsonObject detail = p.deepCopy();
            detail.addProperty("myfav", false);
            return base(detail);
        }
        Matcher fav = Pattern.compile("/api/study/(chengyu|poem)/collection/(save|delete|check|list)").matcher(r.path);
        if (!fav.matches()) {
            return null;
        }
        boolean idiom = fav.group(1).equals("chengyu");
        List<JsonObject> favs = idiom ? favIdioms : favPoems;
        String key = idiom ? "word" : "poemId";
        JsonObject q = "POST".equals(r.method) ? body(r) : GSON.toJsonTree(r.query).getAsJsonObject();
        String device = str(q, "deviceId");
        String item = str(q, key);
        if (device == null || device.isEmpty()) {
            return json(400, "{\"success\":false,\"result\":null}");
        }
        switch (fav.group(2)) {
            case "save":
                if (item == null || findFav(favs, device, key, item) != null) {
                    return base(new JsonPrimitive(false));
                }
                JsonObject f = new JsonObject();
                f.addProperty("deviceId", device);
                f.addProperty(key, item);
                lastFavTime = Math.max(System.currentTimeMillis(), lastFavTime + 1);
                f.addProperty("time", lastFavTime);
                favs.add(f);
                return base(new JsonPrimitive(true));
            case "delete":
                return base(new JsonPrimitive(favs.remove(findFav(favs, device, key, item))));
            case "check":
                return base(new JsonPrimitive(findFav(favs, device, key, item) != null));
            default:
                return base(favPage(favs, device, key, r.q("compareTime"), idiom));
        }
    }

    private static JsonObject findFav(List<JsonObject> favs, String device, String key, String item) {
        for (JsonObject f : favs) {
            if (device.equals(str(f, "deviceId")) && item != null && item.equals(str(f, key))) {
                return f;
            }
        }
        return null;
    }

    /** One page of favourites saved before compareTime (all when it is empty), newest first. */
    private JsonObject favPage(List<JsonObject> favs, String device, String key, String compareTime, boolean idiom) {
        long before = compareTime == null || compareTime.isEmpty() ? Long.MAX_VALUE : Long.parseLong(compareTime);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : favs) {
            if (device.equals(str(f, "deviceId")) && f.get("time").getAsLong() < before) {
                list.add(f);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get("time").getAsLong()).reversed());
        JsonArray data = new JsonArray();
        String next = compareTime == null || compareTime.isEmpty() ? "0" : compareTime;
        for (JsonObject f : list.subList(0, Math.min(PAGE, list.size()))) {
            if (idiom) {
                JsonObject basic = new JsonObject();
                basic.add("word", f.get("word"));
                data.add(basic);
            } else {
                JsonObject p = find(poems, "id", str(f, "poemId"));
                if (p != null) {
                    data.add(strip(p, "yuanwen", "yiwen", "zhujie", "shangxi", "authorDetail", "leixing", "shiji", "jiaocai"));
                }
            }
            next = String.valueOf(f.get("time").getAsLong());
        }
        JsonObject page = new JsonObject();
        page.addProperty("compareTime", next);
        page.add("data", data);
        return page;
    }

    private static JsonObject poemPage(JsonArray list, int page) {
        JsonArray poemList = new JsonArray();
        for (int i = (page - 1) * PAGE; i < list.size() && i < page * PAGE; i++) {
            poemList.add(strip(list.get(i).getAsJsonObject(), "yuanwen", "yiwen", "zhujie", "shangxi", "authorDetail",
                    "leixing", "shiji", "jiaocai"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("currentPage", page);
        o.add("poemList", poemList);
        return o;
    }

    private static StandInServer.Res base(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("success", !result.isJsonNull());
        o.add("result", result);
        return ok(o);
    }

    // ------------------------------------------------------------------ api.weixin.qq.com (sign-in exchange)

    private StandInServer.Res weixin(StandInServer.Req r) {
        if (is(r, "GET", "/sns/oauth2/access_token")) {
            String code = r.q("code");
            // Only the presence of code and appid is checked: secret and grant_type are not read,
            // and a code is never used up, so the same code signs in again, while WeChat accepts
            // each code only once.
            if (code == null || code.isEmpty() || r.q("appid") == null || wxUsers.size() == 0) {
                return json(200, "{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
            }
            // The user is picked from users.json by the code's hash, so equal codes give the same
            // user; WeChat resolves a code to the account that authorised it.
            int index = Math.abs(code.hashCode()) % wxUsers.size();
            JsonObject user = wxUsers.get(index).getAsJsonObject();
            // Tokens are kept for the server's life, and nothing here ever expires them, although
            // expires_in reports 7200 seconds as WeChat's access tokens do.
            String token = "ACCESS_" + (nextId++);
            wxTokens.put(token, index);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", token);
            o.addProperty("expires_in", 7200);
            // The refresh token is only derived from the access token, and no endpoint here
            // accepts it, unlike WeChat's /sns/oauth2/refresh_token.
            o.addProperty("refresh_token", "REFRESH_" + token);
            o.add("openid", user.get("openid"));
            o.addProperty("scope", "snsapi_userinfo");
            o.add("unionid", user.get("unionid"));
            return ok(o);
        }
        if (is(r, "GET", "/sns/userinfo")) {
            Integer index = wxTokens.get(r.q("access_token"));
            // A token is accepted only together with the openid it was issued for; the lang
            // parameter of WeChat's userinfo is not read.
            if (index == null || !str(wxUsers.get(index).getAsJsonObject(), "openid").equals(r.q("openid"))) {
                return json(200, "{\"errcode\":40001,\"errmsg\":\"invalid credential, access_token is invalid\"}");
            }
            return ok(wxUsers.get(index));
        }
        return null;
    }

    // ------------------------------------------------------------------ aip.baidubce.com (token, image classification)

    private StandInServer.Res baidu(StandInServer.Req r) throws IOException {
        if (is(r, r.method, "/oauth/2.0/token")) {
            if (!"client_credentials".equals(r.q("grant_type"))) {
                return json(400, "{\"error\":\"unsupported_grant_type\","
                        + "\"error_description\":\"The authorization grant type is not supported\"}");
            }
            // Any non-empty client_id and client_secret get a token, while Baidu issues one only
            // for the API key and secret key of a registered application.
            if (r.q("client_id") == null || r.q("client_id").isEmpty() || r.q("client_secret") == null
                    || r.q("client_secret").isEmpty()) {
                return json(401, "{\"error\":\"invalid_client\",\"error_description\":\"unknown client id\"}");
            }
            // Tokens never lapse here, although expires_in reports 2592000 seconds (30 days), as
            // Baidu does for this grant.
            String token = "24." + Long.toHexString(System.nanoTime()) + ".2592000." + (nextId++);
            baiduTokens.add(token);
            JsonObject o = new JsonObject();
            o.addProperty("refresh_token", "25." + token.substring(3));
            o.addProperty("expires_in", 2592000);
            o.addProperty("scope", "public brain_all_scope brain_plant brain_animal");
            o.addProperty("access_token", token);
            return ok(o);
        }
        // Only the plant and animal classifiers answer, and only by POST; Baidu's other
        // image-classify endpoints fall through to null here.
        if (!is(r, "POST", "/rest/2.0/image-classify/v1/(plant|animal)")) {
            return null;
        }
        if (!baiduTokens.contains(r.q("access_token"))) {
            return json(200, "{\"error_code\":110,\"error_msg\":\"Access token invalid or no longer valid\"}");
        }
        String module = m.group(1);
        Map<String, String> form = new HashMap<>();
        StandInServer.query(form, r.text());
        if (form.get("image") == null || form.get("image").isEmpty()) {
            return json(200, "{\"error_code\":216200,\"error_msg\":\"empty image\"}");
        }
        BufferedImage picture;
        try {
            picture = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(form.get("image"))));
        } catch (IllegalArgumentException e) {
            picture = null;
        }
        if (picture == null) {
            return json(200, "{\"error_code\":216201,\"error_msg\":\"image format error\"}");
        }
        JsonArray result = null;
        // Where Baidu's classifiers look at what the picture shows, this compares only its mean
        // colour: an entry of the same module matches when each channel is within 24, the last
        // match in the table wins, and no match gives the module's "none" answer.
        int mean = meanColour(picture);
        for (JsonElement e : recognition.getAsJsonArray("classify")) {
            JsonObject known = e.getAsJsonObject();
            int colour = Integer.parseInt(str(known, "colour").substring(1), 16);
            boolean near = module.equals(str(known, "module"));
            for (int shift = 0; shift <= 16; shift += 8) {
                near &= Math.abs((colour >> shift & 0xff) - (mean >> shift & 0xff)) <= 24;
            }
            if (near) {
                result = known.getAsJsonArray("result").deepCopy();
            }
        }
        if (result == null) {
            result = new JsonArray();
            result.add(recognition.getAsJsonObject("none").get(module));
        }
        // baike_num keeps baike_info on the first N results and drops it from the rest; top_num,
        // which Baidu's animal classifier reads to limit the results, is ignored, so the whole
        // table entry comes back.
        int baike = form.containsKey("baike_num") ? Integer.parseInt(form.get("baike_num")) : 0;
        for (int i = baike; i < result.size(); i++) {
            result.get(i).getAsJsonObject().remove("baike_info");
        }
        JsonObject o = new JsonObject();
        o.addProperty("log_id", nextId++);
        o.add("result", result);
        return ok(o);
    }

    /** The picture's mean colour as 0xRRGGBB: the stand-in knows a picture by it (table "classify" of recognition.json). */
    private static int meanColour(BufferedImage picture) {
        long[] sum = new long[3];
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int rgb = picture.getRGB(x, y);
                for (int c = 0; c < 3; c++) {
                    sum[c] += rgb >> (c * 8) & 0xff;
                }
            }
        }
        long n = (long) picture.getWidth() * picture.getHeight();
        return (int) (sum[2] / n) << 16 | (int) (sum[1] / n) << 8 | (int) (sum[0] / n);
    }

    /** QQ's get_user_info for a signed-in openid (the QQ SDK stand-in asks it over plain http). */
    private StandInServer.Res qq(StandInServer.Req r) {
        if (!is(r, "GET", "/user/get_user_info")) {
            return null;
        }
        String openid = r.q("openid");
        // The token and openid are only checked for being present, so any non-empty pair is
        // accepted; oauth_consumer_key, which QQ's get_user_info also requires, is not read.
        if (openid == null || openid.isEmpty() || r.q("access_token") == null || r.q("access_token").isEmpty() || qqUsers.size() == 0) {
            return json(200, "{\"ret\":100030,\"msg\":\"user not authorized\"}");
        }
        // The profile is picked from users.json by the openid's hash, so an openid always maps to
        // the same entry whatever the token; QQ returns the profile of the account the token
        // belongs to.
        JsonObject user = qqUsers.get(Math.abs(openid.hashCode()) % qqUsers.size()).getAsJsonObject().deepCopy();
        user.addProperty("ret", 0);
        user.addProperty("msg", "");
        return ok(user);
    }

    // ------------------------------------------------------------------ files: uploads, course zips, images, sounds

    private StandInServer.Res files(StandInServer.Req r) throws IOException {
        if (!"GET".equals(r.method) && !"HEAD".equals(r.method)) {
            return null;
        }
        byte[] upload = uploads.get(r.path);
        if (upload != null) {
            return new StandInServer.Res(200, "image/jpeg", upload);
        }
        if (is(r, r.method, ".*/(\\d+)\\.zip")) {
            JsonObject c = find(courses, "id", m.group(1));
            return c == null ? null : new StandInServer.Res(200, "application/zip", courseZip(c));
        }
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        byte[] media = Media.forName(name);
        if (media == null) {
            return null;
        }
        return new StandInServer.Res(200, name.toLowerCase().endsWith(".mp3") ? "audio/mpeg" : "image/png", media);
    }

    /** index.json (as JsonUtils.parseFullCourseData reads it), the course's text files and each lesson's picture and sounds. */
    private static byte[] courseZip(JsonObject c) throws IOException {
        Map<String, byte[]> files = new LinkedHashMap<>();
        JsonObject index = new JsonObject();
        for (String f : new String[]{"name", "image", "description", "type", "age"}) {
            if (c.has(f)) {
                index.add(f, c.get(f));
            }
        }
        JsonArray lessons = c.has("lessons") ? c.getAsJsonArray("lessons") : new JsonArray();
        index.add("lessons", lessons);
        files.put("index.json", GSON.toJson(index).getBytes(StandardCharsets.UTF_8));
        if (c.has("files")) {
            for (Map.Entry<String, JsonElement> f : c.getAsJsonObject("files").entrySet()) {
                JsonElement v = f.getValue();
                if (v.isJsonArray()) {
                    byte[] b = new byte[v.getAsJsonArray().size()];
                    for (int i = 0; i < b.length; i++) {
                        b[i] = (byte) v.getAsJsonArray().get(i).getAsInt();
                    }
                    files.put(f.getKey(), b);
                } else {
                    files.put(f.getKey(), v.getAsString().getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        List<String> media = new ArrayList<>();
        for (JsonElement e : lessons) {
            JsonObject l = e.getAsJsonObject();
            String id = l.get("id").getAsString();
            media.add(str(l, "image") == null || str(l, "image").isEmpty() ? id + ".jpg" : str(l, "image"));
            media.add(id + ".mp3");
            media.add("e" + id + ".mp3");
        }
        if (c.has("media")) {
            for (JsonElement e : c.getAsJsonArray("media")) {
                media.add(e.getAsString());
            }
        }
        for (String name : media) {
            if (!files.containsKey(name) && Media.forName(name) != null) {
                files.put(name, Media.forName(name));
            }
        }
        if (c.has("media")) {
            // other listed files (a sprite sheet named .bin) are pictures
            for (JsonElement e : c.getAsJsonArray("media")) {
                files.putIfAbsent(e.getAsString(), Media.png(e.getAsString(), 256));
            }
        }
        return Media.zip(files);
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject body(StandInServer.Req r) {
        String text = r.text().trim();
        return text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
    }

    static StandInServer.Res json(int status, String json) {
        return new StandInServer.Res(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static StandInServer.Res ok(JsonElement e) {
        return json(200, GSON.toJson(e));
    }

    /** ResponseData: status, message, data (HTTP 200 either way, as the app reads the status field). */
    private static StandInServer.Res data(int status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.add("data", data);
        return ok(o);
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long num(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    /** The bytes of the multipart/form-data part with the given name. */
    private static byte[] multipartFile(String contentType, byte[] body, String name) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (int start = text.indexOf(boundary); start >= 0; ) {
            int next = text.indexOf("\r\n" + boundary, start + boundary.length());
            int head = text.indexOf("\r\n\r\n", start);
            if (next < 0 || head < 0 || head > next) {
                return null;
            }
            if (text.substring(start, head).contains("name=\"" + name + "\"")) {
                return text.substring(head + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            start = next + 2;
        }
        return null;
    }

    private static JsonObject strip(JsonObject o, String... fields) {
        JsonObject copy = o.deepCopy();
        for (String f : fields) {
            copy.remove(f);
        }
        return copy;
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Items whose given fields hold the query (case-insensitive); none for an empty query. */
    private static JsonArray filter(JsonArray list, String q, String... fields) {
        JsonArray out = new JsonArray();
        if (q == null || q.trim().isEmpty()) {
            return out;
        }
        String needle = q.trim().toLowerCase();
        for (JsonElement e : list) {
            for (String f : fields) {
                String v = str(e.getAsJsonObject(), f);
                if (v != null && v.toLowerCase().contains(needle)) {
                    out.add(e);
                    break;
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ data files

    private static JsonArray array(String name) {
        return read(name).getAsJsonArray();
    }

    private static JsonObject object(String name) {
        return read(name).getAsJsonObject();
    }

    /** A data file: from -Dstandin.data, else stubs/server/data under the working directory, else the class path. */
    private static JsonElement read(String name) {
        try {
            String dir = System.getProperty("standin.data", "stubs/server/data");
            File file = new File(dir, name);
            if (file.isFile()) {
                return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
            try (InputStream in = Store.class.getResourceAsStream("/server/data/" + name)) {
                if (in == null) {
                    throw new IOException("stand-in data file missing: " + name);
                }
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
