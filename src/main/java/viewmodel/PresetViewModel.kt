package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import app.device.AudioDevice
import app.device.AutoApplyConfig
import app.equalizer.util.AudioState
import app.equalizer.util.EqualizerHelper
import app.preset.CustomPreset
import app.preset.CustomPresetDao
import app.preset.EqualizerPreset
import com.rallalio.equalizes.AppDatabase
import com.rallalio.equalizes.R
import dialogs.SetValueBottomSheetDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.math.roundToInt

/**
 * State of the main screen. Every setting lives in AudioState; this class turns it into what the
 * views show and writes user changes back. The flows tell MainActivity what to apply to the
 * service and redraw. Each one keeps only its latest value until collected.
 *
 * Units: band levels are hundredths of a dB, bass boost and virtualizer strengths per mille,
 * loudness per ten thousand of the maximum gain, reverb a PresetReverb preset number.
 */
class PresetViewModel(application: Application) : AndroidViewModel(application) {

    private val dao: CustomPresetDao by lazy { AppDatabase.getDatabase(application).dao }

    // The same preferences file AudioState reads, for the main screen's own keys.
    private val prefs = PreferenceManager.getDefaultSharedPreferences(application)

    private val serviceCommandChannel = Channel<Boolean>(Channel.CONFLATED)
    private val eqChannel = Channel<Unit>(Channel.CONFLATED)
    private val bassBoostChannel = Channel<Unit>(Channel.CONFLATED)
    private val loudnessChannel = Channel<Unit>(Channel.CONFLATED)
    private val virtualizerChannel = Channel<Unit>(Channel.CONFLATED)
    private val reverbChannel = Channel<Unit>(Channel.CONFLATED)
    private val volumeChannel = Channel<Unit>(Channel.CONFLATED)
    private val uiRefreshChannel = Channel<Unit>(Channel.CONFLATED)
    private val valueDialogChannel = Channel<SetValueBottomSheetDialog.InitModel>(Channel.CONFLATED)

    /** true: start (or re-apply) the service; false: stop it. */
    val serviceCommands: Flow<Boolean> = serviceCommandChannel.receiveAsFlow()
    val eqUpdates: Flow<Unit> = eqChannel.receiveAsFlow()
    val bassBoostUpdates: Flow<Unit> = bassBoostChannel.receiveAsFlow()
    val loudnessUpdates: Flow<Unit> = loudnessChannel.receiveAsFlow()
    val virtualizerUpdates: Flow<Unit> = virtualizerChannel.receiveAsFlow()
    val reverbUpdates: Flow<Unit> = reverbChannel.receiveAsFlow()
    val volumeUpdates: Flow<Unit> = volumeChannel.receiveAsFlow()
    val uiRefresh: Flow<Unit> = uiRefreshChannel.receiveAsFlow()

    /** A value sheet to show; its viewId names the text view that asked for it. */
    val valueDialogs: Flow<SetValueBottomSheetDialog.InitModel> = valueDialogChannel.receiveAsFlow()

    /** Saved presets, read from the database while observed. */
    val presets: LiveData<List<CustomPreset>> = object : LiveData<List<CustomPreset>>() {
        private var job: Job? = null

        override fun onActive() {
            job = viewModelScope.launch { dao.allPresets.collect { value = it } }
        }

        override fun onInactive() {
            job?.cancel()
        }
    }

    // While a band is dragged its level is held here and written to AudioState on release.
    private var draggedBand = -1
    private var draggedLevel = 0

    init {
        // One view model per activity launch; it outlives rotations.
        prefs.edit().putInt(KEY_LAUNCH_COUNT, launchCount() + 1).apply()
    }

    // ---- Service ----

    private fun isAnyEffectEnabled(): Boolean = AudioState.eqSwitch || AudioState.bbSwitch ||
        AudioState.loudSwitch || AudioState.virSwitch || AudioState.reverbSwitch

