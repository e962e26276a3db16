// Stands in for the school server's data and actions: state in memory, seeded from data.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/** The school's state and the work of each action. All methods are synchronized on this object. */
public class SchoolData {

    // ---- seed file shape (Gson fills fields by name) ----
    static class Seed {
        String backupSecret;
        SchoolSeed school;
        List<User> users;
        List<Teacher> teachers;
        List<Course> courses;
        List<Map<String, String>> focusImages;
        List<Map<String, String>> chatrooms;
        List<Room> meetingRooms;
        String appVersion;
    }

    static class SchoolSeed {
        String id, name, type;
        Object config;
    }

    static class User {
        String id, username, password, nick, email, telephone, mobile, head_ico, role, domain, balance, token, verification;
    }

    static class Teacher {
        String username, no, title, country, resume, thumb, videoUrl, playTimes, points;
        List<String> freeSlots;
    }

    static class Course {
        String id, title, tid, price, duration, kind, categoryId, tags, thumb, focus_url, abouts;
        boolean recommend;
        List<Map<String, String>> lessons;
        List<Map<String, String>> homeworkFiles;
    }

    static class Room {
        String room, host;
        @SerializedName("public")
        int isPublic;
    }

    static class Booking {
        int id;
        String tid, student, time, reTime, sessionId;
        boolean attended;
    }

    static class Homework {
        int id;
        String student, tid, title, sessionId, content, bookingId, pubTime, status = "0";
        List<String> files = new ArrayList<>();
    }

    /** A file part of a multipart form. */
    public static class Upload {
        final String name;
        final byte[] bytes;

        public Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    /** What the HTTP side writes back. */
    public static class Reply {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        String fileName;
    }

    private static final String MINUTES = "30\u5206";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Seed seed;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, BigDecimal> balances = new HashMap<>();
    private final Map<String, Teacher> teachers = new LinkedHashMap<>();
    private final Map<String, TreeSet<String>> freeSlots = new HashMap<>();
    private final Map<String, Course> courses = new LinkedHashMap<>();
    private final List<Booking> bookings = new ArrayList<>();
    private final Set<String> paidSessions = new HashSet<>();
    private final Set<String> likes = new HashSet<>();
    private final Map<Integer, Homework> homework = new TreeMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, byte[]> sharedBackups = new TreeMap<>();
    private final Map<String, Map<String, byte[]>> privateBackups = new HashMap<>();
    private final Map<String, Upload> shares = new HashMap<>();
    private final Map<String, Set<String>> roomPresence = new HashMap<>();
    private final Map<String, String> phoneCodes = new HashMap<>();
    private final Map<String, Map<String, String>> applications = new HashMap<>();
    private int nextId = 1000;

    public SchoolData(String seedJson) {
        seed = gson.fromJson(seedJson, Seed.class);
        for (User u : seed.users) {
            users.put(u.username, u);
            tokens.put(u.token, u.username);
            balances.put(u.id, new BigDecimal(u.balance));
        }
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        for (Teacher t : seed.teachers) {
            teachers.put(t.username, t);
            TreeSet<String> slots = new TreeSet<>();
            for (String s : t.freeSlots) {
                // "+<days> HH:mm": that many days after today (UTC); "-<days> HH:mm" before it
                String[] p = s.split(" ");
                Calendar c = (Calendar) today.clone();
                c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(p[0]));
                slots.add(utcDay(c.getTime()) + " " + p[1]);
            }
            freeSlots.put(t.username, slots);
        }
        for (Course c : seed.courses) {
            courses.put(c.id, c);
            for (Map<String, String> f : c.homeworkFiles) {
                files.put(f.get("filepath") + f.get("filename"), f.get("text").getBytes(StandardCharsets.UTF_8));
            }
            if (c.focus_url.endsWith(".pdf")) {
                // the course document a teacher's class opens on the board
                files.put(c.focus_url, pdf(c.title));
            }
        }
    }

    // ---------------------------------------------------------------- routing

