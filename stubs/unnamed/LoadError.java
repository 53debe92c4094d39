/*
 * Stand-in for Google Mobile Ads, which no registry here serves (README). Plain: a load fills,
 * show() runs the callbacks, a rewarded show reports its RewardItem.
 */
package unnamed;

/** Why an ad could not load; the stand-in's loads never fail. */
public class LoadError extends AdError {
}
