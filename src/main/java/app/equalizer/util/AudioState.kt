package app.equalizer.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager

/**
 * The app's one settings store. Every value lives in the default shared preferences, the same
 * file the settings screen writes, so a key read here is the key of its preference in
 * R.xml.pref. Nothing is cached: each read goes to the preferences, so a change made by the
 * settings screen is seen at once.
 *
 * Several names stand for one stored value (for example eqSwitch, eqEnabled and equalizerOn).
 * Where callers use both `x = v` and `setX(v)`, the property setter has another JVM name so the
 * two do not clash.
 */
object AudioState {

    private lateinit var prefs: SharedPreferences

    /** Same as attachService; safe to call again with any context of the app. */
    fun init(context: Context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    }

    fun attachService(context: Context) = init(context)

    private fun edit(block: SharedPreferences.Editor.() -> Unit) {
        val editor = prefs.edit()
        editor.block()
        editor.apply()
    }

    private fun getInt(key: String, default: Int) = prefs.getInt(key, default)
    private fun getBoolean(key: String, default: Boolean) = prefs.getBoolean(key, default)

    // List and text preferences store their value as a string.
    private fun getIntText(key: String, default: Int) =
        prefs.getString(key, null)?.toIntOrNull() ?: default

    // ---- Equalizer ----

    var eqSwitch: Boolean
        get() = getBoolean("eq_enabled", false)
        set(value) = edit { putBoolean("eq_enabled", value) }
    val eqEnabled: Boolean get() = eqSwitch
    val equalizerOn: Boolean get() = eqSwitch
    fun setEqEnabled(value: Boolean) { eqSwitch = value }

    /** Band levels are in hundredths of a dB, as in the presets. */
    fun getBandLevel(index: Int): Int = getInt("band_level_$index", 0)
    fun setBandLevel(level: Int, index: Int) = edit { putInt("band_level_$index", level) }

    /** 10 when the ten band option is on, otherwise 5. */
    val bandCount: Int get() = if (getBoolean("is_ten_band", false)) 10 else 5
    fun setBandCount(count: Int) = edit { putBoolean("is_ten_band", count == 10) }

    var spinnerPos: Int
        get() = getInt("preset_index", 0)
        @JvmName("putSpinnerPos") set(value) = edit { putInt("preset_index", value) }
    val presetIndex: Int get() = spinnerPos
    fun setSpinnerPos(value: Int) { spinnerPos = value }

    var customSelected: Boolean
        get() = getBoolean("custom_selected", false)
        @JvmName("putCustomSelected") set(value) = edit { putBoolean("custom_selected", value) }
    val customMode: Boolean get() = customSelected
    fun setCustomSelected(value: Boolean) { customSelected = value }
    fun setPresetCustomSelected(value: Boolean) { customSelected = value }

    // ---- Bass boost (strength in per mille) ----

    var bbSwitch: Boolean
        get() = getBoolean("bass_boost_enabled", false)
        set(value) = edit { putBoolean("bass_boost_enabled", value) }
    val bbEnabled: Boolean get() = bbSwitch
    val bassBoostOn: Boolean get() = bbSwitch
    fun setBbEnabled(value: Boolean) { bbSwitch = value }

    var bbSlider: Int
        get() = getInt("bass_boost_strength", 0)
        @JvmName("putBbSlider") set(value) = edit { putInt("bass_boost_strength", value) }
    val bassBoostStrength: Int get() = bbSlider
    fun setBbSlider(value: Int) { bbSlider = value }

    // ---- Virtualizer (strength in per mille) ----

    var virSwitch: Boolean
        get() = getBoolean("virtualizer_enabled", false)
        set(value) = edit { putBoolean("virtualizer_enabled", value) }
    val virEnabled: Boolean get() = virSwitch
    val virtualizerOn: Boolean get() = virSwitch
    fun setVirEnabled(value: Boolean) { virSwitch = value }

    var virSlider: Int
        get() = getInt("virtualizer_strength", 0)
        @JvmName("putVirSlider") set(value) = edit { putInt("virtualizer_strength", value) }
    val virtualizerStrength: Int get() = virSlider
    fun setVirSlider(value: Int) { virSlider = value }

    // ---- Loudness ----

    var loudSwitch: Boolean
        get() = getBoolean("loudness_enabled", false)
        set(value) = edit { putBoolean("loudness_enabled", value) }
    val loudEnabled: Boolean get() = loudSwitch
    val loudnessOn: Boolean get() = loudSwitch
    fun setLoudEnabled(value: Boolean) { loudSwitch = value }

