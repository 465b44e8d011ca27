/*
 * Keeps one map from package name to a string value, shared by every instance of the class, and
 * holds at most one InstallReceiver per instance, registered on the Context passed to the
 * constructor. The map is static, so entries written through one registry can be read or removed
 * through any other. register creates and registers a receiver only while none is held. unregister
 * clears the receiver's listener, unregisters it and drops the reference, so a later register call
 * can create a fresh receiver.
 */
package app.ads.manager;

import android.content.Context;
import android.content.IntentFilter;

import app.download.ads.DownloadListener2;
import app.download.ads.InstallReceiver;
import app.util.AppLog;

import decoder.strings.StringDecoder;
import decoder.strings.StringDecoder2;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 软件包注册管理器类，负责管理软件包相关信息的注册和缓存
 * 
 * <p>该类提供以下核心功能：
 * <ul>
 *   <li>广播接收器的注册和注销</li>
 *   <li>以包名为键的字符串映射缓存管理</li>
 *   <li>线程安全的缓存操作</li>
 *   <li>广播接收器的生命周期管理</li>
 * </ul>
 */
public class PackageReceiverRegistry {
    /** 应用上下文，用于注册广播接收器 */
    public Context context;
    /** 广播接收器，未注册时为null */
    public InstallReceiver receiver;
    /** 以包名为键的线程安全缓存 */
    public static ConcurrentHashMap<String, String> valueCache = new ConcurrentHashMap<>();

    /**
     * 构造函数，初始化软件包注册管理器
     * 
     * @param context 应用上下文，用于后续注册广播接收器
     */
    public PackageReceiverRegistry(Context context) {
        this.context = context;
    }

    /**
     * 向缓存中添加软件包对应的值
     * 
     * @param pkgName 软件包名称
     * @param upId 要缓存的值
     */
    public void putValue(String pkgName, String upId) {
        // ConcurrentHashMap accepts no null keys or values, so a null pkgName or upId throws
        // NullPointerException instead of being stored.
        valueCache.put(pkgName, upId);
    }

    /**
     * 从缓存中获取软件包对应的值
     * 
     * @param pkgName 软件包名称
     * @return 缓存的值，如果不存在则返回null
     */
    public String getValue(String pkgName) {
        return valueCache.get(pkgName);
    }

    /**
     * 从缓存中移除指定软件包的映射关系
     * 
     * @param pkgName 软件包名称
     */
    public void removeValue(String pkgName) {
        valueCache.remove(pkgName);
    }

    /**
     * 注册广播接收器
     * 
     * <p>如果已经注册过接收器，则直接返回不重复注册
     * 
     * @param pkgName 交给接收器的软件包名称
     * @param listener 设置到接收器上的监听器
     */
    public void register(String pkgName, DownloadListener2 listener) {
        AppLog.debugChunked(StringDecoder2.decode(new byte[]{}, 21), StringDecoder2.decode(new byte[]{}, 188));
        // A registry that already holds a receiver returns here and ignores the new pkgName and
        // listener, so the earlier ones stay in effect until unregister runs.
        if (receiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(new byte[]{}, 241));
        receiver = new InstallReceiver(pkgName);
        // The listener is attached before registerReceiver, so the receiver has it from the first
        // broadcast it can get.
        receiver.setListener(listener);
        context.registerReceiver(receiver, filter);
    }

    /**
     * 注销广播接收器
     * 
     * <p>清理接收器的监听器并注销广播接收器
     */
    public void unregister() {
        AppLog.debugChunked(StringDecoder2.decode(new byte[]{}, 192), StringDecoder2.decode(new byte[]{}, 48));
        try {
            if (receiver != null) {
                receiver.clearListener();
                context.unregisterReceiver(receiver);
                // The field is cleared only after unregisterReceiver returns; if that call throws,
                // the catch logs the error, the old reference stays, and register keeps returning
                // early.
                receiver = null;
            }
        } catch (Exception e) {
            AppLog.error(StringDecoder.decode(new byte[]{}, 216), StringDecoder.decode(new byte[]{}, 91), e);
        }
    }
}
