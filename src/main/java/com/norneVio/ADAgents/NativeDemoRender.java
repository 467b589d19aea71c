/*
 * Lays out one reusable native-ad view from the native_msg layout and sizes every part from the
 * "width" value held in the ADParam. The host calls setAdParam and setCallBack first. It then
 * calls createView to get the inflated view and renderAdView to fill it from the ad object;
 * renderAdView reads the width from the ADParam, so setAdParam must come before it. All sizes
 * scale against a 720-pixel design width, and the media area is 426/720 of the width tall. Image
 * loads and a pre-draw listener can finish after renderAdView returns, and each calls
 * setMiddleLayoutParams, so the media block's margins come from whichever call runs last.
 */
package com.norneVio.ADAgents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norneVio.ADParam;
import com.norneVio.utils.NormalLoadPictrue;
import com.libVigame.VigameLog;

import java.util.ArrayList;
import java.util.List;

import unnamed.nj;
import unnamed.os;

public class NativeDemoRender implements nj<os> {
    private final String TAG = "NativeDemoRender";
    /**
     * Used for every resource-id lookup by name and for the display density in dip2px and px2dip.
     */
    Context mContext;
    /**
     * Pixel width of the ad for the current render, parsed from the "width" value; stays -1 when
     * that value is empty.
     */
    int mWidth;
    /**
     * Inflated once in createView and reused by every later call, so settings from earlier renders
     * stay on its child views unless renderAdView resets them.
     */
    View mDevelopView;
    /**
     * The ad of the latest renderAdView call; picture loads started for an earlier ad are dropped.
     */
    os mAd;
    /**
     * The ad-source label added to the title row by the latest render, removed by the next one.
     */
    TextView mAdFromView;
    ADParam mADParam;
    OnCloseCallback mOnCloseCallback;
    /**
     * Views gathered during the last renderAdView call; it is cleared at the start of each render.
     */
    List<View> mClickView = new ArrayList<>();
    boolean openMsgFlg;

    public NativeDemoRender(Context context) {
        mContext = context;
    }

    public void setAdParam(ADParam ad) {
        mADParam = ad;
    }

    public void setCallBack(OnCloseCallback callback) {
        mOnCloseCallback = callback;
    }

    @Override
    public View createView(Context context, int networkType) {
        // The layout is found by its resource name at runtime, so only the first call inflates;
        // later calls reuse the same instance.
        if (mDevelopView == null) {
            int layoutId = context.getResources().getIdentifier("native_msg", "layout", context.getPackageName());
            mDevelopView = LayoutInflater.from(context).inflate(layoutId, null);
        }
        // A view can have only one parent, and adding one that still has a parent throws
        // IllegalStateException, so it is detached before being handed back.
        if (mDevelopView.getParent() != null) {
            ((ViewGroup) mDevelopView.getParent()).removeView(mDevelopView);
        }
        return mDevelopView;
    }

    @Override
    public void renderAdView(View view, os ad) {
        // Clearing first keeps the click list limited to this render, because the same view
        // objects are added again below.
        mClickView.clear();
        mAd = ad;
        mWidth = -1;
        String widthValue = mADParam.getValue("width");
        // With an empty value mWidth stays -1, which as a layout width equals MATCH_PARENT, while
        // derived sizes truncate: -1 * 110 / 598 gives 0.
        if (widthValue.length() > 0) {
            mWidth = Integer.parseInt(widthValue);
        }
        VigameLog.i(TAG, "width=" + mWidth + "  height=" + -1
                + " 30dp=" + dip2px(30) + " 20dp=" + dip2px(20) + " 描述11dp=" + dip2px(11) + " 标题10dp=" + dip2px(10)
                + "  按钮高度:" + (mWidth * 110 / 598));
        RelativeLayout adContent = view.findViewById(mContext.getResources().getIdentifier("rl_adContent", "id", mContext.getPackageName()));
        RelativeLayout middle = view.findViewById(mContext.getResources().getIdentifier("rl_middle", "id", mContext.getPackageName()));

        ImageView icon = view.findViewById(mContext.getResources().getIdentifier("img_icon", "id", mContext.getPackageName()));
        ImageView close = view.findViewById(mContext.getResources().getIdentifier("close", "id", mContext.getPackageName()));
        TextView tv_action = view.findViewById(mContext.getResources().getIdentifier("tv_action", "id", mContext.getPackageName()));
        TextView tv_desc = view.findViewById(mContext.getResources().getIdentifier("tv_desc", "id", mContext.getPackageName()));

        TextView tv_tittle = view.findViewById(mContext.getResources().getIdentifier("tv_tittle", "id", mContext.getPackageName()));
        LinearLayout ll_tittle = view.findViewById(mContext.getResources().getIdentifier("ll_tittle", "id", mContext.getPackageName()));

        FrameLayout fl_videoView = view.findViewById(mContext.getResources().getIdentifier("fl_videoView", "id", mContext.getPackageName()));
        // Parts that an earlier ad hid or filled on the reused view are shown again and the old
        // icon is cleared; this ad's empty fields hide them below.
        icon.setImageDrawable(null);
        ll_tittle.setVisibility(View.VISIBLE);
        tv_tittle.setVisibility(View.VISIBLE);
        tv_desc.setVisibility(View.VISIBLE);
        tv_action.setVisibility(View.VISIBLE);
        adContent.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The button is half the width wide and 110/598 of the width tall; for width 720 that is
        // 360 by 132 (79200 / 598 truncated).
        RelativeLayout.LayoutParams param_tvAction = new RelativeLayout.LayoutParams(mWidth / 2, (mWidth * 110 / 598));
        // The button height is converted to dp, and 40% of that becomes the text size in sp; for
        // width 720 at density 3: 132.4 / 3 + 0.5 rounds to 44, and 44 * 4 / 10 gives 17.
        tv_action.setTextSize(px2dip(mWidth * 110.0f / 598.0f) * 4 / 10);
        param_tvAction.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param_tvAction.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Integer math on the 720 design scale: for width 720 the top margin is 15 px.
        param_tvAction.topMargin = (5 * mWidth * 3 / 720);
        tv_action.setLayoutParams(param_tvAction);

        // For width 720 the description box is 84 px tall with a 6 px bottom margin, and its side
        // margins are 10 dp.
        RelativeLayout.LayoutParams param_tvDesc = new RelativeLayout.LayoutParams(mWidth, 28 * mWidth * 3 / 720);
        param_tvDesc.bottomMargin = (2 * mWidth * 3 / 720);
        param_tvDesc.leftMargin = param_tvDesc.rightMargin = dip2px(10);
        tv_desc.setLayoutParams(param_tvDesc);
        tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 33 / 720);

