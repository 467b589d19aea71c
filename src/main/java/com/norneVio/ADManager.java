/*
 * The game's ad hub as the ad agents see it: onADTJ reports one ad event (type 0 load, 1 show,
 * 2 click; result 1 success, 0 failure) for a param to the log.
 */
package com.norneVio;

import com.libVigame.VigameLog;

public class ADManager {
    private static final String TAG = "ADManager";
    private static final ADManager sInstance = new ADManager();

    public static ADManager getInstance() {
        return sInstance;
    }

    public void onADTJ(ADParam ad, int type, int result) {
        VigameLog.i(TAG, "onADTJ code=" + ad.getCode() + " type=" + type + " result=" + result);
    }
}
