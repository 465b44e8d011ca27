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
            // the questionnaire and survey pages post the answer of the user their URL names (?user=)
            String answer = !title.matches("question|survey") ? "" : "<form method=\"post\" action=\"/" + title
                    + "/answer\"><input type=\"hidden\" name=\"user\" value=\"" + form(ex.getRequestURI().getRawQuery(), "user")
                    .replaceAll("[^\\w@.-]", "") + "\"><input type=\"submit\" value=\"Send\"></form>";
            send(ex, 200, "text/html", ("<html><head><title>" + title + "</title></head><body><h1>" + title
                    + "</h1>" + answer + "<a href=\"/app.apk\">app.apk</a></body></html>").getBytes(StandardCharsets.UTF_8));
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
        } else if (path.equals("/register")) {
            json(ex, register(body));
        } else if (path.matches("/(integral|order|question|survey|redpacket|launch|push)/[^.]*")) {
            json(ex, plugin(path, body));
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

    // plug-in stand-ins (stubs/plugin): integral points, orders (V1 and V3 apart), red-packet rooms and user info,
    // launch-app lists, questionnaire and survey answers, push registrations; each user's by name ("guest" when none)
    private final Map<String, Integer> points = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final Map<String, Integer> roomMessages = new java.util.TreeMap<>();
    private final Map<String, String> userInfo = new HashMap<>();
    private final Map<String, Set<String>> launchApps = new HashMap<>();
    private final Set<String> answered = new HashSet<>();
    private final Set<String> pushUsers = new HashSet<>();
    private int orderCount;
    private final Set<String> accounts = new HashSet<>();

    private synchronized String plugin(String path, String body) {
        String user = first(field(body, "user"), "guest");
        switch (path) {
            case "/integral/report":
                if (field(body, "source").isEmpty()) {
                    return "{\"code\":1,\"msg\":\"no source\"}";
                }
                points.merge(user, 10, Integer::sum);
                // fall through: the new total
            case "/integral/data":
                return ok("{\"user\":\"" + user + "\",\"points\":" + points.getOrDefault(user, 0) + "}");
            case "/question/answer":
            case "/survey/answer":
                user = first(form(body, "user"), "guest"); // the page's form
                answered.add(path.split("/")[1] + " " + user);
                // fall through: the new state
            case "/question/state":
            case "/question/version":
            case "/question/winConfig":
            case "/survey/state":
            case "/survey/version":
            case "/survey/winConfig":
                String kind = path.split("/")[1];
                boolean done = answered.contains(kind + " " + user);
                return ok("{\"state\":" + (done ? 1 : 0) + ",\"version\":1,\"url\":\"/" + kind + ".html\",\"show\":" + !done + "}");
            case "/redpacket/chatList":
                StringBuilder rooms = new StringBuilder();
                for (Map.Entry<String, Integer> room : roomMessages.entrySet()) {
                    rooms.append(rooms.length() > 0 ? "," : "").append("{\"roomId\":\"").append(room.getKey()).append("\",\"msgs\":").append(room.getValue()).append("}");
                }
                return ok("{\"rooms\":[" + rooms + "]}");
            case "/redpacket/groupMsg":
                String room = field(body, "roomId");
                if (room.isEmpty()) {
                    return "{\"code\":1,\"msg\":\"no room id\"}";
                }
                roomMessages.merge(room, 1, Integer::sum);
                return ok("{\"roomId\":\"" + room + "\",\"code\":" + first(field(body, "code"), "0") + ",\"msgs\":" + roomMessages.get(room) + "}");
            case "/redpacket/userInfo":
                if (field(body, "data").isEmpty()) {
                    return "{\"code\":1,\"msg\":\"no user info\"}";
                }
                userInfo.put(user, field(body, "data"));
                return ok("{\"user\":\"" + user + "\",\"saved\":" + field(body, "data").length() + "}");
            case "/redpacket/weChat":
                return ok("{\"user\":\"" + user + "\",\"type\":" + first(field(body, "type"), "0") + ",\"bound\":" + userInfo.containsKey(user) + "}");
            case "/launch/list":
                String appId = field(body, "appId");
                if (appId.isEmpty()) {
                    return "{\"code\":1,\"msg\":\"no app id\"}";
                }
                Set<String> apps = launchApps.computeIfAbsent(appId, k -> new java.util.TreeSet<>());
                apps.add(field(body, "package"));
                return ok("{\"appId\":\"" + appId + "\",\"apps\":" + list(apps) + "}");
            case "/push/register":
                pushUsers.add(user + "@" + field(body, "package"));
                return ok("{\"user\":\"" + user + "\",\"registered\":" + pushUsers.size() + "}");
            default:
                return order(path, user, body);
        }
    }

    /** the register screen's form (account, password, idcard): an account is taken once */
    private synchronized String register(String form) {
        String account = form(form, "account");
        if (account.isEmpty()) {
            return "{\"code\":1,\"msg\":\"no account\"}";
        }
        return accounts.add(account) ? ok("{\"account\":\"" + account + "\"}") : "{\"code\":2,\"msg\":\"account taken\"}";
    }

    private String order(String path, String user, String body) {
        String version = path.startsWith("/order/v3/") ? "v3" : "v1";
        String api = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> pending = orders.computeIfAbsent(version + ":" + user, k -> new java.util.LinkedHashMap<>());
        if (api.equals("products")) {
            return ok("[{\"id\":\"p1\",\"price\":6},{\"id\":\"p2\",\"price\":30}]");
        } else if (api.equals("data")) {
            pending.put(version + "-" + (++orderCount), field(body, "data"));
        } else if (api.equals("update")) {
            String id = field(body, "id");
            if (id.isEmpty()) {
                return "{\"code\":1,\"msg\":\"no order id\"}";
            }
            if (pending.remove(id) == null) {
                return "{\"code\":2,\"msg\":\"no such order\"}";
            }
        } else if (!api.equals("lost")) {
            return "{\"code\":4,\"msg\":\"unknown call\"}";
        }
        return ok("{\"version\":\"" + version + "\",\"pending\":" + list(pending.keySet()) + "}");
    }

    private static String list(java.util.Collection<String> items) {
        StringBuilder b = new StringBuilder("[");
        for (String item : items) {
            b.append(b.length() > 1 ? "," : "").append('"').append(item).append('"');
        }
        return b.append(']').toString();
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
