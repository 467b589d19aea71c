/*
 * Stand-in for the ad network SDK's native ad (obfuscated name kept): no ad service stands behind
 * it; whoever makes the ad fills in its media view and texts, and the getters hand them back.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public class os {
    private final View mMediaView;
    private final String mMainImageUrl;
    private final String mAdChoiceIconUrl;
    private final String mTitle;
    private final String mDescriptionText;
    private final String mCallToActionText;
    private final String mAdFrom;

    public os(View mediaView, String mainImageUrl, String adChoiceIconUrl, String title,
              String descriptionText, String callToActionText, String adFrom) {
        mMediaView = mediaView;
        mMainImageUrl = mainImageUrl;
        mAdChoiceIconUrl = adChoiceIconUrl;
        mTitle = title;
        mDescriptionText = descriptionText;
        mCallToActionText = callToActionText;
        mAdFrom = adFrom;
    }

    /**
     * The media view, or null for an ad without one; the caller places and sizes it.
     */
    public View getAdMediaView(ViewGroup parent, int width) {
        return mMediaView;
    }

    public String getMainImageUrl() {
        return mMainImageUrl;
    }

    public String getAdChoiceIconUrl() {
        return mAdChoiceIconUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescriptionText() {
        return mDescriptionText;
    }

    public String getCallToActionText() {
        return mCallToActionText;
    }

    public String getAdFrom() {
        return mAdFrom;
    }
}
