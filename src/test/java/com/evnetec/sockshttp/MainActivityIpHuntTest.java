/*
 * Drives MainActivityIpHunt with Robolectric's ConnectivityManager shadow. It checks that the
 * first address of the active network is shown at start, and that pressing refresh reads the link
 * properties again instead of keeping the first value.
 */
package com.evnetec.sockshttp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.widget.TextView;

import com.osv.eiee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class MainActivityIpHuntTest {

    private final ConnectivityManager manager =
            RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);

    /**
     * Replaces the active network's link properties with one address of prefix length 8. Later
     * reads by the activity see only this address.
     */
    private void report(String address) throws Exception {
        LinkProperties properties = new LinkProperties();
        properties.addLinkAddress(new LinkAddress(InetAddress.getByName(address), 8));
        shadowOf(manager).setLinkProperties(manager.getActiveNetwork(), properties);
    }

    @Test
    public void showsAddressAndLooksAgain() throws Exception {
        // Set before the activity is built, because the list is filled during setup.
        report("127.0.0.2");
        MainActivityIpHunt activity =
                Robolectric.buildActivity(MainActivityIpHunt.class).setup().get();
        TextView list = activity.findViewById(R.id.ip_list);
        assertEquals("127.0.0.2", list.getText().toString());
        // Changing the address after setup shows that the refresh click queries again; a cached
        // value would still read 127.0.0.2.
        report("127.0.0.3");
        activity.findViewById(R.id.ip_refresh).performClick();
        assertEquals("127.0.0.3", list.getText().toString());
    }
}
