/*
 * Hosts the settings layout and, while the activity exists, listens to the default
 * SharedPreferences so that changing night_mode or in_app_lang takes effect at once. The listener
 * is registered in onCreate and unregistered in onDestroy. Both keys are read back through
 * AudioState rather than from the passed preferences.
 */
package com.rallalio.equalizes.ui.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.rallalio.equalizes.R;

import kotlin.jvm.internal.Intrinsics;
import app.equalizer.util.AudioState;

public final class SettingsActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);
        AudioState.INSTANCE.applyTheme(this);
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate, so the destroyed activity stops
        // receiving changes.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
        Intrinsics.checkNotNullParameter(key, "key");
        // Other keys are ignored; setDefaultNightMode recreates started AppCompat activities when
        // the mode differs.
        if (Intrinsics.areEqual(key, "night_mode")) {
            AppCompatDelegate.setDefaultNightMode(AudioState.INSTANCE.getNightMode());
        } else if (Intrinsics.areEqual(key, "in_app_lang")) {
            // The stored value is parsed as a list of language tags and applied app-wide with
            // setApplicationLocales.
            LocaleListCompat locales = LocaleListCompat.forLanguageTags(AudioState.INSTANCE.getInAppLanguage());
            Intrinsics.checkNotNullExpressionValue(locales, "forLanguageTags(AudioState.inAppLanguage)");
            AppCompatDelegate.setApplicationLocales(locales);
        }
    }
}
