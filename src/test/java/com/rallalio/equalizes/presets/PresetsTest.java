/*
 * Runs the preset features of a launched MainActivity, with onboarding marked done, the way a user
 * would: the options menu opens the save or load sheet, and the list rows have edit and delete
 * buttons. The results are then checked with raw SQL on the app's database. start resets the
 * database singleton, initialises AudioState, launches the activity through AndroidHost and
 * delivers its service starts, so host.service is ready. Database writes finish off the main
 * thread, so every check waits with await, which idles the main looper between polls. save and
 * rowButton wrap the sheet steps, and count and row read a query's first row.
 */
package com.rallalio.equalizes.presets;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaRouter;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.equalizer.util.AudioState;
import com.rallalio.equalizes.AndroidHost;
import com.rallalio.equalizes.AppDatabase;
import com.rallalio.equalizes.R;
import com.rallalio.equalizes.ui.activities.MainActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import viewmodel.PresetViewModel;

/**
 * The preset jobs from the main screen of an onboarded install, as a user does them: menu, sheet,
 * rows; the rows they leave in the app's AppDatabase; the service's auto-apply on a route change.
 */
@RunWith(RobolectricTestRunner.class)
public class PresetsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Passes the service start intents on to the service, and exposes the running service as
     * host.service.
     */
    private AndroidHost host;
    private MainActivity activity;
    private PresetViewModel screen;
    /**
     * The raw writable connection, used to check table contents the DAO does not expose in this
     * form.
     */
    private SupportSQLiteDatabase db;

    @Before
    public void start() throws Exception {
        // Runs before the launch, so the activity opens its DAO on the new, empty database.
        PresetDaoTest.resetDatabase();
        AudioState.INSTANCE.init(app);
        // Set before the launch, so the launcher intent opens the main screen with its menu.
        AudioState.INSTANCE.setOnboardingState(1);
        host = new AndroidHost();
        activity = (MainActivity) AndroidHost.launch(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Passes on the service start the launch queued, so host.service exists before any test
        // uses it.
        host.deliverStarts();
        screen = activity.getViewModel();
        // Taken after the reset and the launch, so it is the same singleton instance the
        // activity's DAO writes to.
        db = AppDatabase.getDatabase(app).getOpenHelper().getWritableDatabase();
    }

    @Test
    public void saveRefusesEmptyNameThenStoresCurrentSettingsAndDeviceLink() throws Exception {
        View sheet = openSheet(R.id.action_save_preset, "CustomPresetSaveDialog").requireView();
        sheet.findViewById(R.id.save_button).performClick();
        // An empty name is refused with a toast, and the sheet stays open.
        assertEquals(app.getString(R.string.enter_preset_name), ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShown());

        screen.setBassBoostEnabled(true);
        screen.setBassBoostValue(500);
        screen.setLoudnessValue(1200);
        screen.setReverbEnabled(true);
        screen.setReverbValue(3);
        screen.setPresetIndex(2);
        // The stored slider list is "600,450,200,400,100", so a gain of 4.5 on band 1 of preset
        // 2's curve is stored as 450; the row also shows eq_switch 0 and is_custom_selected 1.
        screen.setBandGain(1, 4.5);          // a custom curve from preset 2's levels
        save("Rock", R.id.device_headphones);
        // Waits for the device link to appear before reading the preset and device rows.
        await(() -> count("SELECT count(*) FROM auto_apply_config") == 1);
        // Booleans come back as 0 or 1 and the columns are joined with "|": virtualizer 0, bass
        // boost 500, loudness 1200, spinner 2, bass boost switch 1, reverb switch 1 with value 3.
        assertEquals("Rock|0|500|1200|600,450,200,400,100|2|0|1|0|0|1|1|3", row("SELECT preset_name, vir_slider, bb_slider,"
                + " loud_slider, slider, spinner_pos, vir_switch, bb_switch, loud_switch, eq_switch, is_custom_selected,"
                + " reverb_switch, reverb_slider FROM custom_preset"));
        // Headphones are stored as type 1; the service test shows Bluetooth stored as 0.
        assertEquals("Headphones|1", row("SELECT name, type FROM audio_devices"));
        assertEquals(1, count("SELECT count(*) FROM auto_apply_config JOIN custom_preset p ON p.id = custom_preset_id"
                + " JOIN audio_devices d ON d.id = audio_device_id WHERE p.preset_name = 'Rock' AND d.name = 'Headphones'"));

        screen.setBassBoostEnabled(false);
        // Saving with no device adds a preset row but no link and no device row, as the counts
        // below show.
        save("Jazz", R.id.device_none);
        assertEquals("0", row("SELECT bb_switch FROM custom_preset WHERE preset_name = 'Jazz'"));
        assertEquals(1, count("SELECT count(*) FROM auto_apply_config"));
        assertEquals(1, count("SELECT count(*) FROM audio_devices"));
    }

    @Test
    public void loadMakesTappedPresetCurrentOnScreenAndInService() throws Exception {
        screen.setBassBoostEnabled(true);
        screen.setBassBoostValue(500);
        // Two presets that differ in which effect is on, so loading one can be told apart from the
        // other.
        save("Punch", R.id.device_none);
        screen.setBassBoostEnabled(false);
        screen.setVirtualizerEnabled(true);
        screen.setVirtualizerValue(300);
        save("Wide", R.id.device_none);
        // Passes on any service starts queued by the saves, so the start delivered after the tap
        // comes from the load.
        host.deliverStarts();

        DialogFragment sheet = openSheet(R.id.action_load_preset, "CustomPresetSelectionDialog");
        RecyclerView list = sheet.requireView().findViewById(R.id.recycler_view);
        // The list is filled only after the asynchronous query returns, so the test waits for both
        // rows.
        await(() -> list.getChildCount() == 2);
        assertEquals("Punch\nWide\n", AndroidHost.texts(list));
        // Row 0 is Punch, because the rows are sorted by name.
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        host.deliverStarts();

        assertFalse(sheet.isAdded());
        assertTrue(AudioState.INSTANCE.getBbSwitch());
        assertFalse(AudioState.INSTANCE.getVirSwitch());
        // A bass boost value of 500 shows as "50%", and the virtualizer, which is off in Punch,
        // shows "0%".
        assertEquals("50%", ((TextView) activity.findViewById(R.id.tv_bass_boost_gain)).getText().toString());
        assertEquals("0%", ((TextView) activity.findViewById(R.id.tv_vir_gain)).getText().toString());
        // The service's effect objects follow the loaded switches, not the screen's last state, in
        // which Wide's virtualizer was on.
        assertTrue(host.service.getBassBoost().isEnabled());
        assertFalse(host.service.getVirtualizer().isEnabled());
    }

    @Test
    public void loadWithNothingSavedAsksToSaveAndCloses() throws Exception {
        DialogFragment sheet = openSheet(R.id.action_load_preset, "CustomPresetSelectionDialog");
        // The sheet opens first; it dismisses itself once the load finds no presets, then the
        // toast is checked.
        assertTrue(sheet.isAdded());
        await(() -> !sheet.isAdded());
        assertEquals(app.getString(R.string.please_save_profile), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowMenuEditKeepsIdAndNameDeleteDropsRowAndLinks() throws Exception {
        screen.setBassBoostEnabled(true);
        // Alpha is linked to the speaker and Beta to the headphones, and both have bass boost on.
        save("Alpha", R.id.device_speaker);
        save("Beta", R.id.device_headphones);
        await(() -> count("SELECT count(*) FROM auto_apply_config") == 2);
        // count is used here to read a single id value rather than a count.
        long alphaId = count("SELECT id FROM custom_preset WHERE preset_name = 'Alpha'");

        screen.setLoudnessEnabled(true);
        screen.setLoudnessValue(2000);
        // Edit writes the current screen settings into Alpha's row; loudness was just switched on
        // and set to 2000.
        rowButton(0, R.id.edit_button);                     // Alpha
        await(() -> count("SELECT loud_switch FROM custom_preset WHERE preset_name = 'Alpha'") == 1);
        // The id and name are unchanged, the new loudness is stored, and bass boost is still on.
        assertEquals(alphaId + "|2000|1", row("SELECT id, loud_slider, bb_switch FROM custom_preset WHERE preset_name = 'Alpha'"));
        assertEquals(0, count("SELECT loud_switch FROM custom_preset WHERE preset_name = 'Beta'"));
        // Editing updated Alpha's row in place rather than adding a row.
        assertEquals(2, count("SELECT count(*) FROM custom_preset"));

        // Beta is at position 1 because the rows are sorted by name.
        rowButton(1, R.id.delete_button);                   // Beta
        await(() -> count("SELECT count(*) FROM auto_apply_config") == 1);
        assertEquals("Alpha", row("SELECT preset_name FROM custom_preset"));
        // The one link left points to Alpha, so deleting Beta removed only Beta's link.
        assertEquals(alphaId, count("SELECT custom_preset_id FROM auto_apply_config"));
        // Both device rows remain after a preset is deleted.
        assertEquals(2, count("SELECT count(*) FROM audio_devices"));
    }

    @Test
    public void serviceAppliesPresetLinkedToNewRouteAndRecordsUnseenBluetooth() throws Exception {
        MediaRouter router = (MediaRouter) app.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        Shadows.shadowOf(router).addBluetoothRoute();
        // Adding a Bluetooth route makes the service record the unseen device, with type 0, before
        // any preset exists.
        await(() -> count("SELECT count(*) FROM audio_devices WHERE name = 'TestBluetoothDevice' AND type = 0") == 1);

        screen.setLoudnessEnabled(true);
        save("Old car", R.id.device_bluetooth);          // replaced by the later save for that device
        screen.setLoudnessEnabled(false);
        screen.setBassBoostEnabled(true);
        screen.setBassBoostValue(500);
        save("Car", R.id.device_bluetooth);
        screen.setBassBoostEnabled(false);
        screen.setVirtualizerEnabled(true);
        screen.setVirtualizerValue(300);
        save("Home", R.id.device_speaker);
        // Two links remain, Bluetooth to Car and speaker to Home, because Car's save replaced Old
        // car's link to the same device.
        await(() -> count("SELECT count(*) FROM auto_apply_config") == 2);
        assertEquals(1, count("SELECT count(*) FROM audio_devices WHERE name = 'TestBluetoothDevice'"));
        assertEquals("Car", row("SELECT p.preset_name FROM auto_apply_config JOIN custom_preset p ON p.id = custom_preset_id"
                + " JOIN audio_devices d ON d.id = audio_device_id WHERE d.name = 'TestBluetoothDevice'"));

        // The virtualizer is switched off on the screen, so the switch turning on again can only
        // come from the service applying Home.
        screen.setVirtualizerEnabled(false);
        // Removing the route switches output to the speaker, and the service applies Home:
        // virtualizer on, bass boost off.
        Shadows.shadowOf(router).removeBluetoothRoute();    // back to the phone's speaker
        await(() -> AudioState.INSTANCE.getVirSwitch());
        assertFalse(AudioState.INSTANCE.getBbSwitch());

        // When Bluetooth returns, Car is applied: bass boost on, and virtualizer and loudness off.
        Shadows.shadowOf(router).addBluetoothRoute();
        await(() -> AudioState.INSTANCE.getBbSwitch());
        assertFalse(AudioState.INSTANCE.getVirSwitch() || AudioState.INSTANCE.getLoudSwitch());
        assertTrue(host.service.getBassBoost().isEnabled());
        await(() -> "50%".contentEquals(((TextView) activity.findViewById(R.id.tv_bass_boost_gain)).getText())
                && "0%".contentEquals(((TextView) activity.findViewById(R.id.tv_vir_gain)).getText()));
        // Old car keeps its preset row even though it no longer has a link.
        assertEquals(3, count("SELECT count(*) FROM custom_preset"));
    }

    private DialogFragment openSheet(int menuId, String tag) {
        // The main looper is idled after the click so the sheet's fragment transaction has
        // completed before it is looked up by tag.
        Shadows.shadowOf(activity).clickMenuItem(menuId);
        ShadowLooper.idleMainLooper();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void save(String name, int deviceButton) throws Exception {
        // The count before the save lets the wait below detect exactly one new preset row; a
        // refused save would make await fail after about 5 s.
        long before = count("SELECT count(*) FROM custom_preset");
        View sheet = openSheet(R.id.action_save_preset, "CustomPresetSaveDialog").requireView();
        ((EditText) sheet.findViewById(R.id.preset_name_input)).setText(name);
        ((RadioGroup) sheet.findViewById(R.id.device_group)).check(deviceButton);
        sheet.findViewById(R.id.save_button).performClick();
        await(() -> count("SELECT count(*) FROM custom_preset") == before + 1);
    }

    /** Opens the load sheet and taps a button of the row at position (rows sorted by name). */
    private void rowButton(int position, int button) throws Exception {
        DialogFragment sheet = openSheet(R.id.action_load_preset, "CustomPresetSelectionDialog");
        RecyclerView list = sheet.requireView().findViewById(R.id.recycler_view);
        // Waits until the asynchronously filled list has a row at the requested position.
        await(() -> list.getChildCount() > position);
        list.getChildAt(position).findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping either row button must also dismiss the sheet.
        assertFalse(sheet.isAdded());
    }

    private long count(String sql) {
        try (Cursor c = db.query(sql)) {
            // Returns the first column of the first row as a long, or -1 when there are no rows,
            // so looking up a missing name gives -1 rather than throwing.
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    private String row(String sql) {
        try (Cursor c = db.query(sql)) {
            // Fails with the SQL as the message when the query returns no row.
            assertTrue(sql, c.moveToFirst());
            StringBuilder out = new StringBuilder();
            // Each column is read with getString and the values are joined with "|", so an integer
            // such as 1 compares as "1".
            for (int i = 0; i < c.getColumnCount(); i++) out.append(i == 0 ? "" : "|").append(c.getString(i));
            return out.toString();
        }
    }

    /** Room works on its own threads; the main looper runs what they hand back. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds with a 20 ms sleep, about 5 s; each round idles the main looper first
        // so callbacks from background threads run before the condition is checked, and a
        // condition that already holds returns without sleeping.
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("not reached within 5 s");
    }
}
