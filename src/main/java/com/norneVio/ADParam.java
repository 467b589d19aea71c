/*
 * One ad request of the game for one placement code: string values such as "width" and "toast",
 * and the latest state that the ad agents record on it. It travels to TopOnSplashAdActivity as the
 * "adparam" intent extra, hence Serializable.
 */
package com.norneVio;

import java.io.Serializable;
import java.util.HashMap;

public class ADParam implements Serializable {
    private final String mCode;
    private final HashMap<String, String> mValues = new HashMap<>();
    /**
     * The last state recorded, named after the method that recorded it; empty until the first.
     */
    private String mStatus = "";

    public ADParam(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }

    /**
     * Gives "" for a key never set, so callers can test length() without a null check.
     */
    public String getValue(String key) {
        String value = mValues.get(key);
        return value != null ? value : "";
    }

    public void setValue(String key, String value) {
        mValues.put(key, value);
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatusLoadSuccess() {
        mStatus = "loadSuccess";
    }

    public void setStatusLoadFail() {
        mStatus = "loadFail";
    }

    public void setStatusClosed() {
        mStatus = "closed";
    }

    public void openSuccess() {
        mStatus = "openSuccess";
    }

    public void openFail() {
        mStatus = "openFail";
    }

    public void onClicked() {
        mStatus = "clicked";
    }
}
