/*
 * Converts equalizer band levels to a 0–3000 slider scale and back, and formats frequencies,
 * percentages and gains as text. Frequencies are in milliHertz, since dividing by 1000 gives the
 * number shown with "Hz". It also holds the preset tables for the 5-band and 10-band layouts.
 * expandBands and reduceBands translate levels between those two layouts. The remaining helpers
 * wrap Android calls: opening a URL, fading a view in, looking up an app label, checking for a
 * foreground service and naming an audio device type.
 */
package app.equalizer.util

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioDeviceInfo
import android.net.Uri
import android.view.View
import android.widget.Toast
import app.preset.EqualizerPreset
import com.rallalio.equalizes.R
import kotlin.math.roundToInt

object EqualizerHelper {

    /**
     * Maps current within [min, max] onto 0..3000 with integer division: min -1500, max 1500,
     * current 0 gives 3000*1500/3000 = 1500. max must differ from min, because integer division by
     * zero throws.
     */
    fun computeSliderPosition(
        min: Int,
        max: Int,
        current: Int,
    ): Int = ((current - min) * 3000) / (max - min)

    /**
     * Inverse of computeSliderPosition: progress 1500 with min -1500 and max 1500 gives -1500 +
     * 3000*1500/3000 = 0. Integer division truncates toward zero, so a round trip can lose up to
     * one unit.
     */
    fun interpolatePosition(
        min: Int,
        max: Int,
        progress: Int,
    ): Int = min + ((max - min) * progress) / 3000

    /**
     * Labels are shorter when there are more than 5 bands: 31250 gives "31" and 16000000 gives
     * "16k", while in the 5-band layout 60000 gives "60Hz" and 3600000 gives "3kHz". Integer
     * division drops the fraction, so 3.6 kHz shows as 3.
     */
    @JvmStatic
    fun formatFrequency(frequency: Int, numBands: Int): String {
        // Anything under 1 Hz, including zero and negative values, gets an empty label.
        if (frequency < 1000) return ""
        return when {
            numBands > 5 -> {
                if (frequency < 1000 * 1000) "${frequency / 1000}"
                else "${frequency / 1000000}" + 'k'
            }
            frequency < 1000 * 1000 -> "${frequency / 1000}" + "Hz"
            else -> "${frequency / 1000000}" + "kHz"
        }
    }

    /**
     * roundToInt rounds ties upward, so 455 per mille becomes 45.5 and then "46%".
     */
    fun formatPermilleAsPercentText(value: Int): String =
        (value / 1000.0f * 100).roundToInt().toString() + "%"

    /**
     * Same computation as formatPermilleAsPercentText.
     */
    fun formatPermilleAsPercent(value: Int): String =
        (value / 1000.0f * 100).roundToInt().toString() + "%"

    /**
     * Numeric form of the permille-to-percent conversion: 455 gives 46, and -455 gives -45 because
     * ties round toward positive infinity.
     */
    fun permilleToPercent(value: Int): Int =
        (value.toDouble() / 1000.0 * 100.0).roundToInt()

    /**
     * Same computation as permilleToPercent.
     */
    fun permilleToPercentValue(value: Int): Int =
        (value.toDouble() / 1000.0 * 100.0).roundToInt()

    /**
     * Returns max scaled by permille per mille: permille 500 and max 80 give 40.0.
     */
    fun scaleByPermille(permille: Int, max: Int): Float =
        max.toFloat() * permille.toFloat() / 1000

    /**
     * 1234 per ten thousand is 12.34 percent, shown as "12%".
     */
    fun formatPerTenThousandAsPercent(value: Int): String =
        (value / 10000.0f * 100).roundToInt().toString() + "%"

    /**
     * 1234 gives 12; 1250 gives 13 since 12.5 rounds up.
     */
    fun perTenThousandToPercent(value: Int): Int =
        (value.toDouble() / 10000.0 * 100.0).roundToInt()

    /**
     * perTenThousand 5000 with max 80 gives 40.0.
     */
    fun scaleByPerTenThousand(perTenThousand: Int, max: Int): Float =
        max.toFloat() * perTenThousand.toFloat() / 10000

    /**
     * Inverse of permilleToPercent: 46 percent gives 460 per mille, losing the half-unit from the
     * forward rounding.
     */
    fun scaleToPercent(value: Int): Int =
        (value.toDouble() * 1000.0 / 100.0).roundToInt()

    /**
     * Inverse of perTenThousandToPercent: 12 gives 1200.
     */
    fun scaleToPercentTenThousand(value: Int): Int =
        (value.toDouble() * 10000.0 / 100.0).roundToInt()