    /** The service builds its effects only when started, so a switch change restarts or stops it. */
    private fun sendServiceState() {
        serviceCommandChannel.trySend(isAnyEffectEnabled())
    }

    /** A started service reads every setting again; nothing is started while all effects are off. */
    private fun reapplySettings() {
        if (isAnyEffectEnabled()) serviceCommandChannel.trySend(true)
    }

    fun onServiceConnected() = reapplySettings()

    fun onOnlyMusicPlayerChanged() = reapplySettings()

    fun onMaxGainChanged() = reapplySettings()

    fun onLegacyModeChanged() = reapplySettings()

    fun onBassBoostFreqChanged() = reapplySettings()

    fun onFrameDurationChanged() = reapplySettings()

    // The band count AudioState's band levels are held for. is_ten_band is also reported when the
    // settings screen first stores its default, which leaves the count as it was.
    private var levelsBandCount = bandCount()

    /** Keeps the custom curve when the band count changes: five bands become ten and back. */
    fun onTenBandChanged() {
        val count = bandCount()
        if (count == levelsBandCount) return
        levelsBandCount = count
        val old = List(if (count == 10) 5 else 10) { AudioState.getBandLevel(it) }
        val converted = if (count == 10) EqualizerHelper.expandBands(old) else EqualizerHelper.reduceBands(old)
        converted.forEachIndexed { index, level -> AudioState.setBandLevel(level, index) }
        reapplySettings()
    }

    /** Settings were replaced from outside (a restored backup). */
    fun refresh() {
        uiRefreshChannel.trySend(Unit)
        sendServiceState()
    }

    fun refreshState() {
        uiRefreshChannel.trySend(Unit)
    }

    /** The service has switched every effect off. */
    fun reset() {
        uiRefreshChannel.trySend(Unit)
    }

    // ---- Equalizer ----

    fun bandCount(): Int = AudioState.bandCount

    fun isEqEnabled(): Boolean = AudioState.eqSwitch

    fun setEqEnabled(enabled: Boolean) {
        AudioState.eqSwitch = enabled
        eqChannel.trySend(Unit)
        sendServiceState()
    }

    /** Built-in presets; the last one stands for the custom curve. */
    fun presets(): List<EqualizerPreset> = EqualizerHelper.getPresets(bandCount())

    fun presetIndex(): Int = AudioState.presetIndex

    fun isCustomEqActive(): Boolean = AudioState.customSelected

    fun setPresetIndex(index: Int) {
        if (index == presets().size - 1) {
            AudioState.customSelected = true
        } else {
            AudioState.spinnerPos = index
            AudioState.customSelected = false
        }
        eqChannel.trySend(Unit)
    }

    fun minLevel(): Int = MIN_LEVEL

    fun maxLevel(): Int = MAX_LEVEL

    /** Band sliders run on EqualizerHelper's 0..3000 scale. */
    fun sliderMax(): Int = SLIDER_MAX

    fun customBandLevels(): List<Int> =
        List(bandCount()) { if (it == draggedBand) draggedLevel else AudioState.getBandLevel(it) }

    private fun currentLevels(): List<Int> =
        if (isCustomEqActive()) customBandLevels() else presets()[presetIndex()].bandLevels

    fun freqLabels(): List<String> = EqualizerHelper.getBandLabels(bandCount())

    fun gainLabels(): List<String> = currentLevels().map { EqualizerHelper.formatGain(it) }

    fun graphPoints(): List<Int> =
        currentLevels().map { EqualizerHelper.computeSliderPosition(MIN_LEVEL, MAX_LEVEL, it) }

    /** Changing a band of a built-in preset starts a custom curve from that preset. */
    private fun startCustomCurve() {
        if (AudioState.customSelected) return
        presets()[presetIndex()].bandLevels.forEachIndexed { index, level ->
            AudioState.setBandLevel(level, index)
        }
        AudioState.customSelected = true
    }

