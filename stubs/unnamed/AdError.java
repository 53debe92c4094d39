/*
 * Stand-in for Google Mobile Ads, which no registry here serves (README). Plain: a load fills,
 * show() runs the callbacks, a rewarded show reports its RewardItem.
 */
package unnamed;

/** Why a full-screen ad could not show; the stand-in's shows never fail. */
public class AdError {
}
