package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evnetec.sockshttp.MainActivity;

public final class AppUtils {

    private AppUtils() {
    }

    /** This app's package info, or null when it can't be read. */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0: only the basic fields, such as the version, are filled.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Starts MainActivity on a fresh task, so a new config is loaded; the process lives on. */
    public static void restartApp(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TASK needs NEW_TASK; together they remove every screen of the task before
        // MainActivity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void exitApp(Activity activity) {
        // Finishes this activity and those below it with the same affinity; the process is not
        // killed.
        activity.finishAffinity();
    }
}
