/*
 * Recomputes screen-dependent bounds for the floating window and repositions it after
 * configuration changes. onScreenStateChanged and onLayoutMeasured both re-read screen size
 * through ScreenUtils and each writes one edge of the manager's shared bounds rectangle: top from
 * the screen height, and left from the layout width. onConfigurationChanged updates the screen
 * config first. If the icon is showing, it then clears pending handler messages, cancels the
 * animation, posts a side-specific message and relays out the icon; an open panel is refreshed
 * afterwards.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.content.Context;
import android.content.res.Configuration;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.ScreenUtils;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

// 布局和生命周期处理
public class FloatLayoutHandler implements FloatLayoutListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiFloatManager manager;
    public final Context context;

    public FloatLayoutHandler(MiFloatManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onScreenStateChanged(int value) {
        if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 1261, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.d(MiFloatManager.getTag(), StringDecryptor.decrypt2(new byte[]{}, 193));
        Logger.d(MiFloatManager.getTag(), XorCipher.xorDecode(new byte[]{}, 105) + value);
        int moPhoneWidth2 = ScreenUtils.getScreenWidth(context);
        int moPhoneHeight2 = ScreenUtils.getScreenHeight(context);
        Logger.d(MiFloatManager.getTag(), XorCipher.xorDecode(new byte[]{}, 80) + moPhoneWidth2 + XorCipher.xorDecode(new byte[]{}, 239) + moPhoneHeight2);

        // Both results are discarded here, while onLayoutMeasured uses them to decide whether to
        // query the navigation bar height.
        ScreenUtils.checkPositionChanged(context);

        ScreenUtils.checkRelativePositionChanged(context);

        int navigationHeight2 = ScreenUtils.getNavigationBarHeight(context);
        // With a visible navigation bar, a height of 2400 and a bar of 130 give top 2270; with the
        // bar hidden, top is 2400.
        if (!ScreenUtils.isNavigationBarHidden(context)) {
            manager.bounds.top = moPhoneHeight2 - navigationHeight2;
        } else {
            manager.bounds.top = moPhoneHeight2;
        }

        Logger.d(MiFloatManager.getTag(), StringDecryptor.decrypt2(new byte[]{}, 63) + manager.bounds);
        Logger.d(MiFloatManager.getTag(), XorCipher.xorDecode(new byte[]{}, 125));
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (PatchProxy.proxy(new Object[]{configuration}, this, changeQuickRedirect, false, 1260, new Class[]{Configuration.class}, Void.TYPE).isSupported) {
            return;
        }

        // This runs before either branch, so it happens even when neither the icon nor the panel
        // is showing.
        MiFloatManager.updateScreenConfig(manager, context);

        if (MiFloatManager.isFloatShowing(manager)) {
            MiFloatManager.getHandler(manager).removeMessages(1000);
            MiFloatManager.getHandler(manager).removeMessages(1012);
            // 1002 is queued before 1003 and 1001 are removed; removeMessages only targets the
            // codes it is given, so the new 1002 stays queued.
            MiFloatManager.getHandler(manager).sendEmptyMessage(1002);
            MiFloatManager.getHandler(manager).removeMessages(1003);
            MiFloatManager.getHandler(manager).removeMessages(1001);
            MiFloatManager.mFloatView.cancelAnimation();

            // An icon that is on neither side gets no side message but is still relaid out.
            if (MiFloatManager.mFloatView.isOnLeft()) {
                MiFloatManager.getHandler(manager).sendEmptyMessage(1009);
            } else if (MiFloatManager.mFloatView.isOnRight()) {
                MiFloatManager.getHandler(manager).sendEmptyMessage(1010);
            }

            MiFloatManager.updateFloatLayout(manager);
        }
        // This is checked separately from the icon, so a panel is refreshed even when the icon is
        // not showing.
        if (MiFloatManager.isPanelShowing(manager)) {
            MiFloatManager.refreshPanel(manager);
        }
    }

    @Override
    public void onLayoutMeasured(int value) {
        if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 1262, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.d(MiFloatManager.getTag(), StringDecryptor.decrypt2(new byte[]{}, 176));

        Logger.d(MiFloatManager.getTag(), StringDecryptor.decrypt2(new byte[]{}, 171) + value);
        int moPhoneWidth2 = ScreenUtils.getScreenWidth(context);
        int moPhoneHeight2 = ScreenUtils.getScreenHeight(context);
        Logger.d(MiFloatManager.getTag(), XorCipher.xorDecode(new byte[]{}, 225) + moPhoneWidth2 + StringDecryptor.decrypt2(new byte[]{}, 194) + moPhoneHeight2);
        // If either position changed, the navigation bar height is queried below, but its value is
        // not kept.
        boolean positionChanged = ScreenUtils.checkPositionChanged(context);
        boolean relativePositionChanged = ScreenUtils.checkRelativePositionChanged(context);
        ScreenUtils.refreshDisplayMetrics(context);

        if (positionChanged || relativePositionChanged) {
            ScreenUtils.getNavigationBarHeight(context);
        }

        ScreenUtils.getStatusBarHeight(context);
        Logger.d(MiFloatManager.getTag(), XorCipher.xorDecode(new byte[]{}, 188) + MiFloatManager.getScreenLayout(manager).getMeasuredHeight());
        Logger.d(MiFloatManager.getTag(), XorCipher.xorDecode(new byte[]{}, 8) + MiFloatManager.getScreenLayout(manager).getMeasuredWidth());

        // 布局已测量出宽度时使用测量宽度, 否则使用屏幕宽度
        int measuredWidth = MiFloatManager.getScreenLayout(manager) != null ? MiFloatManager.getScreenLayout(manager).getMeasuredWidth() : 0;
        int boundWidth = measuredWidth > 0 ? measuredWidth : moPhoneWidth2;
        manager.bounds.left = boundWidth;

        Logger.d(MiFloatManager.getTag(), StringDecryptor.decrypt2(new byte[]{}, 177) + manager.bounds);
        Logger.d(MiFloatManager.getTag(), StringDecryptor.decrypt2(new byte[]{}, 43));
    }
}
