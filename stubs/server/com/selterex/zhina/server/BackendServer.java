/*
 * Replacement for the app's backend, which cannot be reached here. It serves every ApiService endpoint
 * (POST api/<method> with a JSON body, GET api/getConfig), the web pages (GET page/<name>) and uploaded
 * avatars (GET avatar/<id>.jpg) from in-memory data. Configs, VIP plans, payment methods and page texts
 * come from settings.json on the class path. SMS codes and SOS texts are written to System.out (stand-in for the
 * SMS gateway); orders stay unpaid until markPaid is called (stand-in for the payment providers).
 */
package com.selterex.zhina.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * All state lives in the maps below and is touched only while this object's monitor is held: api
 * runs each endpoint inside synchronized(this), and avatar, markPaid, lastSmsCode and
 * offerLifetimeOnly lock the same monitor, so they may be called from other threads while requests
 * are served.
 */
public class BackendServer {

    /**
     * Checked before adding, so a sixth emergency contact is refused with code 400.
     */
    private static final int MAX_CONTACTS = 5;
    /**
     * Measured in seconds, like now() and alarmAt: an SOS raised at second t shows until second t
     * + 3599.
     */
    private static final long ALARM_SECONDS = 3600;
    /**
     * Radius given to new places and restored when a fixed place is cleared; setAddress keeps the
     * current radius when the request's range is missing or not positive.
     */
    private static final int DEFAULT_RANGE = 300;
    /**
     * Names of the fixed places in type order: index 0 is type 1. Every account therefore has
     * types 1 to 3, and custom places start at 4.
     */
    private static final String[] FIXED_PLACES = {"家", "学校", "公司"};
    /**
     * createPay's payment number is a 1-based index into this array: 1 picks the settings entry
     * named aliPay, 2 weChatPay and 3 zhangLingPay.
     */
    private static final String[] PAYMENTS = {"aliPay", "weChatPay", "zhangLingPay"};
    /**
     * All three format local time in the JVM's default zone through time(). MINUTE is used for
     * invite times and the order_string timestamp, SECOND for vip_expire_at, and ORDER for the
     * 14-digit prefix of order numbers.
     */
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter ORDER = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    /**
     * Must hold configs (with wechat_pay_appid), pages, and vip with prices (id, days, name,
     * actual_price), payment entries (name, switch), aLifeVip, tips, alipay_appid and
     * wechat_mch_id; the endpoints read these keys without checking for them.
     */
    private final JsonObject settings;
    private final HttpServer http;

    /**
     * Keyed by user id in registration order; me() and byMobile scan the values in that order.
     */
    private final Map<Integer, User> users = new LinkedHashMap<>();
    /**
     * codes holds the one pending code per mobile and drops it once it is used. lastCodes keeps
     * the last code sent, so lastSmsCode can still read it after login.
     */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    /**
     * Kept in creation order; getInviteRequests walks it backwards to list the newest first.
     */
    private final List<Invite> invites = new ArrayList<>();
    private final Map<String, Order> orders = new HashMap<>();
    /**
     * One counter for users, places, invites, contacts and order suffixes, so no two of these
     * share an id. It starts at 1, so an id of 0 from a missing parameter never matches anything.
     */
    private int nextId = 1;

    static class User {
        final int id;
        final String mobile;
        /**
         * 32 hex characters made once per account. Every login with the same mobile returns this
         * same token, and me() finds the caller by it.
         */
        final String token = UUID.randomUUID().toString().replace("-", "");
        String name = "";
        byte[] avatar;
        /**
         * Raised by each upload so the v= part of the avatar URL in getMe changes.
         */
        int avatarVersion;
        /**
         * Insertion order sets the order of getFriends and getSwitches. befriend and breakOff keep
         * the relation on both sides.
         */
        final Set<Integer> friends = new LinkedHashSet<>();
        /**
         * The owner's own names for friends, keyed by friend id.
         */
        final Map<Integer, String> remarks = new HashMap<>();
        final List<Contact> contacts = new ArrayList<>();
        /**
         * Grows by one point per upload and is never trimmed; the last point is the current
         * position.
         */
        final List<Point> track = new ArrayList<>();
        final List<Place> places = new ArrayList<>();
        final List<String> shares = new ArrayList<>();
        /**
         * Epoch second of the last SOS, or 0 if none was ever sent.
         */
        long alarmAt;
        /** Epoch milliseconds; 0 = never VIP, Long.MAX_VALUE = lifetime. */
        long vipUntil;
        /**
         * Number of bindMobile calls that made this user a friend; getPassive resets it to 0 when
         * it reads it.
         */
        int passive;

        User(int id, String mobile) {
            this.id = id;
            this.mobile = mobile;
        }
    }

    /**
     * at is in epoch seconds from now(); power is the uploaded value, or 0 when absent.
     */
    record Point(double lat, double lon, String address, int power, long at) {
    }

