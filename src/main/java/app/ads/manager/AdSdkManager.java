package app.ads.manager;

import adsdk.install.state.FeeInfo;
import adsdk.install.state.ItemWriter;

/**
 * 软件包信息管理器，用于获取安装信息和过期检查的单例管理工具类
 * 
 * <p>该类作为软件包相关信息的统一管理入口，提供以下功能：
 * <ul>
 *   <li>软件包存在性检查</li>
 *   <li>软件包安装状态检查</li>
 *   <li>软件包过期时间检查</li>
 *   <li>底层服务的统一访问</li>
 * </ul>
 */
public class AdSdkManager {
    public volatile static AdSdkManager instance;
    public FeeInfo delegate;

    /**
     * 获取软件包管理器单例实例
     * 
     * <p>使用双重检查锁定模式确保线程安全的单例创建
     * 
     * @return 软件包管理器单例实例
     */
    public static AdSdkManager getInstance() {
        if (instance == null) {
            synchronized (AdSdkManager.class) {
                if (instance == null) {
                    instance = new AdSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * 构造函数
     * 
     * <p>初始化时自动获取底层委托对象
     */
    public AdSdkManager() {
        initDelegate();
    }

    /**
     * 检查指定软件包是否存在（已安装）
     * 
     * @param pkgName 软件包名称
     * @return true表示软件包存在，false表示不存在
     */
    public boolean hasPackage(String pkgName) {
        return delegate.checkPackage(pkgName);
    }

    /**
     * 检查指定软件包是否已安装
     * 
     * @param pkgName 软件包名称
     * @return true表示软件包已安装，false表示未安装
     */
    public boolean isInstalled(String pkgName) {
        return delegate.checkInstalled(pkgName);
    }

    /**
     * 检查指定软件包是否已过期
     * 
     * @param pkgName 软件包名称
     * @return true表示软件包已过期，false表示未过期
     */
    public boolean isExpired(String pkgName) {
        return delegate.checkExpired(pkgName);
    }

    /**
     * 初始化底层委托对象
     * 
     * <p>通过ItemWriter获取FeeInfo实例作为实际的功能提供者
     */
    public void initDelegate() {
        delegate = ItemWriter.getInstance().getFeeInfo();
    }
}
