package app.cache;

/**
 * 当前应用 前后台状态监听
 *
 */
public interface StateListener {


    /**
     * @param inBackground true:进入后台 false:返回前台
     */
    void onStateChanged(boolean inBackground);
}
