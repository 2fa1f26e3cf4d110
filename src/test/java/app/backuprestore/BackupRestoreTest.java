/*
 * Drives the settings backup-and-restore screen end to end under Robolectric. Presets are stored
 * through BackupRepository and the live equalizer values are set on the AudioState singleton. The
 * screen shows an encoded payload, which Backup writes either through the FakeMediaStore provider
 * or, below Android 10, into the public Downloads folder. Restore reads a picked document back in.
 * setUp must run first: it closes and clears the database singleton and registers FakeMediaStore
 * so the app's MediaStore inserts land in its map. Each test compares presets() and liveState()
 * snapshots taken before and after an action, using waitFor to let background work and main-thread
 * posts finish.
 */
package app.backuprestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceFragmentCompat;

import app.backup.BackupPayload;
import app.equalizer.util.AudioState;
import app.preset.BackupRepository;
import app.preset.CustomPreset;

import com.google.gson.Gson;
import com.rallalio.equalizes.AndroidHost;
import com.rallalio.equalizes.AppDatabase;
import com.rallalio.equalizes.R;
import com.rallalio.equalizes.ui.activities.SettingsActivity;
import com.rallalio.equalizes.ui.activities.backuprestore.BackupRestoreActivity;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Settings → Backup and restore: backup to Downloads, restore from a picked file. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    /**
     * MediaStore as the app sees it: inserted rows and their bytes (kept in Robolectric's resolver
     * streams, as file descriptors would need java.io opened to Robolectric).
     */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Rows keyed by the uri that insert returned, in insertion order, so the first key is the
         * first file the app created.
         */
        final Map<Uri, ContentValues> rows = new LinkedHashMap<>();

        @Override public Uri insert(Uri uri, ContentValues values) {
            // Ids follow the row count: the first insert gets id 1 and the second gets id 2, and
            // no row is ever removed here.
            Uri row = ContentUris.withAppendedId(uri, rows.size() + 1);
            // Stored as a copy, so the row keeps the values as they were at insert time even if
            // the caller changes its ContentValues afterwards.
            rows.put(row, new ContentValues(values));
            // One buffer backs both streams for this row. Whatever the app writes through
            // openOutputStream is what a later openInputStream returns, read from a fresh snapshot
            // on each open.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ShadowContentResolver resolver = Shadows.shadowOf(getContext().getContentResolver());
            resolver.registerOutputStreamSupplier(row, () -> bytes);
            resolver.registerInputStreamSupplier(row, () -> new ByteArrayInputStream(bytes.toByteArray()));
            return row;
        }
        @Override public boolean onCreate() { return true; }
        /**
         * Only insert has behaviour: query answers null, and update and delete report zero rows
         * changed.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Context app;
    private FakeMediaStore media;
    private BackupRepository repository;

    @Before
    public void setUp() {
        // AudioState is set up with this test's application before any test reads or writes it.
        app = RuntimeEnvironment.getApplication();
        AudioState.INSTANCE.init(app);
        // The database singleton outlives Robolectric's fresh app; each test opens its own.
        AppDatabase old = ReflectionHelpers.getStaticField(AppDatabase.class, "instance");
        if (old != null) old.close();
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
        // "media" is the authority of MediaStore uris, so the app's inserts into MediaStore reach
        // this provider instead of the real one.
        media = Robolectric.buildContentProvider(FakeMediaStore.class).create("media").get();
        repository = new BackupRepository(RuntimeEnvironment.getApplication());
    }

    /**
     * Up to 300 rounds, each running 50 ms of main-looper time and sleeping 10 ms of real time so
     * background threads can progress, which is about 3 s of sleep at most. The final check runs
     * once more, so a condition that turns true on the last round still passes; otherwise the test
     * fails with "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void waitForToast(String text) throws InterruptedException {
        // equals is called on the expected text, so a null latest toast simply reads as not yet
        // shown.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void insert(CustomPreset preset) throws InterruptedException {
        // runBlocking returns only after the suspend insert completes, so the preset is stored
        // before the test's next step.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repository.insertPreset(preset, c));
    }

    private List<CustomPreset> presets() throws InterruptedException {
        // first takes the first list the presets flow emits, which is a snapshot of what is stored
        // at that moment.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> FlowKt.first(repository.getAllPresets(), c));
    }

    /**
     * Every field is derived from level, so presets with different levels differ throughout. For
     * example, level 3 gives 103, 203, 3.5f, bands [3, -3, 0, 3, 1], 3 % 4 = 3, false for the
     * even-level flag, and 3 as the last value.
     */
    private static CustomPreset preset(String name, int level) {
        return new CustomPreset(name, 100 + level, 200 + level, level + 0.5f, Arrays.asList(level, -level, 0, level, 1),
                level % 4, true, false, true, false, true, level % 2 == 0, level);
    }

    /** The settings screen, then the screen its "Backup and restore" entry opens, once it shows its text. */
    private ActivityController<BackupRestoreActivity> openBackupScreen(Intent settingsIntent) throws InterruptedException {
        // setup runs create, start and resume, so the preference fragment is attached before it is
        // searched.
        AppCompatActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            // The click is only recorded by Robolectric, not followed, so the next started
            // activity below is the intent the preference sent.
            if (f instanceof PreferenceFragmentCompat) ((PreferenceFragmentCompat) f).findPreference("backup_restore_pref").performClick();
        }
        Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
        ActivityController<BackupRestoreActivity> screen = Robolectric.buildActivity(BackupRestoreActivity.class, next).setup();
        // Waits, within waitFor's limit, until the payload text view is non-empty, so callers
        // never read a blank value.
        waitFor(() -> text(screen.get(), R.id.encoded_string_text).length() > 0);
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Restore → the document picker → the user picks uri (or cancels when uri is null). */
    private static void restore(Activity screen, Uri uri) {
        // The click must start the picker for a result; the asserts pin it to an openable
        // plain-text document request.
        screen.findViewById(R.id.restore_button).performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("text/plain", picker.intent.getType());
        assertTrue(picker.intent.hasCategory(Intent.CATEGORY_OPENABLE));
        // A null uri answers RESULT_CANCELED with no data intent, and any other uri answers
        // RESULT_OK with the uri as the data.
        Shadows.shadowOf(screen).receiveResult(picker.intent, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                uri == null ? null : new Intent().setData(uri));
    }

    private int[] countMainScreenRefreshes() {
        // A one-element array lets the anonymous receiver increment the count while the caller
        // reads it live.
        int[] count = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { count[0]++; }
        }, new IntentFilter("main_activity_broadcast"));
        return count;
    }

    /**
     * Every value follows from on and base. With base 4 the band levels are 4*(i-2) = -8, -4, 0, 4
     * … 28; the spinner is 4 % 7 = 4, the sliders are 40 and 80, loudness is 1.0f and reverb is 4
     * % 6 = 4. With base 9 the spinner is 2, reverb is 3 and loudness is 2.25f, and on=false flips
     * every switch.
     */
    private static void setLiveState(boolean on, int base) {
        AudioState s = AudioState.INSTANCE;
        s.setEqSwitch(on);
        // Ten levels are written whatever getBandCount reports.
        for (int i = 0; i < 10; i++) s.setBandLevel(base * (i - 2), i);
        s.setSpinnerPos(base % 7);
        s.setCustomSelected(on);
        s.setBbSwitch(!on);
        s.setBbSlider(10 * base);
        s.setVirSwitch(on);
        s.setVirSlider(20 * base);
        s.setLoudSwitch(!on);
        s.setLoudSlider(base / 4f);
        s.setReverbSwitch(on);
        s.setReverbSlider(base % 6);
        s.setReverbVisible(on);
    }

    private static List<Object> liveState() {
        AudioState s = AudioState.INSTANCE;
        List<Object> state = new ArrayList<>(Arrays.asList(s.getEqSwitch(), s.getSpinnerPos(), s.getCustomSelected(),
                s.getBbSwitch(), s.getBbSlider(), s.getVirSwitch(), s.getVirSlider(), s.getLoudSwitch(), s.getLoudSlider(),
                s.getReverbSwitch(), s.getReverbSlider(), s.getReverbVisible(), s.getBandCount()));
        // Only the first getBandCount levels are read, so a changed band count alters both the
        // count entry and the list's length.
        for (int i = 0; i < s.getBandCount(); i++) state.add(s.getBandLevel(i));
        return state;
    }

    @Test
    public void backupThenRestoreFromTheAppStartGivesBackTheSavedState() throws Exception {
        // With onboarding marked done, the launcher lands on the main screen rather than the
        // welcome pages.
        AudioState.INSTANCE.setOnboardingState(1);
        AndroidHost host = new AndroidHost();
        // launch follows each activity the launcher opens in this app; deliverStarts then hands
        // queued service starts to the single ForegroundService.
        Activity main = AndroidHost.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        host.deliverStarts();
        insert(preset("Rock", 3));
        insert(preset("Jazz", 6));
        setLiveState(true, 4);

        // Main screen menu → Settings → Backup and restore: the screen shows the encoded payload.
        Shadows.shadowOf(main).clickMenuItem(R.id.action_settings);
        // The menu click is recorded, not followed; openBackupScreen starts Settings from that
        // recorded intent.
        ActivityController<BackupRestoreActivity> opened = openBackupScreen(Shadows.shadowOf(main).getNextStartedActivity());
        // The snapshot is taken while the live state still matches setLiveState(true, 4), before
        // anything is changed.
        List<Object> saved = liveState();
        String encoded = text(opened.get(), R.id.encoded_string_text);
        // Turned sideways: the rebuilt screen shows the same payload, ready to back up.
        Activity screen = opened.recreate().get();
        // Runs the posts the recreated screen queued before its text is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(encoded, text(screen, R.id.encoded_string_text));
        assertTrue(screen.findViewById(R.id.backup_button).isEnabled());
        // Spells out the payload format: Base64 without line wraps, then UTF-8 JSON that Gson maps
        // to BackupPayload.
        BackupPayload payload = new Gson().fromJson(
                new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8), BackupPayload.class);
        // The two stored presets come first, Jazz before Rock, which is the reverse of their
        // insert order. Index 2 holds a further entry with the fixed name, and the size check
        // rules out any other entries.
        assertEquals(Arrays.asList(preset("Jazz", 6), preset("Rock", 3)), payload.getPresets().subList(0, 2));
        assertEquals("b49286d16c4ef4fde5d3f6ccf07994a9", payload.getPresets().get(2).getPresetName());
        assertEquals(3, payload.getPresets().size());
        // Both flags are true, matching setLiveState(true, 4), and the band count equals
        // AudioState's.
        assertEquals(Arrays.asList(true, true, AudioState.INSTANCE.getBandCount()),
                Arrays.asList(payload.getReverbEnabled(), payload.getCustomSelected(), payload.getBandCount()));

        // Backup: one text file in Downloads holding exactly that text.
        screen.findViewById(R.id.backup_button).performClick();
        // Read straight after the click: the indicator is already shown while the write is still
        // pending.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_indicator).getVisibility());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Exactly one MediaStore row was inserted for the backup.
        assertEquals(1, media.rows.size());
        Uri file = media.rows.keySet().iterator().next();
        ContentValues row = media.rows.get(file);
        String name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        // The display name must match EQ_BACKUP_, one or more digits, then .txt; the name is also
        // the assert's message if it does not.
        assertTrue(name, name.matches("EQ_BACKUP_\\d+\\.txt"));
        assertEquals(Environment.DIRECTORY_DOWNLOADS, row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("text/plain", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Saved to Downloads as " + name, ShadowToast.getTextOfLatestToast());
        // The file's bytes, read back through the same fake streams, equal the shown payload
        // exactly.
        assertEquals(encoded, new String(app.getContentResolver().openInputStream(file).readAllBytes(), StandardCharsets.UTF_8));
        // After the write finishes, the indicator goes back to GONE and the button shows again.
        waitFor(() -> screen.findViewById(R.id.progress_indicator).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.backup_button).getVisibility());

        // Everything changes, then the backup file is picked.
        insert(preset("Pop", 9));
        setLiveState(false, 9);
        // Toggles between 10 and 5 so the band count differs whatever it was before.
        AudioState.INSTANCE.setBandCount(AudioState.INSTANCE.getBandCount() == 10 ? 5 : 10);
        // Guards that the restore really has something to undo.
        assertNotEquals(saved, liveState());
        // Registered only now, so only broadcasts sent by the restore are counted.
        int[] refreshes = countMainScreenRefreshes();
        restore(screen, file);
        waitForToast("Restored from backup");
        // Pop is gone and the payload's third entry is not among the stored presets, so restoring
        // replaces the presets rather than merging with them.
        assertEquals(Arrays.asList(preset("Jazz", 6), preset("Rock", 3)), presets());
        assertEquals(saved, liveState());
        // Exactly one refresh broadcast reaches the main screen per restore.
        assertEquals(1, refreshes[0]);
    }

    @Test
    public void aFileThatIsNotABackupLeavesThePresetsAndACancelledPickerDoesNothing() throws Exception {
        insert(preset("Rock", 3));
        setLiveState(true, 4);
        Activity screen = openBackupScreen(new Intent(app, SettingsActivity.class)).get();
        List<Object> before = liveState();
        // Two kinds of bad input: text that is not Base64, and valid Base64 of JSON that stops
        // before its end.
        String[] bad = {"not base64 at all!", Base64.encodeToString("{\"presets\": 7".getBytes(), Base64.NO_WRAP)};
        for (int i = 0; i < bad.length; i++) {
            Uri uri = Uri.parse("content://com.example.documents/document/" + i);
            // Each bad file gets its own content uri with its bytes registered on the resolver, so
            // the picker result can be opened.
            Shadows.shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bad[i].getBytes()));
            // Clearing toasts first means the wait sees this round's error toast, not the previous
            // one.
            ShadowToast.reset();
            restore(screen, uri);
            waitForToast("Something went wrong");
            // After each failure the presets and the live state must be exactly as before.
            assertEquals(Arrays.asList(preset("Rock", 3)), presets());
            assertEquals(before, liveState());
        }

        ShadowToast.reset();
        int[] refreshes = countMainScreenRefreshes();
        // A null uri means the picker was cancelled.
        restore(screen, null);
        // Two seconds of looper time give any queued work a chance to show a toast or broadcast;
        // neither may appear.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, refreshes[0]);
        assertEquals(Arrays.asList(preset("Rock", 3)), presets());
    }

    @Test
    public void belowAndroid10BackupAsksForStorageFirst() throws Exception {
        Activity screen = openBackupScreen(new Intent(app, SettingsActivity.class)).get();
        // SDK_INT is forced to P through reflection and put back in finally, because the static
        // field is shared with every later test in the same run.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            screen.findViewById(R.id.backup_button).performClick();
            // The first click shows a dialog; its positive button then requests both storage
            // permissions, and no MediaStore row is written.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    Arrays.asList(Shadows.shadowOf(screen).getLastRequestedPermission().requestedPermissions));
            assertTrue(media.rows.isEmpty());

            // Granted: the backup is written straight into the public Downloads folder.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Once both permissions are granted, the same click writes a file into the public
            // Downloads folder instead of going through MediaStore.
            screen.findViewById(R.id.backup_button).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
            // Exactly one file is in Downloads; the toast names it, and its bytes equal the text
            // shown on screen.
            assertEquals(1, files.length);
            assertEquals("Saved to Downloads as " + files[0].getName(), ShadowToast.getTextOfLatestToast());
            assertEquals(text(screen, R.id.encoded_string_text), new String(java.nio.file.Files.readAllBytes(files[0].toPath())));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
