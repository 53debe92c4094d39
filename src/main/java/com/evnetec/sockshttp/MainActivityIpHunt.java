/*
 * Lists the IP addresses of the device's active network in the ip_list text view, one per line.
 * showAddresses runs once when the screen is created and again on each tap of the refresh button.
 * Each run asks ConnectivityManager again, so the text follows whatever network is the default at
 * that moment.
 */
package com.evnetec.sockshttp;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Bundle;
import android.widget.TextView;

import com.osv.eiee.R;

import unnamed.BaseActivity;

/** Shows the IP addresses of the active network; the button looks again. */
public class MainActivityIpHunt extends BaseActivity {

    private TextView addresses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_hunt);
        addresses = findViewById(R.id.ip_list);
        findViewById(R.id.ip_refresh).setOnClickListener(v -> showAddresses());
        showAddresses();
    }

    private void showAddresses() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        Network network = manager.getActiveNetwork();
        LinkProperties properties = network == null ? null : manager.getLinkProperties(network);
        StringBuilder text = new StringBuilder();
        if (properties != null) {
            for (LinkAddress address : properties.getLinkAddresses()) {
                // Puts a newline between entries, not after the last one.
                if (text.length() > 0) text.append('\n');
                text.append(address.getAddress().getHostAddress());
            }
        }
        addresses.setText(text.length() > 0 ? text : "No IP address");
    }
}
