/*
 * Shows a full-width, vertically centered dialog-style screen that closes only when the view with
 * id c3a is tapped. The shared PromoConfig instance supplies the orientation and fullscreen setup,
 * which runs before the superclass and layout are created.
 */
package com.landerex;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.ss.jlycj.mi.R;

import adsdk.device.config.PromoConfig;

import sdk.ui.AdCacheManager;

public class ExitDialogActivity extends AdCacheManager implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Taps on any other view that has this activity as its listener are ignored.
        if (viewId == R.id.c3a) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back key is ignored; the dialog closes only via its close button
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These settings are applied before super.onCreate and setContentView, so the window
        // already carries them when the content is attached.
        setRequestedOrientation(PromoConfig.getInstance().getMode());
        PromoConfig.getInstance().applyFullscreen(this);        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ijt);
        
        findViewById(R.id.c3a).setOnClickListener(this);
        
        // The window is sized after setContentView: its width fills the screen and its height
        // wraps the layout.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches that no child view handles unconsumed by this activity.
        return false;
    }

}
