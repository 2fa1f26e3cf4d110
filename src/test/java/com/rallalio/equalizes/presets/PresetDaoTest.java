/*
 * Checks the app's preset DAO against the real database, and checks that its two value converters
 * reverse each other. Before each test, openDatabase calls resetDatabase to close and drop the
 * database singleton, so every test starts on a new instance; PresetsTest reuses resetDatabase for
 * the same purpose. Java cannot call the DAO's suspending methods directly, so run drives each one
 * under runBlocking and returns its result, and first takes the first value a query's Flow emits.
 * The preset helper derives most of a preset's fields from a few arguments, so a single flag sets
 * all six switches.
 */
package com.rallalio.equalizes.presets;

import static org.junit.Assert.*;

import app.device.AudioDevice;
import app.device.AutoApplyConfig;
import app.device.DeviceType;
import app.equalizer.util.DeviceTypeConverters;
import app.equalizer.util.PresetConverters;
import app.preset.CustomPreset;
import app.preset.CustomPresetDao;
import com.rallalio.equalizes.AppDatabase;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PresetDaoImpl through the app's real AppDatabase, and the converters it stores with. */
@RunWith(RobolectricTestRunner.class)
public class PresetDaoTest {
    /**
     * Fetched again for each test after the reset, so it always belongs to that test's database
     * instance.
     */
    private CustomPresetDao dao;

