/*
 * Places the floating menu layout next to the float ball. It resets pending handler messages,
 * reads the menu size and the ball's refreshed position, and picks margins that put the menu on
 * the far side of the ball and keep it inside the bottom edge. It then adds the manager's mask
 * view and the menu layout to the root layout, flags the manager as showing the menu, and reports
 * the show. Any exception along the way is printed and swallowed, so a failure can leave the
 * handler messages changed without the menu being added.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.ui.mifloat.menu.MenuDimen;
import com.xiaomi.gamecenter.sdk.ui.mifloat.report.MiFloatDataReport;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.FloatViewUtils;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

/**
 * 在悬浮球旁展开悬浮窗菜单
 */
public class ShowFloatTask implements Runnable {

    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiFloatManager manager;

    public final View floatLayout;

    public final MiFloatView floatView;

    public ShowFloatTask(MiFloatManager manager, MiFloatView floatView, View floatLayout) {
        this.manager = manager;
        this.floatView = floatView;
        this.floatLayout = floatLayout;
    }

    public void run() {
        if (!PatchProxy.a(new Object[0], this, changeQuickRedirect, false, 1247, new Class[0], Void.TYPE).a) {
            try {
                // Clears pending 1000, 1012 and 1001 messages before sending a fresh 1000 at once,
                // so only one 1000 is queued.
                MiFloatManager.getHandler(this.manager).removeMessages(1000);
                MiFloatManager.getHandler(this.manager).removeMessages(1012);
                MiFloatManager.getHandler(this.manager).removeMessages(1001);
                MiFloatManager.getHandler(this.manager).sendEmptyMessage(1000);

                int menuWidth = MenuDimen.getInstance().getMenuWidth();
                int menuHeight = MenuDimen.getInstance().getMenuHeight();

                // State and location are refreshed before x, y and width are read, so the
                // placement uses current coordinates.
                this.floatView.refreshState();
                this.floatView.updateLocation();
                int x = this.floatView.getViewX();
                int y = this.floatView.getViewY();
                int width = this.floatView.getViewWidth();
                this.floatView.getViewHeight();
                // bounds.left and bounds.top are used here as the width and height of the area.
                int boundsWidth = manager.bounds.left;
                int boundsHeight = manager.bounds.top;

                // 悬浮球在右半边时，菜单放在悬浮球左侧
                int leftMargin = width;
                // Example: with boundsWidth 1080, x 900 and width 120, 960 >= 540, so with
                // menuWidth 600 leftMargin is 1080-120-600 = 360. A ball at x 0 that is not on the
                // right keeps leftMargin 120, just right of the ball.
                if (x + width / 2 >= boundsWidth / 2 || this.floatView.isOnRight()) {
                    leftMargin = boundsWidth - width - menuWidth;
                }
                // 菜单超出底部时向上移
                int topMargin = y;
                // Example: with boundsHeight 1920, y 1500 and menuHeight 600, 2100 >= 1920, so
                // topMargin becomes 1320 and the menu's bottom meets the edge. The test is
                // inclusive, so an exact fit also takes this branch with no change in position.
                if (boundsHeight <= y + menuHeight) {
                    topMargin = boundsHeight - menuHeight;
                }
                // The layout may still be attached from an earlier showing; removing it first
                // keeps addView from throwing.
                FloatViewUtils.removeFromParent(this.floatLayout);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(menuWidth, menuHeight);
                layoutParams.leftMargin = leftMargin;
                layoutParams.topMargin = topMargin;
                String tag = MiFloatManager.getLogTag();
                String xorDecode = XorCipher.xorDecode(new byte[]{}, 201);
                StringBuilder stringBuilder = new StringBuilder().append(xorDecode).append(leftMargin);
                String decrypt2 = StringDecryptor.decrypt2(new byte[]{}, 203);
                stringBuilder = stringBuilder.append(decrypt2).append(topMargin);
                Logger.d(tag, stringBuilder.toString());
                // The mask is added before the menu layout, so the menu sits above it.
                MiFloatManager.getRootLayout(this.manager).addView(MiFloatManager.getMaskView(this.manager));
                MiFloatManager.getRootLayout(this.manager).addView(this.floatLayout, layoutParams);
                MiFloatManager.setMenuShowing(this.manager, true);
                // Refreshes state through the static mFloatView, not this task's floatView field,
                // once the menu is flagged as showing.
                MiFloatManager.mFloatView.refreshState();
                MiFloatDataReport.reportMenuShow();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

}
