// Stand-in for the game's own web servers (pages, APK downloads, the game-system/cash-out/invite/PvP/CD-key
// services), for tries and tests on this machine only. It listens on 127.0.0.1, keeps its state in memory
// and answers each call with {"code":0,"msg":...,"data":...} (another code with msg when it refuses).
// Start: java -cp target/classes standin.GameStandInServer [port] [cd-key ...]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameStandInServer {
    /** the APK the pages offer: 64 KiB of numbered bytes */
    public static final byte[] APK = new byte[64 * 1024];

    static {
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) i;
        }
    }

    private final HttpServer server;
    /** "METHOD path body" of each request, in order */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> validKeys = new HashSet<>();
    private final Set<String> usedKeys = new HashSet<>();
    private final Map<String, Integer> coins = new HashMap<>();

    public GameStandInServer(int port, String... cdKeys) throws IOException {
        Collections.addAll(validKeys, cdKeys);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        requests.add(ex.getRequestMethod() + " " + path + " " + body);
        System.out.println(ex.getRequestMethod() + " " + path + " " + body);
        if (path.endsWith(".html")) {
            String title = path.substring(1, path.length() - 5);
            send(ex, 200, "text/html", ("<html><head><title>" + title + "</title></head><body><h1>" + title
                    + "</h1><a href=\"/app.apk\">app.apk</a></body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith(".apk")) {
            sendApk(ex);
        } else if (path.equals("/log") || path.equals("/exposure")) {
            json(ex, ok("{\"api\":\"" + path + "\"}"));
        } else if (path.equals("/xyx")) {
            String platform = form(ex.getRequestURI().getRawQuery(), "platform");
            json(ex, platform.isEmpty() ? "{\"code\":1,\"msg\":\"no platform\"}"
                    : ok("{\"platform\":\"" + platform + "\",\"appId\":\"xyx" + platform + "\"}"));
        } else if (path.equals("/realname")) {
            String name = form(body, "name"), id = form(body, "idcard");
            json(ex, name.isEmpty() || !id.matches("\\d{17}[\\dXx]") ? "{\"code\":1,\"msg\":\"no match\"}"
                    : ok("{\"name\":\"" + name + "\",\"idcard\":\"" + id + "\"}"));
        } else if (path.startsWith("/cdkey/")) {
            json(ex, cdKey(path, field(body, "key")));
        } else if (path.startsWith("/cash/")) {
            json(ex, cash(path.substring(6), body));
        } else if (path.equals("/game/words")) {
            json(ex, ok("[\"cheat\",\"scam\"]")); // the words the game bans (wordFilterUpdate)
        } else if (path.startsWith("/game/") || path.startsWith("/invite/") || path.startsWith("/pvp/")) {
            String user = first(field(body, "account"), field(body, "openId"), field(body, "token"), "guest");
            json(ex, ok("{\"api\":\"" + path + "\",\"user\":\"" + user + "\",\"uid\":" + (user.hashCode() & 0x7fffffff) + "}"));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized String cdKey(String path, String key) {
        if (path.equals("/cdkey/info")) {
            return ok("{\"keys\":" + (validKeys.size() - usedKeys.size()) + "}");
        }
        if (!validKeys.contains(key)) {
            return "{\"code\":1,\"msg\":\"invalid key\"}";
        }
        if (!usedKeys.add(key)) {
            return "{\"code\":2,\"msg\":\"key already used\"}";
        }
        return ok("{\"key\":\"" + key + "\",\"reward\":100}");
    }

    private synchronized String cash(String api, String body) {
        String user = first(field(body, "userId"), field(body, "name"), field(body, "account"), "guest");
        int have = coins.getOrDefault(user, 0);
        if (api.equals("awardCoins") || api.equals("quickAward")) {
            have += 10;
        } else if (api.startsWith("withdraw") || api.startsWith("withDraw") || api.endsWith("WithDraw") || api.equals("limitWithdraw")) {
            int want = (int) Float.parseFloat(first(field(body, "coins"), "0"));
            if (want > have) {
                return "{\"code\":3,\"msg\":\"not enough coins\"}";
            }
            have -= want;
        }
        coins.put(user, have);
        return ok("{\"api\":\"" + api + "\",\"user\":\"" + user + "\",\"coins\":" + have + "}");
    }

    private static String ok(String data) {
        return "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    /** the value of "name" in a flat JSON object, as text ("" when absent) */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-0-9.]+|true|false)").matcher(json);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : "";
    }

    /** the value of "name" in a form or query text (a=1&b=2), decoded ("" when absent) */
    static String form(String text, String name) {
        for (String pair : text == null ? new String[0] : text.split("&")) {
            if (pair.startsWith(name + "=")) {
                return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static String first(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    private void sendApk(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (m != null && m.find() && Integer.parseInt(m.group(1)) < APK.length) {
            int from = Integer.parseInt(m.group(1));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (APK.length - 1) + "/" + APK.length);
            send(ex, 206, null, java.util.Arrays.copyOfRange(APK, from, APK.length));
        } else {
            send(ex, 200, null, APK);
        }
    }

    private static void json(HttpExchange ex, String text) throws IOException {
        send(ex, 200, "application/json", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String[] keys = args.length > 1 ? java.util.Arrays.copyOfRange(args, 1, args.length) : new String[]{"ABC"};
        GameStandInServer s = new GameStandInServer(port, keys);
        System.out.println("stand-in server on " + s.url("/") + " (pages /a.html /game.html, /app.apk, CD-keys " + String.join(",", keys) + ")");
    }
}
