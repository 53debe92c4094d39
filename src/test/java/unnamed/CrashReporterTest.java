/*
 * Checks that CrashReporter, used as an uncaught-exception handler, writes the stack trace to its
 * file in the app's files directory and then passes the same throwable on to the default handler.
 */
package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @Test
    public void writesTraceThenHandsOn() throws Exception {
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        // The recording handler is installed before the reporter is built, so the crash lands in
        // handedOn whenever the reporter reads the default.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        try {
            Context context = RuntimeEnvironment.getApplication();
            RuntimeException crash = new RuntimeException("boom");
            new CrashReporter(context).uncaughtException(Thread.currentThread(), crash);
            File file = new File(context.getFilesDir(), CrashReporter.FILE_NAME);
            String text = new String(Files.readAllBytes(file.toPath()));
            assertTrue(text.contains("RuntimeException: boom"));
            // The test method's name appearing in the file shows the full trace was written, not
            // just the message.
            assertTrue(text.contains("writesTraceThenHandsOn"));
            assertSame(crash, handedOn[0]);
        } finally {
            // Restores the earlier handler so later tests in the same JVM keep their normal crash
            // handling.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}
