package app.core.startup;

import android.content.Context;

/**
 * 启动任务初始化接口
 *
 */
public abstract class Module {
    /**
     * 此任务是否允许执行
     * @return  true 包含在启动任务内
     */
    public abstract boolean isEnabled(Context context);
}
