/*
 * Sends SocksHttpService.ACTION_STOP as a LocalBroadcastManager broadcast, which reaches only
 * receivers registered in this app's process.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evnetec.ultrasshservice.SocksHttpService;

public final class SystemUtils {

    private SystemUtils() {
    }

    /** Tells a running SocksHttpService to end its session. */
    public static void stopTunnel(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(SocksHttpService.ACTION_STOP));
    }
}
