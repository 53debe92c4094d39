package unnamed;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

/** Applies the day/night mode that SettingsManager holds to every screen it creates. */
public class BaseActivity extends AppCompatActivity {

    /** Before AppCompat sets up the screen's configuration, so no screen has to be recreated. */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Any stored mode other than MODE_NIGHT, including none, gives day mode. The setting
        // applies to the whole process.
        boolean night = SettingsManager.MODE_NIGHT.equals(new SettingsManager(newBase).getMode());
        AppCompatDelegate.setDefaultNightMode(
                night ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.attachBaseContext(newBase);
    }
}
