/*
 * Stand-in for the ad network SDK's interstitial listener (obfuscated name kept).
 */
package unnamed;

public interface my {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFail(fe adError);

    void onInterstitialAdClicked(eq entity);

    void onInterstitialAdShow(eq entity);

    void onInterstitialAdClose(eq entity);

    void onInterstitialAdVideoStart(eq entity);

    void onInterstitialAdVideoEnd(eq entity);

    void onInterstitialAdVideoError(fe adError);
}