    /**
     * Same computation as scaleToPercent.
     */
    fun scaleToPercentAlt(value: Int): Int =
        (value.toDouble() * 1000.0 / 100.0).roundToInt()

    /**
     * Divides by 100 and rounds to one decimal, adding a plus sign only above zero: 250 gives
     * "+2.5", 1234 gives "+12.3", -130 gives "-1.3" and 0 gives "0.0".
     */
    fun formatGain(value: Int): String {
        val v = (value / 100.0f).toDouble()
        val rounded = (v * 10.0).roundToInt() / 10.0
        return when {
            rounded > 0.0 -> "+$rounded"
            else -> rounded.toString()
        }
    }

    /**
     * 0.25 gives 25.
     */
    fun doubleToPercent(value: Double): Int =
        (value * 100).roundToInt()

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity. Any exception from
     * parsing or starting the activity, such as no app handling the URL, is swallowed and shown as
     * a short toast.
     */
    fun openUrl(context: Context, url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (exception: Exception) {
            Toast.makeText(
                context,
                context.getString(R.string.something_went_wrong),
                Toast.LENGTH_SHORT,
            ).show()
        }
    }

    /**
     * Five bands give "60Hz", "230Hz", "910Hz", "3kHz" and "14kHz"; ten bands give "31", "62",
     * "125" through "1k" up to "16k".
     */
    fun getBandLabels(numBands: Int): List<String> =
        getBandFrequencies(numBands).map { formatFrequency(it, numBands) }

    /**
     * Fades the view from transparent to opaque and moves it back to translationY 0, so a caller
     * that offsets translationY first gets a slide-in as well. Clearing the listener drops any
     * listener left on the view's shared animator by an earlier animation. The animation starts on
     * its own, with no start() call.
     */
    fun animateIn(view: View) {
        view.visibility = View.VISIBLE
        view.alpha = 0.0f
        view.animate()
            .translationY(0.0f)
            .alpha(1.0f)
            .setListener(null)
    }

    /**
     * The analytics event is logged on every call, before the lookup, and a null name is logged as
     * "null". A null packageName makes the !! throw, and the catch then returns "Music Player". An
     * unknown package also falls back: "Global Mix" passes through unchanged and any other name
     * becomes "Music Player".
     */
    @JvmStatic
    fun getAppLabel(context: Context, packageName: String?): String {
        Analytics.logEvent(
            "audio_session_changed",
            "session_package_name" to "$packageName",
        )
        return try {
            val packageManager = context.packageManager
            val app = packageManager.getApplicationInfo(packageName!!, PackageManager.GET_META_DATA)
            packageManager.getApplicationLabel(app).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            if (packageName != null && packageName == "Global Mix") "Global Mix" else "Music Player"
        }
    }

