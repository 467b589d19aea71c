/*
 * Stand-in for the ad network SDK's interstitial (obfuscated name kept); no ad service stands
 * behind it. load() finds an ad by fe.noAd's rule and marks it ready; show(activity) shows it in a
 * Dialog over the activity, a view naming the code. Callbacks come on the main thread, posted
 * after the call that causes them.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public class mo {
    private final Context mContext;
    private final String mCode;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private my mListener;
    /**
     * Set by a successful load, cleared when the ad is shown.
     */
    private boolean mReady;

    public mo(Context context, String code) {
        mContext = context;
        mCode = code;
    }

    public void setAdListener(my listener) {
        mListener = listener;
    }

    public void load() {
        final fe error = fe.noAd(mContext, mCode);
        mReady = error == null;
        mHandler.post(new Runnable() {
            public void run() {
                if (error == null) {
                    mListener.onInterstitialAdLoaded();
                } else {
                    mListener.onInterstitialAdLoadFail(error);
                }
            }
        });
    }

    public boolean isAdReady() {
        return mReady;
    }

    public void show(Activity activity) {
        // Nothing shows over a finishing activity, and no callback follows.
        if (activity.isFinishing()) {
            return;
        }
        mReady = false;
        final eq entity = new eq(mCode);
        TextView adView = new TextView(activity);
        adView.setText("Interstitial ad: " + mCode);
        adView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mListener.onInterstitialAdClicked(entity);
            }
        });
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(adView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                mListener.onInterstitialAdClose(entity);
            }
        });
        dialog.show();
        mHandler.post(new Runnable() {
            public void run() {
                mListener.onInterstitialAdShow(entity);
            }
        });
    }
}
