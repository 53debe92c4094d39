/*
 * Opens ConfigGeralActivity and finds the switch stored under SettingsManager.KEY_OPTION. It
 * clicks the switch twice and checks that SettingsManager.isOptionEnabled follows each click.
 */
package com.evnetec.sockshttp.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SettingsManager;

@RunWith(RobolectricTestRunner.class)
public class ConfigGeralActivityTest {

    @Test
    public void switchSetsTheOption() {
        ConfigGeralActivity activity =
                Robolectric.buildActivity(ConfigGeralActivity.class).setup().get();
        // The preference fragment is looked up in android.R.id.content, where the activity is
        // expected to have placed it.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
        SwitchPreferenceCompat option = fragment.findPreference(SettingsManager.KEY_OPTION);
        // isOptionEnabled reads the default SharedPreferences and not the SecurePreferences, so
        // the switch must persist to the default file for these checks to pass.
        SettingsManager settings = new SettingsManager(activity);
        // The option starts off, the default isOptionEnabled uses when no value is stored.
        assertFalse(settings.isOptionEnabled());
        option.performClick();
        assertTrue(settings.isOptionEnabled());
        option.performClick();
        assertFalse(settings.isOptionEnabled());
    }
}
