/*
 * Declares the data access calls for presets and for the audio devices and auto-apply configs
 * linked to them. Reads return Kotlin Flows for the caller to collect; writes and deletes are
 * Kotlin suspend functions seen from Java, each taking a Continuation that receives the result and
 * returning either that result or the coroutine suspension marker.
 */
package app.preset;

import java.util.List;

import app.device.AudioDevice;
import app.device.AutoApplyConfig;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface CustomPresetDao {
    Object deleteAllAutoApplyConfigs(Continuation<? super Unit> continuation);

    Flow<List<CustomPreset>> getAllPresets();

    Flow<List<String>> getAllPresetNames();

    Flow<CustomPreset> getPresetById(int presetId);

    Object deleteAllPresets(Continuation<? super Unit> continuation);

    Object deletePreset(CustomPreset customPreset, Continuation<? super Unit> continuation);

    Object updatePreset(CustomPreset customPreset, Continuation<? super Unit> continuation);

    Object insertPreset(CustomPreset customPreset, Continuation<? super Long> continuation);

    Flow<List<AudioDevice>> getAllAudioDevices();

    Flow<List<AudioDevice>> getAudioDevicesForPreset(int presetId);

    Flow<List<AutoApplyConfig>> getAllAutoApplyConfigs();

    Object deleteAllAudioDevices(Continuation<? super Unit> continuation);

    Object deleteAutoApplyForPreset(int presetId, Continuation<? super Unit> continuation);

    Object deleteAutoApplyForDevice(int audioDeviceId, Continuation<? super Unit> continuation);

    Object insertAudioDevice(AudioDevice audioDevice, Continuation<? super Unit> continuation);

    Object insertAutoApplyConfig(AutoApplyConfig config, Continuation<? super Long> continuation);

    /**
     * Yields a single preset per emission rather than a list, unlike getAudioDevicesForPreset.
     */
    Flow<CustomPreset> getPresetForAudioDevice(int audioDeviceId);
}
