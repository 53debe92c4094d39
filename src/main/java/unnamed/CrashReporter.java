package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception's trace to crash.txt in the app's storage, then hands it on to
 * the handler that was in place before.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    public static final String FILE_NAME = "crash.txt";

    private final File file;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashReporter(Context context) {
        file = new File(context.getFilesDir(), FILE_NAME);
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // FileWriter truncates the file, so it holds only the latest crash.
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println(thread.getName());
            throwable.printStackTrace(out);
        } catch (IOException ignored) {
        }
        // Called after the write, so the trace is on disk before the previous handler runs, and
        // that handler may end the process.
        if (previous != null) previous.uncaughtException(thread, throwable);
    }
}