    /**
     * id comes from nextId and is what clearContacts takes; mobile need not belong to a registered
     * user.
     */
    record Contact(int id, String mobile) {
    }

    /**
     * Types 1 to 3 are the fixed places made at sign-up, and 4 and up are custom ones. lat and lon
     * stay null until a location is set. switches maps a friend id to its entry and leave flags,
     * in that order.
     */
    static class Place {
        int id, type, range = DEFAULT_RANGE;
        String name, address = "";
        Double lat, lon;
        final Map<Integer, int[]> switches = new LinkedHashMap<>();
    }

    /**
     * state is 0 while pending, 3 when agreed and 4 when refused. mobile is the addressee and is
     * matched against the caller's mobile, so an invite can wait for a number that has not signed
     * up yet. at is in seconds.
     */
    static class Invite {
        int id, from, state;
        String mobile;
        long at;
    }

    /**
     * plan is the settings entry itself, not the copy that buy shows, so markPaid can still read
     * its days.
     */
    static class Order {
        String no;
        int user;
        JsonObject plan;
        boolean paid;
    }

    /** A refused request: the answer's code and message, sent with HTTP 200, as the app reads them from the body. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A request that is not served at all (unknown path, a body that is not JSON): its code is the HTTP status. */
    static class NotServed extends Fail {
        NotServed(int code, String message) {
            super(code, message);
        }
    }

    private BackendServer(int port) throws IOException {
        // A missing settings file aborts construction before the socket opens; start turns the
        // IOException into an IllegalStateException.
        try (InputStream in = BackendServer.class.getResourceAsStream("settings.json")) {
            if (in == null) {
                throw new IOException("settings.json is not on the class path");
            }
            settings = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(port), 0);
        // One context serves every path; handle splits requests by prefix.
        http.createContext("/", this::handle);
    }