    @Before
    public void openDatabase() throws Exception {
        // The reset has to come before getDatabase; otherwise getDao would come from the previous
        // test's instance and return its rows.
        resetDatabase();
        dao = AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).getDao();
    }

    /** The database is a process-wide singleton; each test gets its own. */
    static void resetDatabase() throws Exception {
        // The old instance is closed before the static "instance" field is cleared reflectively,
        // so later getDatabase calls do not return this closed object, and its connection is not
        // left open.
        AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).close();
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The cast is unchecked because runBlocking's result is erased to Object; T is fixed by the
     * call site, for example long for insertPreset.
     */
    @SuppressWarnings("unchecked")
    static <T> T run(Function1<Continuation<? super T>, Object> call) throws InterruptedException {
        // The coroutine scope argument is unused; only the continuation is passed on to the DAO
        // call.
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> call.invoke((Continuation<? super T>) cont));
    }

    /**
     * FlowKt.first suspends until the flow emits once and then returns that value, so a query's
     * current result can be read synchronously through run.
     */
    static <T> T first(Flow<T> flow) throws InterruptedException {
        return run(cont -> FlowKt.first(flow, cont));
    }

    /**
     * The third argument is always 1000 minus vir, and the six booleans alternate flags and
     * !flags; for example, vir 250 with flags true gives 750 and the switch pattern true, false,
     * true, false, true, false.
     */
    private static CustomPreset preset(String name, int vir, float loud, List<Integer> bands, boolean flags, int reverb) {
        return new CustomPreset(name, vir, 1000 - vir, loud, bands, 7, flags, !flags, flags, !flags, flags, !flags, reverb);
    }

    @Test
    public void presetsReadBackEqualUpdateKeepsIdDeleteRemovesOnlyThatRow() throws Exception {
        // Rock has five levels and Jazz has ten, with negatives and zeros, so different list
        // lengths go through the stored list format.
        CustomPreset rock = preset("Rock", 250, 1234.5f, Arrays.asList(300, -150, 0, 1500, -1500), true, 4);
        CustomPreset jazz = preset("Jazz", 0, 0f, Arrays.asList(-300, 0, 120, 0, 0, 0, 0, 0, 0, 900), false, 0);
        long rockId = run(c -> dao.insertPreset(rock, c));
        long jazzId = run(c -> dao.insertPreset(jazz, c));
        assertNotEquals(rockId, jazzId);

        List<CustomPreset> all = first(dao.getAllPresets());
        // Jazz comes first although it was inserted second, so the list is ordered by name and not
        // by insertion.
        assertEquals(Arrays.asList(jazz, rock), all);              // by name
        // Compared separately because the objects built above were never given an id; this checks
        // that the returned row carries Jazz's generated id.
        assertEquals((int) jazzId, all.get(0).getPresetId());
        assertEquals(rock, first(dao.getPresetById((int) rockId)));
        assertEquals(Arrays.asList("Jazz", "Rock"), first(dao.getAllPresetNames()));
        // An id with no row yields null rather than an exception.
        assertNull(first(dao.getPresetById(99)));

        CustomPreset edited = preset("Rock", 900, 10f, Arrays.asList(0, 0, 0, 0, 1), false, 6);
        // The update matches on id, so copying rockId onto the edited object makes it overwrite
        // Rock's row instead of adding a new one.
        edited.setPresetId((int) rockId);
        run(c -> dao.updatePreset(edited, c));
        CustomPreset stored = first(dao.getPresetById((int) rockId));
        assertEquals(edited, stored);
        assertEquals((int) rockId, stored.getPresetId());
        // The update neither added a row nor changed the Jazz row.
        assertEquals(2, first(dao.getAllPresets()).size());
        assertEquals(jazz, first(dao.getPresetById((int) jazzId)));

        // Deletes through the stored object, which carries rockId, so only Rock's row goes.
        run(c -> dao.deletePreset(stored, c));
        assertEquals(Collections.singletonList(jazz), first(dao.getAllPresets()));
    }

    @Test
    public void devicesIgnoreRepeatsLinksReplaceJoinBothWaysAndDeleteByDeviceOrPreset() throws Exception {
        // Presets are inserted first because the links made later refer to their generated ids.
        long rockId = run(c -> dao.insertPreset(preset("Rock", 1, 0f, Arrays.asList(1, 2, 3, 4, 5), true, 1), c));
        long jazzId = run(c -> dao.insertPreset(preset("Jazz", 2, 0f, Arrays.asList(5, 4, 3, 2, 1), false, 2), c));
        run(c -> dao.insertAudioDevice(new AudioDevice("Speaker", DeviceType.SPEAKER), c));
        run(c -> dao.insertAudioDevice(new AudioDevice("Car kit", DeviceType.BLUETOOTH), c));
        run(c -> dao.insertAudioDevice(new AudioDevice("Headphones", DeviceType.HEADPHONES), c));
        // OR IGNORE: a device seen again under its name keeps its first row.
        run(c -> dao.insertAudioDevice(new AudioDevice("Car kit", DeviceType.SPEAKER), c));
        // The list is ordered by name, so indices 0 to 2 are "Car kit", "Headphones" and
        // "Speaker", whatever the order they were inserted in.
        List<AudioDevice> devices = first(dao.getAllAudioDevices());
        assertEquals(3, devices.size());
        AudioDevice car = devices.get(0), headphones = devices.get(1), speaker = devices.get(2);
        assertEquals("Car kit", car.getName());
        // Still BLUETOOTH, so the repeated insert with SPEAKER did not overwrite the row.
        assertEquals(DeviceType.BLUETOOTH, car.getType());
        assertEquals(DeviceType.HEADPHONES, headphones.getType());
        assertEquals(DeviceType.SPEAKER, speaker.getType());

        // Rock is linked to two devices and Jazz to one, so the joins below can be checked in both
        // directions.
        run(c -> dao.insertAutoApplyConfig(new AutoApplyConfig(speaker.getId(), (int) rockId), c));
        run(c -> dao.insertAutoApplyConfig(new AutoApplyConfig(car.getId(), (int) rockId), c));
        run(c -> dao.insertAutoApplyConfig(new AutoApplyConfig(headphones.getId(), (int) jazzId), c));
        // OR REPLACE: the same link again neither fails nor doubles.
        run(c -> dao.insertAutoApplyConfig(new AutoApplyConfig(car.getId(), (int) rockId), c));
        // Three rows, not four: the repeated car link replaced its row instead of adding one.
        assertEquals(3, first(dao.getAllAutoApplyConfigs()).size());

        Set<String> rockDevices = new HashSet<>();
        // The names are collected into a set because this query's order is not asserted.
        for (AudioDevice d : first(dao.getAudioDevicesForPreset((int) rockId))) rockDevices.add(d.getName());
        assertEquals(new HashSet<>(Arrays.asList("Speaker", "Car kit")), rockDevices);
        assertEquals("Rock", first(dao.getPresetForAudioDevice(car.getId())).getPresetName());
        assertEquals((int) jazzId, first(dao.getPresetForAudioDevice(headphones.getId())).getPresetId());

        // Removing only the speaker's link must leave the car's link to Rock in place.
        run(c -> dao.deleteAutoApplyForDevice(speaker.getId(), c));
        assertNull(first(dao.getPresetForAudioDevice(speaker.getId())));
        assertEquals(2, first(dao.getAllAutoApplyConfigs()).size());
        assertEquals("Rock", first(dao.getPresetForAudioDevice(car.getId())).getPresetName());

        // This clears every remaining link to Rock, here the car's, while Jazz's link to the
        // headphones survives.
        run(c -> dao.deleteAutoApplyForPreset((int) rockId, c));
        assertNull(first(dao.getPresetForAudioDevice(car.getId())));
        assertEquals(1, first(dao.getAllAutoApplyConfigs()).size());
        assertEquals("Jazz", first(dao.getPresetForAudioDevice(headphones.getId())).getPresetName());

        run(c -> dao.deleteAllAutoApplyConfigs(c));
        assertTrue(first(dao.getAllAutoApplyConfigs()).isEmpty());
        // Deleting all links leaves the device rows untouched.
        assertEquals(3, first(dao.getAllAudioDevices()).size());
        run(c -> dao.deleteAllAudioDevices(c));
        run(c -> dao.deleteAllPresets(c));
        assertTrue(first(dao.getAllAudioDevices()).isEmpty());
        assertTrue(first(dao.getAllPresets()).isEmpty());
    }

    @Test
    public void convertersAreInverses() {
        // Each DeviceType value must survive a round trip through its stored int.
        for (DeviceType type : DeviceType.values()) {
            assertEquals(type, DeviceTypeConverters.intToType(DeviceTypeConverters.typeToInt(type)));
        }
        // Covers negative levels, a single zero and the empty list, each of which must decode back
        // to an equal list.
        for (List<Integer> levels : Arrays.asList(Arrays.asList(-1500, 0, 35, 1500, -7), Collections.singletonList(0),
                Collections.<Integer>emptyList())) {
            assertEquals(levels, PresetConverters.stringToList(PresetConverters.listToString(levels)));
        }
        // The reverse direction: comma-separated text with no spaces encodes back to itself, the
        // same form PresetsTest reads from the slider column.
        assertEquals("-300,0,120", PresetConverters.listToString(PresetConverters.stringToList("-300,0,120")));
    }
}
