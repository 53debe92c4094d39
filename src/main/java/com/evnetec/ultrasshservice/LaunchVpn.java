package com.evnetec.ultrasshservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by MainActivity's connect button: starts the tunnel service and closes. The device's
 * VPN interface (and its consent dialog) is not part of this app.
 */
public class LaunchVpn extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second start while a tunnel runs does nothing, because SocksHttpService keeps one
        // tunnel at a time.
        startService(new Intent(this, SocksHttpService.class));
        finish();
    }
}