    fun beginBandDrag(band: Int) {
        startCustomCurve()
        draggedBand = band
        draggedLevel = AudioState.getBandLevel(band)
    }

    fun setBandLevel(band: Int, progress: Int) {
        val level = EqualizerHelper.interpolatePosition(MIN_LEVEL, MAX_LEVEL, progress)
        if (band == draggedBand) {
            draggedLevel = level
        } else {
            startCustomCurve()
            AudioState.setBandLevel(level, band)
        }
        eqChannel.trySend(Unit)
    }

    fun endBandDrag(band: Int) {
        if (band != draggedBand) return
        AudioState.setBandLevel(draggedLevel, band)
        draggedBand = -1
        eqChannel.trySend(Unit)
    }

    fun onGainTextClicked(band: Int, viewId: Int) {
        valueDialogChannel.trySend(
            SetValueBottomSheetDialog.InitModel(
                SetValueBottomSheetDialog.ValueType.VALUE_DB,
                EqualizerHelper.roundGain(currentLevels()[band]),
                MIN_LEVEL / 100.0,
                MAX_LEVEL / 100.0,
                0.1,
                true,
                viewId
            )
        )
    }

    /** gain in dB, from the value sheet. */
    fun setBandGain(band: Int, gain: Double) {
        startCustomCurve()
        AudioState.setBandLevel((gain * 100).roundToInt(), band)
        eqChannel.trySend(Unit)
    }

    // ---- Bass boost ----

    fun isBassBoostEnabled(): Boolean = AudioState.bbSwitch

    fun setBassBoostEnabled(enabled: Boolean) {
        AudioState.bbSwitch = enabled
        bassBoostChannel.trySend(Unit)
        sendServiceState()
    }

    fun bassBoostMax(): Int = PERMILLE_MAX

    fun bassBoostValue(): Int = AudioState.bbSlider

    fun bassBoostLabel(): String = EqualizerHelper.formatPermilleAsPercentText(AudioState.bbSlider)

    fun setBassBoostValue(value: Int) {
        AudioState.bbSlider = value
        bassBoostChannel.trySend(Unit)
    }

    fun onBassBoostClicked(viewId: Int) {
        valueDialogChannel.trySend(
            percentModel(EqualizerHelper.permilleToPercent(AudioState.bbSlider), viewId)
        )
    }

    /** percent, from the value sheet. */
    fun setBassBoostGain(percent: Double) {
        AudioState.bbSlider = EqualizerHelper.scaleToPercent(percent.roundToInt())
        bassBoostChannel.trySend(Unit)
    }

    // ---- Loudness ----

    fun isLoudnessEnabled(): Boolean = AudioState.loudSwitch

    fun setLoudnessEnabled(enabled: Boolean) {
        AudioState.loudSwitch = enabled
        loudnessChannel.trySend(Unit)
        sendServiceState()
    }

    fun loudnessMax(): Int = PER_TEN_THOUSAND_MAX

    fun loudnessValue(): Float = AudioState.loudSlider

    fun loudnessLabel(): String =
        EqualizerHelper.formatPerTenThousandAsPercent(AudioState.loudSlider.toInt())

    fun setLoudnessValue(value: Int) {
        AudioState.loudSlider = value.toFloat()
        loudnessChannel.trySend(Unit)
    }

    fun onLoudnessClicked(viewId: Int) {
        valueDialogChannel.trySend(
            percentModel(EqualizerHelper.perTenThousandToPercent(AudioState.loudSlider.toInt()), viewId)
        )
    }

    fun setLoudnessGain(percent: Double) {
        AudioState.loudSlider = EqualizerHelper.scaleToPercentTenThousand(percent.roundToInt()).toFloat()
        loudnessChannel.trySend(Unit)
    }

    // ---- Virtualizer ----

    fun isVirtualizerEnabled(): Boolean = AudioState.virSwitch

