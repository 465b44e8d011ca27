/*
 * An activity that only runs the platform's creation step and adds nothing.
 */
package app.activity;

import android.app.Activity;
import android.os.Bundle;

public class HostActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


}
