// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (unity-classes.jar): a plain view in place of the
// game's render surface; UnitySendMessage prints what the Android side sends back to the game. No engine runs.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setBackgroundColor(Color.rgb(40, 60, 90));
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void destroy() {
        // the engine stops; its activity goes with it
        Activity activity = (Activity) getContext();
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
