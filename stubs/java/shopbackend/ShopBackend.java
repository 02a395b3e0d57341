package shopbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the shop's HTTP backend (a server that can't be had here). It answers the endpoints
 * that the app calls, picked by the script folder of the path (live/, mobile/ or none) and
 * the act and op query parameters, with {"error_code":0,"message":"","datas":...}. Its state is
 * kept in memory, loaded from the class-path resource shopbackend/seed.json and changed by the
 * requests. Parameters come from the query string and from url-encoded or multipart bodies.
 * It serves its own media too: GET /media/<path> (URLs built from the request's Host header).
 *
 * error_code: 0 success; 10001 no key where a login is needed; 10002 wrong input (the message
 * says what, in Chinese); 10404 unknown endpoint; 10500 server fault; 40001 the key was replaced by
 * a newer login of the same user; 40002 the key is unknown. Every request that carries a non-empty
 * key has it checked first.
 */
public class ShopBackend {

    // ---- state, as read from the seed ----

    static class User {
        String member_id, username, password, key, member_name, member_avatar, member_sex;
        String fans_count, like_count, order_count, income, qrcode, identity, eh_cust_grade;
        int points;
    }

    static class Anchor {
        String id, member_id, name, nickname, avatar, mobile, sex, status;
        long add_time;
    }

    static class RoomGoods {
        String goods_id;
        int sort;
    }

    /** status: "0" booked, "1" live, "2" ended, "3" booking cancelled. */
    static class Room {
        String id, member_id, room_number, title, content, cover, share_img, is_rtmp, status;
        String room_class, mobile_push, explain_goods_id;
        int is_hengping, visits;
        long live_booking_time, start_time, end_time, heartbeat;
        List<RoomGoods> goods = new ArrayList<>();
        List<String> audience = new ArrayList<>();
        List<String> muted = new ArrayList<>();
    }

    static class Bid {
        String member_id;
        double amount;
        long time;
    }

    /** An auction lot of an anchor. status: "0" asked for, "1" in the explanation queue, "2" explained. */
    static class Product {
        String id, anchor_id, product_id, product_code, product_name, product_img, status, is_explain, replay_url;
        long add_time, join_time, finish_time;
        double start_price;
        int bid_num;
        List<Bid> bids = new ArrayList<>();
    }

    static class Goods {
        String goods_id, store_id, goods_name, goods_image, goods_price, live_price;
    }

    static class Voucher {
        String voucher_t_id, store_id, title;
        List<String> goods_ids = new ArrayList<>();
        double price, limit;
        int points, stock;
        long end_time;
        List<String> owners = new ArrayList<>();
    }

    static class Gift {
        String room_id, member_id, gift_name, gift_image;
        double gift_price;
        int num;
        long add_time;
    }

    static class Video {
        String id, member_id, title, video_url, cover_url;
        long add_time;
        List<String> likes = new ArrayList<>();
    }

    static class Comment {
        String id, video_id, member_id, content, quote_comment_id;
        long add_time;
    }

    static class Evaluation {
        String room_id, anchor_id, member_id, opinion;
        int score;
    }

    static class Seed {
        String sdk_app_id, im_secret, media_base, play_base;
        List<User> users = new ArrayList<>();
        List<Anchor> anchors = new ArrayList<>();
        List<Room> rooms = new ArrayList<>();
        List<Product> products = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        List<Voucher> vouchers = new ArrayList<>();
        List<Gift> gifts = new ArrayList<>();
        List<Video> videos = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Evaluation> evaluations = new ArrayList<>();
    }

    /** A refused request: its code and Chinese message go out as the answer. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A success answer that carries a message. */
    static class Msg {
        final String message;
        final Object datas;

        Msg(String message, Object datas) {
            this.message = message;
            this.datas = datas;
        }
    }

    interface Handler {
        Object handle(Map<String, String> p, User me);
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final int PAGE_SIZE = 10;

    private final Seed s;
    /** Keys that a newer login replaced, to the member that had them. */
    private final Map<String, String> retiredKeys = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    /** Host (and port) that the current request was sent to: media URLs point back at it. */
    private String host = "localhost:8089";

    public ShopBackend() {
        try (InputStream in = ShopBackend.class.getResourceAsStream("/shopbackend/seed.json")) {
            if (in == null) throw new IllegalStateException("shopbackend/seed.json is not on the class path");
            s = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        route("live", "api-live", "get_anchor_list", this::anchorList);
        route("mobile", "member_index", "index", this::userInfo);
        route("mobile", "member_index", "", this::userInfo);
        route("", "index", "getIMUserSig", this::imSig);
        route("live", "api-live", "getLiveRoomInfo", this::roomInfo);
        route("live", "api-live", "get_goods_sum", this::goodsSum);
        route("live", "api-live", "get_goods_list", this::goodsList);
        route("live", "api-member_live", "explan", this::explain);
        route("live", "api-member_live", "complete", this::complete);
        route("live", "api-member_live", "join", this::join);
        route("live", "api-live", "get_anchor_info", this::anchorInfo);
        route("live", "api-member_live", "evaluate", this::evaluate);
        route("mobile", "member_auction", "bid", this::bid);
        route("mobile", "login", "loginThreeWay", this::login);
        route("live", "api-member_live", "createLiveRoom", this::createRoom);
        route("live", "api-member_live", "startLiveRoom", this::startRoom);
        route("live", "api-member_live", "closeLiveRoom", this::closeRoom);
        route("live", "api-member_live", "getLiveRoomYgInfo", this::bookedRoom);
        route("live", "api-member_live", "cancel_live_booking", this::cancelBooking);
        route("live", "api-member_live", "updateHeartBeat", this::heartBeat);
        route("live", "api-member_live", "getVisits", this::visits);
        route("live", "api-live", "getLiveGoods", this::roomGoods);
        route("live", "api-live", "getLiveRoomUserList", this::audience);
        route("live", "api-live", "live_room_rank_list", (p, me) -> rank(p, Integer.MAX_VALUE));
        route("live", "api-live", "live_room_rank_top_3", (p, me) -> rank(p, 3));
        route("live", "api-live", "live_room_member_list", this::members);
        route("live", "api-member_live", "receiveGiftList", this::gifts);
        route("live", "api-member_live", "settingExplanationGoods", this::setExplanation);
        route("live", "api-member_live", "cancelExplanationGoods", this::cancelExplanation);
        route("live", "api-goods", "goods_voucher", this::goodsVouchers);
        route("mobile", "pointvoucher", "voucherexchange_save", this::exchangeVoucher);
        route("live", "api-member_live", "getMemberInfo", this::memberInfo);
        route("live", "api-member_live", "getLiveRecordInfo", this::liveDetails);
        route("live", "api-video", "getVideoInfo", this::videoInfo);
        route("live", "api-video", "likeVideo", this::likeVideo);
        route("live", "api-video", "cancelLikeVideo", this::cancelLikeVideo);
        route("live", "api-video", "videoCommentList", this::commentList);
        route("live", "api-video", "commentVideo", this::commentVideo);
        route("live", "api-video", "getMyVideoList", this::myVideos);
    }

    private void route(String script, String act, String op, Handler h) {
        routes.put(script + "|" + act + "|" + op, h);
    }

    // ---- server ----

    /** Starts a backend on the port (0 = any free port) of this machine's loopback address. */
    public static ShopBackend start(int port) {
        ShopBackend b = new ShopBackend();
        try {
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        b.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shop-backend");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::serve);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        ShopBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("ShopBackend: http://localhost:" + b.port() + "/");
    }

    private void serve(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/media/")) {
            serveMedia(ex, ex.getRequestURI().getPath().substring("/media/".length()));
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Map<String, String> p = new HashMap<>();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), p);
            parseBody(ex, p);
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            Handler h = null;
            if (path.equals("index.php") || path.endsWith("/index.php")) {
                String script = path.substring(0, path.length() - "index.php".length()).replaceAll("/+$", "");
                h = routes.get(script + "|" + p.getOrDefault("act", "") + "|" + p.getOrDefault("op", ""));
            }
            Object result;
            synchronized (this) {
                String hostHeader = ex.getRequestHeaders().getFirst("Host");
                host = hostHeader == null || hostHeader.isEmpty() ? "localhost:" + port() : hostHeader;
                User me = checkKey(p.get("key"));
                if (h == null) throw new ApiError(10404, "接口不存在");
                result = h.handle(p, me);
            }
            Msg m = result instanceof Msg ? (Msg) result : new Msg("", result);
            answer.put("error_code", 0);
            answer.put("message", m.message);
            answer.put("datas", m.datas);
        } catch (ApiError e) {
            answer.put("error_code", e.code);
            answer.put("message", e.getMessage());
            answer.put("datas", null);
        } catch (RuntimeException e) {
            answer.put("error_code", 10500);
            answer.put("message", "服务器错误：" + e);
            answer.put("datas", null);
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Colours of the placeholder images, by the first folder of the media path. */
    private static final Map<String, Integer> MEDIA_COLOURS = Map.of("avatar", 0x4A90D9, "cover", 0xE67E22,
            "goods", 0x27AE60, "gift", 0xE84393, "video", 0x8E44AD, "qrcode", 0x2C3E50);

    /** GET /media/<kind>/<name>: a solid placeholder PNG per kind, the shipped sample for any .mp4, else 404. */
    private void serveMedia(HttpExchange ex, String path) throws IOException {
        byte[] out = null;
        String type = "video/mp4";
        Integer colour = MEDIA_COLOURS.get(path.replaceAll("/.*", ""));
        if (path.endsWith(".mp4") && !path.contains("..")) {
            try (InputStream in = ShopBackend.class.getResourceAsStream("/shopbackend/media/sample.mp4")) {
                out = in == null ? null : in.readAllBytes();
            }
        } else if (colour != null && path.matches("[^/]+/[\\w.-]+\\.(png|jpg)")) {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, colour);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", buf);
            out = buf.toByteArray();
            type = "image/png";
        }
        ex.getRequestBody().transferTo(OutputStream.nullOutputStream());
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseUrlEncoded(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Form fields of an url-encoded or multipart body; a file part is kept as its file name. */
    private static void parseBody(HttpExchange ex, Map<String, String> p) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(buf);
        if (buf.size() == 0) return;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(buf.toString(StandardCharsets.UTF_8), p);
        } else if (type.startsWith("multipart/")) {
            String boundary = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            // ISO-8859-1 keeps one char per byte, so the parts can be cut as text and decoded after.
            String body = buf.toString(StandardCharsets.ISO_8859_1);
            for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) continue;
                String head = part.substring(0, end);
                String name = head.replaceAll("(?is).*name=\"([^\"]*)\".*", "$1");
                if (name.equals(head)) continue;
                String value = part.substring(end + 4).replaceAll("\r\n$", "");
                if (head.contains("filename=\"")) {
                    value = head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1");
                }
                p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---- helpers ----

    /** The owner of a non-empty key; null when no key was sent. */
    private User checkKey(String key) {
        if (key == null || key.isEmpty()) return null;
        for (User u : s.users) if (key.equals(u.key)) return u;
        if (retiredKeys.containsKey(key)) throw new ApiError(40001, "您的账号已在其他设备登录，请重新登录");
        throw new ApiError(40002, "登录已失效，请重新登录");
    }

    private static User need(User me) {
        if (me == null) throw new ApiError(10001, "请先登录");
        return me;
    }

    private static ApiError wrong(String message) {
        return new ApiError(10002, message);
    }

    private static String req(Map<String, String> p, String name, String message) {
        String v = p.get(name);
        if (v == null || v.trim().isEmpty()) throw wrong(message);
        return v.trim();
    }

    private static int intParam(Map<String, String> p, String name, int def) {
        String v = p.get(name);
        if (v == null || v.isEmpty()) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw wrong("参数错误：" + name);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String date(long t, String pattern) {
        return t == 0 ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(t * 1000));
    }

    private static String time(long t) {
        return date(t, "yyyy-MM-dd HH:mm:ss");
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private String media(String rel) {
        if (rel == null || rel.isEmpty()) return "";
        return rel.startsWith("http") ? rel : "http://" + host + "/" + s.media_base + rel;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** One page of the list: {list, paged: {curpage, hasmore, page_total}}. */
    private static <T> Map<String, Object> page(List<T> all, int curpage, int pagesize, Function<T, Object> f) {
        int size = pagesize < 1 ? PAGE_SIZE : pagesize;
        int cur = Math.max(curpage, 1);
        int total = (all.size() + size - 1) / size;
        List<Object> list = new ArrayList<>();
        for (int i = (cur - 1) * size; i < Math.min(all.size(), cur * size); i++) list.add(f.apply(all.get(i)));
        return map("list", list, "paged", map("curpage", cur, "hasmore", cur < total, "page_total", total));
    }

    private User user(String memberId) {
        for (User u : s.users) if (u.member_id.equals(memberId)) return u;
        return null;
    }

    private Anchor anchor(String id) {
        for (Anchor a : s.anchors) if (a.id.equals(id)) return a;
        throw wrong("主播不存在");
    }

    private Anchor anchorOf(User me) {
        for (Anchor a : s.anchors) if (a.member_id.equals(me.member_id)) return a;
        throw wrong("您还不是主播");
    }

    /** A room by its id or by its room number (the IM group id). */
    private Room room(String idOrNumber) {
        if (idOrNumber == null || idOrNumber.isEmpty()) throw wrong("请选择直播间");
        for (Room r : s.rooms) if (r.id.equals(idOrNumber)) return r;
        for (Room r : s.rooms) if (idOrNumber.equals(r.room_number)) return r;
        throw wrong("直播间不存在");
    }

    private Room ownRoom(Map<String, String> p, User me) {
        Room r = room(p.get("room_id"));
        if (!r.member_id.equals(need(me).member_id)) throw wrong("无权操作该直播间");
        return r;
    }

    /** The anchor's live room, else its latest booked one, else its latest room; null if none. */
    private Room currentRoom(String memberId) {
        Room best = null;
        for (Room r : s.rooms) {
            if (!r.member_id.equals(memberId)) continue;
            if (best == null || rankOf(r) > rankOf(best) || (rankOf(r) == rankOf(best) && Long.parseLong(r.id) > Long.parseLong(best.id))) {
                best = r;
            }
        }
        return best;
    }

    private static int rankOf(Room r) {
        return "1".equals(r.status) ? 2 : "0".equals(r.status) ? 1 : 0;
    }

    private Goods goods(String id) {
        for (Goods g : s.goods) if (g.goods_id.equals(id)) return g;
        throw wrong("商品不存在");
    }

    private Video video(String id) {
        for (Video v : s.videos) if (v.id.equals(id)) return v;
        throw wrong("视频不存在");
    }

    private int goodPercent(Anchor a) {
        int all = 0, good = 0;
        for (Evaluation e : s.evaluations) {
            if (!e.anchor_id.equals(a.id)) continue;
            all++;
            if (e.score == 1) good++;
        }
        return all == 0 ? 100 : good * 100 / all;
    }

    private Map<String, Object> anchorMap(Anchor a) {
        Room r = currentRoom(a.member_id);
        boolean live = r != null && "1".equals(r.status);
        User u = user(a.member_id);
        long liveTime = r == null ? 0 : live ? r.start_time : r.live_booking_time;
        return map("add_datetime", time(a.add_time), "add_time", String.valueOf(a.add_time),
                "avatar", a.avatar, "avatar_path", media(a.avatar), "good_pre", goodPercent(a), "id", a.id,
                "live_status", live ? "1" : "0", "live_status_txt", live ? "直播中" : "未开播",
                "live_time", date(liveTime, "yyyy-MM-dd HH:mm"), "member_id", a.member_id, "mobile", a.mobile,
                "name", a.name, "nickname", a.nickname, "room_number", r == null ? "" : r.room_number,
                "sex", a.sex, "status", a.status, "status_txt", "1".equals(a.status) ? "正常" : "禁用",
                "identity", u == null ? "" : u.identity);
    }

    private static final String[] ROOM_STATUS = {"预告", "直播中", "已结束", "已取消"};

    private Map<String, Object> roomMap(Room r) {
        return map("content", r.content, "cover", media(r.cover), "id", r.id, "is_hengping", r.is_hengping,
                "is_rtmp", r.is_rtmp, "member_id", r.member_id, "room_number", r.room_number,
                "share_img", media(r.share_img), "show", "1".equals(r.status) ? 1 : 0, "status", r.status,
                "status_str", ROOM_STATUS[Integer.parseInt(r.status)], "title", r.title,
                "visits", String.valueOf(r.visits));
    }

    private Map<String, Object> roomInfoBean(Room r) {
        Anchor a = null;
        for (Anchor x : s.anchors) if (x.member_id.equals(r.member_id)) a = x;
        if (a == null) throw wrong("主播不存在");
        Map<String, Object> anchor = anchorMap(a);
        anchor.put("room_number", r.room_number);
        return map("anchor_info", anchor, "live_room_info", roomMap(r));
    }

    private String playUrl(Room r) {
        return s.play_base + r.member_id + ".flv";
    }

    // ---- live list, users, IM ----

    private Object anchorList(Map<String, String> p, User me) {
        String word = p.getOrDefault("schtxt", "").trim();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Anchor a : s.anchors) {
            Room r = currentRoom(a.member_id);
            if (r == null) continue;
            if (!word.isEmpty() && !(a.nickname.contains(word) || a.name.contains(word) || r.title.contains(word))) continue;
            Map<String, Object> m = anchorMap(a);
            m.put("play_url", playUrl(r));
            m.put("playback", "2".equals(r.status) ? 1 : 0);
            m.put("room_cover", media(r.cover));
            m.put("room_id", r.id);
            m.put("room_title", r.title);
            m.put("visits", r.visits);
            items.add(m);
        }
        items.sort(Comparator.comparing((Map<String, Object> m) -> "1".equals(m.get("live_status")) ? 0 : 1)
                .thenComparing(m -> -(Integer) m.get("visits")));
        Map<String, Object> pg = page(items, intParam(p, "curpage", 1), PAGE_SIZE, m -> m);
        @SuppressWarnings("unchecked")
        Map<String, Object> paged = (Map<String, Object>) pg.get("paged");
        return map("list", pg.get("list"), "paged", paged.get("page_total"));
    }

    private Object userInfo(Map<String, String> p, User me) {
        User u = need(me);
        return map("member_avatar", media(u.member_avatar), "member_name", u.member_name, "member_sex", u.member_sex,
                "member_id", u.member_id, "fans_count", u.fans_count, "like_count", u.like_count,
                "order_count", u.order_count, "income", u.income, "qrcode", media(u.qrcode));
    }

    private Object memberInfo(Map<String, String> p, User me) {
        User u = need(me);
        return map("member_id", u.member_id, "member_name", u.member_name, "member_avatar", media(u.member_avatar),
                "eh_cust_grade", u.eh_cust_grade);
    }

    /** userSig = hex HMAC-SHA256 of "sdkAppID:identifier" under the seed's im_secret. */
    public static String userSig(String secret, String sdkAppId, String identifier) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal((sdkAppId + ":" + identifier).getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object imSig(Map<String, String> p, User me) {
        User u = need(me);
        if (!u.member_id.equals(req(p, "member_id", "缺少用户ID"))) throw wrong("用户信息不匹配");
        return map("identifier", u.identity, "userSig", userSig(s.im_secret, s.sdk_app_id, u.identity),
                "sdkAppID", s.sdk_app_id, "identifierNick", u.member_name);
    }

    private Object login(Map<String, String> p, User me) {
        String name = p.getOrDefault("username", "").trim();
        String pass = p.getOrDefault("password", "");
        if (name.isEmpty() || pass.isEmpty()) throw wrong("请输入账号和密码");
        for (User u : s.users) {
            if (!u.username.equals(name)) continue;
            if (!u.password.equals(pass)) break;
            if (u.key != null) retiredKeys.put(u.key, u.member_id);
            u.key = "key-" + u.username + "-" + Long.toHexString(Double.doubleToLongBits(Math.random()));
            return map("username", u.username, "userid", u.member_id, "key", u.key);
        }
        throw wrong("账号或密码错误");
    }

    // ---- rooms ----

    private Object roomInfo(Map<String, String> p, User me) {
        Room r = room(p.get("room_id"));
        if (me != null && !me.member_id.equals(r.member_id) && "1".equals(r.status)) {
            r.visits++;
            if (!r.audience.contains(me.member_id)) r.audience.add(me.member_id);
        }
        return roomInfoBean(r);
    }

    private Object anchorInfo(Map<String, String> p, User me) {
        return map("anchor_info", anchorMap(anchor(req(p, "anchor_id", "缺少主播ID"))));
    }

    private Object evaluate(Map<String, String> p, User me) {
        need(me);
        Room r = room(p.get("room_id"));
        if (r.member_id.equals(me.member_id)) throw wrong("不能评价自己的直播间");
        int score = intParam(p, "score", 0);
        if (score < 1 || score > 3) throw wrong("请选择评价等级");
        for (Evaluation e : s.evaluations) {
            if (e.room_id.equals(r.id) && e.member_id.equals(me.member_id)) throw wrong("您已评价过本场直播");
        }
        Evaluation e = new Evaluation();
        e.room_id = r.id;
        e.anchor_id = anchorOf(user(r.member_id)).id;
        e.member_id = me.member_id;
        e.score = score;
        e.opinion = p.getOrDefault("opinion", "");
        s.evaluations.add(e);
        return null;
    }

    private Object createRoom(Map<String, String> p, User me) {
        Anchor a = anchorOf(need(me));
        String title = req(p, "title", "请输入直播标题");
        for (Room r : s.rooms) {
            if (r.member_id.equals(me.member_id) && rankOf(r) > 0) throw wrong("您还有未结束的直播");
        }
        Room r = new Room();
        long max = 0;
        for (Room x : s.rooms) max = Math.max(max, Long.parseLong(x.id));
        r.id = String.valueOf(max + 1);
        r.member_id = a.member_id;
        r.room_number = "room_" + r.id;
        r.title = title;
        r.content = p.getOrDefault("content", "");
        r.cover = p.getOrDefault("cover", "");
        r.share_img = r.cover;
        r.room_class = p.getOrDefault("room_class", "");
        r.mobile_push = p.getOrDefault("mobilePush", "1");
        if (!r.mobile_push.equals("0") && !r.mobile_push.equals("1")) throw wrong("推流方式错误");
        r.is_rtmp = r.mobile_push.equals("0") ? "1" : "0";
        r.status = "0";
        try {
            String booking = p.getOrDefault("live_booking_time", "");
            r.live_booking_time = booking.isEmpty() ? now() : Long.parseLong(booking);
        } catch (NumberFormatException e) {
            throw wrong("预告时间格式错误");
        }
        String ids = p.getOrDefault("goods_ids", "");
        int sort = 1;
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            RoomGoods g = new RoomGoods();
            g.goods_id = goods(id.trim()).goods_id;
            g.sort = sort++;
            r.goods.add(g);
        }
        s.rooms.add(r);
        return map("room_id", r.id, "room_number", r.room_number);
    }

    private Object startRoom(Map<String, String> p, User me) {
        Room r = ownRoom(p, me);
        if (rankOf(r) == 0) throw wrong("直播已结束");
        int h = intParam(p, "is_hengping", -1);
        if (h != 0 && h != 1) throw wrong("请选择横屏或竖屏");
        r.is_hengping = h;
        if (!"1".equals(r.status)) {
            r.status = "1";
            r.start_time = now();
        }
        r.heartbeat = now();
        return map("room_id", r.id, "status", r.status);
    }

    private Object closeRoom(Map<String, String> p, User me) {
        Room r = ownRoom(p, me);
        if (!"1".equals(r.status)) throw wrong("直播未在进行中");
        r.status = "2";
        r.end_time = now();
        r.explain_goods_id = null;
        r.audience.clear();
        return map("room_id", r.id, "live_duration", r.end_time - r.start_time, "visits", r.visits);
    }

    private Object bookedRoom(Map<String, String> p, User me) {
        Anchor a = anchorOf(need(me));
        Room r = currentRoom(a.member_id);
        if (r == null || rankOf(r) == 0) throw wrong("暂无直播预告");
        return roomInfoBean(r);
    }

    private Object cancelBooking(Map<String, String> p, User me) {
        Room r = ownRoom(p, me);
        if (!"0".equals(r.status)) throw wrong("只能取消未开始的预告");
        r.status = "3";
        return null;
    }

    private Object heartBeat(Map<String, String> p, User me) {
        need(me);
        long t;
        try {
            t = Long.parseLong(req(p, "time", "缺少时间"));
        } catch (NumberFormatException e) {
            throw wrong("时间格式错误");
        }
        Room r = currentRoom(me.member_id);
        if (r == null || !"1".equals(r.status)) throw wrong("当前没有进行中的直播");
        r.heartbeat = t;
        return null;
    }

    private Object visits(Map<String, String> p, User me) {
        return map("visits", room(p.get("room_id")).visits);
    }

    private Map<String, Object> audienceMap(Room r, String memberId) {
        User u = user(memberId);
        return map("member_id", u.member_id, "member_name", u.member_name, "member_avatar", media(u.member_avatar),
                "identity", u.identity, "is_forbidden", r.muted.contains(memberId) ? 0 : 1);
    }

    private Object audience(Map<String, String> p, User me) {
        Room r = room(p.get("room_id"));
        String group = p.get("group_id");
        if (group != null && !group.isEmpty() && !group.equals(r.room_number)) throw wrong("群组与直播间不符");
        return page(r.audience, intParam(p, "curpage", 1), 20, id -> audienceMap(r, id));
    }

    private Object members(Map<String, String> p, User me) {
        Room r = room(p.get("room_id"));
        List<Object> list = new ArrayList<>();
        for (String id : r.audience) {
            User u = user(id);
            list.add(map("member_id", u.member_id, "member_name", u.member_name, "member_avatar", media(u.member_avatar)));
        }
        return map("list", list);
    }

    private Object rank(Map<String, String> p, int limit) {
        Room r = room(p.get("room_id"));
        Map<String, Double> totals = new LinkedHashMap<>();
        for (Gift g : s.gifts) {
            if (g.room_id.equals(r.id)) totals.merge(g.member_id, g.gift_price * g.num, Double::sum);
        }
        List<Map.Entry<String, Double>> sorted = new ArrayList<>(totals.entrySet());
        sorted.sort(Map.Entry.<String, Double>comparingByValue().reversed());
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Double> e : sorted.subList(0, Math.min(limit, sorted.size()))) {
            User u = user(e.getKey());
            list.add(map("member_id", u.member_id, "member_name", u.member_name, "member_avatar", media(u.member_avatar),
                    "total", money(e.getValue())));
        }
        return map("list", list);
    }

    private Object gifts(Map<String, String> p, User me) {
        need(me);
        String roomId = p.getOrDefault("room_id", "");
        List<Gift> list = new ArrayList<>();
        if (roomId.isEmpty()) {
            for (Gift g : s.gifts) if (room(g.room_id).member_id.equals(me.member_id)) list.add(g);
        } else {
            Room r = ownRoom(p, me);
            for (Gift g : s.gifts) if (g.room_id.equals(r.id)) list.add(g);
        }
        list.sort(Comparator.comparingLong((Gift g) -> g.add_time).reversed());
        Map<String, Object> pg = page(list, intParam(p, "curpage", 1), intParam(p, "pagesize", PAGE_SIZE), g -> {
            User u = user(g.member_id);
            return map("gift_name", g.gift_name, "gift_image_url", media(g.gift_image), "gift_price", money(g.gift_price),
                    "num", String.valueOf(g.num), "member_name", u.member_name, "member_avatar", media(u.member_avatar),
                    "add_datetime", time(g.add_time));
        });
        return map("gift_list", pg.get("list"), "paged", pg.get("paged"));
    }

    private Object liveDetails(Map<String, String> p, User me) {
        Room r = ownRoom(p, me);
        long end = r.end_time != 0 ? r.end_time : now();
        long from = r.start_time;
        int goodsNum = 0, bidNum = 0;
        double giftTotal = 0;
        Anchor a = anchorOf(me);
        for (Product pr : s.products) {
            if (!pr.anchor_id.equals(a.id) || from == 0) continue;
            if (pr.finish_time >= from && pr.finish_time <= end) goodsNum++;
            for (Bid b : pr.bids) if (b.time >= from && b.time <= end) bidNum++;
        }
        for (Gift g : s.gifts) if (g.room_id.equals(r.id)) giftTotal += g.gift_price * g.num;
        return map("room_id", r.id, "title", r.title, "start_datetime", time(r.start_time), "end_datetime", time(r.end_time),
                "live_duration", from == 0 ? 0 : end - from, "visits", r.visits, "goods_num", goodsNum, "bid_num", bidNum,
                "gift_total", money(giftTotal));
    }

    // ---- auction lots ----

    private static final Map<String, String> LOT_STATUS = Map.of("", "0", "wait", "1", "finish", "2");

    private Product lot(String id, Function<Product, String> field) {
        for (Product pr : s.products) if (id != null && id.equals(field.apply(pr))) return pr;
        throw wrong("商品不存在");
    }

    private Map<String, Object> lotMap(Product pr) {
        String replay = media(pr.replay_url);
        return map("add_datetime", time(pr.add_time), "add_time", String.valueOf(pr.add_time), "anchor_id", pr.anchor_id,
                "finish_datetime", time(pr.finish_time), "finish_time", String.valueOf(pr.finish_time), "id", pr.id,
                "is_explain", pr.is_explain, "join_datetime", time(pr.join_time), "join_time", String.valueOf(pr.join_time),
                "playback", replay.isEmpty() ? "0" : "1", "product_code", pr.product_code, "product_id", pr.product_id,
                "product_img", pr.product_img, "product_img_path", media(pr.product_img), "product_name", pr.product_name,
                "status", pr.status, "status_txt", "0".equals(pr.status) ? "求讲解" : "1".equals(pr.status) ? "讲解队列" : "已讲解",
                "bid_num", String.valueOf(pr.bid_num), "playback_path", replay, "replay_url", replay,
                "start_price", money(pr.start_price), "top_price", money(topPrice(pr)));
    }

    private static double topPrice(Product pr) {
        double top = 0;
        for (Bid b : pr.bids) top = Math.max(top, b.amount);
        return top;
    }

    private Object goodsSum(Map<String, String> p, User me) {
        Anchor a = anchor(req(p, "anchor_id", "缺少主播ID"));
        int[] n = new int[3];
        int total = 0;
        for (Product pr : s.products) {
            if (!pr.anchor_id.equals(a.id)) continue;
            n[Integer.parseInt(pr.status)]++;
            total++;
        }
        return map("beg", String.valueOf(n[0]), "finish", String.valueOf(n[2]), "total", String.valueOf(total),
                "wait", String.valueOf(n[1]));
    }

    private Object goodsList(Map<String, String> p, User me) {
        Anchor a = anchor(req(p, "anchor_id", "缺少主播ID"));
        String status = LOT_STATUS.get(p.getOrDefault("type", ""));
        if (status == null) throw wrong("商品状态错误");
        String word = p.getOrDefault("name", "").trim();
        List<Product> list = new ArrayList<>();
        for (Product pr : s.products) {
            if (pr.anchor_id.equals(a.id) && pr.status.equals(status)
                    && (word.isEmpty() || pr.product_name.contains(word) || pr.product_code.contains(word))) {
                list.add(pr);
            }
        }
        // The queue in joining order, explained lots newest first, asked-for lots newest first.
        if (status.equals("1")) list.sort(Comparator.comparingLong(pr -> pr.join_time));
        else if (status.equals("2")) list.sort(Comparator.comparingLong((Product pr) -> pr.finish_time).reversed());
        else list.sort(Comparator.comparingLong((Product pr) -> pr.add_time).reversed());
        return page(list, intParam(p, "curpage", 1), PAGE_SIZE, this::lotMap);
    }

    private Product ownLot(Map<String, String> p, User me) {
        Room r = ownRoom(p, me);
        Product pr = lot(p.get("product_id"), x -> x.id);
        if (!anchor(pr.anchor_id).member_id.equals(r.member_id)) throw wrong("无权操作该商品");
        return pr;
    }

    private Object explain(Map<String, String> p, User me) {
        Product pr = ownLot(p, me);
        if (!"1".equals(pr.status)) throw wrong("商品未在讲解队列中");
        for (Product other : s.products) {
            if (other != pr && other.anchor_id.equals(pr.anchor_id) && "1".equals(other.is_explain)) finish(other);
        }
        pr.is_explain = "1";
        return lotMap(pr);
    }

    private Object complete(Map<String, String> p, User me) {
        Product pr = ownLot(p, me);
        if (!"1".equals(pr.is_explain)) throw wrong("该商品未在讲解中");
        finish(pr);
        return lotMap(pr);
    }

    private void finish(Product pr) {
        pr.is_explain = "0";
        pr.status = "2";
        pr.finish_time = now();
        pr.replay_url = "replay/" + pr.id + ".mp4";
    }

    private Object join(Map<String, String> p, User me) {
        need(me);
        Anchor a = anchor(req(p, "anchor_id", "缺少主播ID"));
        Product pr = lot(p.get("product_id"), x -> x.id);
        if (!pr.anchor_id.equals(a.id)) throw wrong("商品不存在");
        if ("1".equals(pr.status)) throw wrong("该商品已在讲解队列中");
        if ("2".equals(pr.status)) throw wrong("该商品已讲解");
        pr.status = "1";
        pr.join_time = now();
        return lotMap(pr);
    }

    private Object bid(Map<String, String> p, User me) {
        need(me);
        Product pr = lot(p.get("product_id"), x -> x.product_id);
        if (anchor(pr.anchor_id).member_id.equals(me.member_id)) throw wrong("不能对自己的商品出价");
        double amount;
        try {
            amount = Double.parseDouble(req(p, "amount", "请输入你要出的价格"));
        } catch (NumberFormatException e) {
            throw wrong("请输入有效的价格");
        }
        if (!(amount > 0)) throw wrong("请输入有效的价格");
        if (pr.bids.isEmpty() && amount < pr.start_price) throw wrong("出价不能低于起拍价" + money(pr.start_price));
        if (!pr.bids.isEmpty() && amount <= topPrice(pr)) throw wrong("出价须高于当前最高价" + money(topPrice(pr)));
        Bid b = new Bid();
        b.member_id = me.member_id;
        b.amount = amount;
        b.time = now();
        pr.bids.add(b);
        pr.bid_num++;
        return map("product_id", pr.product_id, "amount", money(amount), "bid_num", String.valueOf(pr.bid_num));
    }

    // ---- room goods, explanation, vouchers ----

    private Map<String, Object> goodsMap(Goods g, int sort, Room r) {
        return map("goods_id", g.goods_id, "store_id", g.store_id, "goods_name", g.goods_name,
                "goods_image_url", media(g.goods_image), "goods_price", g.goods_price, "live_price", g.live_price,
                "sort", sort, "is_explain", g.goods_id.equals(r.explain_goods_id) ? "1" : "0");
    }

    private Object roomGoods(Map<String, String> p, User me) {
        Room r = room(p.get("room_id"));
        List<RoomGoods> list = new ArrayList<>(r.goods);
        list.sort(Comparator.comparingInt(g -> g.sort));
        List<Object> out = new ArrayList<>();
        for (RoomGoods rg : list) out.add(goodsMap(goods(rg.goods_id), rg.sort, r));
        return map("live_goods_list", out);
    }

    private Object setExplanation(Map<String, String> p, User me) {
        Room r = ownRoom(p, me);
        if (!"1".equals(r.status)) throw wrong("直播未开始");
        String id = req(p, "goods_id", "请选择商品");
        RoomGoods found = null;
        for (RoomGoods rg : r.goods) if (rg.goods_id.equals(id)) found = rg;
        if (found == null) throw wrong("该商品不在本直播间");
        r.explain_goods_id = id;
        Map<String, Object> m = goodsMap(goods(id), found.sort, r);
        m.put("live_adv_image_url", m.get("goods_image_url"));
        return m;
    }

    private Object cancelExplanation(Map<String, String> p, User me) {
        Room r = ownRoom(p, me);
        String id = req(p, "goods_id", "请选择商品");
        if (!id.equals(r.explain_goods_id)) throw wrong("该商品未在讲解中");
        r.explain_goods_id = null;
        return map("goods_id", id, "live_adv_image_url", "");
    }

    private Map<String, Object> voucherMap(Voucher v) {
        return map("voucher_t_id", v.voucher_t_id, "voucher_t_title", v.title, "voucher_t_price", money(v.price),
                "voucher_t_limit", money(v.limit), "voucher_t_points", String.valueOf(v.points),
                "voucher_t_end_date", date(v.end_time, "yyyy-MM-dd"), "voucher_t_store_id", v.store_id,
                "voucher_t_stock", v.stock);
    }

    /** datas: the list of vouchers of the store that the product can use and that are still to be had. */
    private Object goodsVouchers(Map<String, String> p, User me) {
        String store = req(p, "store_id", "缺少店铺ID");
        Goods g = goods(req(p, "goods_id", "缺少商品ID"));
        if (!g.store_id.equals(store)) throw wrong("商品不属于该店铺");
        List<Object> list = new ArrayList<>();
        for (Voucher v : s.vouchers) {
            if (v.store_id.equals(store) && (v.goods_ids.isEmpty() || v.goods_ids.contains(g.goods_id))
                    && v.end_time > now() && v.stock > 0) {
                list.add(voucherMap(v));
            }
        }
        return list;
    }

    private Object exchangeVoucher(Map<String, String> p, User me) {
        need(me);
        String id = req(p, "vid", "请选择优惠券");
        Voucher v = null;
        for (Voucher x : s.vouchers) if (x.voucher_t_id.equals(id)) v = x;
        if (v == null) throw wrong("优惠券不存在");
        if (v.end_time <= now()) throw wrong("优惠券已过期");
        if (v.stock <= 0) throw wrong("优惠券已兑完");
        if (v.owners.contains(me.member_id)) throw wrong("您已兑换过该优惠券");
        if (me.points < v.points) throw wrong("积分不足");
        me.points -= v.points;
        v.stock--;
        v.owners.add(me.member_id);
        return new Msg("兑换成功", map("voucher_t_id", v.voucher_t_id, "points", me.points));
    }

    // ---- videos ----

    private int commentCount(Video v) {
        int n = 0;
        for (Comment c : s.comments) if (c.video_id.equals(v.id)) n++;
        return n;
    }

    private Map<String, Object> videoMap(Video v, User me) {
        User owner = user(v.member_id);
        return map("id", v.id, "member_id", v.member_id, "member_name", owner.member_name,
                "member_avatar", media(owner.member_avatar), "title", v.title, "video_url", media(v.video_url),
                "cover_url", media(v.cover_url), "likes_num", String.valueOf(v.likes.size()),
                "comment_num", String.valueOf(commentCount(v)),
                "is_like", me != null && v.likes.contains(me.member_id) ? 1 : 0, "add_datetime", time(v.add_time));
    }

    private Object videoInfo(Map<String, String> p, User me) {
        return map("info", videoMap(video(p.get("video_record_id")), me));
    }

    private Object likeVideo(Map<String, String> p, User me) {
        need(me);
        Video v = video(p.get("video_record_id"));
        if (v.likes.contains(me.member_id)) throw wrong("您已经点过赞了");
        v.likes.add(me.member_id);
        return map("likes_num", String.valueOf(v.likes.size()));
    }

    private Object cancelLikeVideo(Map<String, String> p, User me) {
        need(me);
        Video v = video(p.get("video_record_id"));
        if (!v.likes.remove(me.member_id)) throw wrong("您还没有点赞");
        return map("likes_num", String.valueOf(v.likes.size()));
    }

    private Object commentList(Map<String, String> p, User me) {
        Video v = video(p.get("video_record_id"));
        List<Comment> list = new ArrayList<>();
        for (Comment c : s.comments) if (c.video_id.equals(v.id)) list.add(c);
        list.sort(Comparator.comparingLong((Comment c) -> c.add_time).thenComparingLong(c -> Long.parseLong(c.id)).reversed());
        Map<String, Object> pg = page(list, intParam(p, "curpage", 1), PAGE_SIZE, c -> {
            User u = user(c.member_id);
            String quoted = "";
            for (Comment q : s.comments) if (q.id.equals(c.quote_comment_id)) quoted = user(q.member_id).member_name;
            return map("id", c.id, "member_id", c.member_id, "member_name", u.member_name,
                    "member_avatar", media(u.member_avatar), "content", c.content, "quote_comment_id", c.quote_comment_id,
                    "quote_member_name", quoted, "add_time", String.valueOf(c.add_time), "add_datetime", time(c.add_time));
        });
        @SuppressWarnings("unchecked")
        Map<String, Object> paged = (Map<String, Object>) pg.get("paged");
        pg.put("page_total", paged.get("page_total"));
        return pg;
    }

    private Object commentVideo(Map<String, String> p, User me) {
        need(me);
        Video v = video(p.get("video_record_id"));
        String content = req(p, "content", "评论内容不能为空");
        if (content.length() > 200) throw wrong("评论内容不能超过200字");
        String quote = p.getOrDefault("quote_comment_id", "0");
        if (quote.isEmpty()) quote = "0";
        if (!quote.equals("0")) {
            boolean ok = false;
            for (Comment c : s.comments) if (c.id.equals(quote) && c.video_id.equals(v.id)) ok = true;
            if (!ok) throw wrong("回复的评论不存在");
        }
        long max = 0;
        for (Comment c : s.comments) max = Math.max(max, Long.parseLong(c.id));
        Comment c = new Comment();
        c.id = String.valueOf(max + 1);
        c.video_id = v.id;
        c.member_id = me.member_id;
        c.content = content;
        c.quote_comment_id = quote;
        c.add_time = now();
        s.comments.add(c);
        return map("id", c.id);
    }

    private Object myVideos(Map<String, String> p, User me) {
        need(me);
        String order = p.getOrDefault("orderStr", "");
        List<Video> list = new ArrayList<>();
        for (Video v : s.videos) if (v.member_id.equals(me.member_id)) list.add(v);
        if (order.isEmpty() || order.equals("new")) {
            list.sort(Comparator.comparingLong((Video v) -> v.add_time).reversed());
        } else if (order.equals("hot")) {
            list.sort(Comparator.comparingInt((Video v) -> v.likes.size()).reversed());
        } else {
            throw wrong("排序方式错误");
        }
        return page(list, intParam(p, "curpage", 1), intParam(p, "pagesize", PAGE_SIZE), v -> videoMap(v, me));
    }
}
