/*
 * Launches MainActivity under Robolectric as a test method, so it runs with the test runner, and
 * prints the result to standard output instead of asserting. It prints the text of every visible
 * TextView in the window, or the exception that ended the start. Only stack frames from the app's
 * own com.evnetec packages are kept, to show where the start stopped.
 */
package com.evnetec.sockshttp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command, not a test: launches MainActivity under Robolectric through the
 * manifest's Application and prints what the screen shows, or where the start stops.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // Printed first to show which Application class the manifest made Robolectric use.
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        try {
            controller.setup();
            System.out.println("MainActivity started. The screen shows:");
            print(controller.get().getWindow().getDecorView(), "  ");
        } catch (RuntimeException e) {
            // RuntimeException is caught so the run ends normally with a report. Checked
            // exceptions are not expected from setup.
            System.out.println("The start stops here: " + e);
            for (StackTraceElement frame : e.getStackTrace()) {
                // Library and framework frames are dropped, leaving the app's own call path.
                if (frame.getClassName().startsWith("com.evnetec")) System.out.println("  at " + frame);
            }
        }
    }

    private static void print(View view, String indent) {
        // A hidden or gone view skips its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons extend TextView, so their labels are printed as well. Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
