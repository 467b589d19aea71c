/*
 * Stand-in for the ad network SDK's splash listener (obfuscated name kept).
 */
package unnamed;

public interface uv {
    void onAdLoaded();

    void onNoAdError(fe error);

    void onAdShow(eq entity);

    void onAdClick(eq entity);

    void onAdDismiss(eq entity);

    void onAdTick(long millisUntilFinished);
}
