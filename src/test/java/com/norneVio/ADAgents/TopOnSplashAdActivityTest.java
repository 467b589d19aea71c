/*
 * Launches TopOnSplashAdActivity with an ADParam in the adparam extra and follows it through
 * showing, clicking, the countdown, destruction and load failure. The launch helper sets the
 * target class, runs the activity up to resumed and idles the main looper. This means the posted
 * load and show callbacks have run before any check. reports collects the ADManager log lines and
 * is shared with TopOnAdManagerTest; the comparisons of whole lists rely on Robolectric starting
 * each test with an empty log.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.norneVio.ADParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopOnSplashAdActivityTest {

    private static ActivityController<TopOnSplashAdActivity> launch(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), TopOnSplashAdActivity.class);
        ActivityController<TopOnSplashAdActivity> controller = Robolectric.buildActivity(TopOnSplashAdActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static ViewGroup container(TopOnSplashAdActivity activity) {
        // The ad view sits in splash_fragment_container, whose id is resolved by name.
        return activity.findViewById(activity.getResources().getIdentifier("splash_fragment_container", "id", activity.getPackageName()));
    }

    static List<String> reports() {
        List<String> reports = new ArrayList<>();
        // Keeps only the messages, in logging order, so tests can compare whole report lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADManager")) {
            reports.add(item.msg);
        }
        return reports;
    }

    @Test
    public void showsTheAdFullScreenAndFinishesOnReturnAfterAClick() {
        ADParam ad = new ADParam("splash_show");
        ActivityController<TopOnSplashAdActivity> controller = launch(new Intent().putExtra("adparam", ad));
        TopOnSplashAdActivity activity = controller.get();

        TextView adView = (TextView) container(activity).getChildAt(0);
        assertEquals("Splash ad: splash_show", adView.getText().toString());
        // The window is in full screen once the activity is set up.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals("openSuccess", ad.getStatus());
        // Load and show are reported, in that order, before any click.
        assertEquals(List.of("onADTJ code=splash_show type=0 result=1", "onADTJ code=splash_show type=1 result=1"), reports());

        adView.performClick();
        assertEquals("clicked", ad.getStatus());
        assertEquals("onADTJ code=splash_show type=2 result=1", reports().get(2));
        // A click alone does not finish the activity.
        assertFalse(activity.isFinishing());

        // Leaving and coming back after the click is what finishes it.
        controller.pause().stop().restart();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countDownEndsInCloseAndFinishUnlessDestroyed() {
        ADParam ad = new ADParam("splash_dismiss");
        TopOnSplashAdActivity activity = launch(new Intent().putExtra("adparam", ad)).get();
        // Four seconds in, the countdown has not ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(activity.isFinishing());
        // At five seconds the ad closes and the activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("closed", ad.getStatus());
        // A dismissal is no click: only the load and the show are reported.
        assertEquals(2, reports().size());
        assertTrue(activity.isFinishing());

        ADParam destroyed = new ADParam("splash_destroyed");
        // A splash destroyed before its countdown ends records no close: after six seconds its
        // status is still openSuccess.
        launch(new Intent().putExtra("adparam", destroyed)).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("openSuccess", destroyed.getStatus());
    }

    @Test
    public void noAdOrNoCodeFinishesAtOnce() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a network the load fails, and the activity finishes without adding any ad view.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ADParam ad = new ADParam("splash_offline");
        TopOnSplashAdActivity offline = launch(new Intent().putExtra("adparam", ad)).get();
        assertEquals("loadFail", ad.getStatus());
        assertEquals(List.of("onADTJ code=splash_offline type=0 result=0"), reports());
        assertTrue(offline.isFinishing());
        assertEquals(0, container(offline).getChildCount());

        // An intent with an empty code extra and no adparam finishes at once and never creates the
        // splash ad.
        TopOnSplashAdActivity noCode = launch(new Intent().putExtra("code", "")).get();
        assertTrue(noCode.isFinishing());
        assertNull(noCode.splashAd);
    }
}
