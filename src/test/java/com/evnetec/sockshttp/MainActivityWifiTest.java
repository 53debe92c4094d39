/*
 * Checks what MainActivityWifi shows from WifiManager's connection info, first with nothing set
 * and then with a shadowed SSID and address. The activity is rebuilt for each check.
 */
package com.evnetec.sockshttp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.osv.eiee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class MainActivityWifiTest {

    /**
     * Builds and sets up a new activity on every call, so the text reflects the connection info at
     * that moment.
     */
    private String shown() {
        TextView text = Robolectric.buildActivity(MainActivityWifi.class).setup().get()
                .findViewById(R.id.wifi_info);
        return text.getText().toString();
    }

    @Test
    public void showsNameAndAddressOrNotConnected() throws Exception {
        // With no connection info set on the shadow, the activity falls back to this text.
        assertEquals("Not connected", shown());
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("lab");
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        shadowOf(wifi).setConnectionInfo(info);
        // The name is expected with its surrounding quotes and the address on the next line,
        // exactly as the text view holds them.
        assertEquals("\"lab\"\n127.0.0.1", shown());
    }
}
