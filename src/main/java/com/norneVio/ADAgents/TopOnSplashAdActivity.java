/*
 * Full-screen activity that shows one splash ad and finishes itself when the ad fails, is
 * dismissed, or the user returns after clicking it. The ADParam comes from the "adparam" intent
 * extra, and the placement code comes from it or from the "code" extra. Each splash callback
 * updates that ADParam and reports to ADManager. doFinish makes sure finish runs only once when
 * several of these paths fire.
 */
package com.norneVio.ADAgents;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.libVigame.VigameLoader;
import com.libVigame.VigameLog;

import unnamed.eq;
import unnamed.ey;
import unnamed.fe;
import unnamed.ul;
import unnamed.uv;

public class TopOnSplashAdActivity extends FragmentActivity implements uv {

    private static final String TAG = "TopOnSplashAdActivity";

    /**
     * isClicked marks that the user clicked through; onRestart uses it to close the splash when
     * the user comes back.
     */
    private boolean isClicked;
    private boolean isFinished;
    ul splashAd;
    private ADParam mADParam = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("splash_container", "layout", getPackageName()));
        VigameLog.i(TAG, "getRequestedOrientation = " + getRequestedOrientation());
        VigameLoader.setFullScreen(this);
        mADParam = (ADParam) getIntent().getSerializableExtra("adparam");
        FrameLayout container = findViewById(getResources().getIdentifier("splash_fragment_container", "id", getPackageName()));

        // The param's code takes priority, and the plain "code" extra is used only when no param
        // was passed; an empty code finishes at once without creating splashAd.
        String code = mADParam != null ? mADParam.getCode() : getIntent().getStringExtra("code");
        if (!TextUtils.isEmpty(code)) {
            splashAd = new ul(this, container, code, createAdInfo(code), this);
        } else {
            finish();
        }
    }

    private ey createAdInfo(String code) {
        return null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the user comes back after leaving the app, for example after
        // following the ad's click.
        if (isClicked) {
            doFinish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VigameLog.i(TAG, "SplashAd onDestroy");
        // splashAd is null when onCreate finished early for lack of a code, hence the check.
        if (splashAd != null) {
            splashAd.onDestory();
        }
    }

    @Override
    public void onAdLoaded() {
        VigameLog.i(TAG, "SplashAd onAdLoaded");
    }

    @Override
    public void onNoAdError(fe error) {
        VigameLog.i(TAG, "SplashAd onNoAdError 错误码：" + error.getCode() + " -- 错误信息：" + error.getDesc());
        if (mADParam != null) {
            mADParam.setStatusLoadFail();
            ADManager.getInstance().onADTJ(mADParam, 0, 0);
        }
        doFinish();
    }

    @Override
    public void onAdShow(eq entity) {
        VigameLog.i(TAG, "SplashAd onAdShow");
        if (mADParam != null) {
            mADParam.openSuccess();
            // No report is made in onAdLoaded, so a successful load and the show are both reported
            // here.
            ADManager.getInstance().onADTJ(mADParam, 0, 1);
            ADManager.getInstance().onADTJ(mADParam, 1, 1);
        }
    }

    @Override
    public void onAdClick(eq entity) {
        VigameLog.i(TAG, "SplashAd onAdClick");
        isClicked = true;
        if (mADParam != null) {
            mADParam.onClicked();
            ADManager.getInstance().onADTJ(mADParam, 2, 1);
        }
    }

    @Override
    public void onAdDismiss(eq entity) {
        VigameLog.i(TAG, "SplashAd onAdDismiss");
        if (mADParam != null) {
            mADParam.setStatusClosed();
        }
        doFinish();
    }

    @Override
    public void onAdTick(long millisUntilFinished) {
    }

    private void doFinish() {
        // Failure, dismissal and returning after a click can all reach this method, and the flag
        // makes only the first of them call finish.
        if (!isFinished) {
            isFinished = true;
            finish();
        }
    }
}
