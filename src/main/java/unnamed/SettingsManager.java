package unnamed;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.securepreferences.SecurePreferences;

/** The app's settings: one SecurePreferences for the process, the theme mode, the options. */
public class SettingsManager {

    /** The key of the switch on the settings screen (res/xml/settings.xml). */
    public static final String KEY_OPTION = "option";
    /** The mode the menu's day/night toggle sets for night. */
    public static final String MODE_NIGHT = StringDecoder.decode(-5228691958286377084L);
    /** The mode the toggle sets for day, and the default. */
    public static final String MODE_DAY = StringDecoder.decode(-5228691902451802236L);
    private static final String KEY_MODE = "mode";

    private static SecurePreferences prefs;
    private static Context prefsContext;
    private final Context context;

    public SettingsManager(Context context) {
        // The application context, so the static field never holds an Activity and the identity
        // check in getPrefs compares the same object from every screen.
        this.context = context.getApplicationContext();
    }

    public SecurePreferences getPrefs() {
        synchronized (SettingsManager.class) {
            // One instance for the application (a new one only when the application is new).
            if (prefsContext != context) {
                prefs = new SecurePreferences(context);
                prefsContext = context;
            }
            return prefs;
        }
    }

    public String getMode() {
        return getPrefs().getString(KEY_MODE, MODE_DAY);
    }

    public void setMode(String mode) {
        // commit writes before returning, so a getMode right after sees the new mode.
        getPrefs().edit().putString(KEY_MODE, mode).commit();
    }

    public boolean isOptionEnabled() {
        // Read from the default preferences, where the settings screen's switch stores it, not
        // from SecurePreferences; false until set.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_OPTION, false);
    }
}
