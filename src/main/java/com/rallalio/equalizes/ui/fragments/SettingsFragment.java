/*
 * Builds the settings screen from R.xml.pref and wires its preferences to the app's audio state
 * held in AudioState.INSTANCE. onCreatePreferences looks each preference up by key, sets
 * visibility by API level and pro status, sets initial enabled states from the stored settings,
 * and attaches listeners that call the static helpers below. Change helpers return whether the new
 * value may be stored: the checkbox helpers keep two pairs of options mutually exclusive by
 * disabling the partner box, and the frame-duration helper rejects text outside 10..1000. Click
 * helpers open system settings, the support or backup screens, or another app through
 * openOrPromptInstall.
 */
package com.rallalio.equalizes.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rallalio.equalizes.R;
import com.rallalio.equalizes.ui.activities.backuprestore.BackupRestoreActivity;
import com.rallalio.equalizes.ui.activities.support.SupportActivity;

import app.equalizer.util.Analytics;
import app.equalizer.util.AudioState;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

/**
 * Preference fragment whose whole setup happens in onCreatePreferences; the helpers are static and
 * receive the fragment or preferences they act on as arguments captured by the lambdas.
 */
public final class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Single Companion instance, built through the marker constructor with null; the Companion
     * shown has no members beyond its constructors.
     */
    public static final Companion companion = new Companion(null);

    // "always_global" and "only_music_player" exclude each other: one ticked greys out the other
    private static final boolean onOnlyMusicPlayerChanged(CheckBoxPreference alwaysGlobal, Preference preference, Object newValue) {
        // newValue is the value the box is about to store, so ticking gives Boolean.TRUE and
        // alwaysGlobal ends up disabled.
        Boolean checked;
        if (newValue instanceof Boolean) {
            checked = (Boolean) newValue;
        } else {
            checked = null;
        }

        if (checked != null) {
            boolean isChecked = checked;
            if (alwaysGlobal != null) {
                // The always_global box is disabled while this one is ticked and enabled again when
                // it is unticked; its own value stays. A non-Boolean value or a missing box changes
                // nothing, and the change is still accepted.
                alwaysGlobal.setEnabled(!isChecked);
            }
        }

        // Returning true tells the preference library to store newValue; unlike
        // onFrameDurationChanged, this handler never vetoes a change.
        return true;
    }

    /**
     * Same pattern as the pair above: is_ten_band is disabled while is_legacy_mode is ticked, its
     * value untouched. Always returns true.
     */
    private static final boolean onLegacyModeChanged(CheckBoxPreference tenBand, Preference preference, Object newValue) {
        // Same Boolean unwrapping as the other checkbox handlers; only the target box differs.
        Boolean checked;
        if (newValue instanceof Boolean) {
            checked = (Boolean) newValue;
        } else {
            checked = null;
        }

        if (checked != null) {
            boolean isChecked = checked;
            if (tenBand != null) {
                tenBand.setEnabled(!isChecked);
            }
        }

        return true;
    }

    /**
     * Returns true only when StringsKt.toIntOrNull turns the text into a number in 10..1000, and only then
     * rebuilds the summary with it. Null, non-text, "5" or "1001" all return false and leave the
     * summary alone.
     */
    private static final boolean onFrameDurationChanged(EditTextPreference frameDurationPref, SettingsFragment fragment, Preference preference, Object newValue) {
        // Only a String newValue is parsed; the library passes the typed text, but any other type
        // leads straight to a false result.
        boolean isString = newValue instanceof String;
        Boolean accepted = null;
        String text;
        if (isString) {
            text = (String) newValue;
        } else {
            text = null;
        }

        Integer duration;
        if (text == null) {
            duration = null;
        } else {
            // toIntOrNull gives null for text that is not a whole decimal number, e.g. "", "abc",
            // "12.5" or " 250" with a space, and these fall through to false.
            duration = StringsKt.toIntOrNull(text);
        }

        if (duration != null) {
            int value = duration;
            // Only durations from 10 to 1000 are accepted
            Number inRange;
            // The upper test is value < 1001, the same as value <= 1000: 10 and 1000 pass, 9 and
            // 1001 set inRange to null and the method returns false.
            if (10 <= value && value < 1001) {
                inRange = duration;
            } else {
                inRange = null;
            }

            if (inRange != null) {
                if (frameDurationPref != null) {
                    // The summary shows the parsed Integer, not the raw text, so typing "0250"
                    // stores "0250" but shows "250".
                    frameDurationPref.setSummary(fragment.getString(R.string.increase_this_if_you_are_facing_audio_clipping, duration.toString()));
                }

                accepted = true;
            }
        }

        // accepted is only set on the in-range path; every other path leaves it null, so result is
        // false and the preference keeps its old value.
        boolean result;
        if (accepted != null) {
            result = accepted;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Both branches use the same action. From API 26 the package goes in the platform extra
     * android.provider.extra.APP_PACKAGE; below that it goes in the app_package and app_uid
     * extras. Any exception from startActivity, such as ActivityNotFoundException when nothing
     * handles the action, goes to Crashlytics, and the click still counts as handled.
     */
    private static final boolean openNotificationSettings(Context context, Preference preference, Preference clickedPreference) {
        try {
            Intent intent = new Intent();
            Intent settingsIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                settingsIntent = intent;
            } else {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", context.getPackageName());
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                intent.putExtra("app_uid", applicationInfo.uid);
                settingsIntent = intent;
            }

            context.startActivity(settingsIntent);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * Below API 23 nothing opens, and the preference itself gets false from setVisible. The toast appears
     * only if startActivity returned without throwing.
     */
    private static final boolean requestBatteryOptimizationExemption(Context context, Preference preference, Preference clickedPreference) {
        // From API 23 the action opens the system list of battery-optimization settings, not a
        // per-app prompt, so the long toast tells the user which app to pick there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                context.startActivity(intent);
                Toast.makeText(context, "Disable battery optimization for Equalizer", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            preference.setVisible(false);
        }

        return true;
    }

    /**
     * Logs the same event name as the two pro handlers below and opens SupportActivity with the
     * fragment's current context; the returned true marks the click as handled.
     */
    private static final boolean onBassBoostFreqProTapped(SettingsFragment fragment, Preference clickedPreference) {
        Analytics.INSTANCE.logEvent("equalizer_pro_unlock_tapped");
        Context context = fragment.getContext();
        fragment.startActivity(new Intent(context, SupportActivity.class));
        return true;
    }

    /**
     * Identical to onBassBoostFreqProTapped apart from which teaser preference it is attached to.
     */
    private static final boolean onBassBoostMaxGainProTapped(SettingsFragment fragment, Preference clickedPreference) {
        Analytics.INSTANCE.logEvent("equalizer_pro_unlock_tapped");
        Context context = fragment.getContext();
        fragment.startActivity(new Intent(context, SupportActivity.class));
        return true;
    }

    /**
     * Third copy of the pro-teaser handler, for the loudness max-gain teaser.
     */
    private static final boolean onLoudnessMaxGainProTapped(SettingsFragment fragment, Preference clickedPreference) {
        Analytics.INSTANCE.logEvent("equalizer_pro_unlock_tapped");
        Context context = fragment.getContext();
        fragment.startActivity(new Intent(context, SupportActivity.class));
        return true;
    }

    /**
     * Mirror of onOnlyMusicPlayerChanged: only_music_player is disabled while always_global is
     * ticked.
     */
    private static final boolean onAlwaysGlobalChanged(CheckBoxPreference onlyMusicPlayer, Preference preference, Object newValue) {
        Boolean checked;
        if (newValue instanceof Boolean) {
            checked = (Boolean) newValue;
        } else {
            checked = null;
        }

        if (checked != null) {
            boolean isChecked = checked;
            if (onlyMusicPlayer != null) {
                onlyMusicPlayer.setEnabled(!isChecked);
            }
        }

        return true;
    }

    private static final void openMarketListing(String packageName, BottomSheetDialog bottomSheetDialog, SettingsFragment fragment, View view) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        bottomSheetDialog.dismiss();
        fragment.startActivity(intent);
    }

    /**
     * Handler for not_now_btn; it closes the sheet and ignores the tapped view.
     */
    private static final void dismissSheet(BottomSheetDialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();
    }

    /**
     * Launches the installed app when the package manager has a launch intent for packageName;
     * otherwise shows the install sheet. A null context also leads to the sheet, because
     * packageManager and launchIntent stay null. requireActivity and requireContext throw
     * IllegalStateException when the fragment is not attached.
     */
    public final void openOrPromptInstall(Context context, String packageName) {
        LinearLayout root = null;
        Intent launchIntent = null;
        PackageManager packageManager;
        if (context != null) {
            packageManager = context.getPackageManager();
        } else {
            packageManager = null;
        }

        if (packageManager != null) {
            launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        }

        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        } else {
            // Not installed: offer the app from the store in a bottom sheet
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this.requireActivity());
            LayoutInflater inflater = LayoutInflater.from(this.requireContext());
            // root stays null unless the view from getView() has a LinearLayout with id
            // bottom_sheet_container.
            View container = this.getView();
            if (container == null) {
                container = null;
            } else {
                container = container.findViewById(R.id.bottom_sheet_container);
            }

            if (container instanceof LinearLayout) {
                root = (LinearLayout) container;
            }

            // With root null, the sheet layout is returned unattached. With a container found,
            // inflate attaches the layout to it and returns that container, so the findViewById
            // calls below then search from it.
            View sheetView = inflater.inflate(R.layout.bottom_sheet_install_app, root);
            bottomSheetDialog.setContentView(sheetView);
            bottomSheetDialog.show();
            MaterialButton notNowButton = sheetView.findViewById(R.id.not_now_btn);
            ImageView appIcon = sheetView.findViewById(R.id.app_icon);
            TextView appTitle = sheetView.findViewById(R.id.app_title_tv);
            TextView appDescription = sheetView.findViewById(R.id.app_des_tv);
            ImageView imageView = sheetView.findViewById(R.id.play_btn);
            // Only these two package names fill in the title, description and icon; any other name
            // leaves those views as the layout inflated them, and the buttons are wired
            // regardless.
            if (packageName.equals("com.example.blackscreen")) {
                appTitle.setText("Black Screen");
                appDescription.setText("Lock the screen anytime and save battery on AMOLED screen while playing videos");
                appIcon.setImageResource(R.drawable.black_low);
            } else if (packageName.equals("com.example.noiseuncanceller")) {
                appTitle.setText("Safe Headphones");
                appDescription.setText("Turn your normal headphones into Noise Un-Cancelling headphones");
                appIcon.setImageResource(R.drawable.safe_low);
            }

            // The lambdas capture packageName and this sheet, so each sheet opens the listing for
            // the app it was built for.
            imageView.setOnClickListener((view) -> {
                openMarketListing(packageName, bottomSheetDialog, this, view);
            });
            notNowButton.setOnClickListener((view) -> {
                dismissSheet(bottomSheetDialog, view);
            });
        }
    }

    /**
     * Order matters here: the XML must be added before any findPreference call, or every lookup
     * returns null, and settings is initialized with the context before any of its getters below
     * are read.
     */
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        this.addPreferencesFromResource(R.xml.pref);
        AudioState settings = AudioState.INSTANCE;
        settings.init(this.requireContext());
        // Both ad entries route to openOrPromptInstall with a fixed package name; a key missing
        // from the XML gives null and simply gets no listener.
        Preference adPreference = this.findPreference("noise_ad");
        if (adPreference != null) {
            adPreference.setOnPreferenceClickListener((clicked) -> {
                return onNoiseAdClicked(this, clicked);
            });
        }

        adPreference = this.findPreference("black_ad");
        if (adPreference != null) {
            adPreference.setOnPreferenceClickListener((clicked) -> {
                return onBlackAdClicked(this, clicked);
            });
        }

        // Captured once here and used later by the two system-settings lambdas when they are
        // clicked.
        Context context = this.getContext();
        Preference notificationsPref = this.findPreference("hide_show_notifications");
        if (notificationsPref != null) {
            notificationsPref.setOnPreferenceClickListener((clicked) -> {
                return openNotificationSettings(context, notificationsPref, clicked);
            });
        }

        Preference batteryPref = this.findPreference("disable_battery_optimizations");
        if (batteryPref != null) {
            batteryPref.setOnPreferenceClickListener((clicked) -> {
                return requestBatteryOptimizationExemption(context, batteryPref, clicked);
            });
        }

        // Both boxes pass the API 28 check to setVisible, and is_legacy_mode is reused further down for
        // its change handler.
        CheckBoxPreference tenBandPref = this.findPreference("is_ten_band");
        if (tenBandPref != null) {
            tenBandPref.setVisible(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);
        }

        Preference legacyModePref = this.findPreference("is_legacy_mode");
        if (legacyModePref != null) {
            legacyModePref.setVisible(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);
        }

        // Pro users see the real list preferences, others a teaser that opens the support screen
        Preference bassBoostFreqProPref = (Preference) this.findPreference("bass_boost_freq_equalizer_pro");
        Preference bassBoostFreqPref = (ListPreference) this.findPreference("bass_boost_freq");
        // Worked cases: pro on API 28+ shows the real list and hides the teaser; non-pro on API
        // 28+ hides the list and shows the teaser with its click listener; below API 28 both end
        // up hidden either way.
        if (settings.isPro()) {
            if (bassBoostFreqPref != null) {
                bassBoostFreqPref.setVisible(Build.VERSION.SDK_INT >= 28);
            }

            if (bassBoostFreqProPref != null) {
                bassBoostFreqProPref.setVisible(false);
            }
        } else {
            if (bassBoostFreqPref != null) {
                bassBoostFreqPref.setVisible(false);
            }

            if (bassBoostFreqProPref != null) {
                bassBoostFreqProPref.setVisible(Build.VERSION.SDK_INT >= 28);
            }

            if (bassBoostFreqProPref != null) {
                bassBoostFreqProPref.setOnPreferenceClickListener((clicked) -> {
                    return onBassBoostFreqProTapped(this, clicked);
                });
            }
        }

        // Same pro/teaser split as the bass-boost frequency pair, for bass boost max gain.
        Preference bassBoostMaxGainProPref = (Preference) this.findPreference("bass_boost_max_gain_equalizer_pro");
        Preference bassBoostMaxGainPref = (ListPreference) this.findPreference("bass_boost_max_gain");
        if (settings.isPro()) {
            if (bassBoostMaxGainPref != null) {
                bassBoostMaxGainPref.setVisible(Build.VERSION.SDK_INT >= 28);
            }

            if (bassBoostMaxGainProPref != null) {
                bassBoostMaxGainProPref.setVisible(false);
            }
        } else {
            if (bassBoostMaxGainPref != null) {
                bassBoostMaxGainPref.setVisible(false);
            }

            if (bassBoostMaxGainProPref != null) {
                bassBoostMaxGainProPref.setVisible(Build.VERSION.SDK_INT >= 28);
            }

            if (bassBoostMaxGainProPref != null) {
                bassBoostMaxGainProPref.setOnPreferenceClickListener((clicked) -> {
                    return onBassBoostMaxGainProTapped(this, clicked);
                });
            }
        }

        // Same split again for loudness max gain; the teaser opens the support screen through
        // onLoudnessMaxGainProTapped.
        Preference loudnessMaxGainProPref = (Preference) this.findPreference("loudness_max_gain_equalizer_pro");
        Preference loudnessMaxGainPref = (ListPreference) this.findPreference("loudness_max_gain");
        if (settings.isPro()) {
            if (loudnessMaxGainPref != null) {
                loudnessMaxGainPref.setVisible(Build.VERSION.SDK_INT >= 28);
            }

            if (loudnessMaxGainProPref != null) {
                loudnessMaxGainProPref.setVisible(false);
            }
        } else {
            if (loudnessMaxGainPref != null) {
                loudnessMaxGainPref.setVisible(false);
            }

            if (loudnessMaxGainProPref != null) {
                loudnessMaxGainProPref.setVisible(Build.VERSION.SDK_INT >= 28);
            }

            if (loudnessMaxGainProPref != null) {
                loudnessMaxGainProPref.setOnPreferenceClickListener((clicked) -> {
                    return onLoudnessMaxGainProTapped(this, clicked);
                });
            }
        }

        // Opens BackupRestoreActivity, which hosts BackupRestoreFragment.
        Preference backupRestorePref = this.findPreference("backup_restore_pref");
        if (backupRestorePref != null) {
            backupRestorePref.setOnPreferenceClickListener((clicked) -> {
                return onBackupRestoreClicked(this, clicked);
            });
        }

        // Each box's change handler receives the other box, captured here even if null; the
        // handlers check for null before touching it.
        CheckBoxPreference alwaysGlobalPref = this.findPreference("always_global");
        CheckBoxPreference onlyMusicPlayerPref = this.findPreference("only_music_player");
        if (alwaysGlobalPref != null) {
            alwaysGlobalPref.setOnPreferenceChangeListener((changed, newValue) -> {
                return onAlwaysGlobalChanged(onlyMusicPlayerPref, changed, newValue);
            });
        }

        if (onlyMusicPlayerPref != null) {
            onlyMusicPlayerPref.setOnPreferenceChangeListener((changed, newValue) -> {
                return onOnlyMusicPlayerChanged(alwaysGlobalPref, changed, newValue);
            });
        }

        // Listener goes on is_legacy_mode only; is_ten_band has no change handler of its own.
        if (legacyModePref != null) {
            legacyModePref.setOnPreferenceChangeListener((changed, newValue) -> {
                return onLegacyModeChanged(tenBandPref, changed, newValue);
            });
        }

        // Initial state follows the same exclusion as the handlers and stores nothing. For example,
        // isAlwaysGlobal true disables only_music_player.
        if (onlyMusicPlayerPref != null) {
            onlyMusicPlayerPref.setEnabled(!settings.isAlwaysGlobal());
        }

        if (alwaysGlobalPref != null) {
            alwaysGlobalPref.setEnabled(!settings.isOnlyMusicPlayer());
        }

        // is_ten_band is disabled the same way while legacy mode is on. Nothing flows back from
        // is_ten_band to is_legacy_mode.
        if (tenBandPref != null) {
            tenBandPref.setEnabled(!settings.isLegacyMode());
        }

        // Like the other advanced options, the frame-duration field is only shown from API 28.
        EditTextPreference frameDurationPref = this.findPreference("frame_duration_pref");
        if (frameDurationPref != null) {
            frameDurationPref.setVisible(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);
        }

        if (frameDurationPref != null) {
            // The initial summary shows the stored duration as is, without the 10..1000 check;
            // e.g. a stored 40 is formatted as "40" into the string resource.
            frameDurationPref.setSummary(this.getString(R.string.increase_this_if_you_are_facing_audio_clipping, String.valueOf(settings.getFrameDuration())));
        }

        // Later edits go through onFrameDurationChanged, which updates this same summary only when
        // the new value is accepted.
        if (frameDurationPref != null) {
            frameDurationPref.setOnPreferenceChangeListener((changed, newValue) -> {
                return onFrameDurationChanged(frameDurationPref, this, changed, newValue);
            });
        }

    }

    /**
     * Hands the fixed package name to openOrPromptInstall with the fragment's current context;
     * true marks the click as handled.
     */
    private static final boolean onNoiseAdClicked(SettingsFragment fragment, Preference clickedPreference) {
        fragment.openOrPromptInstall(fragment.getContext(), "com.example.noiseuncanceller");
        return true;
    }

    /**
     * Same as onNoiseAdClicked but for the other advertised package.
     */
    private static final boolean onBlackAdClicked(SettingsFragment fragment, Preference clickedPreference) {
        fragment.openOrPromptInstall(fragment.getContext(), "com.example.blackscreen");
        return true;
    }

    /**
     * Starts BackupRestoreActivity, which adds its fragment only on first creation.
     */
    private static final boolean onBackupRestoreClicked(SettingsFragment fragment, Preference clickedPreference) {
        Context context = fragment.getContext();
        fragment.startActivity(new Intent(context, BackupRestoreActivity.class));
        return true;
    }

    /**
     * Holds no state or methods here; the private constructor is reached only through the public
     * one taking a DefaultConstructorMarker.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
