/*
 * Checks that LaunchVpn starts SocksHttpService and finishes itself within onCreate.
 */
package com.evnetec.ultrasshservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchVpnTest {

    @Test
    public void startsTheServiceAndCloses() {
        // Only create() runs, so finishing is decided in onCreate before the activity is ever
        // shown.
        assertTrue(Robolectric.buildActivity(LaunchVpn.class).create().get().isFinishing());
        // getNextStartedService returns the oldest recorded startService intent, which here must
        // target SocksHttpService.
        assertEquals(SocksHttpService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
    }
}
