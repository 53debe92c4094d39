/*
 * Stand-in for Google Mobile Ads, which no registry here serves (README). Plain: a load fills,
 * show() runs the callbacks, a rewarded show reports its RewardItem.
 */
package unnamed;

public final class AdsInitializer {

    private AdsInitializer() {
    }

    /** The stand-in has no SDK to start; loads work without it. */
    public static void initialize() {
    }
}
