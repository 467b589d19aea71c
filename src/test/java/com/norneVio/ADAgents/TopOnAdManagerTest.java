/*
 * Drives TopOnAdManager through load, open, click, close and failure for interstitials, checking
 * each ADParam status and the ADManager log lines. Each test uses its own placement code, because
 * the manager is one shared instance whose map the tests never clear. Time moves only when a test
 * idles the paused main looper. So the callbacks the ad posts, and the five-second open limit, run
 * only at those points.
 */
package com.norneVio.ADAgents;

import static com.norneVio.ADAgents.TopOnSplashAdActivityTest.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.norneVio.ADParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopOnAdManagerTest {
    private final TopOnAdManager manager = TopOnAdManager.getInstance();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Loads the code and waits for the readiness check one second after the load callback.
     */
    private ADParam loaded(String code) {
        ADParam ad = new ADParam(code);
        manager.loadIntersitial(activity, code, ad);
        idleFor(1);
        return ad;
    }

    @Test
    public void loadsOpensClicksAndCloses() {
        ADParam ad = loaded("inter_show");
        assertEquals("loadSuccess", ad.getStatus());
        assertEquals(List.of("onADTJ code=inter_show type=0 result=1"), reports());

        manager.openIntersitial(activity, ad);
        // Runs the show callback, which is posted after the dialog appears.
        idleFor(0);
        assertEquals("openSuccess", ad.getStatus());
        assertEquals("onADTJ code=inter_show type=1 result=1", reports().get(1));

        // The dialog's content holds the ad view, and clicking it reports type 2.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals("clicked", ad.getStatus());
        assertEquals("onADTJ code=inter_show type=2 result=1", reports().get(2));

        // While the ad is on screen, a second open for the same code fails.
        ADParam again = new ADParam("inter_show");
        manager.openIntersitial(activity, again);
        assertEquals("openFail", again.getStatus());

        // Dismissing the dialog closes the ad and drops the code from the manager.
        dialog.dismiss();
        idleFor(0);
        assertEquals("closed", ad.getStatus());
        assertNull(manager.mIntersitials.get("inter_show"));
        // Five more seconds show that no late open failure overwrites the closed status.
        idleFor(5);
        assertEquals("closed", ad.getStatus());
    }

    @Test
    public void noAdFailsTheLoadAndDropsThePlacement() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the load fails, the failure is logged as type 0 result 0, and the
        // code is dropped.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ADParam ad = loaded("inter_offline");
        assertEquals("loadFail", ad.getStatus());
        assertEquals(List.of("onADTJ code=inter_offline type=0 result=0"), reports());
        assertNull(manager.mIntersitials.get("inter_offline"));

        // The manager has no entry for the code now, so the open fails at once without any idle.
        manager.openIntersitial(activity, ad);
        assertEquals("openFail", ad.getStatus());
    }

    @Test
    public void aParamForAKeptCodeIsToldAtOnceOrHeldAndReloadedOnClose() {
        loaded("inter_next");
        ADParam now = new ADParam("inter_next");
        // A param for a code whose ad is ready gets loadSuccess at once, with no new load.
        manager.loadIntersitial(activity, "inter_next", now);
        assertEquals("loadSuccess", now.getStatus());

        manager.openIntersitial(activity, now);
        idleFor(0);
        ADParam held = new ADParam("inter_next");
        manager.loadIntersitial(activity, "inter_next", held);
        // While that ad is open, a further param is held and keeps its empty status.
        assertEquals("", held.getStatus());

        ShadowDialog.getLatestDialog().dismiss();
        idleFor(0);
        assertEquals("closed", now.getStatus());
        // One second after the close, the reload for the held param completes and the code is
        // ready again.
        idleFor(1);
        assertEquals("loadSuccess", held.getStatus());
        assertTrue(manager.mIntersitials.get("inter_next").isAdReady());
    }

    @Test
    public void openWithNoShowCallbackFailsAfterFiveSeconds() {
        ADParam ad = loaded("inter_watchdog");
        // A finishing activity gets no dialog and no show callback, so only the time limit can end
        // this open.
        activity.finish();
        manager.openIntersitial(activity, ad);
        // Four seconds leave the status unchanged; the fifth second turns it into openFail and
        // drops the code.
        idleFor(4);
        assertEquals("loadSuccess", ad.getStatus());
        assertNull(ShadowDialog.getLatestDialog());
        idleFor(1);
        assertEquals("openFail", ad.getStatus());
        assertNull(manager.mIntersitials.get("inter_watchdog"));
    }
}
