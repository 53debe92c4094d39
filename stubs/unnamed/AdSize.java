/*
 * Stand-in for Google Mobile Ads, which no registry here serves (README). Plain: a load fills,
 * show() runs the callbacks, a rewarded show reports its RewardItem.
 */
package unnamed;

public class AdSize {

    /** The 320 x 50 banner. */
    public static final AdSize BANNER = new AdSize();
}
