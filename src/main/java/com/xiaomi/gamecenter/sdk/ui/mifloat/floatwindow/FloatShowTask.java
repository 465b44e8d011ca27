package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.app.NativeActivity;
import android.view.View;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.statistics.DataCollectFactory;
import com.xiaomi.gamecenter.sdk.statistics.OneTrackEventBean;
import com.xiaomi.gamecenter.sdk.ui.mifloat.report.MiFloatDataReport;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.FloatViewUtils;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.MiFloatPosition;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public class FloatShowTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiFloatManager miFloatManager;
    /**
     * Fixed at construction, so each task always shows the view at the same point.
     */
    public final MiFloatPosition position;

    public FloatShowTask(MiFloatManager miFloatManager, MiFloatPosition position) {
        this.miFloatManager = miFloatManager;
        this.position = position;
    }

    @Override
    public void run() {
        // When PatchProxy reports the call as supported, nothing below runs and the showing flag
        // is left unchanged.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1264, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A show task re-adds the same static view, which may already be attached, so it is
        // detached first.
        FloatViewUtils.removeFromParent(MiFloatManager.mFloatView);
        // Queued messages with codes 1003, 1001 and 1012 are dropped before the reset, so none of
        // them can still be delivered to the handler after this show.
        MiFloatManager.getHandler(this.miFloatManager).removeMessages(1003);
        MiFloatManager.getHandler(this.miFloatManager).removeMessages(1001);
        MiFloatManager.getHandler(this.miFloatManager).removeMessages(1012);
        // The reset, VISIBLE and clearAnimation together bring back a view that was hidden or
        // mid-animation in a plain visible state before it is attached.
        MiFloatManager.mFloatView.resetState();
        MiFloatManager.mFloatView.setVisibility(View.VISIBLE);
        MiFloatManager.mFloatView.clearAnimation();
        DataCollectFactory.getInstance().trackPV(new OneTrackEventBean.Builder()
                .curpageName(XorCipher.decode(new byte[]{}, 119))
                .curpageEventName(StringDecryptor.decrypt(new byte[]{}, 194))
                .curpageEventId(XorCipher.decode(new byte[]{}, 75))
                .build());
        // The extra event is recorded only for NativeActivity contexts; the event above is
        // recorded on every show.
        if (MiFloatManager.getFloatContainer(this.miFloatManager).getContext() instanceof NativeActivity) {
            DataCollectFactory.getInstance().trackPV(new OneTrackEventBean.Builder()
                    .curpageName(XorCipher.decode(new byte[]{}, 109))
                    .curpageEventName(StringDecryptor.decrypt(new byte[]{}, 62))
                    .curpageEventId(XorCipher.decode(new byte[]{}, 109))
                    .build());
        }
        // The view is added first and then moved to the stored coordinates, so moveTo acts on a
        // view that is already in the container.
        MiFloatManager.getFloatContainer(this.miFloatManager).addView(MiFloatManager.mFloatView);
        MiFloatManager.mFloatView.moveTo(this.position.getX(), this.position.getY());
        MiFloatManager.onFloatViewShown(this.miFloatManager);
        Logger.d(MiFloatManager.getTag(), StringDecryptor.decrypt(new byte[]{}, 22) + this.position);
        // As in FloatHideTask, the flag changes only after the view itself has been changed: here,
        // after the add, the move and the manager callback.
        MiFloatManager.setShowing(this.miFloatManager, true);
        // The show is reported last, after the flag is set.
        MiFloatDataReport.reportFloatShow();
    }
}
