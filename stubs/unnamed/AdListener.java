/*
 * Stand-in for Google Mobile Ads, which no registry here serves (README). Plain: a load fills,
 * show() runs the callbacks, a rewarded show reports its RewardItem.
 */
package unnamed;

public abstract class AdListener {

    /** Called when the banner has loaded. */
    public void onAdLoaded() {
    }
}
