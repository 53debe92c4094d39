/*
 * Stand-in for Google Mobile Ads, which no registry here serves (README). Plain: a load fills,
 * show() runs the callbacks, a rewarded show reports its RewardItem.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/** What the three full-screen ads share: the callback, the show, the main-thread delivery. */
public abstract class FullScreenAd {

    private AdFullScreenCallback callback;

    static void deliver(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }

    public void setFullScreenContentCallback(AdFullScreenCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad: reports it shown, runs the reward, if any, then reports it dismissed. */
    void present(Runnable reward) {
        if (callback != null) callback.onAdShown();
        if (reward != null) reward.run();
        // Dismisses at once; real ads await the user.
        if (callback != null) callback.onAdDismissed();
    }
}
