/*
 * Shows a menu over the manager's root layout. It inflates the menu view once and caches it on the
 * manager, detaches it from any earlier parent, then adds a full-size tinted mask view with the
 * menu on top of it. The mask, a check box and two buttons are wired to listener classes that
 * receive this task, and the button listeners also receive the mask. It then starts a frame
 * animation on an image in the menu and cancels handler messages 1000 and 1012.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.FloatViewUtils;
import com.xiaomi.gamecenter.sdk.utils.ResourceUtils;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

/**
 * 显示菜单及其遮罩，并为菜单控件设置监听
 */
public class InflateMenuTask implements Runnable {

    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiFloatManager manager;

    public InflateMenuTask(MiFloatManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (PatchProxy.a(new Object[0], this, changeQuickRedirect, false, 1243, new Class[0], Void.TYPE).a) {
            return;
        }
        // Inflation happens only on the first run; later runs reuse the cached view, which is why
        // its check box is reset and its listeners are rebound below each time.
        if (MiFloatManager.getMenuView(this.manager) == null) {
            LayoutInflater from = LayoutInflater.from(MiFloatManager.getContext(this.manager));
            Context e = MiFloatManager.getContext(this.manager);
            MiFloatManager.setMenuView(this.manager, from.inflate(ResourceUtils.getLayoutId(e, XorCipher.xorDecode(new byte[]{}, 111)), (ViewGroup) null));
        }
        // The cached menu may still be attached from an earlier showing, and addView throws
        // IllegalStateException for a view that already has a parent.
        FloatViewUtils.removeFromParent(MiFloatManager.getMenuView(this.manager));
        View view = new View(MiFloatManager.getContext(this.manager));
        // -1 is MATCH_PARENT for both width and height, so the mask covers the whole root layout.
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        view.setBackgroundResource(ResourceUtils.getColorId(MiFloatManager.getContext(this.manager), XorCipher.xorDecode(new byte[]{}, 222)));
        view.setOnTouchListener(new MenuMaskTouchListener(this));
        // The mask is added before the menu, so the menu is drawn above it and the mask receives
        // touches outside the menu.
        MiFloatManager.getRootLayout(this.manager).addView(view);
        MiFloatManager.getRootLayout(this.manager).addView(MiFloatManager.getMenuView(this.manager));
        int d = ResourceUtils.getId(MiFloatManager.getContext(this.manager), XorCipher.xorDecode(new byte[]{}, 150));
        CheckBox checkBox = (CheckBox) MiFloatManager.getMenuView(this.manager).findViewById(d);
        // Each showing starts with the box unchecked, whatever state it held last time.
        checkBox.setChecked(false);
        checkBox.setOnClickListener(new MenuCheckBoxClickListener(this));
        // Both button listeners receive the mask view as well as this task; the confirm listener
        // also receives the check box.
        MiFloatManager.getMenuView(this.manager).findViewById(ResourceUtils.getId(MiFloatManager.getContext(this.manager), StringDecryptor.decrypt2(new byte[]{}, 27))).setOnClickListener(new MenuDismissClickListener(this, view));
        MiFloatManager.getMenuView(this.manager).findViewById(ResourceUtils.getId(MiFloatManager.getContext(this.manager), StringDecryptor.decrypt2(new byte[]{}, 56))).setOnClickListener(new MenuConfirmClickListener(this, view, checkBox));
        ImageView imageView = (ImageView) MiFloatManager.getMenuView(this.manager).findViewById(ResourceUtils.getId(MiFloatManager.getContext(this.manager), XorCipher.xorDecode(new byte[]{}, 113)));
        imageView.setImageResource(ResourceUtils.getDrawableId(MiFloatManager.getContext(this.manager), StringDecryptor.decrypt2(new byte[]{}, 143)));
        ((AnimationDrawable) imageView.getDrawable()).start();
        // Pending messages 1000 and 1012 are cancelled once the menu is up; ShowFloatTask cancels
        // the same two codes.
        MiFloatManager.getHandler(this.manager).removeMessages(1000);
        MiFloatManager.getHandler(this.manager).removeMessages(1012);
    }

}
