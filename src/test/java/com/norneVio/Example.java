/*
 * The start: does the host game's part for one placement code under Robolectric, Android's host
 * here, and prints what comes back. Run it as README.md says:
 *   mvn -q test -Dtest=Example -Dcode=<code> -Dwidth=<pixels> [-Dtitle= -Ddesc= -Daction= -Dfrom= -Dicon=<url> -Dimage=<url>]
 * An empty code is a valid input: the splash finishes at once and the interstitial fails.
 */
package com.norneVio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norneVio.ADAgents.NativeDemoRender;
import com.norneVio.ADAgents.TopOnAdManager;
import com.norneVio.ADAgents.TopOnSplashAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import unnamed.os;

/**
 * Runs the splash, then an interstitial on a plain activity, then a native render, all for the
 * same code. It prints each ADParam status at fixed points and, at the end, every ADManager log
 * line.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void run() throws Exception {
        // An unset property gives the empty code, and all three paths receive it unchanged.
        String code = System.getProperty("code", "");

        ADParam splash = new ADParam(code);
        Intent intent = new Intent().putExtra("adparam", splash);
        TopOnSplashAdActivity splashActivity = Robolectric.buildActivity(TopOnSplashAdActivity.class, intent).setup().get();
        // Runs the posted load and show callbacks, so the first line prints their status.
        idleFor(0);
        System.out.println("splash shown: status=" + splash.getStatus() + " finishing=" + splashActivity.isFinishing());
        // Five seconds reach the end of the splash countdown; when an ad was shown, the status
        // then reads closed and the activity is finishing.
        idleFor(5000);
        System.out.println("splash after 5 s: status=" + splash.getStatus() + " finishing=" + splashActivity.isFinishing());

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ADParam interstitial = new ADParam(code);
        TopOnAdManager.getInstance().loadIntersitial(game, code, interstitial);
        // One second covers the readiness check after the load callback; by then a failed load has
        // already dropped the code.
        idleFor(1000);
        System.out.println("interstitial loaded: status=" + interstitial.getStatus());
        TopOnAdManager.getInstance().openIntersitial(game, interstitial);
        // Runs the posted show callback; if the load failed, openFail was already set during the
        // call itself.
        idleFor(0);
        System.out.println("interstitial opened: status=" + interstitial.getStatus());

        ADParam nativeParam = new ADParam(code);
        nativeParam.setValue("width", System.getProperty("width", ""));
        NativeDemoRender render = new NativeDemoRender(game);
        render.setAdParam(nativeParam);
        render.setCallBack(new NativeDemoRender.OnCloseCallback() {
            public void onClose() {
                System.out.println("native close clicked");
            }
        });
        // The native view is built on the game activity, with the width taken from -Dwidth, which
        // is empty when unset.
        View view = render.createView(game, 0);
        // Each unset property becomes an empty string, and the render tests show that empty texts
        // are hidden.
        render.renderAdView(view, new os(null, System.getProperty("image", ""), System.getProperty("icon", ""),
                System.getProperty("title", ""), System.getProperty("desc", ""), System.getProperty("action", ""),
                System.getProperty("from", "")));
        // Pictures load on a background thread and arrive on the main looper.
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 100 ms, about two seconds, let pictures load and be posted; unlike
            // the tests there is no completion check, so a slow picture prints as missing.
            Thread.sleep(100);
            idleFor(0);
        }
        System.out.println("native toast=\"" + nativeParam.getValue("toast") + "\"");
        // Prints each part with its layout size in pixels, a hidden mark when it is not visible,
        // and its text, picture or child count according to its view type.
        for (String name : new String[]{"rl_adContent", "rl_middle", "fl_videoView", "ll_tittle", "img_icon", "tv_tittle", "tv_desc", "tv_action"}) {
            View part = view.findViewById(id(game, name));
            ViewGroup.LayoutParams params = part.getLayoutParams();
            System.out.println("native " + name + ": " + params.width + "x" + params.height
                    + (part.getVisibility() == View.VISIBLE ? "" : " hidden")
                    + (part instanceof TextView ? " text=\"" + ((TextView) part).getText() + "\"" : "")
                    + (part instanceof ImageView ? " picture=" + (((ImageView) part).getDrawable() != null) : "")
                    + (part instanceof ViewGroup ? " children=" + ((ViewGroup) part).getChildCount() : ""));
        }
        // The close click prints its line through the callback set above.
        view.findViewById(id(game, "close")).performClick();

        // Reports from all three paths appear in the order they were logged.
        for (ShadowLog.LogItem report : ShadowLog.getLogsForTag("ADManager")) {
            System.out.println("ADManager report: " + report.msg);
        }
    }
}
