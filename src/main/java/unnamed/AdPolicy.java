/*
 * Decides from the active network whether ads should be requested: the answer is true only when an
 * active network exists and reports itself connected.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class AdPolicy {

    private AdPolicy() {
    }

    /** Ads are requested only while the device is online. */
    public static boolean shouldShowAds(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the absence of an active network both lead to false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
