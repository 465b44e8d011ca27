package app.net.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters and result of one pay order, handed from the pay facade through the pay core to a channel
 * and back: pay point (page index), price in cents (retry count), pay type (offset), product name
 * (label), order id (token), product code (base url), result code (error code: 0 paid, 1 failed,
 * 2 cancelled, negative when the channel could not start) and result message (host).
 */
public class PlayerConfig {
    static final String[] KEYS = {"payId", "price", "payType", "name", "orderId", "extra", "extra2", "level", "code", "msg", "product"};

    private int pageIndex, retryCount, offset, level, errorCode;
    private String label = "", token = "", header = "", note = "", host = "", baseUrl;

    public PlayerConfig() {
    }

    /** Builds an order from the map {@link #snapshot} writes; a missing order id gets a new one. */
    public PlayerConfig(Map<String, String> m) {
        pageIndex = number(m.get(KEYS[0]), 0);
        retryCount = number(m.get(KEYS[1]), 0);
        offset = number(m.get(KEYS[2]), 0);
        label = text(m.get(KEYS[3]));
        token = text(m.get(KEYS[4]));
        header = text(m.get(KEYS[5]));
        note = text(m.get(KEYS[6]));
        level = number(m.get(KEYS[7]), 0);
        errorCode = number(m.get(KEYS[8]), 0);
        host = text(m.get(KEYS[9]));
        baseUrl = m.get(KEYS[10]);
        if (token.isEmpty()) token = Long.toString(System.currentTimeMillis(), 36) + (int) (Math.random() * 1000);
    }

    /** The map of a new order for {@link #PlayerConfig(Map)}. */
    public static HashMap<String, String> order(int payId, int price, int payType, String extra, String extra2) {
        PlayerConfig p = new PlayerConfig();
        p.pageIndex = payId;
        p.retryCount = price;
        p.offset = payType;
        p.header = text(extra);
        p.note = text(extra2);
        p.token = null;
        return snapshot(p);
    }

    public static HashMap<String, String> snapshot(PlayerConfig p) {
        HashMap<String, String> m = new HashMap<>();
        Object[] v = {p.pageIndex, p.retryCount, p.offset, p.label, p.token, p.header, p.note, p.level, p.errorCode, p.host, p.baseUrl};
        for (int i = 0; i < KEYS.length; i++) if (v[i] != null) m.put(KEYS[i], String.valueOf(v[i]));
        return m;
    }

    private static int number(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    public int getPageIndex() { return pageIndex; }

    public void setPageIndex(int v) { pageIndex = v; }

    public int getRetryCount() { return retryCount; }

    public void setRetryCount(int v) { retryCount = v; }

    public int getOffset() { return offset; }

    public void setOffset(int v) { offset = v; }

    public String getLabel() { return label; }

    public void setTitle(String v) { label = v; }

    public String getToken() { return token; }

    public void setToken(String v) { token = v; }

    public int getErrorCode() { return errorCode; }

    public void setErrorCode(int v) { errorCode = v; }

    public void setHost(String v) { host = v; }

    public String getHost() { return host; }

    public String getBaseUrl() { return baseUrl; }

    public void setBaseUrl(String v) { baseUrl = v; }

    public String getHeader() { return header; }

    public String getNote() { return note; }

    public void setLevel(int v) { level = v; }

    // The other version's names of the same fields (pay facade OrderPay, JNI pay bridge)
    public String getTitle() { return label; }

    public String getAuthor() { return token; }

    public void setAuthor(String v) { token = v; }

    public int getMode() { return errorCode; }

    public void setMode(int v) { errorCode = v; }

    public int getMargin() { return pageIndex; }

    public int getIndex() { return retryCount; }

    @Override
    public String toString() {
        return snapshot(this).toString();
    }
}
