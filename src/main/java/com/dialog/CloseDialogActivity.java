/*
 * Shows a dialog-style activity that can only be closed through either of its two buttons.
 * onCreate applies the splash ad manager's orientation and window preparation, inflates the
 * layout, wires both buttons to onClick, and sizes the window to full width and content height,
 * centred on screen.
 */
package com.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ss.jlycj.mi.R;

import ui.base.activity.BaseActivity;

import app.config.remote.SplashAdManager;

/**
 * 以对话框样式显示的Activity，点击任一按钮即关闭，返回键不起作用。
 */
public class CloseDialogActivity extends BaseActivity implements View.OnClickListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the orientation is requested and the manager prepares the
        // activity before the base activity's own setup.
        this.setRequestedOrientation(SplashAdManager.getInstance().getScreenOrientation());
        SplashAdManager.getInstance().prepareActivity(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dgs);
        this.findViewById(R.id.fbq).setOnClickListener(this);
        this.findViewById(R.id.mx9).setOnClickListener(this);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false reports touches as unhandled, and nothing here closes the dialog on an
        // outside tap.
        return false;
    }

    /**
     * The empty body swallows the back key, so onClick is the only path that calls finish().
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fbq || v.getId() == R.id.mx9) {
            finish();
        }
    }
}
