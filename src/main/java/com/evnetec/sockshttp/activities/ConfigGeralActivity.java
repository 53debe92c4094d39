/*
 * Hosts a preference fragment built from res/xml/settings.xml as the whole content of the screen,
 * under the day/night theme that BaseActivity applies.
 */
package com.evnetec.sockshttp.activities;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.osv.eiee.R;

import unnamed.BaseActivity;

/** The settings screen: res/xml/settings.xml, whose switch SettingsManager.isOptionEnabled reads. */
public class ConfigGeralActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after a recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // rootKey lets a nested preference screen open as its own root.
            setPreferencesFromResource(R.xml.settings, rootKey);
        }
    }
}
