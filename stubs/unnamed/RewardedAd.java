/*
 * Stand-in for Google Mobile Ads, which no registry here serves (README). Plain: a load fills,
 * show() runs the callbacks, a rewarded show reports its RewardItem.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public class RewardedAd extends FullScreenAd {

    public static void load(Context context, String adUnitId, AdRequest request,
            final RewardedAdLoadCallback callback) {
        // Never fails; real loads can.
        deliver(() -> callback.onAdLoaded(new RewardedAd()));
    }

    /** A rewarded show grants one unit. */
    public void show(Activity activity, final RewardListener listener) {
        present(() -> listener.onUserEarnedReward(new RewardItem(1)));
    }
}