        RelativeLayout.LayoutParams param_ll_tittle = new RelativeLayout.LayoutParams(mWidth, 18 * mWidth * 3 / 720);
        // The title row sits below the description height, the media height and a gap; for width
        // 720 that is 84 + 426 + 12 = 522 px.
        param_ll_tittle.topMargin = 28 * mWidth * 3 / 720 + 426 * mWidth / 720 + 4 * mWidth * 3 / 720;
        param_ll_tittle.leftMargin = param_ll_tittle.rightMargin = dip2px(10);
        ll_tittle.setLayoutParams(param_ll_tittle);
        tv_tittle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 30 / 720);
        LinearLayout.LayoutParams param_tvTittle = (LinearLayout.LayoutParams) tv_tittle.getLayoutParams();
        param_tvTittle.weight = 1.0f;
        tv_tittle.setLayoutParams(param_tvTittle);

        // The container is reused across renders, so earlier media or fallback images are removed
        // before new content is added.
        fl_videoView.removeAllViews();

        // The media is requested 4 dp narrower than the ad so it fits inside the 10 dp side
        // margins set in setMiddleLayoutParams.
        FrameLayout adMediaView = (FrameLayout) ad.getAdMediaView(fl_videoView, mWidth - dip2px(4));
        if (adMediaView != null) {
            // The returned view may still be attached elsewhere; it is detached so the addView
            // below does not throw.
            if (adMediaView.getParent() != null)
                ((ViewGroup) adMediaView.getParent()).removeView(adMediaView);
            for (int i = 0; i < adMediaView.getChildCount(); i++) {
                View child = adMediaView.getChildAt(i);
                // Only direct WebView children are resized, to the media box less 4 dp; for width
                // 720 at density 3 that is 708 by 414 px.
                if (child instanceof WebView) {
                    ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                    layoutParams.width = mWidth - dip2px(4);
                    layoutParams.height = 426 * mWidth / 720 - dip2px(4);
                    child.setLayoutParams(layoutParams);
                }
            }
            // The height is known only after layout, so the listener waits for a positive height,
            // removes itself so it runs once, and returns true so drawing goes on.
            adMediaView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    if (adMediaView.getHeight() > 0) {
                        adMediaView.getViewTreeObserver().removeOnPreDrawListener(this);
                        setMiddleLayoutParams(middle, true, true);
                    }
                    return true;
                }
            });
            fl_videoView.addView(adMediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            // With no media view, a main image is loaded and added as a child when the load
            // succeeds; on failure the container stays empty.
            String mainImg = ad.getMainImageUrl();
            if (!TextUtils.isEmpty(mainImg)) {
                NormalLoadPictrue pictureLoader = new NormalLoadPictrue();
                pictureLoader.getPicture(mainImg, new NormalLoadPictrue.PicLoadListener() {
                    public void onLoaded(Bitmap bitmap) {
                        if (ad != mAd) return;
                        ImageView mainImageView = new ImageView(mContext);
                        mainImageView.setImageBitmap(bitmap);
                        fl_videoView.addView(mainImageView);
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        }

        // After the icon loads, the middle block is always laid out as having a title row, even
        // when the title text is hidden.
        if (!TextUtils.isEmpty(ad.getAdChoiceIconUrl())) {
            NormalLoadPictrue pictureLoader = new NormalLoadPictrue();
            pictureLoader.getPicture(ad.getAdChoiceIconUrl(), new NormalLoadPictrue.PicLoadListener() {
                public void onLoaded(Bitmap bitmap) {
                    if (ad != mAd) return;
                    icon.setImageBitmap(bitmap);
                    if (TextUtils.isEmpty(ad.getTitle())) {
                        tv_tittle.setVisibility(View.GONE);
                    } else {
                        tv_tittle.setText(ad.getTitle());
                    }
                    setMiddleLayoutParams(middle, true, !TextUtils.isEmpty(ad.getDescriptionText()));
                }

                @Override
                public void onFail() {
                    if (ad != mAd) return;
                    // Without an icon, an empty title hides the whole title row, and the middle
                    // block gets a bottom margin in its place.
                    boolean hasTittle = false;
                    if (!TextUtils.isEmpty(ad.getTitle())) {
                        tv_tittle.setText(ad.getTitle());
                        hasTittle = true;
                    } else {
                        ll_tittle.setVisibility(View.GONE);
                    }
                    setMiddleLayoutParams(middle, hasTittle, !TextUtils.isEmpty(ad.getDescriptionText()));
                }
            });
        } else {
            // Same handling as the icon-load failure, used when no icon URL is given.
            boolean hasTittle = false;
            if (!TextUtils.isEmpty(ad.getTitle())) {
                tv_tittle.setText(ad.getTitle());
                hasTittle = true;
            } else {
                ll_tittle.setVisibility(View.GONE);
            }
            setMiddleLayoutParams(middle, hasTittle, !TextUtils.isEmpty(ad.getDescriptionText()));
        }

        if (!TextUtils.isEmpty(ad.getDescriptionText())) {
            tv_desc.setText(ad.getDescriptionText());
        } else {
            tv_desc.setVisibility(View.GONE);
        }
        // The "toast" value on the ADParam follows the button: a message when there is button
        // text, an empty string when the button is hidden.
        if (!TextUtils.isEmpty(ad.getCallToActionText())) {
            tv_action.setText(ad.getCallToActionText());
            mADParam.setValue("toast", "正在下载中");
        } else {
            tv_action.setVisibility(View.GONE);
            mADParam.setValue("toast", "");
        }
        ll_tittle.removeView(mAdFromView);
        if (!TextUtils.isEmpty(ad.getAdFrom())) {
            TextView adFromView = new TextView(mContext);
            adFromView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mWidth * 30 / 720));
            adFromView.setText(ad.getAdFrom() != null ? ad.getAdFrom() : "");
            // This call replaces the pixel size set above, so the label ends up at the title's
            // pixel size converted to dp and applied as sp.
            adFromView.setTextSize(px2dip(tv_tittle.getTextSize()));
            adFromView.setTextColor(Color.BLACK);
            ll_tittle.addView(adFromView);
            mAdFromView = adFromView;
        }
        // The close button only forwards to the callback; with no callback set, a click does
        // nothing.
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mOnCloseCallback != null) {
                    mOnCloseCallback.onClose();
                }
            }
        });
        // These views are returned by getClickView; the close button is left out.
        mClickView.add(adContent);
        mClickView.add(icon);
        mClickView.add(tv_tittle);
        mClickView.add(tv_desc);
        mClickView.add(tv_action);
        fl_videoView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                if (fl_videoView.getHeight() > 0) {
                    fl_videoView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }

    /**
     * 设置广告大小适配
     */
    final void setMiddleLayoutParams(RelativeLayout middle, boolean hasTittle, boolean hasDesc) {

        // The width is read again from the ADParam rather than from mWidth, so the same parsing
        // rules apply: empty gives -1.
        String widthValue = mADParam.getValue("width");
        int width = -1;
        if (widthValue.length() > 0) {
            width = Integer.parseInt(widthValue);
        }
        // For width 720 the block is 720 by 426; with a description the top margin is 30 * 720 * 3
        // / 720 = 90 px, otherwise 10 dp.
        int height = 426 * width / 720;
        RelativeLayout.LayoutParams param_middle = new RelativeLayout.LayoutParams(width, height);
        int margin = dip2px(10);
        param_middle.leftMargin = margin;
        param_middle.rightMargin = margin;
        if (hasDesc) {
            param_middle.topMargin = (30 * width * 3 / 720);
        } else {
            param_middle.topMargin = margin;
        }
        // A bottom margin is added only when there is no title row below to space the block from
        // the edge.
        if (!hasTittle) {
            param_middle.bottomMargin = margin;
        }
        middle.setLayoutParams(param_middle);
    }

    final int dip2px(float dip) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values; 10 dp at
        // density 2.625 gives 26.75, which becomes 26.
        return (int) (dip * density + 0.5f);
    }

    /**
     * px转换成dip
     */
    private int px2dip(float pxValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Rounds like dip2px in the other direction; 132.4 px at density 3 gives 44.6, which
        // becomes 44.
        return (int) (pxValue / scale + 0.5f);
    }


    public List<View> getClickView() {
        // Returns the live list rather than a copy, so the next renderAdView call empties and
        // refills what callers hold.
        return mClickView;
    }

    public interface OnCloseCallback {
        void onClose();
    }
}