    /**
     * True only when a service whose class name matches is both running and in the foreground; a
     * running background instance returns false.
     */
    @JvmStatic
    fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.getRunningServices(Int.MAX_VALUE).any {
            it.service.className == serviceClass.name && it.foreground
        }
    }

    /**
     * Builds a new list on each call with Custom last. Any numBands other than 10 gets the 5-value
     * lists. Those lists are stored separately rather than derived with reduceBands: for
     * Classical, reduceBands of the 10 values gives 450, 200, -50, 350, 450.
     */
    fun getPresets(numBands: Int): List<EqualizerPreset> {
        val list = ArrayList<EqualizerPreset>()

        // Normal is not flat: it lifts the outermost bands by 300.
        list.add(EqualizerPreset(
            "Normal", if (numBands == 10)
                listOf(300, 0, 0, 0, 0, 0, 0, 0, 0, 300) else listOf(300, 0, 0, 0, 300)
        ))

        list.add(EqualizerPreset(
            "Classical", if (numBands == 10)
                listOf(500, 400, 300, 100, -200, 100, 300, 400, 400, 500) else listOf(500, 300, -200, 400, 400)
        ))

        list.add(EqualizerPreset(
            "Dance", if (numBands == 10)
                listOf(600, 500, 300, 100, 0, 200, 300, 400, 200, 100) else listOf(600, 0, 200, 400, 100)
        ))

        list.add(EqualizerPreset(
            "Flat", if (numBands == 10)
                listOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0) else listOf(0, 0, 0, 0, 0)
        ))

        list.add(EqualizerPreset(
            "Folk", if (numBands == 10)
                listOf(300, 200, 100, 50, 0, 0, 200, 200, 0, -100) else listOf(300, 0, 0, 200, -100)
        ))

        list.add(EqualizerPreset(
            "Heavy Metal", if (numBands == 10)
                listOf(400, 300, 200, 100, 500, 900, 800, 500, 300, 0) else listOf(400, 100, 900, 300, 0)
        ))

        list.add(EqualizerPreset(
            "Hip Hop", if (numBands == 10)
                listOf(500, 400, 360, 320, 300, 0, 50, 100, 200, 300) else listOf(500, 300, 0, 100, 300)
        ))

        list.add(EqualizerPreset(
            "Jazz", if (numBands == 10)
                listOf(400, 300, 200, 100, 0, -200, 0, 200, 400, 500) else listOf(400, 200, -200, 200, 500)
        ))

        list.add(EqualizerPreset(
            "Pop", if (numBands == 10)
                listOf(-100, 0, 200, 300, 400, 500, 300, 100, 0, -200) else listOf(-100, 200, 500, 100, -200)
        ))

        list.add(EqualizerPreset(
            "Rock", if (numBands == 10)
                listOf(500, 450, 400, 300, 100, -100, 100, 300, 400, 500) else listOf(500, 300, -100, 300, 500)
        ))

        list.add(EqualizerPreset(
            "Acoustic", if (numBands == 10)
                listOf(700, 600, 500, 300, 100, 0, 200, 400, 400, 400) else listOf(700, 300, 0, 400, 400)
        ))

        list.add(EqualizerPreset(
            "Vocal Boost", if (numBands == 10)
                listOf(-300, -200, -150, -100, 100, 400, 350, 300, 250, 200) else listOf(-300, -100, 400, 300, 200)
        ))

        list.add(EqualizerPreset(
            "Bass Boost", if (numBands == 10)
                listOf(1000, 700, 400, 300, 200, 0, 0, 0, 0, 0) else listOf(1000, 300, 0, 0, 0)
        ))

        list.add(EqualizerPreset(
            "Treble Boost", if (numBands == 10)
                listOf(0, 0, 0, 0, 0, 100, 200, 300, 500, 600) else listOf(0, 0, 100, 300, 600)
        ))

        list.add(EqualizerPreset(
            "Deep House", if (numBands == 10)
                listOf(600, 600, 500, 400, 0, -100, 100, 400, 200, -100) else listOf(600, 600, -100, 400, -100)
        ))

        list.add(EqualizerPreset(
            "EDM", if (numBands == 10)
                listOf(600, 400, 200, 0, 100, 300, 100, 0, -50, -100) else listOf(600, 0, 300, 0, -100)
        ))

        list.add(EqualizerPreset(
            "R&B", if (numBands == 10)
                listOf(400, 300, 200, 100, 100, 100, 300, 500, 500, 500) else listOf(400, 100, 100, 500, 500)
        ))

        list.add(EqualizerPreset(
            "Dream", if (numBands == 10)
                listOf(800, 700, 600, 100, 0, -400, -450, -500, -550, -600) else listOf(800, 600, -400, -500, -600)
        ))

        // Custom starts flat, the same as Flat.
        list.add(EqualizerPreset(
            "Custom", if (numBands == 10)
                listOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0) else listOf(0, 0, 0, 0, 0)
        ))

        return list
    }

    /**
     * Values are in milliHertz. Any count other than 5 gets the 10-band octave table, which
     * doubles from 31.25 Hz to 16 kHz.
     */
    fun getBandFrequencies(numBands: Int): List<Int> {
        val result = if (numBands == 5)
            listOf(60000, 230000, 910000, 3600000, 14000000)
        else
            listOf(
                31250, 62500, 125000, 250000, 500000,
                1000000, 2000000, 4000000, 8000000, 16000000,
            )
        return result
    }

    /**
     * Input of any size other than 5 yields ten zeros. Bands 1–3 split the first gap into thirds,
     * and each remaining gap gets one integer midpoint. For example, [500, 300, -200, 400, 400]
     * has step (-66.7).toInt() = -66 and gives 500, 434, 368, 300, 50, -200, 100, 400, 400, 400.
     */
    fun expandBands(bands: List<Int>): List<Int> {
        if (bands.size != 5) return listOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        val result = mutableListOf<Int>()
        result.add(bands[0])
        val step = ((bands[1] - bands[0]) / 3.0f).toInt()
        result.add(bands[0] + step)
        result.add(bands[0] + step * 2)
        result.add(bands[1])
        result.add((bands[1] + bands[2]) / 2)
        result.add(bands[2])
        result.add((bands[2] + bands[3]) / 2)
        result.add(bands[3])
        result.add((bands[3] + bands[4]) / 2)
        result.add(bands[4])
        return result
    }

    /**
     * Input of any size other than 10 yields five zeros. Each output averages one adjacent pair,
     * and integer division truncates toward zero: (-100 + 0) / 2 is -50 and (1 + 2) / 2 is 1.
     */
    fun reduceBands(bands: List<Int>): List<Int> {
        if (bands.size != 10) return listOf(0, 0, 0, 0, 0)
        return listOf(
            (bands[0] + bands[1]) / 2,
            (bands[2] + bands[3]) / 2,
            (bands[4] + bands[5]) / 2,
            (bands[6] + bands[7]) / 2,
            (bands[8] + bands[9]) / 2,
        )
    }

    /**
     * Same rounding as formatGain, returned as a number: 1234 gives 12.3.
     */
    fun roundGain(value: Int): Double {
        val v = (value / 100.0f).toDouble()
        return (v * 10.0).roundToInt() / 10.0
    }

    /**
     * Returns the constant's own name for each listed type; a type not listed returns an empty
     * string.
     */
    fun getDeviceTypeName(device: AudioDeviceInfo): String {
        var deviceType = ""
        when (device.type) {
            AudioDeviceInfo.TYPE_UNKNOWN -> deviceType = "TYPE_UNKNOWN"
            AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> deviceType = "TYPE_BUILTIN_EARPIECE"
            AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> deviceType = "TYPE_BUILTIN_SPEAKER"
            AudioDeviceInfo.TYPE_WIRED_HEADSET -> deviceType = "TYPE_WIRED_HEADSET"
            AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> deviceType = "TYPE_WIRED_HEADPHONES"
            AudioDeviceInfo.TYPE_LINE_ANALOG -> deviceType = "TYPE_LINE_ANALOG"
            AudioDeviceInfo.TYPE_LINE_DIGITAL -> deviceType = "TYPE_LINE_DIGITAL"
            AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> deviceType = "TYPE_BLUETOOTH_SCO"
            AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> deviceType = "TYPE_BLUETOOTH_A2DP"
            AudioDeviceInfo.TYPE_HDMI -> deviceType = "TYPE_HDMI"
            AudioDeviceInfo.TYPE_HDMI_ARC -> deviceType = "TYPE_HDMI_ARC"
            AudioDeviceInfo.TYPE_USB_DEVICE -> deviceType = "TYPE_USB_DEVICE"
            AudioDeviceInfo.TYPE_USB_ACCESSORY -> deviceType = "TYPE_USB_ACCESSORY"
            AudioDeviceInfo.TYPE_DOCK -> deviceType = "TYPE_DOCK"
            AudioDeviceInfo.TYPE_FM -> deviceType = "TYPE_FM"
            AudioDeviceInfo.TYPE_BUILTIN_MIC -> deviceType = "TYPE_BUILTIN_MIC"
            AudioDeviceInfo.TYPE_FM_TUNER -> deviceType = "TYPE_FM_TUNER"
            AudioDeviceInfo.TYPE_TV_TUNER -> deviceType = "TYPE_TV_TUNER"
            AudioDeviceInfo.TYPE_TELEPHONY -> deviceType = "TYPE_TELEPHONY"
            AudioDeviceInfo.TYPE_AUX_LINE -> deviceType = "TYPE_AUX_LINE"
            AudioDeviceInfo.TYPE_IP -> deviceType = "TYPE_IP"
            AudioDeviceInfo.TYPE_BUS -> deviceType = "TYPE_BUS"
            AudioDeviceInfo.TYPE_USB_HEADSET -> deviceType = "TYPE_USB_HEADSET"
            AudioDeviceInfo.TYPE_HEARING_AID -> deviceType = "TYPE_HEARING_AID"
            AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE -> deviceType = "TYPE_BUILTIN_SPEAKER_SAFE"
            AudioDeviceInfo.TYPE_REMOTE_SUBMIX -> deviceType = "TYPE_REMOTE_SUBMIX"
            AudioDeviceInfo.TYPE_BLE_HEADSET -> deviceType = "TYPE_BLE_HEADSET"
            AudioDeviceInfo.TYPE_BLE_SPEAKER -> deviceType = "TYPE_BLE_SPEAKER"
            AudioDeviceInfo.TYPE_HDMI_EARC -> deviceType = "TYPE_HDMI_EARC"
        }
        return deviceType
    }
}