    public synchronized Reply serve(String method, String path, Map<String, String> form, Map<String, Upload> up,
                                    String host) {
        String base = "http://" + host + "/";
        if (path.equals("/index.php")) {
            String controller = form.getOrDefault("controller", "");
            String action = form.getOrDefault("action", "");
            if (controller.equals("ucenter")) {
                return page(action, form);
            }
            Object r = api(action, form, up, base);
            if (r instanceof Reply) {
                return (Reply) r;
            }
            String json = gson.toJson(r);
            if (controller.equals("apis2")) {
                // the callers of apis2 URL-decode the body, so no raw '%' or '+' may reach them
                json = json.replace("%", "%25").replace("+", "%2B");
            }
            return text(json, "application/json; charset=utf-8");
        }
        String rel = path.substring(1);
        if (rel.startsWith("school/") && rel.endsWith(".json")) {
            if (rel.equals("school/" + seed.school.id + ".json")) {
                return text(gson.toJson(seed.school.config), "application/json; charset=utf-8");
            }
            return notFound();
        }
        if (rel.equals("download/domain/chatroom.txt")) {
            // The app reads this file as UTF-16 (MainActivityPresenter.requestData).
            return bytes(gson.toJson(map("chatroom", seed.chatrooms)).getBytes(StandardCharsets.UTF_16), "text/plain; charset=utf-16");
        }
        if (rel.equals("download/update")) {
            // the app's update check reads the newest build number from the first line
            return seed.appVersion == null ? notFound() : text(seed.appVersion + "\n", "text/plain; charset=utf-8");
        }
        if (rel.equals("download/speedtestfile.mp3")) {
            // the settings screen times this download to show the download speed
            return bytes(new byte[512 * 1024], "audio/mpeg");
        }
        if (rel.startsWith("oneplus/")) {
            String[] p = rel.split("/", 3);
            for (User u : users.values()) {
                if (p.length == 3 && md5hex(u.id + seed.backupSecret).equals(p[1])) {
                    byte[] b = privateBackups.getOrDefault(u.id, new HashMap<>()).get(p[2]);
                    return b == null ? notFound() : bytes(b, contentType(p[2]));
                }
            }
            return notFound();
        }
        if (rel.startsWith("download/public/publish/")) {
            byte[] b = sharedBackups.get(rel.substring("download/public/publish/".length()));
            return b == null ? notFound() : bytes(b, contentType(rel));
        }
        if (files.containsKey(rel)) {
            return bytes(files.get(rel), contentType(rel));
        }
        if ((rel.startsWith("head/") || rel.startsWith("img/")) && rel.endsWith(".png")) {
            return bytes(png(rel), "image/png");
        }
        if (rel.startsWith("page/")) {
            for (Course c : courses.values()) {
                if (rel.equals(c.focus_url)) {
                    return html(c.title, c.abouts);
                }
            }
        }
        if (rel.startsWith("personal/") || rel.startsWith("file/personal/")) {
            return html("Personal pages", "<p>Personal pages of the school.</p>");
        }
        return notFound();
    }

    /** The portal pages: login posts back the encrypted token through the app's JS bridge. */
    private Reply page(String action, Map<String, String> form) {
        User u = userByToken(form.get("tokenkey"));
        switch (action) {
            case "index":
                return html("Sign in", "<form method='post' action='index.php?controller=ucenter&action=login'>"
                        + "<input name='login_info'/><input name='password' type='password'/>"
                        + "<button type='submit'>Sign in</button></form>");
            case "login": {
                User l = users.get(form.get("login_info"));
                if (l == null || !l.password.equals(form.get("password"))) {
                    return html("Sign in", "<p>Wrong user name or password.</p>");
                }
                return html("Signed in", "<script>Zenravio.setToken('" + encryptToken(newToken(l)) + "');</script>");
            }
            case "products":
                return html("Store", "<p>Top up your balance at the school office.</p>"
                        + (u == null ? "" : "<p>Balance: " + balances.get(u.id) + "</p>"));
            default:
                return html("My account", u == null ? "<p>Not signed in.</p>"
                        : "<p>" + u.nick + " (" + u.username + ")</p>");
        }
    }

    // ---------------------------------------------------------------- actions

