/*
 * Stand-in for Google Mobile Ads, which no registry here serves (README). Plain: a load fills,
 * show() runs the callbacks, a rewarded show reports its RewardItem.
 */
package unnamed;

public interface RewardedAdLoadCallback {
    void onAdFailedToLoad(LoadError loadError);

    void onAdLoaded(RewardedAd ad);
}
