/*
 * Shows the name and IP address of the current Wi-Fi connection once, when the screen is created;
 * the text is not updated while the screen stays open.
 */
package com.evnetec.sockshttp;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import com.osv.eiee.R;

import unnamed.BaseActivity;

/** Shows the current Wi-Fi connection: its name and IP address. */
public class MainActivityWifi extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        // Uses the application context, since a WifiManager taken from an activity context can
        // hold on to that activity.
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        TextView text = findViewById(R.id.wifi_info);
        // An address of 0 means none is assigned yet, and that counts as not connected;
        // formatIpAddress turns the int into dotted text.
        if (info == null || info.getIpAddress() == 0) {
            text.setText("Not connected");
        } else {
            text.setText(info.getSSID() + "\n" + Formatter.formatIpAddress(info.getIpAddress()));
        }
    }
}
