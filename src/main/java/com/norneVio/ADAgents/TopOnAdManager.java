/*
 * Keeps one TopOnIntersitial per placement code: the game loads and opens interstitials through it,
 * and each TopOnIntersitial drops itself here when its ad fails or closes.
 */
package com.norneVio.ADAgents;

import android.app.Activity;

import com.norneVio.ADParam;

import java.util.HashMap;
import java.util.Map;

public class TopOnAdManager {
    private static final TopOnAdManager sInstance = new TopOnAdManager();

    Map<String, TopOnIntersitial> mIntersitials = new HashMap<>();

    public static TopOnAdManager getInstance() {
        return sInstance;
    }

    public void loadIntersitial(Activity activity, String code, ADParam ad) {
        TopOnIntersitial intersitial = mIntersitials.get(code);
        if (intersitial != null) {
            // Held while that ad is open, else told the load state at once.
            intersitial.setADParam(ad);
            return;
        }
        intersitial = new TopOnIntersitial();
        mIntersitials.put(code, intersitial);
        intersitial.loadAD(activity, code, ad, new HashMap<String, Object>());
    }

    public void openIntersitial(Activity activity, ADParam ad) {
        TopOnIntersitial intersitial = mIntersitials.get(ad.getCode());
        if (intersitial != null) {
            intersitial.openIntersitial(activity, ad);
        } else {
            ad.openFail();
        }
    }

    public void closeIntersitial(String code) {
        TopOnIntersitial intersitial = mIntersitials.remove(code);
        if (intersitial != null) {
            intersitial.removeRunnable();
        }
    }
}
