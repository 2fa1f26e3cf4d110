/*
 * Robolectric tests that drive the settings screen the way a user would. Each test opens the
 * screen in one of two ways: on its own through openSettings, or from the main screen's menu
 * through startMainThenSettings. It then clicks preferences or fills in their dialogs, and checks
 * the stored shared preferences, the preference widgets, the main screen after back(), and the
 * service's DynamicsProcessing, which is read by reflection. The AudioState singleton is set up
 * again before each test, and AppCompat's process-wide night mode and locales are reset after it.
 * host.deliverStarts() follows each step that can start the service, so the service's effects are
 * current before any assertion.
 */
package com.rallalio.equalizes.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.audiofx.DynamicsProcessing;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.os.LocaleListCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.rallalio.equalizes.AndroidHost;
import com.rallalio.equalizes.R;
import com.rallalio.equalizes.ui.activities.MainActivity;
import com.rallalio.equalizes.ui.activities.SettingsActivity;
import com.rallalio.equalizes.ui.activities.backuprestore.BackupRestoreActivity;
import com.rallalio.equalizes.ui.activities.support.SupportActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import app.equalizer.util.AudioState;
import app.equalizer.util.EqualizerHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The settings screen: each job as a user does it, then the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The fragment tag that PreferenceFragmentCompat gives the dialogs it shows for list and text
     * preferences; openDialog finds the shown dialog fragment by this tag.
     */
    private static final String DIALOG = "androidx.preference.PreferenceFragment.DIALOG";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same singleton in every test, so freshInstall must set it up again before each one.
     */
    private final AudioState state = AudioState.INSTANCE;
    /**
     * Stays null in tests that use only openSettings, which is why enterFrameDuration and pick
     * check it before delivering starts.
     */
    private AndroidHost host;
    private ActivityController<MainActivity> main;
    private ActivityController<SettingsActivity> settings;

    /**
     * Runs before any activity is built, so every screen reads the same starting state.
     */
    @Before
    public void freshInstall() {
        state.init(app);
        state.setOnboardingState(1);
    }

    /**
     * Night mode and application locales are held in AppCompatDelegate's static state, so without
     * this reset a test that changes them would leak into the next test in the same process.
     */
    @After
    public void closeAndResetAppWideModes() {
        close(settings);
        close(main);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
    }

    /**
     * Walks the lifecycle down from wherever the activity stands. A resumed activity is paused,
     * anything started or above is stopped, and anything not yet destroyed is destroyed; a null
     * controller counts as destroyed, so nothing is called. For example, main left stopped by
     * settingsFromMenu sits at CREATED and only gets destroy().
     */
    private static void close(ActivityController<?> controller) {
        Lifecycle.State at = controller == null ? Lifecycle.State.DESTROYED
                : ((LifecycleOwner) controller.get()).getLifecycle().getCurrentState();
        if (at == Lifecycle.State.RESUMED) controller.pause();
        if (at.isAtLeast(Lifecycle.State.STARTED)) controller.stop();
        if (at != Lifecycle.State.DESTROYED) controller.destroy();
    }

    /** AppCompat recreates each activity it knows on a night mode change; a fresh app has none of earlier tests'. */
    private static void forgetEarlierTestsActivities() throws Exception {
        // A private static collection read by reflection; clearing it means a night mode change in
        // this test recreates only the activities this test built.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
    }

    /**
     * Builds the settings screen with no main screen and no host, so helpers that need host or
     * main cannot be used afterwards.
     */
    private void openSettings() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup();
    }

    /**
     * Looked up on every call rather than cached, so helpers always act on the fragment that the
     * container holds at that moment.
     */
    private PreferenceFragmentCompat fragment() {
        return (PreferenceFragmentCompat) settings.get().getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    /** The main screen with its service, then Settings from the menu. */
    private void startMainThenSettings() {
        // The host is made before MainActivity, so the service starts that the activity requests
        // can be delivered by host.deliverStarts().
        host = new AndroidHost();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        host.deliverStarts();
        settingsFromMenu();
    }

    /**
     * Clicking the menu item only records the intent under Robolectric. The test stops main as the
     * system would, then builds SettingsActivity from that recorded intent, so the screen gets the
     * same extras the app sent.
     */
    private void settingsFromMenu() {
        shadowOf(main.get()).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        host.deliverStarts();
    }

    /**
     * Follows the order Android uses when the top activity finishes: settings pauses, main comes
     * back to resumed, and only then is settings stopped and destroyed. Delivering starts
     * afterwards lets the service apply what was changed in settings.
     */
    private void back() {
        settings.pause();
        main.restart().start().resume();
        settings.stop().destroy();
        host.deliverStarts();
    }

    /**
     * A click toggles a TwoStatePreference and stores the new value; the starts are then delivered
     * so the service sees the change at once.
     */
    private void tick(String key) {
        fragment().findPreference(key).performClick();
        host.deliverStarts();
    }

    /**
     * The click only schedules the dialog fragment transaction, so the main looper must idle
     * before findFragmentByTag; without that the lookup returns null.
     */
    private DialogFragment openDialog(String key) {
        fragment().findPreference(key).performClick();
        ShadowLooper.idleMainLooper();
        return (DialogFragment) fragment().getParentFragmentManager().findFragmentByTag(DIALOG);
    }

    /**
     * Types into the EditTextPreference dialog and presses OK. The looper is idled so the change
     * listener has run before the caller asserts.
     */
    private void enterFrameDuration(String text) {
        Dialog dialog = openDialog("frame_duration_pref").getDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        if (host != null) host.deliverStarts();
    }

    /**
     * The row index comes from the preference's entry values; for example "2" in night_mode gives
     * the index of the Dark entry. The click is made on the adapter's view for that row, as a tap
     * would be.
     */
    private void pick(String key, String value) {
        ListPreference pref = fragment().findPreference(key);
        ListView list = ((AlertDialog) openDialog(key).getDialog()).getListView();
        int index = pref.findIndexOfValue(value);
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        ShadowLooper.idleMainLooper();
        if (host != null) host.deliverStarts();
    }

    private boolean checked(String key) {
        return ((TwoStatePreference) fragment().findPreference(key)).isChecked();
    }

    private boolean enabled(String key) {
        return fragment().findPreference(key).isEnabled();
    }

    /**
     * An unset key reads as false, so a preference that was never stored passes the same checks as
     * one stored false.
     */
    private boolean stored(String key) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, false);
    }

    private boolean visible(String key) {
        return fragment().findPreference(key).isVisible();
    }

    /**
     * Returns the resource id that the sheet's app icon drawable was created from, as Robolectric
     * records it, so tests can compare it with R.drawable ids.
     */
    private static int icon(Dialog sheet) {
        return shadowOf(((ImageView) sheet.findViewById(R.id.app_icon)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Each call takes the next recorded intent off the queue and returns null once none is left,
     * so a second call never sees the same intent again.
     */
    private Intent nextStarted() {
        return shadowOf(settings.get()).getNextStartedActivity();
    }

    /**
     * Reaches into the service's private effects holder; the value is re-read on every call, never
     * kept.
     */
    private DynamicsProcessing processor() throws Exception {
        return (DynamicsProcessing) field(field(host.service, "effects"), "processor");
    }

    /**
     * getDeclaredField searches only the object's own runtime class, so the field must be declared
     * there and not in a superclass.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Reads band levels 0 to count-1 from AudioState into a fixed-size list that can be compared
     * with expected lists.
     */
    private List<Integer> levels(int count) {
        Integer[] out = new Integer[count];
        for (int i = 0; i < count; i++) out[i] = state.getBandLevel(i);
        return Arrays.asList(out);
    }

    // ---- one test per job ----

    @Test
    public void opensWithEveryPreferenceAndLeavingChangesNothing() throws Exception {
        // With the equalizer on, starting the main screen also starts the service, so processor()
        // has an object to check after back().
        state.setEqEnabled(true);
        startMainThenSettings();
        for (String key : new String[]{"always_global", "only_music_player", "is_legacy_mode", "is_ten_band",
                "frame_duration_pref", "bass_boost_freq", "bass_boost_freq_equalizer_pro", "bass_boost_max_gain",
                "bass_boost_max_gain_equalizer_pro", "loudness_max_gain", "loudness_max_gain_equalizer_pro",
                "volume_visible", "reverb_visible", "night_mode", "in_app_lang", "hide_show_notifications",
                "disable_battery_optimizations", "backup_restore_pref", "noise_ad", "black_ad"}) {
            assertNotNull(key, fragment().findPreference(key));
        }
        // A fresh install has all four boxes unticked and usable.
        for (String key : new String[]{"always_global", "only_music_player", "is_legacy_mode", "is_ten_band"}) {
            assertFalse(key, checked(key));
            assertTrue(key, enabled(key));
        }
        for (String key : new String[]{"is_legacy_mode", "is_ten_band", "frame_duration_pref"}) {
            assertTrue(key, visible(key));
        }
        // Leaving without touching anything must store no box and leave the main screen at five
        // bands on Global Mix, with a five-band processor.
        back();
        for (String key : new String[]{"always_global", "only_music_player", "is_legacy_mode", "is_ten_band"}) {
            assertFalse(key, stored(key));
        }
        assertEquals(5, ((ViewGroup) main.get().findViewById(R.id.ll_eq_slider_container)).getChildCount());
        assertEquals("Attached to Global Mix", ((TextView) main.get().findViewById(R.id.tv_attach_info)).getText().toString());
        assertEquals(5, processor().getPostEqByChannelIndex(0).getBandCount());
    }

    @Test
    public void initialStateGreysOutWhatTheStoredValuesExclude() {
        // commit() writes synchronously, so the values are in place before the fragment reads them
        // while the screen is built.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("always_global", true).putBoolean("only_music_player", true)
                .putBoolean("is_legacy_mode", true).putBoolean("is_ten_band", true).commit();
        openSettings();
        // All three are ticked yet greyed out, while is_legacy_mode stays usable; the stored
        // is_ten_band also makes AudioState report ten bands.
        for (String key : new String[]{"always_global", "only_music_player", "is_ten_band"}) {
            assertTrue(key, checked(key));
            assertFalse(key, enabled(key));
        }
        assertTrue(enabled("is_legacy_mode"));
        assertEquals(10, state.getBandCount());
    }

    @Test
    public void tickingOneBoxGreysOutTheOtherAndLeavesItsValue() {
        openSettings();
        // Each pair is the box to tick and the box it excludes; is_ten_band never greys out
        // is_legacy_mode, so the last pair runs one way only.
        String[][] pairs = {{"always_global", "only_music_player"}, {"only_music_player", "always_global"},
                {"is_legacy_mode", "is_ten_band"}};
        for (String[] pair : pairs) {
            // The first click ticks and stores the box and greys out its partner without writing
            // the partner's value. The second click unticks it, re-enables the partner, and leaves
            // the partner unticked and unstored.
            fragment().findPreference(pair[0]).performClick();
            assertTrue(pair[0], stored(pair[0]));
            assertFalse(pair[1], enabled(pair[1]));
            assertFalse(pair[1], stored(pair[1]));
            fragment().findPreference(pair[0]).performClick();
            assertFalse(pair[0], stored(pair[0]));
            assertTrue(pair[1], enabled(pair[1]));
            assertFalse(pair[1], checked(pair[1]));
            assertFalse(pair[1], stored(pair[1]));
        }
    }

    @Test
    public void frameDurationIsShownAndReachesTheProcessor() throws Exception {
        // The processor starts at a 10 ms frame duration; the value typed here must reach
        // AudioState, the summary text and the processor config alike.
        state.setEqEnabled(true);
        startMainThenSettings();
        assertEquals(10f, processor().getConfig().getPreferredFrameDuration(), 0f);

        enterFrameDuration("250");
        assertEquals(250, state.getFrameDuration());
        assertEquals("Now 250 ms. Increase this if you are facing audio clipping (10 to 1000).",
                fragment().findPreference("frame_duration_pref").getSummary().toString());
        assertEquals(250f, processor().getConfig().getPreferredFrameDuration(), 0f);
    }

    @Test
    public void frameDurationRefusesValuesOutsideTenToThousand() {
        openSettings();
        Preference pref = fragment().findPreference("frame_duration_pref");
        // Both bounds are accepted. The loop ends on 10, so each refused value below must leave 10
        // and the summary as they stand.
        for (String text : new String[]{"1000", "10"}) {
            enterFrameDuration(text);
            assertEquals(Integer.parseInt(text), state.getFrameDuration());
        }
        String summary = pref.getSummary().toString();
        // Values below or above the range, negative values, an empty string and non-numbers are
        // all refused without changing the stored value or the summary.
        for (String text : new String[]{"9", "5", "1001", "abc", "", "-20"}) {
            enterFrameDuration(text);
            assertEquals(text, 10, state.getFrameDuration());
            assertEquals(text, summary, pref.getSummary().toString());
        }
        // The change listener itself also refuses a null new value.
        assertFalse(pref.callChangeListener(null));
    }

    @Test
    public void proRowsAreTeasersOpeningThePurchaseScreen() {
        openSettings();
        // Without a purchase, each list row is hidden and its _equalizer_pro teaser is shown in
        // its place; clicking the teaser starts SupportActivity.
        for (String key : new String[]{"bass_boost_freq", "bass_boost_max_gain", "loudness_max_gain"}) {
            assertFalse(key, visible(key));
            assertTrue(key, visible(key + "_equalizer_pro"));
            fragment().findPreference(key + "_equalizer_pro").performClick();
            assertEquals(key, SupportActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void proRowsShowTheListsAfterAPurchase() {
        // Setting the purchase flag before the screen opens swaps which of each pair of rows is
        // visible.
        state.setOneTimePurchase(true);
        openSettings();
        for (String key : new String[]{"bass_boost_freq", "bass_boost_max_gain", "loudness_max_gain"}) {
            assertTrue(key, visible(key));
            assertFalse(key, visible(key + "_equalizer_pro"));
        }
    }

    @Test
    public void notificationAndBatteryRowsOpenSystemSettings() {
        openSettings();
        // The notifications row asks for the app's own notification settings, naming the package
        // in the extra.
        fragment().findPreference("hide_show_notifications").performClick();
        Intent open = nextStarted();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", open.getAction());
        assertEquals(app.getPackageName(), open.getStringExtra("android.provider.extra.APP_PACKAGE"));

        fragment().findPreference("disable_battery_optimizations").performClick();
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", nextStarted().getAction());
        assertEquals("Disable battery optimization for Equalizer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void batteryRowWithoutASettingsScreenShowsNoToast() {
        openSettings();
        // With activity checking on, a started intent that no activity resolves fails, and the
        // battery row must then show no toast.
        shadowOf(app).checkActivities(true);
        fragment().findPreference("disable_battery_optimizations").performClick();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void promotionRowsOfferTheAppInASheet() {
        openSettings();
        // With no matching app installed, the row shows a sheet with the app's texts and icon. The
        // play button closes the sheet and opens the store page.
        fragment().findPreference("noise_ad").performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("Safe Headphones\nTurn your normal headphones into Noise Un-Cancelling headphones\nNot now\n",
                AndroidHost.texts(sheet.findViewById(R.id.bottom_sheet_container)));
        assertEquals(R.drawable.safe_low, icon(sheet));
        sheet.findViewById(R.id.play_btn).performClick();
        assertFalse(sheet.isShowing());
        assertEquals("market://details?id=com.example.noiseuncanceller", nextStarted().getDataString());

        // The not-now button closes the sheet and starts nothing.
        fragment().findPreference("black_ad").performClick();
        sheet = ShadowDialog.getLatestDialog();
        assertEquals("Black Screen", ((TextView) sheet.findViewById(R.id.app_title_tv)).getText().toString());
        assertEquals(R.drawable.black_low, icon(sheet));
        sheet.findViewById(R.id.not_now_btn).performClick();
        assertFalse(sheet.isShowing());
        assertNull(nextStarted());
    }

    @Test
    public void promotionRowOfAnInstalledAppStartsIt() {
        // A launcher activity registered for the package makes the package manager report the app
        // as installed.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.blackscreen";
        info.activityInfo.name = "com.example.blackscreen.Main";
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.blackscreen");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        openSettings();
        Dialog before = ShadowDialog.getLatestDialog();
        fragment().findPreference("black_ad").performClick();
        // No new dialog was shown: the latest dialog is still the one from before the click.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals("com.example.blackscreen", nextStarted().getComponent().getPackageName());
    }

    @Test
    public void backupRestoreRowOpensBackupRestore() throws Exception {
        openSettings();
        fragment().findPreference("backup_restore_pref").performClick();
        Intent intent = nextStarted();
        assertEquals(BackupRestoreActivity.class.getName(), intent.getComponent().getClassName());
        // Building the screen from the started intent shows that it opens with a fragment in its
        // container.
        BackupRestoreActivity screen = Robolectric.buildActivity(BackupRestoreActivity.class, intent).setup().get();
        assertNotNull(screen.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void nightModeAndLanguageApplyAppWide() throws Exception {
        // Without clearing AppCompat's list of live activities, the night mode change would also
        // try to recreate activities left over from earlier tests.
        forgetEarlierTestsActivities();
        openSettings();
        pick("night_mode", "2");
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("Dark", fragment().findPreference("night_mode").getSummary().toString());
        pick("in_app_lang", "de");
        assertEquals("de", state.getInAppLanguage());
        assertEquals("de", AppCompatDelegate.getApplicationLocales().toLanguageTags());
    }

    @Test
    public void tenBandsOnTheMainScreen() {
        // Levels are in hundredths of a decibel, so 300 is shown as +3.0. In the ten-band labels,
        // five[1] of 300 appears as +3.0 at 125.
        List<Integer> five = Arrays.asList(0, 300, 0, -300, 600);
        for (int i = 0; i < 5; i++) state.setBandLevel(five.get(i), i);
        state.setCustomSelected(true);
        state.setEqEnabled(true);
        startMainThenSettings();
        tick("is_ten_band");
        back();
        ViewGroup bands = main.get().findViewById(R.id.ll_eq_slider_container);
        assertEquals(10, bands.getChildCount());
        // The ten levels must be exactly what EqualizerHelper's expansion makes of the five stored
        // levels.
        assertEquals(EqualizerHelper.INSTANCE.expandBands(five), levels(10));
        assertEquals("0.0\n31\n+1.0\n62\n+2.0\n125\n+3.0\n250\n+1.5\n500\n0.0\n1k\n-1.5\n2k\n-3.0\n4k\n+1.5\n8k\n+6.0\n16k\n",
                AndroidHost.texts(bands));

        settingsFromMenu();
        tick("is_ten_band");
        back();
        assertEquals(5, ((ViewGroup) main.get().findViewById(R.id.ll_eq_slider_container)).getChildCount());
        // Going back to five bands reduces the expanded curve, and the test expects that result
        // rather than the original five levels.
        assertEquals(EqualizerHelper.INSTANCE.reduceBands(EqualizerHelper.INSTANCE.expandBands(five)), levels(5));
    }

    @Test
    public void cardsAndAttachLabelFollowTheSettings() {
        // Ticking volume_visible hides the volume card and ticking reverb_visible shows the reverb
        // card, so the two defaults are opposite.
        startMainThenSettings();
        tick("volume_visible");
        tick("reverb_visible");
        tick("only_music_player");
        back();
        MainActivity screen = main.get();
        assertEquals(View.GONE, screen.findViewById(R.id.cv_volume).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cv_reverb).getVisibility());
        // only_music_player is ticked, and no player is attached
        assertEquals("No music player detected", ((TextView) screen.findViewById(R.id.tv_attach_info)).getText().toString());

        // Unticking only_music_player and then ticking always_global brings back the Global Mix
        // label, and volume_visible is shown again.
        settingsFromMenu();
        tick("volume_visible");
        tick("only_music_player");
        tick("always_global");
        back();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.cv_volume).getVisibility());
        assertEquals("Attached to Global Mix", ((TextView) main.get().findViewById(R.id.tv_attach_info)).getText().toString());
    }

    @Test
    public void onlyMusicPlayerHidesGlobalMixInTheMenu() {
        // A session attached to this app's own package makes the global mix menu item visible
        // before settings change it.
        state.setSessionId(7);
        state.setAttachedPackage(app.getPackageName());
        host = new AndroidHost();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The toolbar menu is updated through the looper, so the looper idles before the item is
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_global_mix).isVisible());
        settingsFromMenu();
        tick("only_music_player");
        back();
        ShadowLooper.idleMainLooper();
        assertFalse(((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_global_mix).isVisible());
    }

    @Test
    public void gainLimitsFrequencyAndLegacyModeReachTheService() throws Exception {
        // With the purchase made and both effects on, the first asserts read the starting limits:
        // 15 dB gain, an 80 Hz cutoff and 20 dB post gain.
        state.setOneTimePurchase(true);
        state.setBbEnabled(true);
        state.setBbSlider(1000);
        state.setLoudEnabled(true);
        state.setLoudSlider(10000f);
        startMainThenSettings();
        DynamicsProcessing processor = processor();
        assertEquals(15f, processor.getPreEqBandByChannelIndex(0, 0).getGain(), 0.01f);
        assertEquals(80f, processor.getPreEqBandByChannelIndex(0, 0).getCutoffFrequency(), 0.01f);
        assertEquals(20f, processor.getLimiterByChannelIndex(0).getPostGain(), 0.01f);

        pick("bass_boost_max_gain", "25");
        pick("bass_boost_freq", "120");
        pick("loudness_max_gain", "10");
        // Read again after the picks rather than reusing the earlier reference.
        processor = processor();
        assertEquals(25f, processor.getPreEqBandByChannelIndex(0, 0).getGain(), 0.01f);
        assertEquals(120f, processor.getPreEqBandByChannelIndex(0, 0).getCutoffFrequency(), 0.01f);
        assertEquals(10f, processor.getLimiterByChannelIndex(0).getPostGain(), 0.01f);

        tick("is_legacy_mode"); // standalone effects take over from the processor
        assertNotNull(field(host.service.getBassBoost(), "bassBoost"));
        // While legacy mode is on, the standalone bass boost exists and the processor's pre-EQ
        // gain drops to 0. Unticking legacy mode releases the standalone effect and restores the
        // 25 dB gain.
        assertEquals(0f, processor().getPreEqBandByChannelIndex(0, 0).getGain(), 0.01f);
        tick("is_legacy_mode");
        assertNull(field(host.service.getBassBoost(), "bassBoost"));
        assertEquals(25f, processor().getPreEqBandByChannelIndex(0, 0).getGain(), 0.01f);
    }
}
