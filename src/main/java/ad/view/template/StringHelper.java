package ad.view.template;

import ad.manager.AdRequest;

/**
 * The request of the prompt ad being built (PromptView reads its values through here); the view picker sets it
 * before it makes the PromptView.
 */
public class StringHelper {
    public static AdRequest request;

    public static String getValue(String key) {
        return request.getParam(key);
    }

    public static void putValue(String key, String value) {
        request.putExtra(key, value);
    }

    public static int getInt(String key) {
        return request.getIntParam(key);
    }

    public static String getName() {
        return request.getAdName();
    }

    public static String getAdType() {
        return request.getAdType();
    }

    public static String getLayoutType() {
        return String.valueOf(request.getLayoutType());
    }

    public static void report(String step, String reason, String code, String message) {
        request.reportError(step, reason, code, message);
    }
}
