/*
 * Stand-in for the app's image server (/imagebase-searcher/) and user centre (/imagebase-uc/uc/):
 * small working replacement written for this project, since the real servers can't be had.
 * JDK only. Every answer is computed from the request, a small catalogue shipped in this file
 * (categories, images, themes, seed users) and the users registered in memory.
 * Images are generated solid-colour PNGs, theme zips are built from the theme's PNGs.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {

    static final String SEARCHER = "/imagebase-searcher/";
    static final String UC = "/imagebase-uc/uc/";
    static final int IMG_W = 240, IMG_H = 320;
    static final long BASE_TIME = 1700000000000L;
    static final String[] CAT_NAMES = {"人物", "机体", "福利", "游戏", "原画"};
    static final String[] THEME_NAMES = {"星空", "樱花", "机甲", "像素"};
    static final int[] THEME_CUTS = {4, 3, 4, 3};
    static final int START_CREDIT = 100;

    static final class Image {
        final int id, cid;
        final long time, hits;
        Image(int id) {
            this.id = id;
            this.cid = (id - 1) % CAT_NAMES.length + 1;
            this.time = BASE_TIME + ((id * 11) % 31) * 3600000L; // time order differs from id order
            this.hits = (id * 940) % 997;                        // and from hit order
        }
    }

    static final class User {
        final String id, name, gender;
        int credit, exp;
        User(String id, String name, String gender, int credit, int exp) {
            this.id = id; this.name = name; this.gender = gender; this.credit = credit; this.exp = exp;
        }
    }

    static final List<Image> IMAGES = new ArrayList<Image>();
    static {
        for (int id = 1; id <= 30; id++) IMAGES.add(new Image(id));
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final int port;
    private final Map<String, User> users = new ConcurrentHashMap<String, User>();
    private final AtomicInteger nextUserId = new AtomicInteger(1003);
    private final Map<String, byte[]> fileCache = new ConcurrentHashMap<String, byte[]>();

    private StubServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        addUser(new User("1001", "阿凯", "男", 520, 637));
        addUser(new User("1002", "小雨", "女", 180, 245));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            private final AtomicInteger n = new AtomicInteger();
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(pool);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } catch (RuntimeException e) {
                    send(ex, 500, "application/json; charset=utf-8", utf8(obj("error", String.valueOf(e))));
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
        this.port = server.getAddress().getPort();
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) {
        try { return new StubServer(port); } catch (IOException e) {
            throw new IllegalStateException("cannot start stub server on port " + port, e);
        }
    }

    public int getPort() { return port; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public String searcherBase() { return "http://127.0.0.1:" + port + SEARCHER; }

    public String userCenterBase() { return "http://127.0.0.1:" + port + UC; }

    /** Port from args[0], else system property stubserver.port, else 8080. Runs until killed. */
    public static void main(String[] args) {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubserver.port", "8080"));
        StubServer s = start(port);
        System.out.println("-Dlockscreen.api.base=" + s.searcherBase());
        System.out.println("-Dlockscreen.api.uc=" + s.userCenterBase());
    }

    // ---------------------------------------------------------------- routing

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            q.putAll(parseQuery(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null && host.length() > 0 ? host : "127.0.0.1:" + port);
        String[] seg;
        if (path.startsWith(SEARCHER) && path.endsWith(".do")) {
            seg = segments(path.substring(SEARCHER.length(), path.length() - 3));
            if (seg.length == 2 && seg[0].equals("cat") && seg[1].equals("getAllCatName")) {
                List<String> cats = new ArrayList<String>();
                for (int i = 0; i < CAT_NAMES.length; i++) cats.add(obj("cid", i + 1, "catName", CAT_NAMES[i]));
                json(ex, 200, arr(cats));
                return;
            }
            if (seg.length == 4 && seg[0].equals("image") && (seg[1].equals("newest") || seg[1].equals("hotest"))) {
                imagePage(ex, base, 0, seg[1].equals("hotest"), seg[2], seg[3]);
                return;
            }
            if (seg.length == 5 && seg[0].equals("image") && (seg[1].equals("catnewest") || seg[1].equals("cathotest"))) {
                Integer cid = toInt(seg[2]);
                if (cid == null) { error(ex, 400, "bad cid"); return; }
                imagePage(ex, base, cid, seg[1].equals("cathotest"), seg[3], seg[4]);
                return;
            }
        } else if (path.startsWith(UC) && path.endsWith(".do")) {
            seg = segments(path.substring(UC.length(), path.length() - 3));
            if (seg.length == 3 && seg[0].equals("moreApk")) { themePage(ex, base, seg[1], seg[2]); return; }
            if (seg.length == 2 && seg[0].equals("moreCut")) { cuts(ex, base, seg[1]); return; }
            if (seg.length == 1 && seg[0].equals("addUserInfo")) { addUserInfo(ex, base, q); return; }
            if (seg.length == 2 && seg[0].equals("getUserInfo")) { getUserInfo(ex, seg[1]); return; }
            if (seg.length == 1 && seg[0].equals("alterCredit")) { alterCredit(ex, q); return; }
        } else if (path.startsWith("/files/")) {
            seg = segments(path.substring("/files/".length()));
            if (seg.length == 2 && serveFile(ex, seg[0], seg[1])) return;
        }
        error(ex, 404, "not found: " + path);
    }

    private void imagePage(HttpExchange ex, String base, int cid, final boolean byHits, String pageS, String sizeS)
            throws IOException {
        Integer page = toInt(pageS), size = toInt(sizeS);
        if (page == null || size == null || page < 0 || size <= 0) { error(ex, 400, "bad page/size"); return; }
        List<Image> list = new ArrayList<Image>();
        for (Image im : IMAGES) if (cid == 0 || im.cid == cid) list.add(im);
        Collections.sort(list, new Comparator<Image>() {
            public int compare(Image a, Image b) {
                long x = byHits ? a.hits : a.time, y = byHits ? b.hits : b.time;
                return x != y ? (y > x ? 1 : -1) : a.id - b.id;
            }
        });
        List<String> out = new ArrayList<String>();
        for (Image im : slice(list, page, size)) {
            out.add(obj("id", im.id, "cid", im.cid, "url", base + "/files/img/" + im.id + ".png",
                    "width", IMG_W, "height", IMG_H, "time", im.time, "hits", im.hits));
        }
        json(ex, 200, arr(out));
    }

    private void themePage(HttpExchange ex, String base, String pageS, String sizeS) throws IOException {
        Integer page = toInt(pageS), size = toInt(sizeS);
        if (page == null || size == null || page < 0 || size <= 0) { error(ex, 400, "bad page/size"); return; }
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 1; i <= THEME_NAMES.length; i++) ids.add(i);
        List<String> out = new ArrayList<String>();
        for (int appId : slice(ids, page, size)) {
            int n = THEME_CUTS[appId - 1];
            out.add(obj("appId", appId, "appName", THEME_NAMES[appId - 1],
                    "iconUrl", base + "/files/icon/" + appId + ".png",
                    "wallPaperUrl", base + "/files/theme/theme" + appId + "_" + n + ".zip",
                    "wallPaperSize", themeZip(appId).length,
                    "apkUrl", base + "/files/apk/theme" + appId + ".apk", "fileCount", n));
        }
        json(ex, 200, arr(out));
    }

    private void cuts(HttpExchange ex, String base, String appIdS) throws IOException {
        Integer appId = toInt(appIdS);
        if (appId == null || appId < 1 || appId > THEME_NAMES.length) { error(ex, 404, "unknown theme"); return; }
        List<String> out = new ArrayList<String>();
        for (int k = 1; k <= THEME_CUTS[appId - 1]; k++) {
            out.add(obj("cutUrl", base + "/files/cut/" + appId + "_" + k + ".png"));
        }
        json(ex, 200, arr(out));
    }

    private void addUserInfo(HttpExchange ex, String base, Map<String, String> q) throws IOException {
        String name = q.get("userName");
        if (name == null || name.trim().length() == 0) { error(ex, 400, "userName required"); return; }
        String gender = q.containsKey("gender") ? q.get("gender") : "";
        User u = new User(String.valueOf(nextUserId.getAndIncrement()), name, gender, START_CREDIT, 0);
        addUser(u);
        json(ex, 200, obj("userId", u.id, "userName", u.name, "gender", u.gender,
                "icon", base + "/files/user/" + u.id + ".png", "credit", u.credit, "exp", u.exp));
    }

    private void getUserInfo(HttpExchange ex, String userId) throws IOException {
        User u = users.get(userId);
        if (u == null) { error(ex, 404, "unknown user"); return; }
        int credit, exp;
        synchronized (u) { credit = u.credit; exp = u.exp; }
        int rank = 1;
        for (User o : users.values()) {
            synchronized (o) { if (o.credit > credit) rank++; }
        }
        json(ex, 200, obj("userGrade", 1 + exp / 100, "nextGradePercentum", (exp % 100) / 100.0,
                "userCredits", credit, "userCreditsRank", rank));
    }

    private void alterCredit(HttpExchange ex, Map<String, String> q) throws IOException {
        String userId = q.get("userId");
        Integer delta = toInt(q.get("credit"));
        if (userId == null || delta == null) { error(ex, 400, "userId and credit required"); return; }
        User u = users.get(userId);
        if (u == null) { error(ex, 404, "unknown user"); return; }
        int credit;
        synchronized (u) {
            u.credit = Math.max(0, u.credit + delta);
            if (delta > 0) u.exp += delta;
            credit = u.credit;
        }
        json(ex, 200, obj("userId", u.id, "userCredits", credit));
    }

    /** dir/name under /files/: img/{id}.png, user/{userId}.png, icon/{appId}.png, cut/{appId}_{k}.png,
     *  theme/theme{appId}_{n}.zip, apk/theme{appId}.apk. False when no such file. */
    private boolean serveFile(HttpExchange ex, String dir, String name) throws IOException {
        if (name.endsWith(".png")) {
            String stem = name.substring(0, name.length() - 4);
            Float hue = hue(dir, stem);
            if (hue == null) return false;
            send(ex, 200, "image/png", png(dir + stem, hue));
            return true;
        }
        for (int appId = 1; appId <= THEME_NAMES.length; appId++) {
            if (dir.equals("theme") && name.equals("theme" + appId + "_" + THEME_CUTS[appId - 1] + ".zip")) {
                send(ex, 200, "application/zip", themeZip(appId));
                return true;
            }
            if (dir.equals("apk") && name.equals("theme" + appId + ".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", themeZip(appId));
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- generated files

    /** Colour (hue) of the PNG dir/stem, distinct per id; null when there is no such image. */
    private Float hue(String dir, String stem) {
        if (dir.equals("user")) {
            return users.containsKey(stem) ? ((stem.hashCode() & 0x7fffffff) % 1000) * 0.618034f % 1f : null;
        }
        String[] p = stem.split("_");
        Integer a = toInt(p[0]), k = p.length == 2 ? toInt(p[1]) : Integer.valueOf(0);
        if (a == null || k == null || p.length > 2) return null;
        boolean theme = a >= 1 && a <= THEME_NAMES.length;
        if (dir.equals("img") && p.length == 1 && a >= 1 && a <= IMAGES.size()) return (a * 0.618034f) % 1f;
        if (dir.equals("icon") && p.length == 1 && theme) return cutHue(a, 0);
        if (dir.equals("cut") && p.length == 2 && theme && k >= 1 && k <= THEME_CUTS[a - 1]) return cutHue(a, k);
        return null;
    }

    private static float cutHue(int appId, int k) { return (appId * 0.23f + k * 0.061f + 0.5f) % 1f; }

    private byte[] png(String key, float hue) throws IOException {
        byte[] b = fileCache.get(key);
        if (b == null) {
            BufferedImage img = new BufferedImage(IMG_W, IMG_H, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB(hue, 0.6f, 0.9f)));
            g.fillRect(0, 0, IMG_W, IMG_H);
            g.dispose();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bos);
            b = bos.toByteArray();
            fileCache.put(key, b);
        }
        return b;
    }

    /** Zip of the theme's snapshot PNGs (theme{appId}_{k}.png); fixed entry times, so always the same bytes. */
    private byte[] themeZip(int appId) throws IOException {
        String key = "zip" + appId;
        byte[] b = fileCache.get(key);
        if (b == null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ZipOutputStream zos = new ZipOutputStream(bos);
            for (int k = 1; k <= THEME_CUTS[appId - 1]; k++) {
                ZipEntry e = new ZipEntry("theme" + appId + "_" + k + ".png");
                e.setTime(BASE_TIME);
                zos.putNextEntry(e);
                zos.write(png("cut" + appId + "_" + k, cutHue(appId, k)));
                zos.closeEntry();
            }
            zos.close();
            b = bos.toByteArray();
            fileCache.put(key, b);
        }
        return b;
    }

    // ---------------------------------------------------------------- helpers

    private void addUser(User u) { users.put(u.id, u); }

    static <T> List<T> slice(List<T> all, int page, int size) {
        long from = (long) page * size;
        if (from >= all.size()) return Collections.<T>emptyList();
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    static String[] segments(String s) {
        String[] seg = s.split("/", -1);
        for (int i = 0; i < seg.length; i++) seg[i] = decode(seg[i]);
        return seg;
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new HashMap<String, String>();
        if (raw == null || raw.length() == 0) return m;
        for (String pair : raw.split("&")) {
            if (pair.length() == 0) continue;
            int eq = pair.indexOf('=');
            m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return m;
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; } // bad escapes: keep as is
    }

    static Integer toInt(String s) {
        try { return s == null ? null : Integer.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    static byte[] utf8(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    private static void json(HttpExchange ex, int code, String payload) throws IOException {
        send(ex, code, "application/json; charset=utf-8", utf8("{\"response\":" + payload + "}"));
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        send(ex, code, "application/json; charset=utf-8", utf8(obj("error", message)));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    /** JSON object from key/value pairs; numbers and booleans as is, anything else as a quoted string. */
    static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            Object v = kv[i + 1];
            sb.append(quote(String.valueOf(kv[i]))).append(':')
                    .append(v instanceof Number || v instanceof Boolean ? String.valueOf(v) : quote(String.valueOf(v)));
        }
        return sb.append('}').toString();
    }

    /** JSON array of already-encoded JSON values. */
    static String arr(List<String> items) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) sb.append(i > 0 ? "," : "").append(items.get(i));
        return sb.append(']').toString();
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '\n') sb.append("\\n");
            else if (c == '\r') sb.append("\\r");
            else if (c == '\t') sb.append("\\t");
            else if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }
}
