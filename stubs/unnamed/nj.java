/*
 * Stand-in for the ad network SDK's native-ad renderer interface (obfuscated name kept); the SDK
 * itself is not rebuilt.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public interface nj<T> {
    View createView(Context context, int networkType);

    void renderAdView(View view, T ad);
}