    var loudSlider: Float
        get() = prefs.getFloat("loudness_gain", 0f)
        @JvmName("putLoudSlider") set(value) = edit { putFloat("loudness_gain", value) }
    val loudnessGain: Float get() = loudSlider
    fun setLoudSlider(value: Float) { loudSlider = value }

    // ---- Reverb ----

    var reverbSwitch: Boolean
        get() = getBoolean("reverb_enabled", false)
        @JvmName("putReverbSwitch") set(value) = edit { putBoolean("reverb_enabled", value) }
    val reverbOn: Boolean get() = reverbSwitch
    fun setReverbSwitch(value: Boolean) { reverbSwitch = value }

    var reverbSlider: Int
        get() = getInt("reverb_preset", 0)
        @JvmName("putReverbSlider") set(value) = edit { putInt("reverb_preset", value) }
    val reverbPreset: Int get() = reverbSlider
    fun setReverbSlider(value: Int) { reverbSlider = value }

    /** Whether the reverb card is shown (the reverb_visible setting). */
    val reverbVisible: Boolean get() = getBoolean("reverb_visible", false)
    fun setReverbVisible(value: Boolean) = edit { putBoolean("reverb_visible", value) }

    // ---- Processing settings (from the settings screen) ----

    /** Standalone effects instead of the shared processor (is_legacy_mode). */
    fun isLegacyMode(): Boolean = getBoolean("is_legacy_mode", false)

    /** Preferred processor frame duration in ms. */
    val frameDuration: Int get() = getIntText("frame_duration_pref", 10)

    /** Bass boost gain at full strength, in dB. */
    val gainLimit: Int get() = getIntText("bass_boost_max_gain", 15)

    /** Loudness gain at full strength, in dB. */
    val limiterCeiling: Int get() = getIntText("loudness_max_gain", 20)

    /** Bass boost cutoff in Hz. */
    val cutoffFrequency: Int get() = getIntText("bass_boost_freq", 80)

    // ---- Session ----

    fun getSessionId(): Int = getInt("session_id", 0)
    fun setSessionId(sessionId: Int) = edit { putInt("session_id", sessionId) }

    fun getAttachedPackage(): String? = prefs.getString("attached_package", "Global Mix")
    fun setAttachedPackage(packageName: String?) = edit { putString("attached_package", packageName) }

    fun isAlwaysGlobal(): Boolean = getBoolean("always_global", false)

    /** Effects apply only while a music player has opened a session. */
    fun isOnlyMusicPlayer(): Boolean = getBoolean("only_music_player", false)
    val noPlayerAlert: Boolean get() = isOnlyMusicPlayer()

    // ---- Appearance ----

    /** One of the AppCompatDelegate.MODE_NIGHT_* values. */
    val nightMode: Int get() = getIntText("night_mode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    fun applyTheme(activity: Activity) {
        AppCompatDelegate.setDefaultNightMode(nightMode)
    }

    /** Comma-separated BCP 47 language tags. */
    fun getInAppLanguage(): String = prefs.getString("in_app_lang", null) ?: "en"
    fun setLanguage(language: String) = edit { putString("in_app_lang", language) }

    // ---- Onboarding ----

    /** 0 until the welcome screens have been finished. */
    fun getWelcomeState(): Int = getInt("welcome_state", 0)
    fun setOnboardingState(state: Int) = edit { putInt("welcome_state", state) }

    // ---- Purchases ----

    fun isInappRestored(): Boolean = getBoolean("purchase_inapp", false)
    fun setInappRestored(value: Boolean) = edit { putBoolean("purchase_inapp", value) }
    fun setOneTimePurchase(value: Boolean) = setInappRestored(value)

    fun isSubsRestored(): Boolean = getBoolean("purchase_subs", false)
    fun setSubsRestored(value: Boolean) = edit { putBoolean("purchase_subs", value) }
    fun setSubscribed(value: Boolean) = setSubsRestored(value)
    fun hasSubscription(): Boolean = isSubsRestored()

    /** True with either a one-time purchase or a subscription. */
    fun isPremium(): Boolean = isInappRestored() || isSubsRestored()
    fun isPurchased(): Boolean = isPremium()
    fun isPro(): Boolean = isPremium()

    // ---- Sale countdown (SupportActivity), both in ms ----

    fun getSaleLastUpdated(): Long = prefs.getLong("sale_last_updated", 0L)
    fun setSaleLastUpdated(time: Long) = edit { putLong("sale_last_updated", time) }

    fun getSaleTimeLeft(): Long = prefs.getLong("sale_time_left", 0L)
    fun setSaleTimeLeft(time: Long) = edit { putLong("sale_time_left", time) }
}
