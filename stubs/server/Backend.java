/*
 * Stand-in for the app's backend: the REST paths of http://web.example,
 * answering {code, msg, data} with the field names the app's model classes read. All state is in
 * memory, seeded from stubs/server/seed.json; StubServer serves it over HTTP.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

final class Backend {
    static final ZoneId TZ = ZoneId.of("Asia/Shanghai");

    /** A failed call: its code and msg go into the envelope. */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    interface Handler { Object run(Req r); }

    /** One parsed request: query, JSON body, the user named by the token, raw bytes for uploads. */
    static final class Req {
        String method, path, contentType;
        final Map<String, String> q = new HashMap<>();
        JSONObject body = new JSONObject();
        byte[] raw = new byte[0];
        User user;
        final Map<String, String> replyHeaders = new HashMap<>();

        String s(String k) {
            Object v = body.containsKey(k) ? body.get(k) : q.get(k);
            return v == null || "null".equals(v.toString()) ? null : v.toString();
        }
        long l(String k) { String v = s(k); try { return v == null ? 0 : (long) Double.parseDouble(v); } catch (NumberFormatException e) { return 0; } }
        int i(String k, int def) { String v = s(k); return v == null || v.isEmpty() ? def : (int) l(k); }
        User u() { if (user == null) throw new Fail(401, "请先登录"); return user; }
    }

    static final class User {
        final long id; final String phone;
        final JSONObject profile = new JSONObject(true);
        boolean isNew = true, paid, privacy;
        int gotGift, freeWatch;
        LocalDate vipEnd;
        final Set<Long> booked = new LinkedHashSet<>(), coaches = new LinkedHashSet<>(), liked = new HashSet<>(),
                types = new HashSet<>(), attended = new LinkedHashSet<>(), missions = new HashSet<>();
        final List<JSONObject> records = new ArrayList<>(), redemptions = new ArrayList<>(), gifts = new ArrayList<>();
        User(long id, String phone) { this.id = id; this.phone = phone; }
    }

    static final class Course {
        final long id, start, end, owner; final JSONObject s; final boolean small;
        Course(long id, JSONObject s, long start, long end, long owner, boolean small) {
            this.id = id; this.s = s; this.start = start; this.end = end; this.owner = owner; this.small = small;
        }
    }

    final JSONObject seed;
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, String[]> outbox = new HashMap<>();          // phone -> {code, expiry ms}
    final Map<String, User> byPhone = new HashMap<>(), byToken = new HashMap<>();
    final Map<Long, User> users = new HashMap<>();
    final Map<Long, Course> courses = new LinkedHashMap<>();
    final Map<Long, JSONObject> types = new LinkedHashMap<>(), coaches = new LinkedHashMap<>(), packages = new LinkedHashMap<>();
    final Map<String, JSONObject> codes = new HashMap<>(), orders = new LinkedHashMap<>();
    final Map<String, Long> usedCodes = new HashMap<>();
    final Map<Long, Set<Long>> present = new HashMap<>();         // course -> users in the room (curriculum/report)
    final Map<Long, List<String>> groups = new HashMap<>();       // group id -> paid order numbers
    final Map<String, List<JSONObject>> videoComments = new HashMap<>();
    final Map<String, Set<Long>> videoLikes = new HashMap<>();
    final Map<Long, Integer> trialViews = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<JSONObject> reviews = new ArrayList<>(), feedback = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    final long t0 = System.currentTimeMillis() / 60000 * 60000;
    long nextId = 10000;
    Chat chat;

    Backend(JSONObject seed) {
        this.seed = seed;
        for (Object o : seed.getJSONArray("course_types")) types.put(((JSONObject) o).getLongValue("id"), (JSONObject) o);
        for (Object o : seed.getJSONArray("coaches")) coaches.put(((JSONObject) o).getLongValue("id"), (JSONObject) o);
        for (Object o : seed.getJSONArray("packages")) packages.put(((JSONObject) o).getLongValue("id"), (JSONObject) o);
        for (Object o : seed.getJSONArray("codes")) codes.put(((JSONObject) o).getString("code"), (JSONObject) o);
        for (String k : new String[]{"courses", "small_courses"})
            for (Object o : seed.getJSONArray(k)) {
                JSONObject c = (JSONObject) o;
                long start = t0 + c.getLongValue("start") * 60000, length = c.getLongValue("minutes") * 60000;
                // a class under way at the start begins today at the earliest, so today's lists show it at any hour
                if (start + length > t0) start = Math.max(start, ms(today()));
                courses.put(c.getLongValue("id"), new Course(c.getLongValue("id"), c, start, start + length, 0, k.startsWith("small")));
            }
        routes();
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static String fmt(long ms, String pattern) { return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(ms).atZone(TZ)); }
    static String day(long ms) { return fmt(ms, "yyyy-MM-dd"); }
    static String time(long ms) { return fmt(ms, "yyyy-MM-dd HH:mm:ss"); }
    static LocalDate today() { return LocalDate.now(TZ); }
    static long ms(LocalDate d) { return d.atStartOfDay(TZ).toInstant().toEpochMilli(); }
    static LocalDate monday() { LocalDate d = today(); return d.minusDays(d.getDayOfWeek().getValue() - 1); }

    /** A time sent by the app: epoch ms or s, or "yyyy-MM-dd HH:mm:ss" in GMT+8. */
    static long parseTime(String v) {
        if (v == null || v.isEmpty()) return 0;
        try { double d = Double.parseDouble(v); return (long) (d < 1e11 ? d * 1000 : d); } catch (NumberFormatException e) { /* a date text */ }
        try { return ZonedDateTime.of(java.time.LocalDateTime.parse(v.trim().replace(' ', 'T')), TZ).toInstant().toEpochMilli(); } catch (Exception e) { return 0; }
    }

    static JSONObject page(List<?> all, Req r, int perPage) {
        int per = Math.max(1, r.i("per_page", perPage)), p = Math.max(1, r.i("page", 1));
        List<?> part = all.subList(Math.min(all.size(), (p - 1) * per), Math.min(all.size(), p * per));
        return o("result", new ArrayList<>(part), "current", p, "total", (all.size() + per - 1) / per, "total_count", all.size());
    }

    /** An ad blob as the app's DataCipher reads it: AES/CBC, zero IV, PKCS#5/7 padding, Base64, the app's data key (placeholder). */
    static String encrypt(String text) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(app.util.DateFormatter.defaultKey.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) { throw new IllegalStateException(e); }
    }

    JSONArray arr(String key) { JSONArray a = seed.getJSONArray(key); return a == null ? new JSONArray() : a; }
    String token() { return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()); }
    boolean vip(User u) { return u != null && u.vipEnd != null && !u.vipEnd.isBefore(today()); }

    void addVipDays(User u, int days) {
        u.vipEnd = (vip(u) ? u.vipEnd : today().minusDays(1)).plusDays(days);
    }

    Course course(long id) {
        Course c = courses.get(id);
        if (c == null) throw new Fail(40004, "课程不存在");
        return c;
    }

    JSONObject coach(long id) { JSONObject k = coaches.get(id); return k == null ? new JSONObject() : k; }
    JSONObject type(Course c) { JSONObject t = types.get(c.s.getLongValue("type")); return t == null ? new JSONObject() : t; }
    long coachId(Course c) { return c.s.getLongValue("coach"); }
    String room(Course c) { return (c.small ? "small_" : "room_") + c.id; }
    boolean ended(Course c) { return System.currentTimeMillis() >= c.end; }
    int online(Course c) { return chat == null ? 0 : chat.online(room(c)); }
    boolean mine(Course c, User u) { return u != null && (c.owner == u.id || u.booked.contains(c.id)); }
    boolean reviewed(User u, long courseId) {
        for (JSONObject v : reviews) if (u != null && v.getLongValue("user") == u.id && v.getLongValue("course") == courseId) return true;
        return false;
    }
    /** The course a replay copies (custom and instant replays) or the course itself. */
    long src(Course c) { return c.s.getLongValue("id"); }

    /** Live status of a chat room: 0 not started, 1 live, 2 ended; -1 for no such room. */
    synchronized int liveStatus(String room) {
        for (Course c : courses.values())
            if (room(c).equals(room)) { long now = System.currentTimeMillis(); return now < c.start ? 0 : now < c.end ? 1 : 2; }
        return -1;
    }

    synchronized User userByToken(String token) { return token == null ? null : byToken.get(token); }

    JSONObject coachInfo(long id) {
        JSONObject k = coach(id);
        return o("id", id, "name", k.getString("name"), "img", k.getString("img"), "sex", k.getIntValue("sex"),
                "is_king", k.getString("is_king"), "king_image_url", k.getString("king_image_url"));
    }

    /** A course as LeagueCourse reads it, for the user u (or nobody). */
    JSONObject leagueCourse(Course c, User u) {
        JSONObject t = type(c);
        boolean ended = ended(c), custom = c.owner != 0;
        boolean customed = custom;
        if (u != null && !custom) for (Course x : courses.values()) if (x.owner == u.id && src(x) == c.id) customed = true;
        return o("id", c.id, "cur_id", c.id, "name", c.s.getString("name"), "subtitle", c.s.getString("subtitle"),
                "c_time", c.start, "end_time", c.end, "image_url", c.s.getString("image_url"), "c_status", ended ? 1 : 0,
                "is_appoint", mine(c, u) ? 1 : 0, "master_info", coachInfo(coachId(c)), "master_coach", coachId(c),
                "is_review", reviewed(u, c.id), "room_number", room(c), "course_type", t.getIntValue("course_type"),
                "course_type_id", t.getIntValue("id"), "type_name", t.getString("name"), "is_new", c.s.getBooleanValue("is_new"),
                "video_record_url", ended || custom ? record(c) : null, "is_record", ended, "type_list", t.getString("name"),
                "is_custom", custom ? 1 : 0, "customed", customed ? 1 : 0, "transcod_status", ended ? 1 : 0, "live_nums", online(c),
                "tencent_live_play_url", "http://cdn.example/live/" + room(c) + ".flv",
                "tencent_live_play_url_experience", "http://cdn.example/live/" + room(c) + "_trial.flv",
                "stage_title", stageTitle(c), "stage_time_tips", stageTips(c), "stage_names", "热身｜主训练｜拉伸",
                "update_frequency", "每周三次", "live_background_image", t.getString("image_url"),
                "need_vip", c.s.getIntValue("need_vip"), "class_tip", c.s.getString("class_tip"), "name_pre", c.s.getString("name"));
    }

    /** The class's stages (warm-up, main part, stretch), as the live room's progress bar and pre-start panel show them. */
    static JSONArray stageTips(Course c) {
        JSONArray a = new JSONArray();
        a.add(o("stage_name", "热身", "stage_end_time", c.start + 5 * 60000));
        a.add(o("stage_name", "主训练", "stage_end_time", c.end - 5 * 60000));
        a.add(o("stage_name", "拉伸", "stage_end_time", c.end));
        return a;
    }

    /** "共3阶段 45分钟" with the numbers bold (bold_index is a JSON text of [start, end] pairs). */
    static JSONObject stageTitle(Course c) {
        String m = String.valueOf((c.end - c.start) / 60000);
        return o("text", "共3阶段 " + m + "分钟", "bold_index", "[[1,2],[5," + (5 + m.length()) + "]]");
    }

    String record(Course c) { return "http://cdn.example/video/course_" + src(c) + ".mp4"; }

    /** Courses grouped by GMT+8 date: every day of this week, and later days that hold courses. */
    JSONObject byDate(Collection<Course> list, User u, boolean personal) {
        JSONObject out = new JSONObject(true);
        LocalDate d = monday(), last = d.plusDays(6);
        for (Course c : list) { LocalDate cd = Instant.ofEpochMilli(c.start).atZone(TZ).toLocalDate(); if (cd.isAfter(last)) last = cd; }
        for (; !d.isAfter(last); d = d.plusDays(1)) out.put(d.toString(), new JSONArray());
        List<Course> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingLong(c -> c.start));
        for (Course c : sorted) {
            JSONArray a = out.getJSONArray(day(c.start));
            if (a != null) a.add(personal ? personalCourse(c, u) : leagueCourse(c, u));
        }
        return out;
    }

    List<Course> select(boolean small, long typeId, long coachId) {
        List<Course> out = new ArrayList<>();
        for (Course c : courses.values())
            if (c.small == small && c.owner == 0 && !c.s.getBooleanValue("unlisted") && (typeId == 0 || c.s.getLongValue("type") == typeId) && (coachId == 0 || coachId(c) == coachId)) out.add(c);
        return out;
    }

    List<Course> mineList(User u) {
        List<Course> out = new ArrayList<>();
        for (Course c : courses.values()) if (!c.small && mine(c, u)) out.add(c);
        out.sort(Comparator.comparingLong(c -> c.start));
        return out;
    }

    JSONObject userJson(User u) {
        JSONObject o = o("id", u.id);
        o.putAll(u.profile);
        o.putAll(o("status", 1, "phone", u.phone, "is_new", u.isNew, "is_vip", u.paid,
                "end_data", u.vipEnd == null ? null : u.vipEnd.toString(), "is_got_gift", u.gotGift, "free_watch_time", u.freeWatch,
                "small_user_first", smallFirst(u) ? 1 : 0));
        return o;
    }

    int minutes(User u, long from) {
        long sum = 0;
        for (JSONObject r : u.records) if (r.getLongValue("time_exit") >= from) sum += r.getLongValue("time_exit") - r.getLongValue("time_entry");
        return (int) (sum / 60000);
    }

    boolean missionDone(User u, JSONObject m) {
        String w = m.getString("done_when");
        if (u.missions.contains(m.getLong("id"))) return true;
        if (w == null) return false;
        switch (w) {
            case "profile": return !u.isNew;
            case "book": return !u.booked.isEmpty();
            case "attend": return !u.attended.isEmpty();
            case "review": for (JSONObject v : reviews) if (v.getLongValue("user") == u.id) return true; return false;
            case "vip": return vip(u);
            default: return false;
        }
    }

    // ---------------------------------------------------------------- orders

    JSONObject newOrder(User u, String name, String image, Object price, long pack, long small) {
        String no = fmt(System.currentTimeMillis(), "yyyyMMddHHmmss") + (nextId++);
        JSONObject order = o("out_trade_no", no, "user", u.id, "name", name, "image", image, "price", price, "pack", pack,
                "small", small, "create_time", System.currentTimeMillis(), "paid", 0, "cancelled", 0, "read_status", 0);
        orders.put(no, order);
        return order;
    }

    /** The coaches of the (small or league) courses of type [typeId] (0: any), each with whether one of their courses is on air. */
    JSONArray coachList(boolean small, long typeId) {
        Set<Long> seen = new LinkedHashSet<>();
        for (Course c : select(small, typeId, 0)) seen.add(coachId(c));
        JSONArray coachList = new JSONArray();
        for (long k : seen) {
            boolean live = false;
            for (Course c : select(small, typeId, k)) live |= liveStatus(room(c)) == 1;
            JSONObject info = coachInfo(k);
            coachList.add(o("info", o("id", k, "img", info.get("img"), "name", info.get("name"), "sex", info.get("sex")), "is_live", live ? 1 : 0));
        }
        return coachList;
    }

    /** A VIP gift (trial or redeemed code) in the user's order list, valid to the day after the VIP end. */
    void addGift(User u, String id, String name) {
        u.gifts.add(o("id", id, "name", name, "image", null, "create_time", System.currentTimeMillis(),
                "end_time", ms(u.vipEnd.plusDays(1)), "price", 0, "refund_status", 0, "package_type", 0, "read_status", 1));
    }

    /** The order text handed to Alipay's PayTask.payV2, carrying out_trade_no. */
    static String orderInfo(JSONObject order) {
        // The string carries only out_trade_no, with no app id, biz_content or signature, so
        // Alipay's service would not accept it as a payment order; here an order becomes paid only
        // through markPaid.
        return "out_trade_no=" + order.getString("out_trade_no");
    }

    JSONObject order(User u, String no) {
        JSONObject order = no == null ? null : orders.get(no);
        if (order == null || order.getLongValue("user") != u.id) throw new Fail(40004, "订单不存在");
        return order;
    }

    /** Marks an order paid: VIP days for a package (group packages join or open a group), a seat for a small class. */
    synchronized void markPaid(String no) {
        JSONObject order = orders.get(no);
        if (order == null) throw new IllegalArgumentException("no order " + no);
        if (order.getIntValue("paid") == 1) return;
        User u = users.get(order.getLongValue("user"));
        order.put("paid", 1);
        order.put("pay_time", System.currentTimeMillis());
        JSONObject pack = packages.get(order.getLongValue("pack"));
        if (pack != null) {
            addVipDays(u, pack.getIntValue("days"));
            u.paid = true;
            order.put("end_time", ms(u.vipEnd.plusDays(1)));
            int size = pack.getIntValue("group_size");
            if (size > 0) {
                Long open = null;
                for (Map.Entry<Long, List<String>> g : groups.entrySet())
                    if (g.getValue().size() < size && orders.get(g.getValue().get(0)).getLongValue("pack") == pack.getLongValue("id")
                            && groupStatus(g.getKey()) == 0 && !owners(g.getKey()).contains(u.id)) open = g.getKey();
                if (open == null) { open = nextId++; groups.put(open, new ArrayList<String>()); order.put("create_status", 1); }
                groups.get(open).add(no);
                order.put("group_id", open);
            }
        }
    }

    Set<Long> owners(long group) {
        Set<Long> s = new HashSet<>();
        for (String no : groups.get(group)) s.add(orders.get(no).getLongValue("user"));
        return s;
    }

    /** The group status as the order list shows it, by groupStatus. */
    static final String[] GROUP_STATUS = {"拼团中", "拼团成功", "拼团失败"};

    /** 0 forming, 1 complete, 2 failed (not complete within a day). */
    int groupStatus(long group) {
        List<String> g = groups.get(group);
        JSONObject first = orders.get(g.get(0));
        if (g.size() >= packages.get(first.getLongValue("pack")).getIntValue("group_size")) return 1;
        return System.currentTimeMillis() - first.getLongValue("pay_time") > 86400000L ? 2 : 0;
    }

    JSONObject orderModel(JSONObject order) {
        JSONObject pack = packages.get(order.getLongValue("pack"));
        Long g = order.getLong("group_id");
        return o("id", order.getString("out_trade_no"), "out_trade_no", order.getString("out_trade_no"), "image", order.getString("image"),
                "name", order.getString("name"), "create_time", order.getLongValue("create_time"), "end_time", order.get("end_time"),
                "price", order.get("price"), "refund_status", g != null && groupStatus(g) == 2 ? 1 : 0,
                "package_type", pack == null ? 0 : pack.getIntValue("package_type"), "group_status", g == null ? null : GROUP_STATUS[groupStatus(g)],
                "read_status", order.getIntValue("read_status"), "group_id", g, "pay_status", order.getIntValue("paid"));
    }

    List<JSONObject> paidOrders(User u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject order : orders.values()) if (order.getLongValue("user") == u.id && order.getIntValue("paid") == 1) out.add(order);
        Collections.reverse(out);
        return out;
    }

    /** A small class is charged (and shown) at its first-order price while the user has no paid order. */
    boolean smallFirst(User u) { return paidOrders(u).isEmpty(); }

    JSONObject smallOrder(User u, long courseId) {
        JSONObject found = null;
        for (JSONObject order : orders.values())
            if (order.getLongValue("user") == u.id && order.getLongValue("small") == courseId && order.getIntValue("cancelled") == 0) found = order;
        return found;
    }

    List<User> students(Course c) {
        List<User> out = new ArrayList<>();
        for (JSONObject order : orders.values())
            if (order.getLongValue("small") == c.id && order.getIntValue("paid") == 1) out.add(users.get(order.getLongValue("user")));
        return out;
    }

    JSONObject personalCourse(Course c, User u) {
        JSONObject t = type(c), order = u == null ? null : smallOrder(u, c.id);
        JSONArray paid = new JSONArray(), online = new JSONArray();
        for (User s : students(c)) paid.add(o("id", s.id, "name", s.profile.getString("name"), "head_img_url", s.profile.getString("head_img_url"), "sex", s.profile.getIntValue("sex")));
        if (chat != null) online.addAll(chat.members(room(c)));
        boolean ended = ended(c);
        return o("id", c.id, "name", c.s.getString("name"), "subtitle", c.s.getString("subtitle"), "c_time", c.start, "image_url", c.s.getString("image_url"),
                "end_time", c.end, "c_status", ended ? 1 : 0, "is_appoint", order != null && order.getIntValue("paid") == 1 ? 1 : 0,
                "room_number", room(c), "master_info", coachInfo(coachId(c)), "class_tip", c.s.getString("class_tip"), "tag_list", c.s.getString("tag_list"),
                "course_id", c.id, "course_desc", t.getString("course_desc"), "cur_id", c.id, "course_brand_id", t.getIntValue("id"),
                "need_vip", c.s.getIntValue("need_vip"), "max_students", c.s.getIntValue("max_students"), "current_students", paid.size(),
                "is_experience", u != null && smallFirst(u) ? 1 : 0, "course_effect", t.getString("course_desc"), "course_suggest", t.get("course_suggest"),
                "course_suitable", t.getString("course_suitable"), "course_problem", t.get("course_problem"), "banner", t.get("banner"),
                "is_like", u != null && u.liked.contains(c.id) ? 1 : 0, "normal_price", c.s.getString("normal_price"),
                "vip_price", c.s.getString("vip_price"), "first_price", c.s.getString("first_price"),
                "video_record_url", ended ? record(c) : null, "video_status", ended ? 1 : 0, "transcod_status", ended ? 1 : 0, "course_type", t.getIntValue("course_type"),
                "on_line_users", online, "course_type_name", t.getString("name"), "users_already_pay", paid,
                "need_matter", t.getString("need_matter"), "follow", u != null && u.coaches.contains(coachId(c)) ? 1 : 0,
                "auxiliary_tool", t.getString("auxiliary_tool"), "is_review", reviewed(u, c.id) ? 1 : 0, "stage_title", o("text", ""));
    }

    /** A class scheduled at run time: a copy of a seeded course at another time, kept out of the course lists. */
    synchronized long schedule(long seedId, long startInMs, long lengthMs) {
        Course from = course(seedId);
        JSONObject s = new JSONObject(true);
        s.putAll(from.s);
        s.put("unlisted", true);
        s.put("id", nextId); // a class of its own: its replays link to it, not to the seeded course
        long start = System.currentTimeMillis() + startInMs;
        Course c = new Course(nextId++, s, start, start + lengthMs, 0, from.small);
        courses.put(c.id, c);
        return c.id;
    }

    /** A copy of a seeded course for one user at another time (custom or instant replay). */
    Course replay(User u, Course from, long start) {
        Course c = new Course(nextId++, from.s, start, start + (from.end - from.start), u.id, false);
        courses.put(c.id, c);
        return c;
    }

    // ---------------------------------------------------------------- routes

    void on(String key, Handler h) { routes.put(key, h); }

    synchronized Object call(Req r) {
        Handler h = routes.get(r.method + " " + r.path);
        if (h == null) h = routes.get(r.method + " " + r.path.substring(0, r.path.lastIndexOf('/') + 1) + "*");
        if (h == null) throw new Fail(404, "no such path " + r.method + " " + r.path);
        return h.run(r);
    }

    private void routes() {
        // ---- account
        on("POST /api/util/sign_vcode", r -> {
            String phone = r.s("phone");
            if (phone == null || phone.isEmpty()) throw new Fail(40001, "手机号不能为空");
            String code = String.format("%06d", random.nextInt(1000000));
            outbox.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + seed.getLongValue("vcode_minutes") * 60000)});
            // The code is only printed to the server's standard output and no SMS is sent, so a
            // tester reads it from the console.
            System.out.println("stub sms to " + phone + ": " + code);
            return null;
        });
        on("POST /api/auth", r -> {
            String phone = r.s("phone"), vcode = r.s("vcode");
            // WeChat login (SMSActivity): "<unionid>&wechat", with the phone, the code and WeChat's name, sex and picture as JSON in vcode
            JSONObject wx = phone != null && phone.endsWith("&wechat") ? JSONObject.parseObject(vcode) : null;
            if (wx != null) { phone = wx.getString("phone"); vcode = wx.getString("vcode"); }
            String[] sent = phone == null ? null : outbox.get(phone);
            if (sent == null || !sent[0].equals(vcode) || System.currentTimeMillis() > Long.parseLong(sent[1])) throw new Fail(401, "credential_error");
            outbox.remove(phone);
            User u = byPhone.get(phone);
            boolean created = u == null;
            if (created) {
                u = new User(nextId++, phone);
                u.freeWatch = seed.getIntValue("free_watch_time");
                u.profile.put("sex", 0);
                u.profile.put("name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
                byPhone.put(phone, u);
                users.put(u.id, u);
            }
            if (wx != null) for (String k : new String[]{"name", "sex", "head_img_url"}) u.profile.put(k, wx.get(k));
            String token = token();
            byToken.put(token, u);
            r.replyHeaders.put("access_token", token);
            JSONObject o = userJson(u);
            o.put("is_new", created);
            return o;
        });
        on("GET /api/user", r -> userJson(r.u()));
        on("PUT /api/user", r -> {
            User u = r.u();
            for (String k : new String[]{"name", "sex", "birth_date", "height", "weight", "city", "head_img_url"})
                if (r.body.containsKey(k)) u.profile.put(k, r.body.get(k));
            u.isNew = false;
            return userJson(u);
        });
        for (String p : new String[]{"POST /api/user/report_request", "POST /api/user/report_user_channel", "POST /api/user/trace_user_channel",
                "POST /api/user/bind_device_token", "POST /api/small_course/alarm_live_room_abort"})
            on(p, r -> { r.u(); return null; });
        on("POST /api/user_trace/idfa-report", r -> o("token", token()));
        on("GET /api/user/privacy-police", r -> { boolean a = r.u().privacy; return o("agree", a ? 1 : 0, "privacy_police", a); });
        on("POST /api/user/privacy-police", r -> { r.u().privacy = true; return o("agree", 1, "privacy_police", true); });
        on("POST /api/file", r -> {
            r.u();
            byte[] file = StubServer.multipartFile(r.raw, r.contentType, "file");
            if (file == null) throw new Fail(40001, "没有文件");
            String path = "/upload/" + token() + ".png";
            uploads.put(path, file);
            return "http://cdn.example" + path;
        });
        on("GET /api/user/get_account_info", r -> {
            User u = r.u();
            return o("is_continuity_order", 0, "end_date", u.vipEnd == null ? null : u.vipEnd.toString(), "cur_count", u.attended.size());
        });
        on("GET /api/user/free_watch_time", r -> {
            User u = r.u();
            if (r.i("expend_watch_time", 0) == 1 && u.freeWatch > 0) u.freeWatch--;
            return o("free_watch_time", u.freeWatch);
        });
        on("GET /api/user/get_customer_contact", r -> seed.getJSONObject("contact"));
        on("GET /api/user/setting-items", r -> arr("setting_items"));
        on("GET /api/user/help_center", r -> o("module_list", arr("help")));
        on("POST /api/user/user_feedback", r -> {
            feedback.add(o("user", r.u().id, "context", r.s("context"), "contact", r.s("contact"), "time", System.currentTimeMillis()));
            return null;
        });
        on("GET /api/user/settings", r -> {
            JSONObject o = o("share_card_count", r.user == null ? 0 : r.user.attended.size(), "has_new", hasNew(r));
            o.putAll(seed.getJSONObject("share"));
            return o;
        });
        on("GET /api/activity/dot", r -> o("has_new", hasNew(r)));
        on("GET /api/coach/get_tag_value", r -> {
            JSONArray a = new JSONArray();
            for (Object t : arr("review_tags")) a.add(o("name", t));
            return a;
        });

        // ---- home, banners, popups, version
        on("GET /api/version/get_version", r -> seed.getJSONObject("version"));
        on("GET /api/version/get_popup", r -> seed.getJSONObject("popup"));
        on("GET /api/version/new_get_popup", r -> {
            JSONObject p = seed.getJSONObject("popups").getJSONObject(String.valueOf(r.s("pop_type")));
            if (p == null) throw new Fail(40004, "没有弹窗");
            return p;
        });
        on("GET /api/version/homepage_background", r -> seed.getJSONObject("home_background"));
        on("GET /api/banner/homepage", r -> {
            JSONArray tabs = new JSONArray();
            tabs.add(o("banner", banners(0, 0), "color", -1, "label_en", "All", "course_type_id", 0, "label", "全部课程"));
            for (JSONObject t : types.values())
                tabs.add(o("banner", banners(t.getLongValue("id"), 0), "color", t.getIntValue("color"), "label_en", t.getString("label_en"),
                        "course_type_id", t.getIntValue("id"), "label", t.getString("name")));
            return tabs;
        });
        on("GET /api/banner", r -> banners(-1, r.i("type", 0)));
        on("GET /api/banner/static_image", r -> seed.getJSONObject("static_images").getJSONObject(String.valueOf(r.s("name"))));
        on("GET /api/small_course/homepage_banner", r -> arr("small_banners"));
        for (String p : new String[]{"POST /api/user_device/homepage_banner", "POST /api/user_device/free_home", "POST /api/small_course/ad"})
            on(p, r -> null); // no ad to offer here
        on("POST /api/user_device/source_data", r -> {
            // the splash ad, AES-encrypted as the app's DataCipher reads it, expiring in a day
            JSONObject ad = new JSONObject(true);
            ad.putAll(seed.getJSONObject("ad"));
            ad.put("expired_time", System.currentTimeMillis() + 86400000L);
            return o("data", encrypt(ad.toJSONString()));
        });

        // ---- courses
        on("GET /api/course/course_list", r -> byDate(select(false, r.l("course_type_id"), r.l("coach_id")), r.user, false));
        on("GET /api/course/course_list_by_type", r -> {
            long typeId = r.l("course_type_id");
            JSONArray list = new JSONArray();
            for (Course c : select(false, typeId, 0)) list.add(leagueCourse(c, r.user));
            return o("coach_list", coachList(false, typeId), "course_list", list);
        });
        Handler recommended = r -> {
            JSONArray a = new JSONArray();
            for (Course c : select(false, 0, 0)) if (!ended(c) && a.size() < 5) a.add(leagueCourse(c, r.user));
            return a;
        };
        on("GET /api/course/course_list_number", recommended); // called as api/course/course_list_number, resolved against the host
        on("GET /api/course/course_recommend_free", r -> {
            JSONArray a = new JSONArray();
            for (Course c : select(false, 0, 0)) if (!ended(c) && c.s.getIntValue("need_vip") == 0) a.add(leagueCourse(c, r.user));
            return a;
        });
        on("GET /api/course/course_detail/*", r -> {
            Course c = course(Long.parseLong(r.path.substring(r.path.lastIndexOf('/') + 1)));
            User u = r.user;
            JSONObject t = type(c), k = coach(coachId(c)), lc = leagueCourse(c, u);
            int n = 0, sum = 0;
            for (JSONObject v : reviews) if (v.getLongValue("course") == c.id && v.getIntValue("score") > 0) { n++; sum += v.getIntValue("score"); }
            return o("id", c.id, "cur_id", c.id, "course_name", lc.get("name"), "subtitle", lc.get("subtitle"), "c_time", c.start,
                    "end_time", c.end, "c_status", lc.get("c_status"), "is_appoint", lc.get("is_appoint"), "coach_id", coachId(c),
                    "coach_name", k.getString("name"), "coach_image", k.getString("img"), "coach_sex", k.getIntValue("sex"),
                    "course_type", t.getIntValue("course_type"), "course_type_id", t.getIntValue("id"), "type_name", t.getString("name"),
                    "image_url", lc.get("image_url"), "room_number", room(c), "course_desc", t.getString("course_desc"),
                    "course_suitable", t.getString("course_suitable"), "course_suggest", t.get("course_suggest"),
                    "course_problem", t.get("course_problem"), "course_effect", t.getString("course_desc"), "video_url", t.getString("video_url"),
                    "video_record_url", lc.get("video_record_url"), "is_record", lc.get("is_record"),
                    "tencent_live_play_url", lc.get("tencent_live_play_url"), "tencent_live_play_url_experience", lc.get("tencent_live_play_url_experience"),
                    "stage_time_tips", lc.get("stage_time_tips"), "stage_names", lc.get("stage_names"),
                    "update_frequency", lc.get("update_frequency"), "live_background_image", lc.get("live_background_image"),
                    "auxiliary_tool", t.getString("auxiliary_tool"), "need_matter", t.getString("need_matter"), "need_vip", lc.get("need_vip"),
                    "follow", u != null && u.coaches.contains(coachId(c)) ? 1 : 0, "class_tip", lc.get("class_tip"),
                    "is_review", reviewed(u, c.id) ? 1 : 0, "coach_tag", k.getString("coach_tag"), "course_type_name", t.getString("name"),
                    "score", n == 0 ? 0 : sum / n, "is_like", u != null && u.liked.contains(c.id) ? 1 : 0, "banner", t.get("banner"),
                    "customed", lc.get("customed"), "is_experience", 0, "course_name_pre", lc.get("name"), "stage_title", lc.get("stage_title"));
        });
        on("GET /api/course/course_type_detail/*", r -> {
            long id = Long.parseLong(r.path.substring(r.path.lastIndexOf('/') + 1));
            JSONObject t = types.get(id);
            if (t == null) throw new Fail(40004, "课程类型不存在");
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"banner", "course_desc", "desc_body", "desc_header", "image_url", "name", "originator_desc", "originator_img",
                    "originator_name", "originator_word", "send_word", "user_say", "video_image_url", "video_url", "sub_title"}) o.put(k, t.get(k));
            List<Course> list = select(false, id, 0);
            if (!list.isEmpty()) {
                JSONObject k = coach(coachId(list.get(0)));
                o.putAll(o("coach_name", k.getString("name"), "coach_image", k.getString("img"), "coach_desc", k.getString("coach_tag"),
                        "coach_age", String.valueOf(k.getIntValue("teach_year")), "teach_year", k.getIntValue("teach_year"), "course_id", (int) list.get(0).id));
            }
            o.put("follow", r.user != null && r.user.types.contains(id) ? 1 : 0);
            return o;
        });
        on("GET /api/course/grade", r -> {
            long id = r.l("course_id") != 0 ? r.l("course_id") : r.l("small_course_id");
            return type(course(id)).get("grade");
        });
        on("GET /api/course/course-comment", r -> {
            long typeId = r.l("course_type_id");
            JSONArray a = new JSONArray();
            for (int i = reviews.size() - 1; i >= 0; i--) {
                JSONObject v = reviews.get(i);
                Course c = courses.get(v.getLongValue("course"));
                if (c != null && (typeId == 0 || c.s.getLongValue("type") == typeId))
                    a.add(o("user_name", v.get("user_name"), "head_url", v.get("head_url"), "emotion", v.getIntValue("emotion"),
                            "comment", v.get("comment"), "comment_date", v.getLongValue("time")));
            }
            return o("comment_number", a.size(), "comments", a);
        });
        on("GET /api/course/get_video_arrond", r -> {
            // each sample's subtitle leads with its view count: "<views>|<text>"
            JSONArray a = (JSONArray) arr("try_to_see").clone();
            for (int i = 0; i < a.size(); i++) {
                JSONObject g = (JSONObject) a.getJSONObject(i).clone();
                JSONArray vs = new JSONArray();
                for (Object x : g.getJSONArray("value")) {
                    JSONObject v = (JSONObject) ((JSONObject) x).clone();
                    v.put("subtitle", (v.getIntValue("views") + trialViews.getOrDefault(v.getLongValue("id"), 0)) + "|" + v.getString("subtitle"));
                    vs.add(v);
                }
                g.put("value", vs);
                a.set(i, g);
            }
            return a;
        });
        on("POST /api/course/incr_video_arrond", r -> { long id = r.l("id"); trialViews.merge(id, 1, Integer::sum); return o("id", id, "views", trialViews.get(id)); });
        on("GET /api/course/welfare_type", r -> arr("welfare"));
        on("GET /api/course/course_pack_list", r -> {
            User u = r.user;
            List<JSONObject> paid = u == null ? new ArrayList<JSONObject>() : paidOrders(u);
            JSONArray a = new JSONArray();
            for (JSONObject p : packages.values()) {
                JSONObject o = new JSONObject(true);
                o.putAll(p);
                boolean bought = false;
                for (JSONObject order : paid) bought |= order.getLongValue("pack") == p.getLongValue("id");
                o.put("is_pay", bought);
                o.put("first_purchase", paid.isEmpty());
                a.add(o);
            }
            return a;
        });
        on("POST /api/course/auto_appointment", r -> {
            User u = r.u();
            int goal = r.i("type", 0);
            List<Course> pick = new ArrayList<>();
            for (Course c : select(false, 0, 0)) if (!ended(c) && type(c).getJSONArray("goals").contains(goal) && pick.size() < 3) pick.add(c);
            for (Course c : select(false, 0, 0)) if (!ended(c) && !pick.contains(c) && pick.size() < 3) pick.add(c);
            JSONArray a = new JSONArray();
            for (Course c : pick) { u.booked.add(c.id); a.add(leagueCourse(c, u)); }
            return a;
        });
        on("POST /api/course/course_user_duration", r -> {
            User u = r.u();
            long in = parseTime(r.s("time_entry")), out = parseTime(r.s("time_exit"));
            if (out < in) throw new Fail(40001, "时间错误");
            for (Course c : courses.values()) if (room(c).equals(r.s("room_number"))) u.attended.add(c.id);
            u.records.add(o("room_number", r.s("room_number"), "time_entry", in, "time_exit", out, "entry", r.s("entry")));
            return o("training_time", minutes(u, 0));
        });

        // ---- bookings and the plan
        on("POST /api/curriculum/", r -> {
            User u = r.u();
            Course c = course(r.l("course_id"));
            if (c.small || c.owner != 0 || ended(c)) throw new Fail(10006, "课程不可预约");
            if (!u.booked.add(c.id)) throw new Fail(10006, "已预约");
            return o("popup", !vip(u));
        });
        on("POST /api/curriculum/custom_appointment", r -> {
            User u = r.u();
            Course from = course(r.l("cur_id"));
            long start = parseTime(r.s("start_time"));
            if (from.owner != 0 || from.small || start == 0) throw new Fail(40001, "参数错误");
            Course c = replay(u, from, start);
            return o("course_id", from.id, "id", c.id, "c_time", c.start, "end_time", c.end, "live_nums", 0);
        });
        on("POST /api/curriculum/report", r -> {
            User u = r.u();
            Course c = course(r.l("c_id"));
            Set<Long> in = present.computeIfAbsent(c.id, k -> new HashSet<>());
            if (r.i("is_enter", 0) == 1) { in.add(u.id); u.attended.add(c.id); } else in.remove(u.id);
            return o("count", in.size());
        });
        on("GET /api/curriculum/stats", r -> {
            User u = r.u();
            boolean week = "week".equals(r.s("type"));
            long from = week ? ms(monday()) : 0;
            int total = 0, attended = 0;
            for (Course c : mineList(u)) if (c.start >= from) { total++; if (u.attended.contains(c.id)) attended++; }
            int min = minutes(u, from);
            return o("total", total, "attended", attended, "training_time", min, "trainingTime", min, "calorie", min * 8);
        });
        on("POST /api/curriculum/user_review", r -> {
            User u = r.u();
            Object tag = r.body.get("review_tag");
            JSONArray tags = tag instanceof JSONArray ? (JSONArray) tag : new JSONArray();
            if (tag instanceof String) tags.add(tag);
            JSONObject v = o("user", u.id, "user_name", u.profile.getString("name"), "head_url", u.profile.getString("head_img_url"),
                    "coach", r.l("coach_id"), "course", r.l("c_culum_id"), "emotion", r.i("emotion", 0), "score", r.i("score", 0),
                    "tags", tags, "comment", r.s("comment"), "type", r.i("comment_type", 0), "time", System.currentTimeMillis());
            reviews.add(v);
            return null;
        });
        on("GET /api/user/process_in_week_list", r -> {
            List<Course> list = new ArrayList<>();
            // the seven days the plan's calendar shows, from today
            for (Course c : mineList(r.u())) if (c.start >= ms(today()) && c.start < ms(today().plusDays(7))) list.add(c);
            return byDate(list, r.user, false);
        });
        on("GET /api/user/process_list", r -> {
            User u = r.u();
            List<JSONObject> all = new ArrayList<>();
            int done = 0;
            for (Course c : mineList(u)) { all.add(leagueCourse(c, u)); if (ended(c)) done++; }
            JSONObject o = page(all, r, 10);
            o.putAll(o("process_count", all.size(), "is_continuty_order", false, "finish_nums", done));
            return o;
        });
        on("GET /api/user/train_history", r -> {
            User u = r.u();
            String date = r.s("query_date");
            JSONArray a = new JSONArray();
            for (Course c : mineList(u)) if (day(c.start).equals(date) && (ended(c) || u.attended.contains(c.id))) a.add(leagueCourse(c, u));
            return a;
        });

        // ---- instant (no-wait) replays
        on("GET /api/instant/index", r -> {
            // the user's replays still to come or running (the home card counts down to or from them)
            JSONArray mine = new JSONArray();
            if (r.user != null) for (Course c : courses.values()) if (c.owner == r.user.id && !ended(c)) mine.add(leagueCourse(c, r.user));
            boolean fresh = r.user == null;
            if (r.user != null) { fresh = true; for (Course c : courses.values()) if (c.owner == r.user.id) fresh = false; }
            return o("new_user", fresh ? 1 : 0, "appoint", mine.size(), "courses", mine);
        });
        on("GET /api/instant/list", r -> {
            // c_status 1 while the user has a replay of the course (c_time/end_time are then the replay's), 0 when one can be started
            JSONArray a = replayable(r.user);
            for (Object o : a) {
                JSONObject lc = (JSONObject) o;
                Course mine = null;
                if (r.user != null) for (Course x : courses.values()) if (x.owner == r.user.id && src(x) == lc.getLongValue("id")) mine = x;
                lc.put("c_status", mine == null ? 0 : 1);
                if (mine != null) { lc.put("c_time", mine.start); lc.put("end_time", mine.end); }
            }
            return a;
        });
        on("POST /api/instant/appoint", r -> {
            User u = r.u();
            Course from = course(r.l("cur_id"));
            if (!ended(from) || from.owner != 0 || from.small) throw new Fail(40001, "课程不可回放");
            Course c = replay(u, from, System.currentTimeMillis() / 1000 * 1000);
            return o("user_starttime", time(c.start), "user_endtime", time(c.end), "id", c.id);
        });

        // ---- live room extras
        on("GET /api/user/live_content", r -> arr("live_content"));
        on("GET /api/commodity/course_product", r -> {
            course(r.l("course_id"));
            JSONObject products = seed.getJSONObject("products");
            return o("product_number", products.size(), "product_mapper", products.toJSONString(), "show_list", new JSONArray(new ArrayList<Object>(products.keySet())));
        });

        // ---- follows
        on("POST /api/user/follow", r -> {
            User u = r.u();
            long id = r.l("coach_id");
            if (!coaches.containsKey(id)) throw new Fail(40004, "教练不存在");
            if (r.i("action", 1) == 1) u.coaches.add(id); else u.coaches.remove(id);
            return null;
        });
        on("GET /api/user/follow", r -> {
            List<JSONObject> all = new ArrayList<>();
            for (long id : r.u().coaches) {
                JSONObject k = coach(id);
                all.add(o("coach_id", id, "name", k.getString("name"), "head_img", k.getString("img"), "coach_tag", k.getString("coach_tag"), "teach_year", k.getIntValue("teach_year")));
            }
            return page(all, r, 20);
        });
        on("POST /api/user/follow-course", r -> {
            User u = r.u();
            long id = r.l("course_id") != 0 ? r.l("course_id") : r.l("small_course_schedule_id");
            course(id);
            if (r.i("action", 1) == 1) u.liked.add(id); else u.liked.remove(id);
            return null;
        });
        on("POST /api/user/follow-course-type", r -> {
            User u = r.u();
            long id = r.l("course_type_id");
            if (r.i("action", 1) == 1) u.types.add(id); else u.types.remove(id);
            return null;
        });
        on("GET /api/coach/coach_detail", r -> {
            long id = r.l("coach_id");
            JSONObject k = coaches.get(id);
            if (k == null) throw new Fail(40004, "教练不存在");
            User u = r.user;
            int followers = k.getIntValue("follow_users");
            for (User x : users.values()) if (x.coaches.contains(id)) followers++;
            JSONArray series = new JSONArray();
            Set<Long> seen = new HashSet<>();
            for (Course c : select(false, 0, id)) if (seen.add(type(c).getLongValue("id"))) series.add(o("id", type(c).getLongValue("id"), "name", type(c).getString("name")));
            boolean commented = false;
            for (JSONObject v : reviews) commented |= u != null && v.getLongValue("user") == u.id && v.getLongValue("coach") == id;
            return o("id", id, "name", k.getString("name"), "head_img", k.getString("img"), "sex", k.getIntValue("sex"), "city", k.getString("city"),
                    "coach_tag", k.getString("coach_tag"), "send_word", k.getString("send_word"), "banner", k.get("banner"), "teach_series", series,
                    "teach_time", k.getIntValue("teach_time"), "teach_users", k.getIntValue("teach_users"), "teach_year", k.getIntValue("teach_year"),
                    "train_year", k.getIntValue("train_year"), "follow", u != null && u.coaches.contains(id) ? 1 : 0, "follow_users", followers,
                    "is_comment_coach", u != null && !commented ? 1 : 0, "is_king", k.getIntValue("is_king"), "king_image_url", k.getString("king_image_url"),
                    "king_image_url_width", 60, "king_image_url_height", 60, "role", 1, "status", 1, "agree_privacy", 1);
        });
        on("GET /api/coach/coach-comment", r -> {
            long id = r.l("coach_id");
            JSONArray a = new JSONArray();
            Set<Object> labels = new LinkedHashSet<>();
            int sum = 0, n = 0;
            for (int i = reviews.size() - 1; i >= 0; i--) {
                JSONObject v = reviews.get(i);
                if (v.getLongValue("coach") != id) continue;
                labels.addAll(v.getJSONArray("tags"));
                if (v.getIntValue("score") > 0) { sum += v.getIntValue("score"); n++; }
                a.add(o("comment", v.get("comment"), "comment_date", time(v.getLongValue("time")), "head_url", v.get("head_url"),
                        "labels", v.get("tags"), "score", v.getIntValue("score"), "user_name", v.get("user_name")));
            }
            return o("average_score", n == 0 ? 0 : sum / n, "comment_number", a.size(), "comments", a, "comments_label", new JSONArray(new ArrayList<>(labels)));
        });

        // ---- purchase, orders, groups, gifts, codes
        on("POST /api/order", r -> {
            User u = r.u();
            JSONObject p = packages.get(r.l("course_pack_id"));
            if (p == null) throw new Fail(40004, "套餐不存在");
            return orderInfo(newOrder(u, p.getString("name"), p.getString("image_url"), p.get("price"), p.getLongValue("id"), 0));
        });
        on("GET /api/order", r -> {
            JSONObject order = order(r.u(), r.s("out_trade_no"));
            if (order.getIntValue("paid") != 1) throw new Fail(1, "未支付");
            Long g = order.getLong("group_id");
            return o("create_status", order.getIntValue("create_status"), "group_id", g,
                    "share_url", g == null ? null : "https://m.example/tt_group/groupShareImg.html?group_id=" + g);
        });
        on("GET /api/order/order_ls", r -> {
            User u = r.u();
            String status = String.valueOf(r.s("pay_status"));
            List<JSONObject> all = new ArrayList<>();
            if (!"gift".equals(status))
                for (JSONObject order : paidOrders(u))
                    if ("all".equals(status) || "null".equals(status) || ("purchase".equals(status) ? order.getLongValue("pack") != 0 : order.getLongValue("small") != 0))
                        all.add(orderModel(order));
            if ("gift".equals(status) || "all".equals(status) || "null".equals(status)) for (int i = u.gifts.size() - 1; i >= 0; i--) all.add(u.gifts.get(i));
            return page(all, r, 10);
        });
        on("GET /api/group/group_order_ls", r -> {
            User u = r.u();
            String want = r.s("pay_status");
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject order : paidOrders(u)) {
                Long g = order.getLong("group_id");
                if (g == null) continue;
                int st = groupStatus(g);
                if (want == null || want.isEmpty() || ("in_group".equals(want) && st == 0) || ("success".equals(want) && st == 1) || ("failed".equals(want) && st == 2)) {
                    all.add(orderModel(order));
                    order.put("read_status", 1);
                }
            }
            return page(all, r, 10);
        });
        on("GET /api/group/group_read_status", r -> {
            for (JSONObject order : paidOrders(r.u())) if (order.getLong("group_id") != null && order.getIntValue("read_status") == 0) return 0;
            return 1;
        });
        on("GET /api/group/group_success", r -> {
            int n = r.i("number", 30);
            JSONArray a = new JSONArray();
            List<JSONObject> all = new ArrayList<>(orders.values());
            Collections.reverse(all);
            for (JSONObject order : all)
                if (order.getLong("group_id") != null && order.getIntValue("paid") == 1 && a.size() < n) {
                    User u = users.get(order.getLongValue("user"));
                    if (u.profile.getString("name") != null) a.add(o("avatar_url", u.profile.getString("head_img_url"), "name", u.profile.getString("name")));
                }
            for (Object b : arr("group_buyers")) if (a.size() < n) a.add(b);
            return a;
        });
        on("POST /api/order/experience_gift", r -> {
            User u = r.u();
            if (u.gotGift == 1) throw new Fail(40020, "已领取过");
            JSONObject p = packages.get(r.l("course_package_id"));
            int days = p != null ? p.getIntValue("days") : seed.getIntValue("gift_days");
            u.gotGift = 1;
            addVipDays(u, days);
            addGift(u, "gift" + (nextId++), days + "天会员");
            return o("days", days, "end_data", u.vipEnd.toString());
        });
        on("POST /api/order/craete_exchange", r -> {
            User u = r.u();
            String code = r.s("exc_id");
            JSONObject c = code == null ? null : codes.get(code.trim().toUpperCase(Locale.ROOT));
            if (c == null) throw new Fail(40010, "兑换码不存在");
            if (usedCodes.containsKey(c.getString("code"))) throw new Fail(40011, "兑换码已被使用");
            if (c.getBooleanValue("expired")) throw new Fail(40012, "兑换码已过期");
            usedCodes.put(c.getString("code"), u.id);
            addVipDays(u, c.getIntValue("days"));
            u.redemptions.add(o("created_at", time(System.currentTimeMillis()), "desc", c.getString("desc"), "exc_status", 1));
            addGift(u, c.getString("code"), c.getString("desc"));
            return o("days", c.getIntValue("days"));
        });
        on("GET /api/order/exchange_history_list", r -> {
            List<JSONObject> all = new ArrayList<>(r.u().redemptions);
            Collections.reverse(all);
            JSONObject o = page(all, r, 10);
            o.put("process_count", all.size());
            return o;
        });

        // ---- missions
        on("GET /api/user/get_mission_list", r -> {
            User u = r.u();
            JSONArray list = new JSONArray();
            int done = 0, points = 0;
            for (Object x : arr("missions")) {
                JSONObject m = (JSONObject) x;
                boolean d = missionDone(u, m);
                if (d) { done++; points += m.getIntValue("points"); }
                list.add(o("id", m.getLongValue("id"), "is_finish", d ? 1 : 0, "name", m.getString("name"), "is_only", m.getIntValue("is_only"),
                        "image_url", m.getString("image_url"), "button_name", m.getString("button_name"), "points", m.getIntValue("points")));
            }
            JSONArray result = new JSONArray();
            result.add(o("value", list));
            return o("finish_nums", done, "points", points, "result", result);
        });
        on("POST /api/user/finish_video_mission", r -> {
            User u = r.u();
            long id = r.l("mis_id");
            for (Object x : arr("missions")) if (((JSONObject) x).getLongValue("id") == id) { u.missions.add(id); return null; }
            throw new Fail(40004, "任务不存在");
        });

        // ---- short videos
        on("GET /api/video/video-homepage-list", r -> {
            JSONArray a = new JSONArray();
            for (Object x : arr("videos")) {
                JSONObject v = new JSONObject(true);
                v.putAll((JSONObject) x);
                String id = v.getString("video_id");
                Set<Long> likes = videoLikes.getOrDefault(id, Collections.<Long>emptySet());
                v.putAll(o("is_like", r.user != null && likes.contains(r.user.id) ? 1 : 0, "number_of_like", likes.size(),
                        "number_of_comment", videoComments.getOrDefault(id, Collections.<JSONObject>emptyList()).size()));
                a.add(v);
            }
            return a;
        });
        on("POST /api/video/video-like", r -> {
            Set<Long> likes = videoLikes.computeIfAbsent(String.valueOf(r.s("video_id")), k -> new HashSet<>());
            if (r.i("action", 1) == 1) likes.add(r.u().id); else likes.remove(r.u().id);
            return o("number_of_like", likes.size());
        });
        on("GET /api/video/video-comment", r -> new JSONArray(new ArrayList<Object>(videoComments.getOrDefault(String.valueOf(r.s("video_id")), Collections.<JSONObject>emptyList()))));
        on("POST /api/video/video-comment", r -> {
            User u = r.u();
            if (r.s("comment") == null || r.s("comment").isEmpty()) throw new Fail(40001, "评论不能为空");
            JSONObject c = o("id", nextId++, "video_id", r.s("video_id"), "user_name", u.profile.getString("name"),
                    "head_url", u.profile.getString("head_img_url"), "comment", r.s("comment"), "comment_date", time(System.currentTimeMillis()));
            videoComments.computeIfAbsent(r.s("video_id"), k -> new ArrayList<>()).add(0, c);
            return c;
        });

        // ---- small classes
        on("GET /api/small_course/home_course_list", r -> {
            JSONObject o = byDate(select(true, 0, 0), r.user, true);
            o.put("coach_list", coachList(true, 0));
            return o;
        });
        on("GET /api/small_course/course_detail", r -> {
            Course c = course(r.l("course_id"));
            if (!c.small) throw new Fail(40004, "课程不存在");
            return personalCourse(c, r.user);
        });
        on("GET /api/small_course/course_pay_status", r -> {
            User u = r.u();
            Course c = course(r.l("small_course_schedule_id"));
            JSONObject order = smallOrder(u, c.id);
            if (order == null) {
                if (students(c).size() >= c.s.getIntValue("max_students")) throw new Fail(40050, "名额已满");
                String price = smallFirst(u) ? c.s.getString("first_price") : vip(u) ? c.s.getString("vip_price") : c.s.getString("normal_price");
                order = newOrder(u, c.s.getString("name"), c.s.getString("image_url"), price, 0, c.id);
            }
            return o("pay_status", order.getIntValue("paid") == 1 ? 1 : 3, "order_identy", order.getString("out_trade_no"),
                    "order_time", order.getLongValue("create_time"), "pay_channel", "alipay",
                    "alipay_response", order.getIntValue("paid") == 1 ? null : orderInfo(order));
        });
        on("GET /api/small_course/order_detail", r -> {
            User u = r.u();
            JSONObject order = order(u, r.s("order_identy"));
            Course c = course(order.getLongValue("small"));
            JSONObject k = coach(coachId(c)), t = type(c);
            int n = 0, sum = 0;
            for (JSONObject v : reviews) if (v.getLongValue("coach") == coachId(c) && v.getIntValue("score") > 0) { n++; sum += v.getIntValue("score"); }
            return o("course_name", c.s.getString("name"), "coach_name", k.getString("name"), "coach_tag", k.getString("coach_tag"),
                    "course_type_name", t.getString("name"), "coach_score", n == 0 ? 5 : sum / n, "coach_img_url", k.getString("img"),
                    "order_time", order.getLongValue("create_time"), "order_identy", order.getString("out_trade_no"),
                    "course_subtitle", c.s.getString("subtitle"), "time_start", c.start, "time_end", c.end, "courseId", c.id, "course_id", c.id,
                    "coach_id", coachId(c), "appointment_num", students(c).size(), "max_students", c.s.getIntValue("max_students"),
                    "comment_status", reviewed(u, c.id) ? 1 : 0, "course_tag", Arrays.asList(String.valueOf(c.s.getString("tag_list")).split(",")),
                    "price", order.get("price"));
        });
        on("GET /api/small_course/course_student_list", r -> {
            Course c = course(r.l("small_course_schedule_id"));
            JSONArray a = new JSONArray();
            for (JSONObject order : orders.values())
                if (order.getLongValue("small") == c.id && order.getIntValue("paid") == 1)
                    a.add(o("name", users.get(order.getLongValue("user")).profile.getString("name"), "pay_dtime", order.getLongValue("pay_time")));
            return o("max_students", c.s.getIntValue("max_students"), "student_list", a);
        });
        on("GET /api/small_course/order_cancel", r -> {
            JSONObject order = order(r.u(), r.s("order_identy"));
            if (order.getIntValue("paid") == 1) throw new Fail(40001, "订单已支付");
            order.put("cancelled", 1);
            return null;
        });
    }

    JSONArray banners(long typeId, int kind) {
        JSONArray a = new JSONArray();
        long date = t0 - seed.getLongValue("activity_minutes_ago") * 60000;
        for (Object x : arr("banners")) {
            JSONObject b = (JSONObject) x;
            if ((typeId >= 0 && b.getLongValue("course_type_id") != typeId) || b.getIntValue("type") != kind) continue;
            JSONObject o = new JSONObject(true);
            o.putAll(b);
            o.put("date", date);
            a.add(o);
        }
        return a;
    }

    /** 1 when an activity started after the given timestamp (s), or when none was given. */
    int hasNew(Req r) {
        long ts = r.l("timestamp") * 1000;
        return ts == 0 || t0 - seed.getLongValue("activity_minutes_ago") * 60000 > ts ? 1 : 0;
    }

    JSONArray replayable(User u) {
        JSONArray a = new JSONArray();
        for (Course c : select(false, 0, 0)) if (ended(c)) a.add(leagueCourse(c, u));
        return a;
    }
}
