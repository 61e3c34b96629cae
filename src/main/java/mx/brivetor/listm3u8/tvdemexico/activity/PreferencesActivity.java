package mx.brivetor.listm3u8.tvdemexico.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import mx.brivetor.listm3u8.tvdemexico.R;

/**
 * Settings screen. Its switch stores key_auto_update in the default shared preferences, where
 * MainActivity reads it at start.
 */
public class PreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
