/*
 * Stand-in for the game framework's logger (libVigame), which this module does not hold: it writes
 * to android.util.Log.
 */
package com.libVigame;

import android.util.Log;

public class VigameLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