    fun setVirtualizerEnabled(enabled: Boolean) {
        AudioState.virSwitch = enabled
        virtualizerChannel.trySend(Unit)
        sendServiceState()
    }

    fun virtualizerMax(): Int = PERMILLE_MAX

    fun virtualizerValue(): Int = AudioState.virSlider

    fun virtualizerLabel(): String = EqualizerHelper.formatPermilleAsPercent(AudioState.virSlider)

    fun setVirtualizerValue(value: Int) {
        AudioState.virSlider = value
        virtualizerChannel.trySend(Unit)
    }

    fun onVirtualizerClicked(viewId: Int) {
        valueDialogChannel.trySend(
            percentModel(EqualizerHelper.permilleToPercentValue(AudioState.virSlider), viewId)
        )
    }

    fun setVirtualizerGain(percent: Double) {
        AudioState.virSlider = EqualizerHelper.scaleToPercentAlt(percent.roundToInt())
        virtualizerChannel.trySend(Unit)
    }

    private fun percentModel(percent: Int, viewId: Int) = SetValueBottomSheetDialog.InitModel(
        SetValueBottomSheetDialog.ValueType.VALUE_PERCENT,
        percent.toDouble(),
        0.0,
        100.0,
        1.0,
        false,
        viewId
    )

    // ---- Reverb ----

    fun isReverbEnabled(): Boolean = AudioState.reverbSwitch

    fun setReverbEnabled(enabled: Boolean) {
        AudioState.reverbSwitch = enabled
        reverbChannel.trySend(Unit)
        sendServiceState()
    }

    /** Whether the reverb card is shown (the reverb_visible setting). */
    fun isReverbVisible(): Boolean = AudioState.reverbVisible

    fun setReverbVisible(visible: Boolean) {
        AudioState.setReverbVisible(visible)
        reverbChannel.trySend(Unit)
    }

    fun reverbValue(): Int = AudioState.reverbSlider

    /** Names of the PresetReverb presets, indexed by preset number. */
    fun reverbLabels(): List<String> =
        getApplication<Application>().resources.getStringArray(R.array.reverb_presets).toList()

    fun setReverbValue(value: Int) {
        AudioState.reverbSlider = value
        reverbChannel.trySend(Unit)
    }

    // ---- Volume ----

    fun isVolumeVisible(): Boolean = prefs.getBoolean(KEY_VOLUME_VISIBLE, true)

    fun setVolumeVisible(visible: Boolean) {
        prefs.edit().putBoolean(KEY_VOLUME_VISIBLE, visible).apply()
        volumeChannel.trySend(Unit)
    }

    // ---- Rating card ----

    /** How many times the main screen has been launched. */
    fun launchCount(): Int = prefs.getInt(KEY_LAUNCH_COUNT, 0)

    fun isRatingShown(): Boolean = prefs.getBoolean(KEY_RATING_SHOWN, false)

    fun markRatingShown() {
        prefs.edit().putBoolean(KEY_RATING_SHOWN, true).apply()
    }

    // ---- Saved presets ----

    private fun currentSettings(name: String) = CustomPreset(
        name,
        AudioState.virSlider,
        AudioState.bbSlider,
        AudioState.loudSlider,
        List(bandCount()) { AudioState.getBandLevel(it) },
        AudioState.spinnerPos,
        AudioState.virSwitch,
        AudioState.bbSwitch,
        AudioState.loudSwitch,
        AudioState.eqSwitch,
        AudioState.customSelected,
        AudioState.reverbSwitch,
        AudioState.reverbSlider
    )

