/*
 * Stand-in for the ad network SDK's splash ad (obfuscated name kept); no ad service stands behind
 * it. Made, it finds an ad by fe.noAd's rule, adds a view naming the code to the container and
 * counts 5 seconds down before dismissing it. Callbacks come on the main thread, posted after the
 * constructor.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ul {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mSecondsLeft = 5;

    public ul(final Context context, final ViewGroup container, final String code, ey adInfo, final uv listener) {
        final fe error = fe.noAd(context, code);
        final eq entity = new eq(code);
        final Runnable tick = new Runnable() {
            public void run() {
                if (mSecondsLeft > 0) {
                    listener.onAdTick(mSecondsLeft * 1000L);
                    mSecondsLeft--;
                    mHandler.postDelayed(this, 1000);
                } else {
                    listener.onAdDismiss(entity);
                }
            }
        };
        mHandler.post(new Runnable() {
            public void run() {
                if (error != null) {
                    listener.onNoAdError(error);
                    return;
                }
                listener.onAdLoaded();
                TextView adView = new TextView(context);
                adView.setText("Splash ad: " + code);
                adView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        listener.onAdClick(entity);
                    }
                });
                container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                listener.onAdShow(entity);
                tick.run();
            }
        });
    }

    /**
     * Stops the count-down and any callback not yet delivered.
     */
    public void onDestory() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
