/*
 * Finds a ShareItem among the launching intent's extras and, when it has a target, offers its
 * label as subject and its target as text to a share chooser. The activity finishes in every case.
 */
package com.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.navigation.ShareItem;

/**
 * Shares the ShareItem that ActivityNavigator.launchDetail hands over (its label and target link)
 * through the system share sheet, then closes.
 */
public class ShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        ShareItem item = null;
        if (extras != null) {
            // Every extra is scanned because the key is not fixed; if several hold a ShareItem,
            // the last one in the key set wins.
            for (String key : extras.keySet()) {
                if (extras.getParcelable(key) instanceof ShareItem) {
                    item = extras.getParcelable(key);
                }
            }
        }
        if (item != null && item.target != null) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, item.label)
                    .putExtra(Intent.EXTRA_TEXT, item.target);
            startActivity(Intent.createChooser(send, item.label));
        }
        finish();
    }
}