    /**
     * Port 0 lets the system choose a free port, which port() then reports.
     */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend replacement could not start: " + e.getMessage(), e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Returns null when no code was ever requested for the number. Unlike codes, this value
     * survives a successful login.
     */
    public synchronized String lastSmsCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** Marks an order paid (the payment provider's notice) and extends its owner's VIP by the plan. */
    public synchronized void markPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) {
            throw new IllegalArgumentException("no order " + orderNo);
        }
        // A second notice for the same order changes nothing, so VIP is never extended twice.
        if (o.paid) {
            return;
        }
        o.paid = true;
        User u = users.get(o.user);
        // With no owner, or an owner who already has lifetime VIP, only the paid flag changes.
        if (u == null || u.vipUntil == Long.MAX_VALUE) {
            return;
        }
        // A plan with 0 or fewer days means lifetime. Otherwise the days are added to the later of
        // the current expiry and now. For example, 30 days bought while 10 days remain give 40
        // days from now, and an expired or 0 vipUntil starts from now.
        int days = o.plan.get("days").getAsInt();
        u.vipUntil = days <= 0 ? Long.MAX_VALUE
                : Math.max(u.vipUntil, System.currentTimeMillis()) + days * 86_400_000L;
    }

    /** Turns the lifetime-only offer on or off (the buy answer's aLifeVip; the default is settings.json's). */
    public synchronized void offerLifetimeOnly(boolean on) {
        // Changes the in-memory settings object, so every later buy sees the change; settings.json
        // itself is not written.
        vip().addProperty("aLifeVip", on);
    }

    public static void main(String[] args) throws InterruptedException {
        // The port comes from the first argument, or is 18080 by default.
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("backend replacement listening on port " + server.port());
        // Joining the current thread never returns, which keeps main alive while the server runs.
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        // The finally block closes the exchange even when a handler throws, so no connection is
        // left open.
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/page/")) {
                // substring drops the six characters of /page/, so /page/x gives x; /avatar/ below
                // is eight characters.
                page(ex, path.substring(6));
            } else if (path.startsWith("/avatar/")) {
                avatar(ex, path.substring(8));
            } else {
                api(ex, path);
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        // code goes into the body and status onto the HTTP line; both stay 200 unless a Fail is
        // caught.
        int code = 200, status = 200;
        String message = "成功";
        Object data = null;
        try {
            if (!path.startsWith("/api/")) {
                throw new NotServed(404, "接口不存在");
            }
            // The body is read outside the lock, so a slow upload does not hold up other requests;
            // only call runs under the lock.
            JsonObject q = body(ex);
            // Used only to build absolute avatar URLs in getMe, from the Host header the client
            // sent.
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            synchronized (this) {
                data = call(path.substring(5), q, base);
            }
        } catch (Fail f) {
            code = f.code;
            // A plain Fail answers HTTP 200 with its code in the body; only NotServed also sets
            // the HTTP status.
            status = f instanceof NotServed ? code : 200;
            message = f.getMessage();
        }
        // Every answer has the shape {code, message, data}; when data is null, Gson leaves the key
        // out.
        Map<String, Object> answer = map("code", code, "message", message, "data", data);
        send(ex, status, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject body(HttpExchange ex) throws IOException {
        // An empty or blank body counts as {}, so endpoints without parameters need no body;
        // missing keys are then caught by each endpoint's own checks.
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            // A body that parses but is not an object, such as [] or 5, also throws from
            // getAsJsonObject and gets the same 400.
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new NotServed(400, "请求格式错误");
        }
    }

    private void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body; the write of an empty array that
        // follows sends nothing.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private void page(HttpExchange ex, String name) throws IOException {
        JsonObject pages = settings.getAsJsonObject("pages");
        // An unknown name gets a fallback page with status 404.
        JsonObject p = pages.has(name) ? pages.getAsJsonObject(name) : null;
        String title = p == null ? "页面不存在" : p.get("title").getAsString();
        String text = p == null ? "没有找到该页面。" : p.get("text").getAsString();
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
        send(ex, p == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void avatar(HttpExchange ex, String file) throws IOException {
        byte[] image = null;
        synchronized (this) {
            try {
                // A file name such as 12.jpg gives user 12. A non-number left after removing .jpg,
                // an unknown id and a user without an avatar all end in 404. The v= query is not
                // part of getPath and is ignored here.
                User u = users.get(Integer.parseInt(file.replace(".jpg", "")));
                image = u == null ? null : u.avatar;
            } catch (NumberFormatException ignored) {
            }
        }
        if (image == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            // The bytes are sent exactly as uploaded and labelled JPEG whatever their format.
            send(ex, 200, "image/jpeg", image);
        }
    }

    private Object call(String name, JsonObject q, String base) {
        // Apart from getConfig, requestSmsCode and loginWithCode, every case calls me(q) first, so
        // a missing or unknown token answers 401 before any other parameter is checked.
        // loginByToken always refuses with 401.
        return switch (name) {
            case "getConfig" -> settings.get("configs");
            case "requestSmsCode" -> requestSmsCode(q);
            case "loginWithCode" -> loginWithCode(q);
            case "loginByToken" -> throw new Fail(401, "一键登录暂不可用，请使用验证码登录");
            case "destroyAccount" -> destroyAccount(me(q), q);
            case "getMe" -> getMe(me(q), base);
            case "updateInfo" -> updateInfo(me(q), q);
            case "updateAvatar" -> updateAvatar(me(q), q);
            case "invite" -> invite(me(q), q);
            case "getInviteRequests" -> getInviteRequests(me(q));
            case "handleRequest" -> handleRequest(me(q), q);
            case "bindMobile" -> bindMobile(me(q), q);
            case "getPassive" -> getPassive(me(q));
            case "getFriends" -> getFriends(me(q));
            case "getFriend" -> getFriend(me(q), q);
            case "breakOff" -> breakOff(me(q), q);
            case "setContacts" -> setContacts(me(q), q);
            case "getContacts" -> getContacts(me(q));
            case "clearContacts" -> clearContacts(me(q), q);
            case "sendAlarm" -> sendAlarm(me(q));
            case "uploadLocation" -> uploadLocation(me(q), q);
            case "getAddressList" -> getAddressList(me(q));
            case "setAddress" -> setAddress(me(q), q);
            case "clearAddress" -> clearAddress(me(q), q);
            case "getSwitches" -> getSwitches(me(q), q);
            case "buy" -> buy(me(q));
            case "createPay" -> createPay(me(q), q);
            case "queryPay" -> queryPay(me(q), q);
            case "recordSmsShare" -> recordSmsShare(me(q), q);
            default -> throw new NotServed(404, "接口不存在");
        };
    }

    // ---- accounts ----

    private Object requestSmsCode(JsonObject q) {
        String mobile = mobile(q);
        // Six digits, zero-padded, so 4217 becomes 004217. A new request replaces any unused
        // earlier code for the number.
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, code);
        lastCodes.put(mobile, code);
        System.out.println("[SMS] " + mobile + " 验证码 " + code);
        return null;
    }

    private void checkCode(String mobile, String code) {
        // A code works only once, because it is removed on success. A wrong guess leaves the
        // stored code valid, and a null code or a number with no pending code fails.
        if (code == null || !code.equals(codes.get(mobile))) {
            throw new Fail(400, "验证码错误");
        }
        codes.remove(mobile);
    }

    private Object loginWithCode(JsonObject q) {
        String mobile = mobile(q);
        checkCode(mobile, str(q, "code"));
        // Sign-up and login are the same call. An unknown mobile creates the account, and its
        // three fixed places take the ids that follow the user's: the first user gets 1 and its
        // places 2, 3 and 4.
        User u = byMobile(mobile);
        if (u == null) {
            u = new User(nextId++, mobile);
            for (int type = 1; type <= FIXED_PLACES.length; type++) {
                Place p = new Place();
                p.id = nextId++;
                p.type = type;
                p.name = FIXED_PLACES[type - 1];
                u.places.add(p);
            }
            users.put(u.id, u);
        }
        return map("token", u.token, "is_vip", isVip(u));
    }

    private Object destroyAccount(User me, JsonObject q) {
        // The mobile must match the caller's own and a fresh SMS code is required, so
        // requestSmsCode has to come first.
        if (!me.mobile.equals(str(q, "mobile"))) {
            throw new Fail(400, "手机号与当前账号不一致");
        }
        checkCode(me.mobile, str(q, "code"));
        // Removes the account and every use of its id in other users' friends, remarks and place
        // switches, along with invites it sent or received and its orders. Other users' emergency
        // contacts keep the mobile, which getContacts then shows with user_id 0.
        users.remove(me.id);
        for (User u : users.values()) {
            u.friends.remove(me.id);
            u.remarks.remove(me.id);
            u.places.forEach(p -> p.switches.remove(me.id));
        }
        invites.removeIf(i -> i.from == me.id || i.mobile.equals(me.mobile));
        orders.values().removeIf(o -> o.user == me.id);
        return null;
    }

    private Object getMe(User me, String base) {
        int state = vipState(me);
        // An empty string when there is no avatar. Otherwise an absolute URL whose v changes on
        // each upload, so a client does not reuse a cached image.
        String avatar = me.avatar == null ? "" : base + "avatar/" + me.id + ".jpg?v=" + me.avatarVersion;
        // Only states 2 and 3 carry a date. vipUntil is in milliseconds and time() takes seconds,
        // hence the division.
        String expire = state == 2 || state == 3 ? time(me.vipUntil / 1000, SECOND) : "";
        return map("id", me.id, "name", me.name, "avatar", avatar, "mobile", me.mobile, "is_vip", isVip(me),
                "vip_state", state, "vip_expire_at", expire);
    }

    private Object updateInfo(User me, JsonObject q) {
        String name = str(q, "name");
        // Blank names are refused, and the stored name is trimmed.
        if (name == null || name.isBlank()) {
            throw new Fail(400, "昵称不能为空");
        }
        me.name = name.trim();
        return null;
    }

    private Object updateAvatar(User me, JsonObject q) {
        String data = str(q, "avatar");
        byte[] image;
        try {
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
            // Data that cannot be decoded and an empty result are both refused.
            image = data == null ? new byte[0] : Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            throw new Fail(400, "头像数据无效");
        }
        me.avatar = image;
        me.avatarVersion++;
        return null;
    }

    // ---- friends ----

    private Object invite(User me, JsonObject q) {
        String mobile = mobile(q);
        if (mobile.equals(me.mobile)) {
            throw new Fail(400, "不能邀请自己");
        }
        User u = byMobile(mobile);
        if (u != null && me.friends.contains(u.id)) {
            throw new Fail(400, "对方已是您的好友");
        }
        // Repeating an invite while one from the caller to the same number is still pending
        // succeeds without adding a second one; after a refusal, a new invite is added.
        boolean pending = invites.stream().anyMatch(i -> i.from == me.id && i.mobile.equals(mobile) && i.state == 0);
        if (!pending) {
            addInvite(me, mobile, 0);
        }
        return null;
    }

    private void addInvite(User from, String mobile, int state) {
        Invite i = new Invite();
        i.id = nextId++;
        i.from = from.id;
        i.mobile = mobile;
        i.state = state;
        i.at = now();
        invites.add(i);
    }

    private Object getInviteRequests(User me) {
        List<Object> list = new ArrayList<>();
        // Lists only invites addressed to the caller's mobile, handled ones included, newest
        // first.
        for (int k = invites.size() - 1; k >= 0; k--) {
            Invite i = invites.get(k);
            if (i.mobile.equals(me.mobile)) {
                list.add(map("id", i.id, "mobile", users.get(i.from).mobile, "created_at", time(i.at, MINUTE),
                        "state", i.state));
            }
        }
        return map("requests", list);
    }

    private Object handleRequest(User me, JsonObject q) {
        int id = num(q, "id", 0);
        int state = num(q, "state", 0);
        // The invite is looked up before the state is checked, so an id not addressed to the
        // caller answers 404 even with a bad state.
        Invite i = invites.stream().filter(x -> x.id == id && x.mobile.equals(me.mobile)).findFirst()
                .orElseThrow(() -> new Fail(404, "该请求不存在"));
        // Only 3 (agree) and 4 (refuse) are accepted, and each invite can be handled only once.
        if (state != 3 && state != 4) {
            throw new Fail(400, "无效的处理结果");
        }
        if (i.state != 0) {
            throw new Fail(400, "该请求已处理");
        }
        i.state = state;
        if (state == 3) {
            befriend(users.get(i.from), me);
        }
        return null;
    }

    private Object bindMobile(User me, JsonObject q) {
        User owner = byMobile(mobile(q));
        if (owner == null) {
            throw new Fail(404, "该用户不存在");
        }
        if (owner == me) {
            throw new Fail(400, "不能添加自己");
        }
        if (me.friends.contains(owner.id)) {
            throw new Fail(400, "你们已经是好友");
        }
        // Unlike invite, this makes the friendship at once, and passive counts it for the owner's
        // next getPassive.
        befriend(owner, me);
        addInvite(me, owner.mobile, 3); // listed on the owner's requests page as agreed
        owner.passive++;
        return null;
    }

    /** Binds made through the caller's QR code since its last look. */
    private Object getPassive(User me) {
        // Read and reset in one step, so each bind is reported only once.
        int cnt = me.passive;
        me.passive = 0;
        return map("cnt", cnt);
    }

    /**
     * Friendship is always stored on both sides.
     */
    private void befriend(User a, User b) {
        a.friends.add(b.id);
        b.friends.add(a.id);
    }

    private Object getFriends(User me) {
        List<Object> list = new ArrayList<>();
        // The caller's own entry comes first, marked is_me. The alarm count covers friends only.
        list.add(friend(me, me, 0));
        int alarms = 0;
        for (int id : me.friends) {
            User u = users.get(id);
            list.add(friend(me, u, 0));
            alarms += alarmOn(u) ? 1 : 0;
        }
        // prompt is true while any invite to the caller is still pending.
        boolean prompt = invites.stream().anyMatch(i -> i.mobile.equals(me.mobile) && i.state == 0);
        return map("alarmcnt", alarms, "prompt", prompt, "friends", list);
    }

    private Object getFriend(User me, JsonObject q) {
        String mobile = str(q, "mobile");
        int hours = num(q, "hours", 0);
        if (hours < 0) {
            throw new Fail(400, "无效的时长");
        }
        // No mobile, an empty one or the caller's own means the caller. Any other number must be a
        // friend, or the answer is 404. hours 0 gives no history.
        User u = mobile == null || mobile.isEmpty() || mobile.equals(me.mobile) ? me : friendOf(me, mobile);
        return friend(me, u, hours);
    }

    /** A Friend entry of u as seen by me; with hours > 0 it carries u's positions of the last hours. */
    private Map<String, Object> friend(User me, User u, int hours) {
        Point last = lastPoint(u);
        Map<String, Object> f = map("id", u.id, "user_id", u.id, "mobile", u.mobile,
                "remark", u == me ? null : me.remarks.get(u.id), "alarm", alarmOn(u),
                "address", last == null ? "" : last.address(), "post_at", last == null ? 0L : last.at(),
                "power", last == null ? 0 : last.power(), "vip_state", vipState(u), "is_me", u == me,
                "location", last == null ? null : location(last.lat(), last.lon(), last.address()));
        if (hours > 0) {
            // Counts back from now in seconds: hours 2 keeps the points from the last 7200 s,
            // oldest first, in the order they were uploaded.
            long from = now() - hours * 3600L;
            List<Object> history = new ArrayList<>();
            for (Point p : u.track) {
                if (p.at() >= from) {
                    history.add(location(p.lat(), p.lon(), p.address()));
                }
            }
            f.put("history", history);
        }
        return f;
    }

    private Object breakOff(User me, JsonObject q) {
        User u = friendOf(me, mobile(q));
        // Undoes everything the friendship allowed on both sides: the links, both remarks and the
        // place switches each user holds for the other.
        me.friends.remove(u.id);
        u.friends.remove(me.id);
        me.remarks.remove(u.id);
        u.remarks.remove(me.id);
        me.places.forEach(p -> p.switches.remove(u.id));
        u.places.forEach(p -> p.switches.remove(me.id));
        return null;
    }

    private Object setContacts(User me, JsonObject q) {
        String mobile = mobile(q);
        // When a remark key is present, this call renames a friend and adds no contact, and a
        // blank remark deletes the name. Without it, the mobile becomes an emergency contact.
        if (q.has("remark")) {
            User u = friendOf(me, mobile);
            String remark = str(q, "remark");
            if (remark == null || remark.isBlank()) {
                me.remarks.remove(u.id);
            } else {
                me.remarks.put(u.id, remark.trim());
            }
            return null;
        }
        // The checks run in this order: self, duplicate, limit. The contact need not be a
        // registered user.
        if (mobile.equals(me.mobile)) {
            throw new Fail(400, "不能添加自己为紧急联系人");
        }
        if (me.contacts.stream().anyMatch(c -> c.mobile().equals(mobile))) {
            throw new Fail(400, "该号码已是紧急联系人");
        }
        if (me.contacts.size() >= MAX_CONTACTS) {
            throw new Fail(400, "紧急联系人最多添加" + MAX_CONTACTS + "个");
        }
        me.contacts.add(new Contact(nextId++, mobile));
        return null;
    }

    private Object getContacts(User me) {
        List<Object> list = new ArrayList<>();
        for (Contact c : me.contacts) {
            User u = byMobile(c.mobile());
            // user_id is 0 and remark is absent for numbers with no account; remarks exist only
            // for friends.
            list.add(map("id", c.id(), "user_id", u == null ? 0 : u.id, "mobile", c.mobile(),
                    "remark", u == null ? null : me.remarks.get(u.id)));
        }
        return map("contacts", list);
    }

    private Object clearContacts(User me, JsonObject q) {
        int id = num(q, "id", 0);
        // removeIf reports whether anything matched. Contact ids are unique, so at most one
        // contact is removed.
        if (!me.contacts.removeIf(c -> c.id() == id)) {
            throw new Fail(404, "该联系人不存在");
        }
        return null;
    }

    /**
     * Raises the caller's SOS flag, which its friends see on its entry for ALARM_SECONDS, and texts the help message
     * to each emergency contact (written to System.out, like the SMS codes).
     */
    private Object sendAlarm(User me) {
        // Each call restarts the ALARM_SECONDS window.
        me.alarmAt = now();
        Point last = lastPoint(me);
        // The last uploaded address is added only when a point exists.
        String text = me.mobile + " 向你发出紧急求助" + (last == null ? "" : "，最后位置：" + last.address());
        me.contacts.forEach(c -> System.out.println("[SMS] " + c.mobile() + " " + text));
        return null;
    }

    private Object uploadLocation(User me, JsonObject q) {
        // Both coordinates are required, since dbl turns a missing or non-numeric value into a
        // 400. The range check then refuses values such as latitude 91.
        double lat = dbl(q, "latitude");
        double lon = dbl(q, "longitude");
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            throw new Fail(400, "无效的位置");
        }
        String address = str(q, "address");
        // The point is stamped with the server's time, not the client's. address defaults to empty
        // and power to 0.
        me.track.add(new Point(lat, lon, address == null ? "" : address, num(q, "power", 0), now()));
        return null;
    }

    // ---- places ----

    private Object getAddressList(User me) {
        List<Object> list = new ArrayList<>();
        me.places.forEach(p -> list.add(place(p)));
        return map("locations", list);
    }

    private Object setAddress(User me, JsonObject q) {
        int lid = num(q, "lid", 0);
        int type = num(q, "type", 4);
        // lid picks one of the caller's places (404 if it is not the caller's). With lid 0, types
        // 1 to 3 pick that fixed place. Type 4, a missing type, or a type with no fixed place such
        // as 0 leads to a new custom place whose type is raised to at least 4.
        Place p = lid != 0 ? placeOf(me, lid)
                : me.places.stream().filter(x -> x.type == type && type < 4).findFirst().orElse(null);
        // The location and, for custom places, the name are checked before a new place is made, so
        // a refused request leaves the list unchanged.
        JsonElement loc = q.get("location");
        if (loc == null || !loc.isJsonObject() || !loc.getAsJsonObject().has("latitude")
                || !loc.getAsJsonObject().has("longitude")) {
            throw new Fail(400, "请选择位置");
        }
        String name = str(q, "name");
        if ((p == null || p.type >= 4) && (name == null || name.isBlank())) {
            throw new Fail(400, "请填写地点名称");
        }
        if (p == null) {
            p = new Place();
            p.id = nextId++;
            p.type = Math.max(type, 4);
            me.places.add(p);
        }
        // Fixed places keep their names; name is read only for custom places.
        if (p.type >= 4) {
            p.name = name.trim();
        }
        String address = str(q, "address");
        // address comes from the top level of the request, while the coordinates come from
        // location.
        p.address = address == null ? "" : address;
        p.lat = dbl(loc.getAsJsonObject(), "latitude");
        p.lon = dbl(loc.getAsJsonObject(), "longitude");
        // A missing, zero or negative range keeps the place's current radius, which is 300 for a
        // new place.
        int range = num(q, "range", p.range);
        p.range = range > 0 ? range : p.range;
        // Switches are replaced, not merged. Entries missing from com_switch go back to the
        // default, and ids that are not current friends are dropped. entry and leave default to 1.
        p.switches.clear();
        JsonElement sw = q.get("com_switch");
        if (sw != null && sw.isJsonArray()) {
            for (JsonElement e : sw.getAsJsonArray()) {
                JsonObject s = e.getAsJsonObject();
                int fid = num(s, "friend_id", 0);
                if (me.friends.contains(fid)) {
                    p.switches.put(fid, new int[]{num(s, "entry", 1), num(s, "leave", 1)});
                }
            }
        }
        return place(p);
    }

    /** Custom places (type 4 and up) are deleted; the fixed ones (types 1-3) are only emptied. */
    private Object clearAddress(User me, JsonObject q) {
        // A missing lid is 0, which no place has, so the answer is 404.
        Place p = placeOf(me, num(q, "lid", 0));
        if (p.type >= 4) {
            me.places.remove(p);
        } else {
            p.address = "";
            p.lat = null;
            p.lon = null;
            p.range = DEFAULT_RANGE;
            p.switches.clear();
        }
        return null;
    }

    private Object getSwitches(User me, JsonObject q) {
        // location_id 0 lists every friend with both flags at 1. Otherwise the place's stored
        // flags are used, with 1 where none is stored. user_id is always the caller.
        int lid = num(q, "location_id", 0);
        Place p = lid == 0 ? null : placeOf(me, lid);
        List<Object> list = new ArrayList<>();
        for (int fid : me.friends) {
            int[] s = p == null ? null : p.switches.get(fid);
            list.add(map("user_id", me.id, "location_id", lid, "friend_id", fid, "mobile", users.get(fid).mobile,
                    "remark", me.remarks.get(fid), "entry", s == null ? 1 : s[0], "leave", s == null ? 1 : s[1]));
        }
        return map("switches", list);
    }

    private Map<String, Object> place(Place p) {
        // location is null, and so left out of the JSON, when the place has no coordinates.
        return map("id", p.id, "type", p.type, "name", p.name, "address", p.address, "range", p.range,
                "location", p.lat == null ? null : location(p.lat, p.lon, p.address));
    }

    private Place placeOf(User me, int id) {
        return me.places.stream().filter(p -> p.id == id).findFirst()
                .orElseThrow(() -> new Fail(404, "该地点不存在"));
    }

    // ---- VIP ----

    private JsonObject vip() {
        return settings.getAsJsonObject("vip");
    }

    private Object buy(User me) {
        JsonArray prices = new JsonArray();
        for (JsonElement e : vip().getAsJsonArray("prices")) {
            // deepCopy keeps the removal of days below off the shared settings, which markPaid and
            // createPay still read.
            JsonObject plan = e.getAsJsonObject().deepCopy();
            // While aLifeVip is on, plans with more than 0 days are skipped, leaving only the
            // lifetime ones.
            if (vip().get("aLifeVip").getAsBoolean() && plan.get("days").getAsInt() > 0) {
                continue; // the offer: the lifetime plan only
            }
            plan.remove("days");
            prices.add(plan);
        }
        return map("aLifeVip", vip().get("aLifeVip"), "prices", prices, "payment", vip().get("payment"),
                "tips", vip().get("tips"));
    }

    private Object createPay(User me, JsonObject q) {
        int payment = num(q, "payment", 0);
        int id = num(q, "id", 0);
        JsonObject method = null;
        for (JsonElement e : vip().getAsJsonArray("payment")) {
            JsonObject m = e.getAsJsonObject();
            // payment must be 1 to 3, name a settings entry and have switch set to true; otherwise
            // the answer is 400.
            if (payment >= 1 && payment <= PAYMENTS.length && PAYMENTS[payment - 1].equals(m.get("name").getAsString())
                    && m.get("switch").getAsBoolean()) {
                method = m;
            }
        }
        if (method == null) {
            throw new Fail(400, "不支持的支付方式");
        }
        JsonObject plan = null;
        for (JsonElement e : vip().getAsJsonArray("prices")) {
            // If several plans share the id, the last one wins. The order keeps that settings
            // entry itself.
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                plan = e.getAsJsonObject();
            }
        }
        if (plan == null) {
            throw new Fail(400, "套餐不存在");
        }
        Order o = new Order();
        // The order number is 14 digits of local time followed by nextId zero-padded to six, so id
        // 42 gives the suffix 000042.
        o.no = time(now(), ORDER) + String.format("%06d", nextId++);
        o.user = me.id;
        o.plan = plan;
        // The order is stored unpaid. Only markPaid sets it paid, and queryPay reports that flag.
        orders.put(o.no, o);
        Map<String, Object> info = map("order_no", o.no);
        String price = plan.get("actual_price").getAsString();
        // Method 1 gets an order_string of URL-encoded fields. Method 2 gets an order_info object
        // signed with an uppercase hex MD5 over its fields in key order. Method 3 gets only
        // order_no.
        if (payment == 1) {
            String biz = gson.toJson(map("out_trade_no", o.no, "total_amount", price,
                    "subject", plan.get("name").getAsString(), "product_code", "QUICK_MSECURITY_PAY"));
            info.put("order_string", "app_id=" + vip().get("alipay_appid").getAsString() + "&biz_content=" + enc(biz)
                    + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + enc(time(now(), MINUTE)) + "&version=1.0");
        } else if (payment == 2) {
            String appid = settings.getAsJsonObject("configs").get("wechat_pay_appid").getAsString();
            String mch = vip().get("wechat_mch_id").getAsString();
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String prepay = "wx" + o.no;
            String stamp = String.valueOf(now());
            String sign = md5("appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + mch
                    + "&prepayid=" + prepay + "&timestamp=" + stamp);
            info.put("order_info", map("appid", appid, "mch_id", mch, "nonce_str", nonce, "sign", sign,
                    "prepay_id", prepay, "time_stamp", stamp));
        }
        return info;
    }

    private Object queryPay(User me, JsonObject q) {
        Order o = orders.get(str(q, "order_no"));
        // Another user's order number gets the same 404 as an unknown one.
        if (o == null || o.user != me.id) {
            throw new Fail(404, "订单不存在");
        }
        return map("pay_status", o.paid);
    }

    private Object recordSmsShare(User me, JsonObject q) {
        me.shares.add(mobile(q));
        return null;
    }

    // ---- helpers ----

    private User me(JsonObject q) {
        // A missing token gives null, which matches no user, so the answer is 401.
        String token = str(q, "token");
        for (User u : users.values()) {
            if (u.token.equals(token)) {
                return u;
            }
        }
        throw new Fail(401, "请先登录");
    }

    private User byMobile(String mobile) {
        // Mobiles are unique, because loginWithCode creates an account only when this finds none.
        return users.values().stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private User friendOf(User me, String mobile) {
        User u = byMobile(mobile);
        if (u == null || !me.friends.contains(u.id)) {
            throw new Fail(404, "该好友不存在");
        }
        return u;
    }

    private static boolean isVip(User u) {
        // Compares milliseconds, so Long.MAX_VALUE is always VIP and 0 never is.
        return u.vipUntil > System.currentTimeMillis();
    }

    /** MineFragment's meaning: 1 lifetime VIP, 2 VIP until vip_expire_at, 3 VIP expired, 0 never VIP. */
    private static int vipState(User u) {
        if (u.vipUntil == 0) {
            return 0;
        }
        // For example, a vipUntil that is in the past but not 0 gives 3.
        return u.vipUntil == Long.MAX_VALUE ? 1 : isVip(u) ? 2 : 3;
    }

    private static Point lastPoint(User u) {
        return u.track.isEmpty() ? null : u.track.get(u.track.size() - 1);
    }

    private static boolean alarmOn(User u) {
        // Both sides are in seconds; 0 means no alarm was ever raised.
        return u.alarmAt > 0 && now() - u.alarmAt < ALARM_SECONDS;
    }

    private static long now() {
        // Epoch seconds; only the VIP fields use milliseconds.
        return System.currentTimeMillis() / 1000;
    }

    private static String time(long seconds, DateTimeFormatter format) {
        // Uses the JVM's default zone, so the same second formats differently on machines set to
        // different zones.
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(seconds), ZoneId.systemDefault()).format(format);
    }

    private static Map<String, Object> location(double lat, double lon, String address) {
        return map("latitude", lat, "longitude", lon, "address", address);
    }

    /**
     * Arguments alternate key and value, and keys must be Strings. LinkedHashMap keeps the JSON
     * keys in the given order.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < keysAndValues.length; k += 2) {
            m.put((String) keysAndValues[k], keysAndValues[k + 1]);
        }
        return m;
    }

    private static String str(JsonObject q, String key) {
        JsonElement e = q.get(key);
        // Numbers and booleans come back as their text, and objects and arrays as JSON text; an
        // absent key or JSON null gives null.
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String mobile(JsonObject q) {
        String mobile = str(q, "mobile");
        // Exactly 11 digits, with no + sign or spaces.
        if (mobile == null || !mobile.matches("\\d{11}")) {
            throw new Fail(400, "请输入正确的手机号");
        }
        return mobile;
    }

    private static int num(JsonObject q, String key, int fallback) {
        JsonElement e = q.get(key);
        try {
            // An absent or null value gives the fallback. A value getAsInt cannot read, such as
            // "abc" or an object, is a 400 that names the key.
            return e == null || e.isJsonNull() ? fallback : e.getAsInt();
        } catch (RuntimeException ex) {
            throw new Fail(400, "参数 " + key + " 无效");
        }
    }

    private static double dbl(JsonObject q, String key) {
        try {
            // There is no fallback: a missing key throws NullPointerException here, which also
            // becomes the 400.
            return q.get(key).getAsDouble();
        } catch (RuntimeException ex) {
            throw new Fail(400, "参数 " + key + " 无效");
        }
    }

    private static String enc(String s) {
        // Form encoding, so a space becomes +.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                // %02X writes each byte as two uppercase hex digits, so the result is 32
                // characters long.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
