/*
 * Reacts to events from the floating icon by driving MiFloatManager: showing the icon, saving a
 * new position, sliding it back from a screen edge, toggling the panel, checking overlay
 * permission and scheduling an auto-hide. Every method works on the shared static mFloatView and
 * the manager's Handler. Pending 1001 and 1003 messages are cleared whenever the icon is shown or
 * tapped, so earlier scheduled work cannot act on it afterwards. scheduleHide re-posts 1003 with a
 * delay.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.view.View;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.FloatConfigUtils;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.MiFloatPosition;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

// 悬浮图标事件处理
public class FloatEventHandler implements FloatEventListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiFloatManager manager;

    public FloatEventHandler(MiFloatManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFloatShown() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1253, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Closes an open panel first, so the icon is shown on its own.
        if (MiFloatManager.getPanelView(manager) != null && MiFloatManager.getPanelView(manager).isShown()) {
            manager.hidePanel();
        }
        MiFloatManager.refreshFloatState(manager);
        MiFloatManager.updateFloatLayout(manager);

        // Pending messages and any running animation are cancelled once the icon is visible, so
        // earlier scheduled changes do not override the fresh state.
        MiFloatManager.mFloatView.setVisibility(View.VISIBLE);
        MiFloatManager.getHandler(manager).removeMessages(1003);
        MiFloatManager.getHandler(manager).removeMessages(1001);
        MiFloatManager.mFloatView.cancelAnimation();
    }

    @Override
    public void setFloatPosition(int x, int y) {
        if (PatchProxy.proxy(new Object[]{x, y}, this, changeQuickRedirect, false, 1257, new Class[]{int.class, int.class}, Void.TYPE).isSupported) {
            return;
        }

        Logger.d(MiFloatManager.getTag(), XorCipher.xorDecode(new byte[]{}, 152) + x + StringDecryptor.decrypt2(new byte[]{}, 162) + y);
        // A new position object is built on each call, and x and y are saved exactly as given,
        // with no clamping to the screen.
        MiFloatPosition floatPosition = new MiFloatPosition();
        floatPosition.setX(x);
        floatPosition.setY(y);
        FloatConfigUtils.savePosition(MiFloatManager.getContext(manager), floatPosition);
    }

    @Override
    public void showFromEdge() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1254, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only the LEFT_HIDE and RIGHT_HIDE statuses lead to a slide-in; any other status only
        // drops the pending 1001 message.
        MiFloatManager.getHandler(manager).removeMessages(1001);

        if (MiFloatManager.mFloatView.status == MiFloatView.STATUS.LEFT_HIDE) {
            MiFloatManager.mFloatView.cancelAnimation();
            MiFloatManager.mFloatView.showFromLeft();
        } else if (MiFloatManager.mFloatView.status == MiFloatView.STATUS.RIGHT_HIDE) {
            MiFloatManager.mFloatView.cancelAnimation();
            MiFloatManager.mFloatView.showFromRight();
        }
    }

    @Override
    public void toggleFloat() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1255, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The idle state is reset on every tap, before either branch runs.
        MiFloatManager.resetIdleState(manager);

        // In any status other than NORMAL or DISABLE, the tap drops a pending 1002 and sends 1011
        // at once instead of touching the panel.
        if (MiFloatManager.mFloatView.status != MiFloatView.STATUS.NORMAL && MiFloatManager.mFloatView.status != MiFloatView.STATUS.DISABLE) {
            MiFloatManager.getHandler(manager).removeMessages(1002);
            MiFloatManager.getHandler(manager).sendEmptyMessage(1011);
        } else {
            MiFloatManager.getHandler(manager).removeMessages(1003);
            MiFloatManager.getHandler(manager).removeMessages(1001);

            // A panel that is null or not shown counts as closed and is opened; otherwise it is
            // hidden.
            if (MiFloatManager.getPanelView(manager) == null || !MiFloatManager.getPanelView(manager).isShown()) {
                MiFloatManager.showPanel(manager);
            } else {
                manager.hidePanel();
            }
        }
    }

    @Override
    public void onPermissionCheck() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1256, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.d(MiFloatManager.getTag(), XorCipher.xorDecode(new byte[]{}, 239));
        MiFloatManager.updateFloatLayout(manager);
        MiFloatManager.resetIdleState(manager);
        // When no check is needed, the method ends after the layout update and idle reset.
        if (MiFloatManager.needsPermissionCheck(manager)) {
            if (FloatConfigUtils.hasFloatPermission(MiFloatManager.getContext(manager))) {
                MiFloatManager.onPermissionGranted(manager);
            } else {
                // The view is made unclickable, disabled and marked NOTHING_CAN_DO before the
                // denial handler runs, so it cannot start further taps.
                MiFloatManager.mFloatView.setClickable(false);
                MiFloatManager.mFloatView.setEnabled(false);
                MiFloatManager.mFloatView.status = MiFloatView.STATUS.NOTHING_CAN_DO;
                MiFloatManager.onPermissionDenied(manager);
            }
        }
    }

    @Override
    public void scheduleHide() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1258, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // This is only scheduled while no panel is showing. Removing first leaves just one pending
        // 1003, so repeated calls push the deadline back: calls at 0 ms and 2000 ms leave one
        // message due at 5000 ms.
        if (MiFloatManager.getPanelView(manager) == null || !MiFloatManager.getPanelView(manager).isShown()) {
            MiFloatManager.getHandler(manager).removeMessages(1003);
            MiFloatManager.getHandler(manager).sendEmptyMessageDelayed(1003, 3000L);
        }
    }
}
