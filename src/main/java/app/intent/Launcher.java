package app.intent;

import android.content.Context;

/**
 * uri启动器
 */
public interface Launcher {

    /**
     * 可指定packageName来启动目标应用，或者为空，由系统自己选择
     */
    boolean launch(Context context, String uri, String packageName);
}
