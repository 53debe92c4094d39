/*
 * Checks AdPolicy.shouldShowAds against the active network info from the ConnectivityManager
 * shadow: true by default, false when that info is disconnected, and false when there is no active
 * network info.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AdPolicyTest {

    @Test
    public void adsOnlyWhileOnline() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // Robolectric's default active network reports itself connected, so ads are allowed before
        // any change.
        assertTrue(AdPolicy.shouldShowAds(context));
        // A Wi-Fi network whose state is DISCONNECTED but still available. This shows the policy
        // looks at the connection state, not at whether a network object exists.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        assertFalse(AdPolicy.shouldShowAds(context));
        // A null network info must give false without throwing.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(AdPolicy.shouldShowAds(context));
    }
}
