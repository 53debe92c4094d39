/*
 * Checks that creating a screen applies the night mode stored through SettingsManager as
 * AppCompatDelegate's app-wide default night mode, once for night and once for day, under
 * Robolectric.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatDelegate;

import com.evnetec.sockshttp.MainActivityWifi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void createdScreenTakesTheStoredMode() {
        SettingsManager settings = new SettingsManager(RuntimeEnvironment.getApplication());
        settings.setMode(SettingsManager.MODE_NIGHT);
        Robolectric.buildActivity(MainActivityWifi.class).create().destroy();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The second create must overwrite the night default left by the first, so the last
        // assertion fails if the stored mode is applied only once.
        settings.setMode(SettingsManager.MODE_DAY);
        Robolectric.buildActivity(MainActivityWifi.class).create().destroy();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}
