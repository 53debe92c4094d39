package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the installed config's update URL as soon as it is constructed. The request runs on its
 * own thread; every callback runs on the main thread. An HTTP error page's body is a result too.
 */
public class ConfigDownloader {

    public interface Callback {
        void onStart();

        void onError(String message);

        void onResult(String response);
    }

    public ConfigDownloader(final Context context, final boolean silent, final Callback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // The config is read on the caller's thread, before the request thread starts.
        final String url = new ConfigLoader(context).getUpdateUrl();
        // Posted, so onStart runs after the constructor returns and ahead of onResult or onError.
        handler.post(callback::onStart);
        new Thread(() -> {
            try {
                // An empty URL fails without a request and reaches the callback through onError.
                if (url.isEmpty()) throw new IOException("No update address in the config");
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    // For codes of 400 and above, getInputStream throws, so the error stream is
                    // read instead.
                    InputStream in = connection.getResponseCode() >= 400
                            ? connection.getErrorStream() : connection.getInputStream();
                    // An error without a body has no stream.
                    final String body = in == null ? "" : ConfigLoader.readAll(in);
                    handler.post(() -> callback.onResult(body));
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                // toString keeps the exception's class name, so an exception without a message
                // still shows something.
                final String message = e.toString();
                handler.post(() -> {
                    // silent only suppresses the toast; onError always runs.
                    if (!silent) Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    callback.onError(message);
                });
            }
        }).start();
    }
}
