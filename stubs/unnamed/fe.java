/*
 * Stand-in for the ad network SDK's ad error (obfuscated name kept). noAd holds the stand-in's one
 * rule: there is an ad for a non-empty code while the device has a connected network.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class fe {
    private final String mCode;
    private final String mDesc;

    public fe(String code, String desc) {
        mCode = code;
        mDesc = desc;
    }

    public String getCode() {
        return mCode;
    }

    public String getDesc() {
        return mDesc;
    }

    public String printStackTrace() {
        return "code:" + mCode + ", desc:" + mDesc;
    }

    /**
     * The error that keeps the code from having an ad, or null when it has one.
     */
    static fe noAd(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            return new fe("4001", "no placement code");
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return new fe("4002", "no connected network");
        }
        return null;
    }
}
