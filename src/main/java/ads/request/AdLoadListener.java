package ads.request;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.error.ErrorInfo;

import java.util.List;

/**
 * 广告加载回调接口
 * <p>
 * 该接口用于接收广告加载成功或失败的回调，开发者可以在实现该接口的类中处理广告加载的结果。
 *
 * </p>
 *
 * <p>功能包括：</p>
 * <ul>
 *   <li>广告加载成功时的处理</li>
 *   <li>广告加载失败时的错误处理</li>
 * </ul>
 *
 */
public interface AdLoadListener {
    /**
     * 广告加载成功的回调
     * <p>
     * 当广告加载成功时调用该方法，并传递加载到的广告列表。
     *
     * @param ads 广告列表，表示加载到的广告内容
     */
    void onAdsLoaded(List<BaseAdInfo> ads);

    /**
     * 广告加载失败的回调
     * <p>
     * 当广告加载失败时调用该方法，并传递错误信息。
     *
     * @param error 错误信息
     */
    void onAdError(final ErrorInfo error);
}