    /**
     * Saves the current settings under presetName, replacing a saved preset of that name, and
     * applies it automatically on audioDevice when one is given, in place of the preset saved for
     * that device before. The service reports a preset it has applied the same way, so the
     * screen is redrawn afterwards.
     */
    fun savePreset(presetName: String?, audioDevice: AudioDevice?) {
        val name = presetName ?: return
        val preset = currentSettings(name)
        // One save at a time: the name lookup and the insert must not interleave with another save.
        viewModelScope.launch { saveLock.withLock {
            val existing = dao.allPresets.first().find { it.presetName == name }
            val presetId = if (existing != null) {
                preset.setPresetId(existing.presetId)
                dao.updatePreset(preset)
                existing.presetId
            } else {
                dao.insertPreset(preset).toInt()
            }
            if (audioDevice != null) {
                val deviceId = storedDeviceId(audioDevice)
                dao.deleteAutoApplyForPreset(presetId)
                dao.deleteAutoApplyForDevice(deviceId)
                dao.insertAutoApplyConfig(AutoApplyConfig(deviceId, presetId))
            }
            uiRefreshChannel.trySend(Unit)
        } }
    }

    private val saveLock = Mutex()

    /** The device's row id, adding the device first when it is not stored yet. */
    private suspend fun storedDeviceId(device: AudioDevice): Int {
        if (device.id != 0) return device.id
        val match = { devices: List<AudioDevice> ->
            devices.find { it.name == device.name && it.type == device.type }
        }
        match(dao.allAudioDevices.first())?.let { return it.id }
        dao.insertAudioDevice(device)
        return match(dao.allAudioDevices.first())!!.id
    }

    /** Applies a saved preset (picked in the preset list). */
    fun applyPreset(customPreset: CustomPreset) {
        AudioState.virSwitch = customPreset.virSwitch
        AudioState.virSlider = customPreset.virSlider
        AudioState.bbSwitch = customPreset.bbSwitch
        AudioState.bbSlider = customPreset.bbSlider
        AudioState.loudSwitch = customPreset.loudSwitch
        AudioState.loudSlider = customPreset.loudSlider
        AudioState.eqSwitch = customPreset.eqSwitch
        // Presets saved with the other band count are converted, as the service does.
        // Any other size leaves the band levels as they are.
        val levels = when {
            customPreset.slider.size == bandCount() -> customPreset.slider
            bandCount() == 5 && customPreset.slider.size == 10 -> EqualizerHelper.reduceBands(customPreset.slider)
            bandCount() == 10 && customPreset.slider.size == 5 -> EqualizerHelper.expandBands(customPreset.slider)
            else -> null
        }
        levels?.forEachIndexed { index, level -> AudioState.setBandLevel(level, index) }
        AudioState.spinnerPos = customPreset.spinnerPos
        AudioState.customSelected = customPreset.isCustomSelected
        AudioState.reverbSwitch = customPreset.reverbSwitch
        AudioState.reverbSlider = customPreset.reverbSlider
        sendServiceState()
        uiRefreshChannel.trySend(Unit)
    }

    /** Removes the preset and its auto-apply links; the device rows stay. */
    fun deletePreset(customPreset: CustomPreset) {
        viewModelScope.launch {
            dao.deletePreset(customPreset)
            dao.deleteAutoApplyForPreset(customPreset.presetId)
        }
    }

    /** Stores the current settings into the preset, keeping its name and id. */
    fun editPreset(customPreset: CustomPreset) {
        val preset = currentSettings(customPreset.presetName)
        preset.setPresetId(customPreset.presetId)
        preset.setAutoApply(customPreset.isAutoApply)
        viewModelScope.launch { dao.updatePreset(preset) }
    }

    companion object {
        private const val MIN_LEVEL = -1500
        private const val MAX_LEVEL = 1500
        private const val SLIDER_MAX = 3000
        private const val PERMILLE_MAX = 1000
        private const val PER_TEN_THOUSAND_MAX = 10000

        private const val KEY_VOLUME_VISIBLE = "volume_visible"
        private const val KEY_LAUNCH_COUNT = "launch_count"
        private const val KEY_RATING_SHOWN = "rating_shown"
    }
}
