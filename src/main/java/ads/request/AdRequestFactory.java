package ads.request;

import app.ad.util.SdkContext;
import app.crypto.strings.StringDecryptor;

/**
 * 广告请求工厂类
 * <p>
 * 用于生成 {@link AdRequest} 实例，根据是否启用日志记录选择不同的请求路径。
 * </p>
 * <p>
 * <b>功能包括：</b>
 * </p>
 * <ul>
 *     <li>根据日志开关选择不同的请求路径。</li>
 *     <li>创建一个广告请求实例（{@link AdRequest}）。</li>
 * </ul>
 *
 */
public class AdRequestFactory {

    /**
     * 创建一个广告请求实例
     * <p>
     * 根据是否启用日志记录，选择对应的请求路径，并返回一个 {@link AdRequest} 实例。
     * </p>
     *
     * @return 返回一个新的 {@link AdRequest} 实例
     */
    public static AdRequest create() {
        if (SdkContext.isLogEnabled()) {
            // 日志功能启用时使用的路径
            return new AdRequest(StringDecryptor.decrypt2(new byte[]{}, 114));
        } else {
            // 日志功能未启用时使用的路径
            return new AdRequest(StringDecryptor.decrypt2(new byte[]{}, 254));
        }
    }
}
