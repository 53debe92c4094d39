/*
 * Calls AppUtils.restartApp from a running MainActivityWifi and checks the intent it starts and
 * that it finishes the caller.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evnetec.sockshttp.MainActivity;
import com.evnetec.sockshttp.MainActivityWifi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void restartStartsMainOnFreshTaskAndFinishesCaller() {
        // Any set-up activity can serve as the caller; the restart only needs an Activity to start
        // from and to finish.
        Activity activity = Robolectric.buildActivity(MainActivityWifi.class).setup().get();
        AppUtils.restartApp(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Only these two flags are masked and compared, so the intent may carry other flags as
        // long as both NEW_TASK and CLEAR_TASK are set.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, started.getFlags() & flags);
        // The calling activity must be finishing, so it does not remain behind the restarted
        // MainActivity.
        assertTrue(activity.isFinishing());
    }
}
