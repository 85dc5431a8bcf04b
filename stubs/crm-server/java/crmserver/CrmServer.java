// Stand-in for the app's backend: the HTTP server of the CRM API (/crm-api/), its H5 pages (/crm-h5/),
// the card-recognition service (/recog/), uploaded files (/files/), the update APK (/download/) and the share logo.
package crmserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class CrmServer {
    interface Api { Object call(Req q) throws Exception; }

    /** A business error: answered as {"code":code,"desc":desc}. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(String desc) { this(1, desc); }
        Fail(int code, String desc) { super(desc); this.code = code; }
    }

    /** One API request: parameters from the query, a urlencoded body or multipart text parts; uploaded files by part name. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, Store.Upload> files = new HashMap<>();
        Store st;
        Store.User user;
        String base;
        boolean has(String k) { return p.containsKey(k); }
        String s(String k) { return Store.nz(p.get(k)); }
        String need(String k, String desc) {
            if (s(k).trim().isEmpty()) throw new Fail(desc);
            return s(k).trim();
        }
        /** One page of rows, as the pageNO and pageSize parameters ask. */
        Map<String, Object> page(List<?> rows) { return Store.page(rows, i("pageNO", 1), i("pageSize", 20)); }
        int i(String k, int def) {
            String v = s(k).trim();
            if (v.isEmpty()) return def;
            try { return Integer.parseInt(v); } catch (NumberFormatException e) { throw new Fail("参数格式错误：" + k); }
        }
        /** The caller's company; fails when the caller is in none. */
        Store.Company company() {
            Store.Company c = st.company(user.companyId);
            if (c == null) throw new Fail("尚未加入公司，无法进行该操作");
            return c;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final Store store;
    public final MailSink mail;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "crm-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Api> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();

    private CrmServer(int port) throws IOException {
        store = Store.load();
        AccountApi.register(this);
        CompanyApi.register(this);
        CustomerApi.register(this);
        OrderApi.register(this);
        StatsApi.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        mail = MailSink.start();
    }

    /** Starts a server with freshly seeded data (port 0 = a free port). */
    public static CrmServer start(int port) throws IOException { return new CrmServer(port); }

    public int port() { return http.getAddress().getPort(); }
    /** The loopback address with a port, as host:port. */
    static String host(int port) { return InetAddress.getLoopbackAddress().getHostAddress() + ":" + port; }
    public String apiUrl() { return "http://" + host(port()) + "/crm-api/"; }
    public String h5Url() { return "http://" + host(port()) + "/crm-h5/"; }
    public String recogUrl() { return "http://" + host(port()) + "/recog/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        mail.stop();
    }

    void route(String path, Api api) { routes.put(path, api); }
    void open(String path, Api api) { routes.put(path, api); open.add(path); }

    public static void main(String[] args) throws IOException {
        CrmServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API   " + s.apiUrl());
        System.out.println("H5    " + s.h5Url());
        System.out.println("RECOG " + s.recogUrl());
        System.out.println("SMTP  " + host(s.mail.port()));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req q = parse(ex);
            if (path.startsWith("/crm-api/")) api(ex, q, path.substring(9));
            else if (path.startsWith("/crm-h5/")) h5(ex, path, q);
            else if (LOGO_HOST.equals(ex.getRequestHeaders().getFirst("Host")) && path.equals("/images/sharelogo.jpg")) send(ex, 200, "image/jpeg", LOGO);
            else if (path.equals("/recog/recog.do")) send(ex, 200, "application/json;charset=utf-8", GSON.toJson(recog(q.files.get("file"))).getBytes(StandardCharsets.UTF_8));
            else if (path.startsWith("/files/") && store.files.containsKey(path.substring(7))) {
                Store.Upload u = store.files.get(path.substring(7));
                send(ex, 200, u.type, u.bytes);
            } else if (store.apkVersion > 0 && path.equals("/download/crm-" + store.apkVersion + ".apk")) send(ex, 200, "application/vnd.android.package-archive", apk(store.apkVersion));
            else send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, Req q, String path) throws IOException {
        Map<String, Object> env = new LinkedHashMap<>();
        int code = 0;
        String desc = "成功";
        Object data = "";
        Api api = routes.get(path);
        synchronized (store) {
            try {
                if (api == null) throw new Fail(404, "接口不存在：" + path);
                q.st = store;
                q.user = store.auth(q.s("userId"), q.s("token"));
                if (q.user == null && !open.contains(path)) throw new Fail(-2, "登录已失效，请重新登录");
                Object r = api.call(q);
                if (r != null) data = r;
            } catch (Fail f) {
                code = f.code;
                desc = f.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                code = 500;
                desc = "服务器错误";
            }
        }
        env.put("code", code);
        env.put("desc", desc);
        // A failure carries no data: the app reads data only on success, and "" would not parse as an object.
        if (code == 0) env.put("data", data);
        send(ex, 200, "application/json;charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private void h5(HttpExchange ex, String path, Req q) throws IOException {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(path))
                .append("</title></head><body><h1>").append(esc(path)).append("</h1><p>").append(esc(Store.nz(ex.getRequestURI().getRawQuery())))
                .append("</p><ul>");
        for (Map.Entry<String, String> e : new TreeMap<>(q.p).entrySet())
            sb.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</li>");
        sb.append("</ul>").append(StatsApi.report(store, path, q));
        send(ex, 200, "text/html;charset=utf-8", sb.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    /** The invitation's share logo, as its outside image host serves it (reached through this server as a proxy). */
    static final String LOGO_HOST = "image.sharehost.example";
    static final byte[] LOGO = logo();

    static byte[] logo() {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 120 * 120; i++) img.setRGB(i % 120, i / 120, 0x3D457F);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", bo);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bo.toByteArray();
    }

    /** A small APK-like archive naming its version. */
    static byte[] apk(int version) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            z.putNextEntry(new ZipEntry("version.txt"));
            z.write(("versionCode=" + version + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return bo.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    // ---- request parsing ----
    private Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        q.base = "http://" + (host != null ? host : host(port())) + "/";
        form(q.p, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Store.nz(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) form(q.p, new String(body, StandardCharsets.UTF_8));
        else if (type.startsWith("multipart/")) multipart(q, body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        return q;
    }

    private static void form(Map<String, String> p, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) p.put(URLDecoder.decode(kv, StandardCharsets.UTF_8), "");
            else p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(Req q, byte[] b, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2;
            int next = indexOf(b, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                Store.Upload u = new Store.Upload();
                u.name = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                u.bytes = content;
                q.files.put(name, u);
            } else q.p.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Keeps an uploaded picture and returns the absolute URL it is served at. */
    static String keep(Req q, Store.Upload u) {
        if (u == null || u.bytes.length == 0) throw new Fail("请选择要上传的图片");
        String ext = u.name.replaceAll(".*\\.", "").toLowerCase(Locale.ROOT);
        if (!ext.matches("[a-z0-9]{1,5}") || ext.equals(u.name.toLowerCase(Locale.ROOT))) ext = "jpg";
        u.type = ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif" : "image/jpeg";
        String key = q.st.nextId("file") + "." + ext;
        q.st.files.put(key, u);
        return q.base + "files/" + key;
    }
    /** Card recognition: the card's lines ("姓名:张三") are read from the image's text comment (JPEG COM segment or PNG tEXt/iTXt chunk). */
    static Map<String, Object> recog(Store.Upload u) {
        List<Object> items = new ArrayList<>();
        for (String line : (u == null ? "" : imageText(u.bytes)).split("\\r?\\n")) {
            String[] kv = line.split("[:：]", 2);
            if (kv.length == 2 && !kv[0].trim().isEmpty()) items.add(Store.m("desc", kv[0].trim(), "content", kv[1].trim()));
        }
        List<Object> cards = new ArrayList<>();
        if (!items.isEmpty()) cards.add(Store.m("type", "20", "items", items));
        return Store.m("message", Store.m("status", items.isEmpty() ? 1 : 0, "value", items.isEmpty() ? "识别失败" : "识别完成"), "cardsinfo", cards);
    }

    static String imageText(byte[] b) {
        StringBuilder sb = new StringBuilder();
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            for (int i = 2; i + 4 <= b.length && (b[i] & 0xff) == 0xFF; ) {
                int marker = b[i + 1] & 0xff;
                if (marker == 0xFF) { i++; continue; }
                if (marker == 0xDA || marker == 0xD9) break;
                int len = (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
                if (marker == 0xFE && i + 2 + len <= b.length) sb.append(new String(b, i + 4, len - 2, StandardCharsets.UTF_8)).append('\n');
                i += 2 + len;
            }
        } else if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            for (int i = 8; i + 12 <= b.length; ) {
                int len = (b[i] & 0xff) << 24 | (b[i + 1] & 0xff) << 16 | (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
                String type = new String(b, i + 4, 4, StandardCharsets.ISO_8859_1);
                if (len < 0 || i + 12 + len > b.length) break;
                int d = i + 8, k = indexOf(Arrays.copyOfRange(b, d, d + len), new byte[]{0}, 0);
                if (type.equals("tEXt") && k >= 0) sb.append(new String(b, d + k + 1, len - k - 1, StandardCharsets.UTF_8)).append('\n');
                if (type.equals("iTXt") && k >= 0 && k + 2 < len && b[d + k + 1] == 0) {
                    int t = d + k + 3, z1 = indexOf(b, new byte[]{0}, t), z2 = z1 < 0 ? -1 : indexOf(b, new byte[]{0}, z1 + 1);
                    if (z2 >= 0 && z2 < d + len) sb.append(new String(b, z2 + 1, d + len - z2 - 1, StandardCharsets.UTF_8)).append('\n');
                }
                i += 12 + len;
            }
        }
        return sb.toString();
    }
}
