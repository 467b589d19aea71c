/*
 * Stand-in for the game framework's loader (libVigame), which this module does not hold: only the
 * call the splash screen makes, which puts the activity's window in full screen.
 */
package com.libVigame;

import android.app.Activity;
import android.view.WindowManager;

public class VigameLoader {
    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
