/*
 * Loads and shows a single interstitial for one placement code and reports each state change to
 * its ADParam and to ADManager. loadAD creates the ad object and registers a listener. After a
 * load callback, a polling runnable on the main-thread handler checks readiness up to four times
 * before it reports success or failure. openIntersitial shows the ad and starts a 5-second
 * watchdog, which the show callback cancels. An ADParam that arrives while an ad is open is held
 * and used to start a new load through TopOnAdManager when the ad closes.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.libVigame.VigameLog;

import java.util.Map;

import unnamed.eq;
import unnamed.fb;
import unnamed.fe;
import unnamed.mo;
import unnamed.my;

public class TopOnIntersitial {
    private final String TAG = "TopOnIntersitial";

    /**
     * Created fresh in each loadAD call, replacing any earlier instance.
     */
    mo mInterstitial;
    ADParam mInterstitiADParam;
    /**
     * isOpen is set when show is requested and isShowing when the show callback arrives; the
     * watchdog treats open-but-not-showing as a failed open.
     */
    boolean isOpen;
    boolean isShowing;
    /**
     * Readiness retries since the last success; it is reset only when a check succeeds, so a value
     * of 3 or more stays after a failure.
     */
    int mCount;
    String mCode;
    /**
     * Bound to the main looper, so both runnables run on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    Runnable mInterstitiRunnable = new Runnable() {
        public void run() {
            if (mInterstitial != null && mInterstitial.isAdReady()) {
                VigameLog.i(TAG, "Runnable loadIntersitial success");
                if (mInterstitiADParam != null) {
                    mInterstitiADParam.setStatusLoadSuccess();
                    ADManager.getInstance().onADTJ(mInterstitiADParam, 0, 1);
                }
                mCount = 0;
            } else {
                // Retries every 3 s: the checks run at 1 s, 4 s, 7 s and 10 s after the load
                // callback, and failure is reported on the fourth failed check, when mCount is
                // already 3.
                if (mCount < 3) {
                    mCount++;
                    // Removing before posting keeps only one pending check in the queue.
                    mHandler.removeCallbacks(mInterstitiRunnable);
                    mHandler.postDelayed(mInterstitiRunnable, 3000);
                } else {
                    VigameLog.i(TAG, "Runnable loadIntersitial failed");
                    if (mInterstitiADParam != null) {
                        mInterstitiADParam.setStatusLoadFail();
                        ADManager.getInstance().onADTJ(mInterstitiADParam, 0, 0);
                    }
                    TopOnAdManager.getInstance().closeIntersitial(mCode);
                }
            }
        }
    };

    Runnable mOpenRunnable = new Runnable() {
        public void run() {
            VigameLog.i(TAG, "mOpenRunnable");

            // If the show callback never arrived within 5 s of the show request, the open is
            // reported as failed and the placement is closed.
            if (isOpen && !isShowing) {
                VigameLog.i(TAG, "mOpenRunnable openFail");
                if (mInterstitiADParam != null) {
                    VigameLog.i(TAG, "mOpenRunnable openFail");
                    mInterstitiADParam.openFail();
                }
                isOpen = false;
                isShowing = false;
                TopOnAdManager.getInstance().closeIntersitial(mCode);
            }
        }
    };

    public void loadAD(Activity activity, String code, ADParam ad, Map<String, Object> localMap) {
        VigameLog.i(TAG, "loadIntersitial code:" + code);
        mInterstitiADParam = ad;
        mCode = code;
        // Custom placement data is registered for the code before the ad object is created.
        fb.initPlacementCustomMap(code, localMap);
        mInterstitial = new mo(activity, code);

        mInterstitial.setAdListener(new my() {
            @Override
            public void onInterstitialAdLoaded() {
                VigameLog.i(TAG, "onInterstitialAdLoaded");
                //插屏缓存完成
                mHandler.postDelayed(mInterstitiRunnable, 1000);
            }

            @Override
            public void onInterstitialAdLoadFail(fe adError) {
                VigameLog.i(TAG, "onInterstitialAdLoadFail:\n" + adError.printStackTrace());
                if (mInterstitiADParam != null) {
                    mInterstitiADParam.setStatusLoadFail();
                    ADManager.getInstance().onADTJ(mInterstitiADParam, 0, 0);
                }
                TopOnAdManager.getInstance().closeIntersitial(code);
            }

            @Override
            public void onInterstitialAdClicked(eq entity) {
                VigameLog.i(TAG, "onInterstitialAdClicked:\n" + entity.toString());
                //插屏广告点击
                if (mInterstitiADParam != null) {
                    mInterstitiADParam.onClicked();
                    ADManager.getInstance().onADTJ(mInterstitiADParam, 2, 1);
                }
            }

            @Override
            public void onInterstitialAdShow(eq entity) {
                isShowing = true;
                //插屏广告展示
                mHandler.removeCallbacks(mOpenRunnable);
                VigameLog.i(TAG, "onInterstitialAdShow:\n" + entity.toString());
                if (mInterstitiADParam != null) {
                    mInterstitiADParam.openSuccess();
                    ADManager.getInstance().onADTJ(mInterstitiADParam, 1, 1);
                }
            }

            @Override
            public void onInterstitialAdClose(eq entity) {
                //插屏广告关闭
                VigameLog.i(TAG, "onInterstitialAdClose:\n" + entity.toString());
                isOpen = false;
                isShowing = false;
                if (mInterstitiADParam != null) {
                    mInterstitiADParam.setStatusClosed();
                }
                TopOnAdManager.getInstance().closeIntersitial(code);
                // A param queued by setADParam while the ad was open starts a fresh load for the
                // same code once the ad closes.
                if (mNextADParam != null) {
                    TopOnAdManager.getInstance().loadIntersitial(activity, code, mNextADParam);
                }
            }

            @Override
            public void onInterstitialAdVideoStart(eq entity) {
                //插屏广告视频开始播放
                VigameLog.i(TAG, "onInterstitialAdVideoStart:\n" + entity.toString());
            }

            @Override
            public void onInterstitialAdVideoEnd(eq entity) {
                //插屏广告视频播放结束
                VigameLog.i(TAG, "onInterstitialAdVideoEnd:\n" + entity.toString());
            }

            @Override
            public void onInterstitialAdVideoError(fe adError) {
                //插屏广告视频播放失败
                VigameLog.i(TAG, "onInterstitialAdVideoError:\n" + adError.printStackTrace());
                isOpen = false;
                if (mInterstitiADParam != null) {
                    mInterstitiADParam.openFail();
                    ADManager.getInstance().onADTJ(mInterstitiADParam, 0, 0);
                }
                TopOnAdManager.getInstance().closeIntersitial(code);
            }
        });
        mInterstitial.load();
    }

    public void openIntersitial(final Activity activity, ADParam ad) {
        VigameLog.i(TAG, "openIntersitial code:" + ad.getCode());
        if (mInterstitial != null && mInterstitial.isAdReady()) {
            mInterstitiADParam = ad;
            // Flags are set before show so that callbacks raised during show see the open state.
            isOpen = true;
            isShowing = false;
            mInterstitial.show(activity);
            // Starts the watchdog that reports a failed open when no show callback follows within
            // 5 s.
            mHandler.postDelayed(mOpenRunnable, 5000L);
        } else {
            VigameLog.i(TAG, "openIntersitial openFail");
            // When nothing is ready, only the caller's param is told of the failure; the stored
            // param and flags are left as they are.
            ad.openFail();
        }
    }

    ADParam mNextADParam;

    public void setADParam(ADParam ad) {
        // While an ad is open the new param is held for the reload after close; otherwise it takes
        // over and is told the current load state at once.
        if (isOpen) {
            mNextADParam = ad;
        } else {
            mInterstitiADParam = ad;
            if (isAdReady()) {
                if (mInterstitiADParam != null) {
                    VigameLog.i(TAG, "loadIntersitial success");
                    mInterstitiADParam.setStatusLoadSuccess();
                    ADManager.getInstance().onADTJ(mInterstitiADParam, 0, 1);
                }
            } else if (mCount >= 3) {
                VigameLog.i(TAG, "loadIntersitial failed");
                mInterstitiADParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(mInterstitiADParam, 0, 0);
            }
        }
    }

    public boolean isAdReady() {
        if (mInterstitial != null) {
            return mInterstitial.isAdReady();
        }
        return false;
    }

    public void removeRunnable() {
        // Cancels only the pending readiness checks; the open watchdog is not affected.
        mHandler.removeCallbacks(mInterstitiRunnable);
    }
}
