/*
 * A Runnable that attaches the shared static float view to its MiFloatManager's float container,
 * but only when FloatUtils.canAddFloatView accepts that container's context. Both branches record
 * page-view events through DataCollectFactory, with one extra event when the context is a
 * NativeActivity. Unlike FloatShowTask, it neither moves the view nor sets the manager's showing
 * flag.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.app.NativeActivity;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.statistics.DataCollectFactory;
import com.xiaomi.gamecenter.sdk.statistics.OneTrackEventBean;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.FloatUtils;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.FloatViewUtils;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public class FloatAddTask implements Runnable {
    /**
     * Static and shared by every instance; run passes it to PatchProxy.proxy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiFloatManager miFloatManager;

    public FloatAddTask(MiFloatManager miFloatManager) {
        this.miFloatManager = miFloatManager;
    }

    @Override
    public void run() {
        // When PatchProxy reports the call as supported, run returns at once and none of the steps
        // below take place.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1265, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (FloatUtils.canAddFloatView(MiFloatManager.getFloatContainer(this.miFloatManager).getContext())) {
            // The float view is static and may still sit in another parent, and Android's addView
            // rejects a child that already has one, so it is detached before the add below.
            FloatViewUtils.removeFromParent(MiFloatManager.mFloatView);
            // The extra event is sent only when the container's context is a NativeActivity, on
            // top of the event every accepted add records.
            if (MiFloatManager.getFloatContainer(this.miFloatManager).getContext() instanceof NativeActivity) {
                DataCollectFactory.getInstance().trackPV(new OneTrackEventBean.Builder()
                        .curpageName(XorCipher.decode(new byte[]{}, 133))
                        .curpageEventName(XorCipher.decode(new byte[]{}, 1))
                        .curpageEventId(XorCipher.decode(new byte[]{}, 122))
                        .build());
            }
            DataCollectFactory.getInstance().trackPV(new OneTrackEventBean.Builder()
                    .curpageName(StringDecryptor.decrypt(new byte[]{}, 156))
                    .curpageEventName(StringDecryptor.decrypt(new byte[]{}, 101))
                    .curpageEventId(XorCipher.decode(new byte[]{}, 235))
                    .build());
            // The add comes last, after both events have been recorded.
            MiFloatManager.getFloatContainer(this.miFloatManager).addView(MiFloatManager.mFloatView);
        } else {
            // When the context is refused, the only effect is this event: the view is not detached
            // from its current parent.
            DataCollectFactory.getInstance().trackPV(new OneTrackEventBean.Builder()
                    .curpageName(StringDecryptor.decrypt(new byte[]{}, 79))
                    .curpageEventName(StringDecryptor.decrypt(new byte[]{}, 187))
                    .curpageEventId(XorCipher.decode(new byte[]{}, 140))
                    .build());
        }
    }
}