    private Object api(String action, Map<String, String> f, Map<String, Upload> up, String base) {
        switch (action) {
            case "login":
            case "getaccesstoken": {
                User l = users.get(f.get("login_info"));
                if (l == null || !l.password.equals(f.get("password"))) {
                    return map("status", "false", "error", "wrong user name or password");
                }
                return map("tokenkey", encryptToken(newToken(l)));
            }
            case "adduser": {
                User n = users.get(f.get("username"));
                if (n == null) {
                    n = new User();
                    n.id = String.valueOf(nextId++);
                    n.username = f.get("username");
                    n.nick = n.username;
                    n.email = n.telephone = n.mobile = "";
                    n.head_ico = "head/" + n.username + ".png";
                    n.role = "Student";
                    n.domain = "";
                    n.verification = "0";
                    users.put(n.username, n);
                    balances.put(n.id, BigDecimal.ZERO);
                }
                n.password = f.get("password");
                return map("success", "true");
            }
        }
        String tok = f.containsKey("tokenkey") ? f.get("tokenkey") : f.get("Tokenkey");
        User u = userByToken(tok);
        if (u == null) {
            return map("success", "false", "status", "false", "error", "tokenExpired", "msg", "tokenExpired");
        }
        switch (action) {
            // ---- cloud client (chat, whiteboard)
            case "getmemberinfo":
                return map("status", "success", "error", "", "info", map("username", u.username, "password", u.password,
                        "email", u.email, "telephone", u.telephone, "head_ico", u.head_ico, "id", u.id, "role", u.role,
                        "domain", "@host".equals(u.domain) ? base.substring(7, base.length() - 1) : u.domain, "sign", "", "sign_time", "", "school_type", seed.school.type,
                        "school_id", seed.school.id, "school_name", seed.school.name));
            case "getnickbyusername": {
                List<String> nicks = new ArrayList<>();
                for (String n : f.getOrDefault("username", "").split(",")) {
                    User x = users.get(n);
                    nicks.add(x == null ? n : x.nick);
                }
                return map("success", "true", "nick", nicks);
            }
            case "getMeetingReserve": {
                List<Object> list = new ArrayList<>();
                for (Booking b : bookings) {
                    User t = userById(b.tid);
                    if (b.student.equals(f.get("userid")) || (t != null && t.username.equals(f.get("userid")))) {
                        list.add(timeEntry(b, base));
                    }
                }
                return map("success", "true", "time", list);
            }
            case "getMeetingRoomStatus": {
                String room = f.get("meetingroom");
                Set<String> in = roomPresence.getOrDefault(room, new HashSet<>());
                if (in.isEmpty()) {
                    return map("success", "true", "status", 0);
                }
                Booking b = bookingByRoom(room);
                Room r = meetingRoom(room);
                boolean isHost = r != null ? u.username.equals(r.host) : b != null && u.id.equals(b.tid);
                return map("success", "true", "status", in.size(), "bookingid", b == null ? "" : String.valueOf(b.id),
                        "isHost", isHost ? 1 : 0, "isPublic", r == null ? 0 : r.isPublic);
            }
            case "enter_classroom_log":
            case "leave_classroom_log":
            case "stay_classroom_log": {
                Booking b = booking(f.get("bookingid"));
                String room = f.containsKey("roomid") ? f.get("roomid")
                        : b == null ? "room" + f.get("bookingid") : roomOf(b);
                Set<String> in = roomPresence.computeIfAbsent(room, k -> new HashSet<>());
                if (action.startsWith("leave")) {
                    in.remove(u.username);
                } else {
                    in.add(u.username);
                }
                return map("success", "true");
            }
            case "getPermissionToRecord": {
                Booking b = booking(f.get("bookingid"));
                boolean ok = b != null && (u.id.equals(b.tid) || u.username.equals(b.student));
                return map("success", ok ? "true" : "false", "permission", ok ? "1" : "0");
            }
            case "dkbooking": {
                Booking b = booking(f.get("bookingid"));
                if (b == null) {
                    return map("success", "false", "msg", "no such booking");
                }
                b.attended = true;
                return map("success", "true");
            }
            case "upload_sharefile": {
                Upload file = up.get("share_file");
                if (file == null) {
                    return map("status", "false");
                }
                String id = f.getOrDefault("id", "");
                if (!("1".equals(f.get("is_recove")) && shares.containsKey(id))) {
                    id = String.valueOf(nextId++);
                }
                shares.put(id, new Upload(f.getOrDefault("share_name", file.name), file.bytes));
                return map("status", "true", "id", Integer.parseInt(id));
            }
            case "getsharefile": {
                Upload s = shares.get(f.get("id"));
                if (s == null) {
                    return notFound();
                }
                Reply r = bytes(s.bytes, contentType(s.name));
                r.fileName = s.name;
                return r;
            }
            // ---- backups (voice notes, quizzes, group files)
            case "backup_putFile": {
                Upload file = up.get("share_file");
                String name = URLDecoder.decode(f.getOrDefault("file_name", ""), StandardCharsets.UTF_8);
                if (file == null || name.isEmpty()) {
                    return map("status", "false", "msg", "no file");
                }
                if ("1".equals(f.get("is_public"))) {
                    sharedBackups.put(name, file.bytes);
                } else {
                    privateBackups.computeIfAbsent(u.id, k -> new HashMap<>()).put(name, file.bytes);
                }
                return map("status", "true");
            }
            case "backup_listDir": {
                String dir = URLDecoder.decode(f.getOrDefault("dir", ""), StandardCharsets.UTF_8) + "/";
                Map<String, String> entries = new TreeMap<>();
                for (String p : sharedBackups.keySet()) {
                    if (p.startsWith(dir)) {
                        String rest = p.substring(dir.length());
                        int slash = rest.indexOf('/');
                        entries.put(slash < 0 ? rest : rest.substring(0, slash), slash < 0 ? "file" : "dir");
                    }
                }
                List<Object> data = new ArrayList<>();
                for (Map.Entry<String, String> e : entries.entrySet()) {
                    data.add(map("filename", e.getKey(), "type", e.getValue()));
                }
                return map("status", "true", "data", data);
            }
            case "backup_getFile": {
                byte[] b = sharedBackups.get(URLDecoder.decode(f.getOrDefault("file_name", ""), StandardCharsets.UTF_8));
                return b == null ? map("status", "false") : bytes(b, "application/octet-stream");
            }
            case "backup_delFile": {
                String name = f.getOrDefault("file_name", "");
                name = name.substring(name.lastIndexOf('/') + 1);
                Map<String, byte[]> mine = privateBackups.getOrDefault(u.id, new HashMap<>());
                return map("status", mine.remove(name) != null ? "true" : "false");
            }
            // ---- the app's own client (courses, teachers, bookings, balance, homework)
            case "teachers": {
                List<Object> data = new ArrayList<>();
                for (Teacher t : teachers.values()) {
                    data.add(teacherEntry(t, f.get("user"), base));
                }
                return page(ok(), data, f.get("page"), 10, "pageCount");
            }
            case "teacherinfo": {
                Teacher t = teacher(f.get("teacherId"));
                if (t == null) {
                    return fail("no such teacher");
                }
                User tu = users.get(t.username);
                List<String> free = new ArrayList<>();
                for (String s : freeSlots.get(t.username)) {
                    free.add(s + " " + MINUTES);
                }
                List<String> reserved = new ArrayList<>();
                for (Booking b : bookings) {
                    if (b.tid.equals(tu.id)) {
                        reserved.add(b.time + " " + b.reTime);
                    }
                }
                Map<String, Object> r = ok();
                r.put("resultObj", map("teacher", map("nickname", tu.nick, "country", t.country, "resume", t.resume,
                        "avatar", base + tu.head_ico, "teacherTime", free, "reservetime", reserved)));
                return r;
            }
            case "zanrank": {
                String key = f.get("user") + "|" + f.get("dzuser");
                boolean liked = likes.add(key);
                if (!liked) {
                    likes.remove(key);
                }
                Map<String, Object> r = ok();
                r.put("success", true);
                r.put("msg", liked ? "liked" : "unliked");
                return r;
            }
            case "getrankpoints": {
                List<String> names = new ArrayList<>();
                names.add(f.get("user"));
                for (String n : f.getOrDefault("friends", "").split(",")) {
                    if (!n.isEmpty() && !names.contains(n)) {
                        names.add(n);
                    }
                }
                List<Map<String, Object>> rank = new ArrayList<>();
                for (String n : names) {
                    User x = users.get(n);
                    if (x != null) {
                        rank.add(map("user", x.username, "nick", x.nick, "avatar", base + x.head_ico,
                                "points", String.valueOf(points(x)), "zanNum", String.valueOf(likesOf(x.username)),
                                "zan", likes.contains(f.get("user") + "|" + x.username)));
                    }
                }
                rank.sort((a, b) -> Integer.parseInt((String) b.get("points")) - Integer.parseInt((String) a.get("points")));
                Map<String, Object> r = ok();
                r.put("rank", rank);
                return r;
            }
            case "session": {
                List<Object> list = new ArrayList<>();
                String cat = f.getOrDefault("categoryId", "");
                for (Course c : courses.values()) {
                    if (c.kind.equals("course") && (cat.isEmpty() || cat.equals("0") || cat.equals(c.categoryId))) {
                        list.add(courseEntry(c, base));
                    }
                }
                return page(ok(), list, f.get("page"), 10, "maxPageId");
            }
            case "sessioninfo": {
                Course c = courses.get(f.get("sessionId"));
                if (c == null) {
                    return fail("no such course");
                }
                List<Object> lessons = new ArrayList<>();
                for (Map<String, String> l : c.lessons) {
                    lessons.add(map("title", l.get("title"), "videolist", List.of(map("origUrl", base + l.get("origUrl")))));
                }
                Map<String, Object> r = ok();
                r.put("resultObj", map("paid", paidSessions.contains(f.get("user") + "|" + c.id),
                        "course", map("id", c.id, "title", c.title, "tid", userId(c.tid), "abouts", c.abouts,
                                "price", c.price, "thumb", base + c.thumb, "focus_url", base + c.focus_url)));
                r.put("lessons", lessons);
                return r;
            }
            case "reservesession": {
                Course c = courses.get(f.get("sessionId"));
                if (c == null || !paidSessions.add(f.get("user") + "|" + c.id)) {
                    return fail(c == null ? "no such course" : "already reserved");
                }
                return okMsg("reserved");
            }
            case "cancelreservesession":
                return paidSessions.remove(f.get("user") + "|" + f.get("sessionId")) ? okMsg("cancelled") : fail("not reserved");
            case "focusimages": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> m : seed.focusImages) {
                    Map<String, String> e = new LinkedHashMap<>(m);
                    e.put("pic", base + m.get("pic"));
                    e.put("focus_url", base + m.get("focus_url"));
                    list.add(e);
                }
                Map<String, Object> r = ok();
                r.put("focusImages", map("list", list));
                return r;
            }
            case "discoverycolumns":
                return ok();
            case "recommendalbums":
            case "getrecommendactivity":
            case "getrecommendsession": {
                String kind = action.equals("getrecommendactivity") ? "activity"
                        : action.equals("getrecommendsession") ? "course" : null;
                Map<String, Object> r = ok();
                r.put("recommendAlbums", map("list", recommended(kind, base)));
                return r;
            }
            case "getrecommendsessionmore":
            case "getrecommendactivitymore":
                return page(ok(), recommended(action.contains("activity") ? "activity" : "course", base),
                        f.get("page"), 10, "pageCount");
            case "getcoursebyrecommand":
            case "getcoursebyteacher":
            case "getcoursebygroup": {
                List<Object> list = new ArrayList<>();
                for (Course c : courses.values()) {
                    boolean take = action.equals("getcoursebyteacher") ? userId(c.tid).equals(f.get("tid"))
                            : action.equals("getcoursebygroup") ? c.kind.equals("course")
                            : "course".equals(f.get("type")) ? paidSessions.contains(f.get("user") + "|" + c.id)
                            : c.recommend && c.kind.equals("course");
                    if (take) {
                        list.add(map("sessionTitle", c.title, "duration", c.duration, "sessionid", c.id, "price", c.price));
                    }
                }
                Map<String, Object> r = ok();
                r.put("course", list);
                return r;
            }
            case "checkbooking":
                for (Booking b : bookings) {
                    if (b.student.equals(f.get("user")) && b.sessionId.equals(f.get("sessionId"))) {
                        return map("success", "false");
                    }
                }
                return map("success", "true");
            case "balance_get": {
                BigDecimal b = balances.get(f.get("accountId"));
                if (b == null) {
                    return fail("no such account");
                }
                Map<String, Object> r = ok();
                r.put("balance", money(b));
                return r;
            }
            case "balance_subtract":
            case "balance_add": {
                String acc = f.get("accountId");
                if (!u.id.equals(acc)) {
                    return fail("not your account");
                }
                BigDecimal amount = new BigDecimal(f.get("amount"));
                BigDecimal now = balances.get(acc);
                if (action.equals("balance_subtract")) {
                    if (now.compareTo(amount) < 0) {
                        return fail("insufficient balance");
                    }
                    amount = amount.negate();
                }
                balances.put(acc, now.add(amount));
                Map<String, Object> r = okMsg("order " + f.get("orderNo"));
                r.put("balance", money(balances.get(acc)));
                return r;
            }
            case "reserveteacher": {
                Teacher t = teacher(f.get("tid"));
                if (t == null) {
                    return fail("no such teacher");
                }
                if (!freeSlots.get(t.username).remove(f.get("reDate"))) {
                    return fail("time not free");
                }
                Booking b = new Booking();
                b.id = nextId++;
                b.tid = users.get(t.username).id;
                b.student = f.get("user");
                b.time = f.get("reDate");
                b.reTime = f.get("reTime");
                b.sessionId = f.getOrDefault("sessionId", "");
                bookings.add(b);
                return okMsg("booked");
            }
            case "cancelreserveteacher": {
                Teacher t = teacher(f.get("tid"));
                for (Booking b : bookings) {
                    if (t != null && b.tid.equals(users.get(t.username).id) && b.time.equals(f.get("reDate"))
                            && b.student.equals(f.get("user"))) {
                        bookings.remove(b);
                        freeSlots.get(t.username).add(b.time);
                        return okMsg("cancelled");
                    }
                }
                return fail("no such booking");
            }
            case "getmyreserve": {
                List<Object> mine = new ArrayList<>();
                List<Object> taught = new ArrayList<>();
                for (Booking b : bookings) {
                    if (b.student.equals(f.get("user"))) {
                        mine.add(timeEntry(b, base));
                    }
                    if (b.tid.equals(userId(f.get("user")))) {
                        taught.add(timeEntry(b, base));
                    }
                }
                if ("1".equals(f.get("asTeacher"))) {
                    if (mine.isEmpty() && taught.isEmpty()) {
                        return fail("no booking");
                    }
                    Map<String, Object> r = ok();
                    r.put("data", map("asTeacher", map("time", taught), "asStudent", map("time", mine)));
                    return r;
                }
                List<Object> paid = new ArrayList<>();
                for (String p : paidSessions) {
                    if (p.startsWith(f.get("user") + "|")) {
                        paid.add(map("id", p.substring(p.indexOf('|') + 1)));
                    }
                }
                if (mine.isEmpty() && paid.isEmpty()) {
                    return fail("no booking");
                }
                Map<String, Object> r = ok();
                r.put("time", mine);
                r.put("course", paid);
                return r;
            }
            case "sendmob":
                return okMsg("sent");
            case "getsessionhomeworklist": {
                Course c = courses.get(f.get("sessionId"));
                List<Object> list = new ArrayList<>();
                if (c != null) {
                    for (Map<String, String> h : c.homeworkFiles) {
                        list.add(map("filepath", h.get("filepath"), "filename", h.get("filename")));
                    }
                }
                Map<String, Object> r = ok();
                r.put("list", list);
                return r;
            }
            case "publish_homework": {
                Homework h = new Homework();
                h.id = nextId++;
                h.student = f.get("student");
                h.tid = f.get("tid");
                h.title = f.get("title");
                h.sessionId = f.get("sessionId");
                h.content = f.get("content");
                h.bookingId = f.get("bookingId");
                h.pubTime = now();
                homework.put(h.id, h);
                Map<String, Object> r = okMsg("published");
                r.put("id", h.id);
                return r;
            }
            case "publish_homeworkfile": {
                Homework h = homework(f.get("homeworkId"));
                Upload file = up.get("share_file");
                if (h == null || file == null) {
                    return fail(h == null ? "no such homework" : "no file");
                }
                String path = "download/homework/" + h.id + "/" + file.name;
                files.put(path, file.bytes);
                h.files.add(path);
                Map<String, Object> r = okMsg("uploaded");
                r.put("id", h.id);
                return r;
            }
            case "gethomeworkbybooking":
            case "gethomeworklist": {
                List<Object> list = new ArrayList<>();
                for (Homework h : homework.values()) {
                    boolean take = action.equals("gethomeworkbybooking") ? f.get("bookingId").equals(h.bookingId)
                            : (f.get("user").equals(h.student) || userId(f.get("user")).equals(h.tid))
                            && (f.getOrDefault("tid", "").isEmpty() || f.get("tid").equals(h.tid));
                    if (take) {
                        User st = users.get(h.student);
                        User te = userById(h.tid);
                        list.add(map("id", String.valueOf(h.id), "title", h.title, "student", h.student,
                                "teNick", te == null ? "" : te.nick, "pubTime", h.pubTime, "status", h.status,
                                "avatar", st == null ? "" : base + st.head_ico));
                    }
                }
                int size = Integer.parseInt(f.getOrDefault("pagesize", "10"));
                return page(ok(), list, f.get("page"), size, "pageCount");
            }
            case "gethomeworkinfo": {
                Homework h = homework(f.get("homeworkId"));
                if (h == null) {
                    return fail("no such homework");
                }
                Map<String, Object> r = ok();
                r.put("data", map("title", h.title, "content", h.content, "status", h.status, "file", h.files));
                return r;
            }
            case "commithomework": {
                Homework h = homework(f.get("homeworkId"));
                if (h == null) {
                    return fail("no such homework");
                }
                if (f.get("title") != null && !f.get("title").isEmpty()) {
                    h.title = f.get("title");
                }
                if (f.get("content") != null) {
                    h.content = f.get("content");
                }
                h.status = f.getOrDefault("status", h.status);
                return map("success", "true");
            }
            // ---- teacher application
            case "getverificationstatus": {
                Map<String, Object> r = ok();
                r.put("status", u.verification);
                r.put("nexttimestr", "0");
                return r;
            }
            case "check_mobile_using":
                for (User x : users.values()) {
                    if (f.getOrDefault("phone", "").equals(x.mobile) && !x.mobile.isEmpty()) {
                        return fail("this phone number is in use");
                    }
                }
                return okMsg("phone number free");
            // This stub texts nothing: the six-digit code is only printed to standard output and
            // kept as "phone|code" under the user name, where bindphone checks it and
            // lastPhoneCode reads it back.
            case "tel_code": {
                String code = String.format("%06d", random.nextInt(1000000));
                phoneCodes.put(u.username, f.get("phone") + "|" + code);
                System.out.println("SMS to " + f.get("phone") + ": code " + code);
                return okMsg("code sent");
            }
            case "bindphone": {
                if (!(f.get("phone") + "|" + f.get("code")).equals(phoneCodes.get(u.username))) {
                    return fail("wrong code");
                }
                phoneCodes.remove(u.username);
                u.mobile = f.get("phone");
                if ("0".equals(u.verification)) {
                    u.verification = "4";
                }
                return okMsg("phone bound");
            }
            case "getmyverification": {
                Map<String, Object> r = ok();
                r.putAll(applications.getOrDefault(u.username, new HashMap<>()));
                return r;
            }
            case "search_user_mobile": {
                User x = users.get(f.get("user"));
                if (x == null) {
                    return map("status", "false", "error", "no such user");
                }
                return map("status", "success", "error", "", "info", List.of(map("mobile", x.mobile)));
            }
            case "application": {
                Map<String, String> form = new LinkedHashMap<>(f);
                form.remove("controller");
                form.remove("action");
                form.remove("tokenkey");
                applications.put(u.username, form);
                u.verification = "2";
                return okMsg("application received");
            }
            default:
                return fail("unknown action " + action);
        }
    }

    // ---------------------------------------------------------------- helpers for tests and the README

    /** The code last sent by tel_code to this user's phone (the SMS stand-in). */
    public synchronized String lastPhoneCode(String username) {
        String s = phoneCodes.get(username);
        return s == null ? null : s.substring(s.indexOf('|') + 1);
    }

    /** Whether the student of this booking has confirmed being present (dkbooking). */
    public synchronized boolean attended(String bookingId) {
        Booking b = booking(bookingId);
        return b != null && b.attended;
    }

    // ---------------------------------------------------------------- internals

    private User userByToken(String token) {
        String name = token == null ? null : tokens.get(token);
        return name == null ? null : users.get(name);
    }

    private User userById(String id) {
        for (User u : users.values()) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    /** A user's id from an id or a user name ("" if unknown). */
    private String userId(String ref) {
        User u = users.get(ref);
        if (u == null) {
            u = userById(ref);
        }
        return u == null ? "" : u.id;
    }

    private Teacher teacher(String ref) {
        if (ref == null) {
            return null;
        }
        User u = users.containsKey(ref) ? users.get(ref) : userById(ref);
        return u == null ? null : teachers.get(u.username);
    }

    private Booking booking(String id) {
        for (Booking b : bookings) {
            if (String.valueOf(b.id).equals(id)) {
                return b;
            }
        }
        return null;
    }

    private Booking bookingByRoom(String room) {
        for (Booking b : bookings) {
            if (roomOf(b).equals(room)) {
                return b;
            }
        }
        return null;
    }

    /** A booking's class room in the app's form "<teacher>_<number>" (HaveClassDialog splits it on "_"). */
    private String roomOf(Booking b) {
        return userById(b.tid).username + "_" + b.id;
    }

    private Room meetingRoom(String room) {
        for (Room r : seed.meetingRooms) {
            if (r.room.equals(room)) {
                return r;
            }
        }
        return null;
    }

    private Homework homework(String id) {
        try {
            return homework.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String newToken(User u) {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder("t");
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        tokens.put(s.toString(), u.username);
        return s.toString();
    }

    /**
     * The login token as the app's SimpleEncryptDecrypt.decrypt(data, "", true) opens it: an RC4-style
     * stream keyed by md5hex(key) over md5hex(plain + md5hex(key))[0..8] + plain, then Base64.
     */
    static String encryptToken(String plain) {
        String key = md5hex("");
        String text = md5hex(plain + key).substring(0, 8) + plain;
        int[] box = new int[256];
        int[] rnd = new int[256];
        for (int i = 0; i < 256; i++) {
            rnd[i] = key.charAt(i % key.length());
            box[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + box[i] + rnd[i]) % 256;
            int t = box[i];
            box[i] = box[j];
            box[j] = t;
        }
        byte[] out = new byte[text.length()];
        for (int i = 0, a = 0, j = 0; i < text.length(); i++) {
            a = (a + 1) % 256;
            j = (j + box[a]) % 256;
            int t = box[a];
            box[a] = box[j];
            box[j] = t;
            out[i] = (byte) (text.charAt(i) ^ box[(box[a] + box[j]) % 256]);
        }
        return Base64.getEncoder().encodeToString(out);
    }

    static String md5hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> timeEntry(Booking b, String base) {
        User t = userById(b.tid);
        User s = users.get(b.student);
        Course c = courses.get(b.sessionId);
        return map("id", String.valueOf(b.id), "tid", b.tid, "teachername", t == null ? "" : t.nick,
                "student_name", b.student, "roomid", roomOf(b), "time", b.time, "reTime", b.reTime,
                "intervals", "0", "sessionTitle", c == null ? "" : c.title, "sessionId", b.sessionId,
                "avatar", t == null ? "" : base + t.head_ico, "duration", c == null ? "30" : c.duration, "price", c == null ? "0" : c.price,
                "albumCoverUrl290", c == null ? "" : base + c.thumb, "student_avatar", s == null ? "" : base + s.head_ico);
    }

    private Map<String, Object> teacherEntry(Teacher t, String viewer, String base) {
        User u = users.get(t.username);
        return map("id", u.id, "username", u.username, "no", t.no, "nick", u.nick, "title", t.title,
                "playTimes", t.playTimes, "zanNum", String.valueOf(likesOf(u.username)), "thumb", base + t.thumb,
                "avatar", base + u.head_ico, "videoUrl", base + t.videoUrl, "zan", likes.contains(viewer + "|" + u.username));
    }

    private Map<String, Object> courseEntry(Course c, String base) {
        return map("id", c.id, "title", c.title, "tags", c.tags, "thumb", base + c.thumb, "price", c.price,
                "duration", c.duration);
    }

    private List<Object> recommended(String kind, String base) {
        List<Object> list = new ArrayList<>();
        for (Course c : courses.values()) {
            if (c.recommend && (kind == null || kind.equals(c.kind))) {
                list.add(map("id", c.id, "title", c.title, "tags", c.kind.equals("activity") ? "1" : "0",
                        "duration", c.duration, "price", c.price, "sessionId", c.id, "sessionTitle", c.title,
                        "thumb", base + c.thumb));
            }
        }
        return list;
    }

    private int likesOf(String username) {
        int n = 0;
        for (String l : likes) {
            if (l.endsWith("|" + username)) {
                n++;
            }
        }
        return n;
    }

    private int points(User u) {
        Teacher t = teachers.get(u.username);
        int p = t == null ? 0 : Integer.parseInt(t.points);
        for (Booking b : bookings) {
            if (b.student.equals(u.username) || b.tid.equals(u.id)) {
                p += 10;
            }
        }
        return p + 5 * likesOf(u.username);
    }

    /** Cuts one 1-based page out of list; the page count goes under countKey. */
    private Map<String, Object> page(Map<String, Object> r, List<Object> list, String page, int size, String countKey) {
        int p = 1;
        try {
            p = Math.max(1, Integer.parseInt(page));
        } catch (Exception e) {
            // no page: the first one
        }
        int from = Math.min(list.size(), (p - 1) * size);
        int to = Math.min(list.size(), from + size);
        r.put(countKey, (list.size() + size - 1) / size);
        r.put(countKey.equals("maxPageId") ? "list" : "data", new ArrayList<>(list.subList(from, to)));
        return r;
    }

    private static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String utcDay(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private static Map<String, Object> ok() {
        return map("success", "true", "error", "", "msg", "");
    }

    private static Map<String, Object> okMsg(String msg) {
        return map("success", "true", "error", "", "msg", msg);
    }

    private static Map<String, Object> fail(String msg) {
        return map("success", "false", "error", "", "msg", msg);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Reply text(String s, String type) {
        return bytes(s.getBytes(StandardCharsets.UTF_8), type);
    }

    private static Reply html(String title, String body) {
        return text("<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>", "text/html; charset=utf-8");
    }

    private static Reply bytes(byte[] b, String type) {
        Reply r = new Reply();
        r.body = b;
        r.contentType = type;
        return r;
    }

    private static Reply notFound() {
        Reply r = text("not found", "text/plain");
        r.status = 404;
        return r;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".mp3") ? "audio/mpeg" : n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg"
                : n.endsWith(".pdf") ? "application/pdf" : n.endsWith(".json") || n.endsWith(".txt") ? "text/plain"
                : "application/octet-stream";
    }

    /** A one-page PDF with the title on it. */
    private static byte[] pdf(String title) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Document d = new Document();
            PdfWriter.getInstance(d, out);
            d.open();
            d.add(new Paragraph(title));
            d.close();
        } catch (DocumentException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A small one-colour picture for head pictures and thumbs, its colour taken from the path. */
    private static byte[] png(String path) {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(path.hashCode() & 0xffffff));
        g.fillRect(0, 0, 32, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
