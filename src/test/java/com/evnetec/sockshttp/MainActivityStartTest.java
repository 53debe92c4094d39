package com.evnetec.sockshttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    /**
     * The start runs through the app's Application, the settings, the config and the update check
     * up to showAdPopup, whose system service name is a hidden string Android can't resolve.
     */
    @Test
    public void startRunsUpToTheFirstHiddenSystemServiceName() {
        // The manifest's Application runs, not Robolectric's default one.
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        try {
            // The start is expected to throw; reaching the next line means it went further.
            Robolectric.buildActivity(MainActivity.class).setup();
            fail("the start went past showAdPopup");
        } catch (NullPointerException e) {
            StackTraceElement[] frames = e.getStackTrace();
            // Only an NPE raised under showAdPopup passes; the message lists every frame. Other
            // exceptions fail the test.
            assertTrue(Arrays.toString(frames), Arrays.stream(frames).anyMatch(
                    frame -> frame.getMethodName().equals("showAdPopup")));
        }
        assertEquals(MyApplication.getInstance(), RuntimeEnvironment.getApplication());
    }
}
