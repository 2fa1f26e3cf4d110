package app.equalizer.util

import android.util.Log

/**
 * Records app events. No analytics service is named, so each event goes to the log as its name
 * followed by its parameters, for example "support_screen_open {}" or
 * "audio_session_changed {session_package_name=Global Mix}".
 */
object Analytics {

    private const val TAG = "Analytics"

    @JvmOverloads
    fun logEvent(
        name: String,
        param1: Pair<String, Any?>? = null,
        param2: Pair<String, Any?>? = null,
        param3: Pair<String, Any?>? = null,
        param4: Pair<String, Any?>? = null,
        param5: Pair<String, Any?>? = null,
        param6: Pair<String, Any?>? = null,
        param7: Pair<String, Any?>? = null,
    ) {
        // Parameters left out are skipped; the rest keep their order.
        val params = listOfNotNull(param1, param2, param3, param4, param5, param6, param7)
        Log.d(TAG, name + params.joinToString(", ", " {", "}") { "${it.first}=${it.second}" })
    }
}
