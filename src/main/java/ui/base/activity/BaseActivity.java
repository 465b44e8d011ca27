package ui.base.activity;

import android.app.Activity;

/** Plain base Activity of the dialog-style screens. */
public class BaseActivity extends Activity {
}
