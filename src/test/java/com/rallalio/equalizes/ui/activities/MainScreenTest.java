/*
 * Robolectric tests of the main screen, done as a user would: each test sets AudioState or shared
 * preferences, opens MainActivity, and acts through clicks, touch events, spinner selections or
 * the value sheet. The test then checks the on-screen labels against what reached
 * ForegroundService: the DynamicsProcessing bands and limiter read by reflection, the standalone
 * effects, and the notification it posts. A new AndroidHost for each test supplies the application
 * and the service, and host.deliverStarts() after each action hands pending service starts to that
 * service. The last group of tests covers the rules these jobs rest on, and ends by calling
 * AudioEffects directly.
 */
package com.rallalio.equalizes.ui.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.audiofx.*;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;
import com.rallalio.equalizes.AndroidHost;
import com.rallalio.equalizes.R;
import com.rallalio.equalizes.services.ForegroundService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.*;

import app.equalizer.util.AudioState;
import app.preset.AudioEffects;
import dialogs.SetValueBottomSheetDialog;

/** The main screen's jobs, done as a user would, checked in the service's audio effects. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * One singleton for all tests; setUp only sets its onboarding state, so tests that rely on
     * other values set them themselves.
     */
    private static final AudioState STATE = AudioState.INSTANCE;
    private AndroidHost host;
    private SharedPreferences prefs;
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    /**
     * The host is made first because prefs and every later helper read its application.
     */
    @Before
    public void setUp() throws Exception {
        host = new AndroidHost();
        prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
        STATE.setOnboardingState(1);
    }

    /**
     * Every call builds a new activity and points main at it; tests call this again to act as a
     * new launch, and earlier screens are left as they are.
     */
    private void open() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        host.deliverStarts();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        host.deliverStarts();
    }

    /**
     * Sends one single-pointer event with equal down and event times, enough for a tap or a drag
     * step.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** From the middle to the given fraction of the bar. */
    private void drag(SeekBar bar, float to) {
        float y = bar.getHeight() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * to, y);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * to, y);
        host.deliverStarts();
    }

    /** Touches an arc at its top: half way along it. */
    private void touchArcTop(int id) {
        View arc = main.findViewById(id);
        touch(arc, MotionEvent.ACTION_DOWN, arc.getWidth() / 2f, 0);
        touch(arc, MotionEvent.ACTION_UP, arc.getWidth() / 2f, 0);
        host.deliverStarts();
    }

    /**
     * The spinner is touched before setSelection, as a user's tap would touch it, and the index
     * then picks the preset.
     */
    private void pickPreset(int index) {
        Spinner spinner = main.findViewById(R.id.spnr_preset);
        touch(spinner, MotionEvent.ACTION_DOWN, 5, 5);
        touch(spinner, MotionEvent.ACTION_UP, 5, 5);
        spinner.setSelection(index);
        host.deliverStarts();
    }

    /**
     * Idles the looper so that the bottom sheet fragment has been committed before it is looked up
     * by tag; otherwise the result is null.
     */
    private SetValueBottomSheetDialog valueDialog() {
        ShadowLooper.idleMainLooper();
        return (SetValueBottomSheetDialog) main.getSupportFragmentManager().findFragmentByTag("SetValueBottomSheetDialog");
    }

    /**
     * Types the text, presses confirm, then delivers the starts so the service gets the new value.
     */
    private void confirm(SetValueBottomSheetDialog dialog, String typed) {
        ((TextView) dialog.getDialog().findViewById(R.id.value_input)).setText(typed);
        dialog.getDialog().findViewById(R.id.confirm_button).performClick();
        host.deliverStarts();
    }

    /**
     * Idled first so that a pending menu invalidation has updated item visibility.
     */
    private Menu menu() {
        ShadowLooper.idleMainLooper();
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    /** What ActivityManager tells of the service, as on Android. */
    private void serviceRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(host.app, ForegroundService.class);
        info.foreground = true;
        shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(asList(info));
    }

    private int shown(int id) {
        return main.findViewById(id).getVisibility();
    }

    private static List<Integer> levels(int bands) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < bands; i++) out.add(STATE.getBandLevel(i));
        return out;
    }

    private String preset() {
        return ((Spinner) main.findViewById(R.id.spnr_preset)).getSelectedItem().toString();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private List<String> gainLabels() {
        List<String> out = new ArrayList<>();
        for (TextView t : main.getGainTexts()) out.add(t.getText().toString());
        return out;
    }

    /**
     * Reflective failures become an AssertionError, so the test fails instead of needing a throws
     * clause; the cast is unchecked and takes its type from the caller.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Null once the service has released its effects, which several tests assert.
     */
    private DynamicsProcessing processor() {
        return field(field(host.service, "effects"), "processor");
    }

    /**
     * The gains of every post-EQ band on channel 0, in decibels, so five stored levels of 300, 0,
     * 0, 0, 300 appear as 3, 0, 0, 0, 3.
     */
    private List<Float> serviceBands() {
        List<Float> out = new ArrayList<>();
        DynamicsProcessing dp = processor();
        for (int i = 0; i < dp.getPostEqByChannelIndex(0).getBandCount(); i++) out.add(dp.getPostEqBandByChannelIndex(0, i).getGain());
        return out;
    }

    private Collection<ContentObserver> volumeObservers() {
        return shadowOf(main.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI);
    }

    /**
     * Null when the service has removed its notification.
     */
    private Notification notification() {
        return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
    }

    private String notificationText() {
        return notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    // ---- one test per job ----

    @Test
    public void equalizerSwitchStartsServiceWithNotificationAndBands_allOffStopsIt() {
        // Turning the equalizer on posts the notification and applies the default curve: +3 dB on
        // the first and last of five bands, at the cutoffs below.
        open();
        click(R.id.sw_eq);

        assertEquals("Equalizer is enabled", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Attached to Global Mix", notificationText());
        assertEquals(asList("+3.0", "0.0", "0.0", "0.0", "+3.0"), gainLabels());
        assertEquals(asList(3f, 0f, 0f, 0f, 3f), serviceBands());
        float[] cutoffs = {60f, 230f, 910f, 3600f, 14000f};
        for (int i = 0; i < 5; i++) assertEquals(cutoffs[i], processor().getPostEqBandByChannelIndex(0, i).getCutoffFrequency(), 0.01f);

        // The service is reported as running so that switching off goes on to release the
        // processor, stop the service and remove the notification.
        serviceRunning();
        click(R.id.sw_eq);
        assertNull(processor());
        assertTrue(shadowOf(host.service).isStoppedBySelf());
        assertNull(notification());
    }

    @Test
    public void presetSpinnerShowsPresetAndSendsItToService_lastEntryIsCustom() {
        // Band 2 is stored at -6 dB before the screen opens, so picking the custom entry later
        // must bring that value back.
        STATE.setBandLevel(-600, 2);
        open();
        click(R.id.sw_eq);
        pickPreset(9);

        assertEquals("Rock", preset());
        assertEquals(asList("+5.0", "+3.0", "-1.0", "+3.0", "+5.0"), gainLabels());
        // Slider progress is the level plus 1500, so Rock's -1.0 dB (level -100) shows as 1400 and
        // +5.0 dB as 2000 in the curve points.
        assertEquals(1400, main.getEqSliders().get(2).getProgress());
        assertEquals(asList(2000f, 1800f, 1400f, 1800f, 2000f), field(main.findViewById(R.id.curve), "points"));
        assertEquals(asList(5f, 3f, -1f, 3f, 5f), serviceBands());

        pickPreset(18);
        assertTrue(STATE.getCustomSelected());
        assertEquals(asList("0.0", "0.0", "-6.0", "0.0", "0.0"), gainLabels());
        assertEquals(asList(0f, 0f, -6f, 0f, 0f), serviceBands());
    }

    @Test
    public void draggingBandMakesCurveCustom() {
        // Dragging band 1 to the right end gives the top level of 1500 (+15.0 dB), shown as curve
        // point 3000, and switches the spinner to Custom.
        open();
        click(R.id.sw_eq);
        drag(main.getEqSliders().get(1), 1f);

        assertTrue(STATE.getCustomSelected());
        assertEquals("Custom", preset());
        assertEquals(1500, STATE.getBandLevel(1));
        assertEquals(asList("+3.0", "+15.0", "0.0", "0.0", "+3.0"), gainLabels());
        assertEquals(3000f, this.<List<Float>>field(main.findViewById(R.id.curve), "points").get(1), 0f);
        assertEquals(asList(3f, 15f, 0f, 0f, 3f), serviceBands());
    }

    @Test
    public void gainLabelOpensDbDialogThatSetsBand_badTextKeepsStep_outOfRangeClamps() {
        // The label of band 2 opens a dB sheet with a range of -15 to 15; typing 4.5 stores level
        // 450.
        open();
        click(R.id.sw_eq);
        main.getGainTexts().get(2).performClick();

        SetValueBottomSheetDialog dialog = valueDialog();
        assertEquals(SetValueBottomSheetDialog.ValueType.VALUE_DB, dialog.getInitModel().getValueType());
        assertEquals(-15.0, dialog.getInitModel().getMinValue(), 0);
        assertEquals(15.0, dialog.getInitModel().getMaxValue(), 0);
        assertEquals("dB", ((TextView) dialog.getDialog().findViewById(R.id.unit_label)).getText().toString());
        confirm(dialog, "4.5");

        assertTrue(STATE.getCustomSelected());
        assertEquals(450, STATE.getBandLevel(2));
        assertEquals("+4.5", gainLabels().get(2));
        assertEquals(4.5f, serviceBands().get(2), 0f);

        // Text that does not parse keeps the stepped value; out of range clamps.
        main.getGainTexts().get(0).performClick();
        // One press of the plus button raises band 0 from 300 to 310, a step of 0.1 dB; the text
        // that does not parse then leaves 310.
        dialog = valueDialog();
        View plus = dialog.getDialog().findViewById(R.id.increment_button);
        touch(plus, MotionEvent.ACTION_DOWN, 1, 1);
        touch(plus, MotionEvent.ACTION_UP, 1, 1);
        confirm(dialog, "abc");
        assertEquals(310, STATE.getBandLevel(0));

        // A hold that the sheet's drag cancels stops repeating.
        main.getGainTexts().get(1).performClick();
        dialog = valueDialog();
        plus = dialog.getDialog().findViewById(R.id.increment_button);
        // After the cancel, two seconds of idle looper time must add no repeated steps, and
        // confirming empty text leaves band 1 at 0.
        touch(plus, MotionEvent.ACTION_DOWN, 1, 1);
        touch(plus, MotionEvent.ACTION_CANCEL, 1, 1);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        confirm(dialog, "");
        assertEquals(0, STATE.getBandLevel(1));

        main.getGainTexts().get(4).performClick();
        // Typing 40 clamps to the top level of 1500, so the service gets 15 dB.
        confirm(valueDialog(), "40");
        assertEquals(1500, STATE.getBandLevel(4));
        assertEquals(15f, serviceBands().get(4), 0f);
    }

    @Test
    public void bassLoudnessVirtualizerReachTheirControllers() {
        // All three effects are switched on before their arcs are touched, so each half-way touch
        // reaches its controller.
        open();
        click(R.id.sw_bass_boost);
        click(R.id.sw_loudness);
        click(R.id.sw_vir);
        touchArcTop(R.id.sb_bass_boost);
        touchArcTop(R.id.sb_loudness);
        touchArcTop(R.id.sb_vir);

        int[] labels = {R.id.tv_bass_boost_gain, R.id.tv_loudness_gain, R.id.tv_vir_gain};
        for (int id : labels) assertEquals("50%", text(id));
        assertEquals(7.5f, processor().getPreEqBandByChannelIndex(0, 0).getGain(), 0f);   // 50% of 15 dB
        assertEquals(10f, processor().getLimiterByChannelIndex(0).getPostGain(), 0f);     // 50% of 20 dB
        Virtualizer virtualizer = field(host.service.getVirtualizer(), "virtualizer");
        // Virtualizer strength runs from 0 to 1000, so 50% gives 500.
        assertEquals(500, virtualizer.getRoundedStrength());

        // Each label opens a percent sheet starting at 50. Typing 30 gives 30% of 15 dB, so 4.5;
        // 30% of 20 dB, so 6; and a strength of 300.
        for (int id : labels) {
            click(id);
            SetValueBottomSheetDialog dialog = valueDialog();
            assertEquals(SetValueBottomSheetDialog.ValueType.VALUE_PERCENT, dialog.getInitModel().getValueType());
            assertEquals(50.0, dialog.getInitModel().getCurrentValue(), 0);
            confirm(dialog, "30");
            assertEquals("30%", text(id));
        }
        assertEquals(4.5f, processor().getPreEqBandByChannelIndex(0, 0).getGain(), 0f);
        assertEquals(6f, processor().getLimiterByChannelIndex(0).getPostGain(), 0f);
        assertEquals(300, virtualizer.getRoundedStrength());
    }

    @Test
    public void reverbCardFollowsSettingAndSliderReachesPresetReverb() {
        // The reverb card is hidden by default; once the preference is written, the looper idles
        // so the screen's preference listener shows it.
        open();
        assertEquals(View.GONE, shown(R.id.cv_reverb));
        prefs.edit().putBoolean("reverb_visible", true).apply();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, shown(R.id.cv_reverb));

        click(R.id.sw_reverb);
        // Dragging to the right end selects the last reverb choice, which the screen labels Plate
        // and the PresetReverb receives as PRESET_PLATE.
        drag(main.findViewById(R.id.sb_reverb), 1f);
        assertEquals("Plate", text(R.id.tv_reverb_selection));
        PresetReverb reverb = field(host.service.getReverb(), "presetReverb");
        assertTrue(reverb.getEnabled());
        assertEquals(PresetReverb.PRESET_PLATE, reverb.getPreset());
    }

    @Test
    public void volumeSliderFollowsMusicStream() throws Exception {
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        // The shadow's maximum of 25 becomes the slider's maximum.
        shadowOf(audio).setStreamMaxVolume(25);
        open();
        SeekBar volume = main.findViewById(R.id.sb_volume);
        assertEquals(View.VISIBLE, shown(R.id.cv_volume));
        assertEquals(25, volume.getMax());
        // A refresh (a restored backup) sets the control up again in place of, not beside, its observer.
        ContentObserver first = main.getVolumeObserver();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("main_activity_broadcast"));
        ShadowLooper.idleMainLooper();
        assertFalse(volumeObservers().contains(first));
        assertTrue(volumeObservers().contains(main.getVolumeObserver()));

        // Dragging sets the music stream volume to the slider's progress.
        drag(volume, 0.2f);
        assertTrue(volume.getProgress() > 0);
        assertEquals(volume.getProgress(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 21, 0);
        // A change made outside the app reaches the slider only through the content observer; the
        // loop waits up to about a second for its thread.
        main.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
        for (int i = 0; i < 100 && volume.getProgress() != 21; i++) Thread.sleep(10);   // the observer's own thread
        assertEquals(21, volume.getProgress());

        // Turning volume_visible off hides the card.
        prefs.edit().putBoolean("volume_visible", false).apply();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, shown(R.id.cv_volume));
    }

    @Test
    public void menuAndHelpSheetSwitchToGlobalMix_otherItemsOpenScreens() {
        // Session 42 with a named player is what the service is started with.
        STATE.setSessionId(42);
        STATE.setAttachedPackage("com.example.player");
        open();
        click(R.id.sw_eq);
        serviceRunning();
        assertEquals(42, host.service.getSessionId());

        // The detach button in the help sheet moves the service to session 0 and Global Mix, and
        // the menu then hides the global mix item.
        click(R.id.tv_attach_info);
        ShadowDialog.getLatestDialog().findViewById(R.id.detach_btn).performClick();
        host.deliverStarts();
        assertEquals(0, host.service.getSessionId());
        assertEquals("Attached to Global Mix", notificationText());
        assertFalse(menu().findItem(R.id.action_global_mix).isVisible());

        // Both sides are set back to 42 so that the menu item shows again and can be tried on its
        // own.
        STATE.setSessionId(42);
        host.service.setSessionId(42);
        assertTrue(menu().findItem(R.id.action_global_mix).isVisible());
        menu().performIdentifierAction(R.id.action_global_mix, 0);
        host.deliverStarts();
        assertEquals(0, host.service.getSessionId());
        assertEquals("Global Mix", STATE.getAttachedPackage());
        assertEquals("Attached to Global Mix", text(R.id.tv_attach_info));

        // The three menu items start their screens, checked by short class name against the app
        // package.
        String[] screens = {"SettingsActivity", "AboutActivity", "support.SupportActivity"};
        int[] items = {R.id.action_settings, R.id.action_about, R.id.action_remove_ads};
        for (int i = 0; i < 3; i++) {
            menu().performIdentifierAction(items[i], 0);
            assertEquals(".ui.activities." + screens[i], shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
        }
    }

    @Test
    public void notificationStopTurnsEverythingOff() throws Exception {
        // The notification's first action stops everything: both switches untick, AudioState turns
        // both effects off, and the service stops after releasing the processor.
        open();
        click(R.id.sw_eq);
        click(R.id.sw_bass_boost);
        notification().actions[0].actionIntent.send();
        host.deliverStarts();

        assertFalse(((CompoundButton) main.findViewById(R.id.sw_eq)).isChecked());
        assertFalse(((CompoundButton) main.findViewById(R.id.sw_bass_boost)).isChecked());
        assertFalse(STATE.getEqSwitch() || STATE.getBbSwitch());
        assertTrue(shadowOf(host.service).isStoppedBySelf());
        assertNull(processor());
    }

    @Test
    public void leavingTheScreenKeepsEffectsOn_comingBackGetsTheServiceCallbacks() throws Exception {
        // Stopping the screen leaves the bands, the bass gain and the notification in the service
        // as they were.
        open();
        click(R.id.sw_eq);
        click(R.id.sw_bass_boost);
        touchArcTop(R.id.sb_bass_boost);
        screen.pause().stop();
        ShadowLooper.idleMainLooper();

        assertEquals(asList("+3.0", "0.0", "0.0", "0.0", "+3.0"), gainLabels());
        assertEquals(asList(3f, 0f, 0f, 0f, 3f), serviceBands());
        assertEquals(7.5f, processor().getPreEqBandByChannelIndex(0, 0).getGain(), 0f);
        assertEquals("Attached to Global Mix", notificationText());

        // After the screen comes back, the stop action must still untick the switches, so the
        // screen again gets the service's callbacks.
        screen.restart().resume();
        host.deliverStarts();
        notification().actions[0].actionIntent.send();
        host.deliverStarts();
        assertFalse(((CompoundButton) main.findViewById(R.id.sw_eq)).isChecked());
        assertFalse(((CompoundButton) main.findViewById(R.id.sw_bass_boost)).isChecked());
    }

    @Test
    public void ratingCardFromSeventhLaunchUntilAnswered() {
        // With a stored launch count of 5, the first open below is the sixth launch, so the card
        // stays hidden until the next open.
        prefs.edit().putInt("launch_count", 5).apply();
        open();
        assertEquals(View.GONE, shown(R.id.enjoying_card));

        open();   // seventh launch: yes, then the rating prompt opens the store page
        assertEquals(View.VISIBLE, shown(R.id.enjoying_card));
        click(R.id.yes_btn);
        assertEquals("How about a rating on the Play Store?", text(R.id.enjoying_tv));
        click(R.id.yes_btn);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.equalizer",
                shadowOf(main).getNextStartedActivity().getDataString());
        // Once the rating is answered, a later launch no longer shows the card.
        open();
        assertEquals(View.GONE, shown(R.id.enjoying_card));

        // Clearing rating_shown brings the card back, so each answer path can be tried in turn.
        prefs.edit().putBoolean("rating_shown", false).apply();
        open();   // no, then the feedback prompt opens a mail chooser
        click(R.id.no_btn);
        assertEquals("Would you mind giving us some feedback?", text(R.id.enjoying_tv));
        click(R.id.yes_btn);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("mailto", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getScheme());

        prefs.edit().putBoolean("rating_shown", false).apply();
        // Answering no twice hides the card and stores rating_shown.
        open();   // no, then "no thanks" hides it
        click(R.id.no_btn);
        click(R.id.no_btn);
        assertEquals(View.GONE, shown(R.id.enjoying_card));
        assertTrue(prefs.getBoolean("rating_shown", false));
    }

    @Test
    public void adsShowForFreeUsersOnly() {
        // A free user sees an AdView in the ad container and the remove-ads menu item; with the
        // restored purchase flag, both are hidden on the next launch.
        open();
        ViewGroup ads = main.findViewById(R.id.rl_ad_container);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertTrue(menu().findItem(R.id.action_remove_ads).isVisible());

        STATE.setInappRestored(true);   // the test's own purchase flag
        open();
        assertEquals(View.GONE, shown(R.id.rl_ad_container));
        assertFalse(menu().findItem(R.id.action_remove_ads).isVisible());
    }

    @Test
    public void bindingShowsCardsAndPushesSettings_runningServiceKeepsSession() {
        // An installed package with a label lets the screen and the notification name the attached
        // player.
        PackageInfo player = new PackageInfo();
        player.packageName = "com.example.player";
        player.applicationInfo = new ApplicationInfo();
        player.applicationInfo.packageName = player.packageName;
        player.applicationInfo.nonLocalizedLabel = "Player";
        shadowOf(host.app.getPackageManager()).installPackage(player);
        STATE.setSessionId(42);
        STATE.setAttachedPackage("com.example.player");
        STATE.setEqEnabled(true);
        // Index 7 is Jazz, whose gains must reach the service once it binds.
        STATE.setSpinnerPos(7);   // Jazz
        open();

        for (int id : new int[]{R.id.cl_eq, R.id.cl_bass_boost, R.id.cl_loudness, R.id.cl_vir, R.id.cl_volume}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertEquals(42, host.service.getSessionId());
        assertEquals("Attached to Player", notificationText());
        assertEquals("Attached to Player", text(R.id.tv_attach_info));
        assertEquals(asList(4f, 2f, -2f, 2f, 5f), serviceBands());

        // When the service is reported running, a new launch keeps the service's own session 7 and
        // does not push the stored 42.
        serviceRunning();
        host.service.setSessionId(7);
        open();
        assertEquals(7, host.service.getSessionId());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void startWithEveryEffectOffReleasesAndStops() {
        // The start command is sent by hand after the equalizer is turned off in AudioState, with
        // flags 0 and start id 2. With no effect on, the service releases the processor, leaves
        // the foreground and stops itself.
        open();
        click(R.id.sw_eq);
        STATE.setEqEnabled(false);
        host.service.onStartCommand(new Intent(host.app, ForegroundService.class)
                .setAction("com.example.foregroundservice.action.startforeground"), 0, 2);

        assertNull(processor());
        assertTrue(shadowOf(host.service).isForegroundStopped());
        assertTrue(shadowOf(host.service).isStoppedBySelf());
    }

    @Test
    public void onlyMusicPlayerOnGlobalSessionReleasesEffects() {
        // only_music_player with no player session releases the effects but keeps the service in
        // the foreground showing its notice; unticking brings the default bands back.
        prefs.edit().putBoolean("only_music_player", true).apply();
        STATE.setEqEnabled(true);
        open();

        assertEquals("No music player detected", notificationText());
        assertEquals("No music player detected", text(R.id.tv_attach_info));
        assertNull(processor());
        assertFalse(shadowOf(host.service).isForegroundStopped());

        prefs.edit().putBoolean("only_music_player", false).apply();
        host.deliverStarts();
        assertEquals(asList(3f, 0f, 0f, 0f, 3f), serviceBands());
    }

    @Test
    public void customCurveStartsFromPresetAndSurvivesPresetSwitching() throws Exception {
        // Rock with band 0 dragged to the top becomes the custom curve; picking Jazz leaves custom
        // and plays Jazz, and picking the custom entry shows the dragged curve again.
        open();
        click(R.id.sw_eq);
        pickPreset(9);   // Rock
        drag(main.getEqSliders().get(0), 1f);
        pickPreset(7);   // Jazz
        assertFalse(STATE.getCustomSelected());
        assertEquals(7, STATE.getSpinnerPos());
        assertEquals(asList(4f, 2f, -2f, 2f, 5f), serviceBands());

        pickPreset(18);
        assertEquals(asList("+15.0", "+3.0", "-1.0", "+3.0", "+5.0"), gainLabels());
        // A new start reads the custom curve from the settings.
        java.lang.reflect.Method release = ForegroundService.class.getDeclaredMethod("releaseEffects");
        release.setAccessible(true);
        release.invoke(host.service);
        click(R.id.sw_bass_boost);
        assertEquals(asList(15f, 3f, -1f, 3f, 5f), serviceBands());
    }

    @Test
    public void tenBandSettingConvertsCustomCurveBothWays() {
        // With the custom curve 300, 0, 0, 0, 300, switching to ten bands gives 300, 200, 100, 0,
        // 0, 0, 0, 0, 150, 300, as asserted below.
        STATE.setCustomSelected(true);
        STATE.setBandLevel(300, 0);
        STATE.setBandLevel(300, 4);
        open();
        prefs.edit().putBoolean("is_ten_band", true).apply();
        ShadowLooper.idleMainLooper();
        assertEquals(asList(300, 200, 100, 0, 0, 0, 0, 0, 150, 300), levels(10));

        main = screen.get();   // the screen is rebuilt with ten bands
        assertEquals(10, main.getEqSliders().size());
        click(R.id.sw_eq);
        assertEquals(asList(3f, 2f, 1f, 0f, 0f, 0f, 0f, 0f, 1.5f, 3f), serviceBands());
        // In the ten-band layout, band 2 has a 145 Hz cutoff.
        assertEquals(145f, processor().getPostEqBandByChannelIndex(0, 2).getCutoffFrequency(), 0.01f);

        prefs.edit().putBoolean("is_ten_band", false).apply();
        ShadowLooper.idleMainLooper();
        // Reducing those ten levels back gives 250, 50, 0, 0, 225, not the first curve.
        assertEquals(asList(250, 50, 0, 0, 225), levels(5));
        assertEquals(5, screen.get().getEqSliders().size());

        // Ten bands asked of the equalizer before configure still rebuild the processor with ten.
        AudioEffects effects = new AudioEffects();
        effects.configure(0, 5, 80, 10, 15, 20);
        effects.getEqualizer().attach(0, 10);
        effects.configure(0, 10, 80, 10, 15, 20);
        assertEquals(10, MainScreenTest.<DynamicsProcessing>field(effects, "processor").getPostEqByChannelIndex(0).getBandCount());
        effects.releaseProcessor();
    }
}
