package app.crash.report;

import com.cash.GameServer;

/**
 * Client of the game server's CD-key (redeem code) service: whether it is there, redeeming a key
 * (useCDKey) and the code info (getDhmInfo). A redeemed key answers the ResultCallback of the call;
 * the code info answers the SessionCallback the game registers.
 */
public final class ApiClient {
    private static SessionCallback sessionCallback;

    private ApiClient() {
    }

    public interface SessionCallback {
        void onSession(String title, String code, String msg);
    }

    public interface ResultCallback {
        void onResult(ApiResult result);
    }

    /** Answer to a key: url = the server's code ("0" = redeemed), message = the reward data, token = the text to show. */
    public static class ApiResult {
        public String url;
        public String message;
        public String token;
    }

    public static void setSessionCallback(SessionCallback callback) {
        sessionCallback = callback;
    }

    /** The CD-key service is there once the game server is known. */
    public static boolean isAvailable() {
        String base = GameServer.baseUrl();
        return base != null && !base.isEmpty();
    }

    public static void requestAsync(String key, final ResultCallback callback) {
        GameServer.post("/cdkey/use", GameServer.params("key", key), new GameServer.Answer() {
            @Override
            public void onAnswer(int code, String text) {
                ApiResult result = new ApiResult();
                result.url = String.valueOf(code);
                result.message = code == 0 ? text : "";
                result.token = code == 0 ? "" : text;
                callback.onResult(result);
            }
        });
    }

    public static void login(String params) {
        GameServer.post("/cdkey/info", GameServer.params("params", params), new GameServer.Answer() {
            @Override
            public void onAnswer(int code, String text) {
                if (sessionCallback != null) {
                    sessionCallback.onSession(code == 0 ? text : "", String.valueOf(code), code == 0 ? "" : text);
                }
            }
        });
    }
}
