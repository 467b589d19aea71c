/*
 * Renders native ads into the view that NativeDemoRender creates, then checks sizes, texts,
 * visibility and pictures against a 720 px width. The render helper sets up the param and the
 * close callback, creates the view and renders one ad. It then pumps the main looper until a
 * per-test condition holds, because pictures arrive from a background thread. Pictures are small
 * PNGs written to a temporary folder and read back through file: URIs. One test renders three ads
 * into the same render to check that a reused view keeps nothing from an earlier ad.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norneVio.ADParam;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import unnamed.os;

/**
 * Width 720 at density 3, the case that NativeDemoRender's comments work out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class NativeDemoRenderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit builds a new instance for each test, so each test gets its own activity, param and
     * render; only theReusedViewShowsOnlyTheLatestAd renders several ads into one of them.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ADParam ad = new ADParam("native");
    private final NativeDemoRender render = new NativeDemoRender(activity);
    private boolean closed;
    private View view;

    /**
     * Resolves the view id from its resource name at run time through getIdentifier.
     */
    private <T extends View> T find(String name) {
        return view.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private void render(os nativeAd, BooleanSupplier done) throws InterruptedException {
        // Every render uses the width 720 that the asserted sizes are worked from; for example,
        // the asserted 360 for the action is half of it.
        ad.setValue("width", "720");
        render.setAdParam(ad);
        render.setCallBack(new NativeDemoRender.OnCloseCallback() {
            public void onClose() {
                closed = true;
            }
        });
        // createView runs on each render, and the first test shows it hands back the same view
        // each time, so repeated renders fill one view.
        view = render.createView(activity, 0);
        render.renderAdView(view, nativeAd);
        // The pictures load on a background thread and are handed over on the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Up to 500 rounds of 10 ms give the background loads about five seconds; each round
            // idles the main looper so that posted picture results run.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here when the condition never held within those rounds, rather than leaving the
        // later assertions to report a half-rendered state.
        assertTrue(done.getAsBoolean());
    }

    private String picture(String name) throws Exception {
        File file = folder.newFile(name);
        // An 8 by 8 RGB PNG decodes to a non-null bitmap, which is all the listener needs to set a
        // drawable.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        // A file: URI, which java.net.URL opens in the same way as a remote picture.
        return file.toURI().toString();
    }

    @Test
    public void rendersEveryFieldSizedFromTheWidth() throws Exception {
        String image = picture("image.png");
        String icon = picture("icon.png");
        // Waits for both pictures: the image as the one child of the video container, and the
        // icon's drawable.
        render(new os(null, image, icon, "Title", "Description", "Install", "Network"), () -> {
            FrameLayout video = find("fl_videoView");
            return video.getChildCount() == 1 && ((ImageView) find("img_icon")).getDrawable() != null;
        });
        FrameLayout videoView = find("fl_videoView");
        // With no media view given, the loaded image goes into the video container as an
        // ImageView.
        assertTrue(videoView.getChildAt(0) instanceof ImageView);
        assertNotNull(((ImageView) videoView.getChildAt(0)).getDrawable());

        TextView action = find("tv_action");
        assertEquals("Install", action.getText().toString());
        assertEquals(360, action.getLayoutParams().width);
        assertEquals(132, action.getLayoutParams().height);
        TextView desc = find("tv_desc");
        assertEquals("Description", desc.getText().toString());
        assertEquals(84, desc.getLayoutParams().height);
        LinearLayout title = find("ll_tittle");
        assertEquals(522, ((RelativeLayout.LayoutParams) title.getLayoutParams()).topMargin);
        assertEquals("Title", ((TextView) find("tv_tittle")).getText().toString());
        assertEquals("Network", ((TextView) title.getChildAt(title.getChildCount() - 1)).getText().toString());
        RelativeLayout.LayoutParams middle = (RelativeLayout.LayoutParams) find("rl_middle").getLayoutParams();
        // The middle block spans the full 720 width; its 90 px top and 0 px bottom margins differ
        // from the 30 and 30 of the empty ad in the next test.
        assertEquals(720, middle.width);
        assertEquals(426, middle.height);
        assertEquals(90, middle.topMargin);
        assertEquals(0, middle.bottomMargin);
        // With every field filled, the render stores a toast text on the param; the empty ad in
        // the next test leaves it empty.
        assertEquals("正在下载中", ad.getValue("toast"));

        // The close view runs the callback set in render.
        find("close").performClick();
        assertTrue(closed);
        // Five views are registered as clickable for this ad.
        assertEquals(5, render.getClickView().size());

        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        // Adds the view to the content parent and asks again, which checks that createView
        // detaches the cached view; Android refuses to add a view that still has a parent.
        assertSame(view, render.createView(activity, 0));
        assertNull(view.getParent());
    }

    @Test
    public void emptyFieldsAreHiddenAndTheMediaViewIsUsed() throws Exception {
        // The media container is passed in holding a WebView at 1 by 1 px; the render uses the
        // container as given and resizes the WebView.
        FrameLayout media = new FrameLayout(activity);
        WebView web = new WebView(activity);
        media.addView(web, new FrameLayout.LayoutParams(1, 1));
        // No pictures to wait for, so the condition holds at once.
        render(new os(media, null, null, "", "", "", ""), () -> true);

        assertSame(media, ((FrameLayout) find("fl_videoView")).getChildAt(0));
        // 708 by 414 is 12 px less each way than the 720 by 426 middle asserted in the first test.
        assertEquals(708, web.getLayoutParams().width);
        assertEquals(414, web.getLayoutParams().height);
        // Empty title, description and action are hidden rather than shown blank.
        assertEquals(View.GONE, find("ll_tittle").getVisibility());
        assertEquals(View.GONE, find("tv_desc").getVisibility());
        assertEquals(View.GONE, find("tv_action").getVisibility());
        assertEquals("", ad.getValue("toast"));
        RelativeLayout.LayoutParams middle = (RelativeLayout.LayoutParams) find("rl_middle").getLayoutParams();
        assertEquals(30, middle.topMargin);
        assertEquals(30, middle.bottomMargin);
    }

    @Test
    public void theReusedViewShowsOnlyTheLatestAd() throws Exception {
        String icon = picture("icon.png");
        render(new os(null, null, icon, "Title", "Description", "Install", "Network"),
                () -> ((ImageView) find("img_icon")).getDrawable() != null);
        // The second ad, with every field empty, goes into the same view and must clear what the
        // first ad set.
        render(new os(null, null, null, "", "", "", ""), () -> true);
        LinearLayout title = find("ll_tittle");
        // Two children remain in the title row and the icon drawable is gone, so the first ad's
        // network label and icon were removed rather than kept.
        assertEquals(2, title.getChildCount());
        assertNull(((ImageView) find("img_icon")).getDrawable());

        render(new os(null, null, null, "Second", "Second description", "Open", "Other"), () -> true);
        // Fields hidden for the empty ad are shown again when the next ad has them.
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.VISIBLE, find("tv_tittle").getVisibility());
        assertEquals(View.VISIBLE, find("tv_desc").getVisibility());
        assertEquals(View.VISIBLE, find("tv_action").getVisibility());
        // There is one network label again, at index 2, so labels do not pile up across renders.
        assertEquals(3, title.getChildCount());
        assertEquals("Other", ((TextView) title.getChildAt(2)).getText().toString());
    }

    @Test
    public void aPictureThatFailsLeavesItsPlaceEmpty() throws Exception {
        // A file URI that points to no file, so opening the stream fails and the listener gets
        // onFail for both pictures.
        String missing = new File(folder.getRoot(), "missing.png").toURI().toString();
        render(new os(null, missing, missing, "Title", "", "Install", ""),
                () -> find("rl_middle").getLayoutParams().width == 720);
        // A further sleep and idle give the failing loads time to post onFail before the checks.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        // A failed image adds nothing to the video container and leaves the icon empty, while the
        // title text still renders.
        assertEquals(0, ((FrameLayout) find("fl_videoView")).getChildCount());
        assertNull(((ImageView) find("img_icon")).getDrawable());
        assertEquals("Title", ((TextView) find("tv_tittle")).getText().toString());
        assertEquals(View.VISIBLE, find("ll_tittle").getVisibility());
        assertEquals(0, ((RelativeLayout.LayoutParams) find("rl_middle").getLayoutParams()).bottomMargin);
    }
}
