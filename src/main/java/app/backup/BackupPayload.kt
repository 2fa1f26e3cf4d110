package app.backup

import app.preset.CustomPreset
import com.google.gson.annotations.SerializedName

/**
 * What a backup file holds, as Gson JSON. Every field may be missing from a file, so all are
 * nullable; a missing setting is left as it is on restore.
 */
data class BackupPayload(
    @SerializedName("presets") val presets: List<CustomPreset>? = null,
    @SerializedName("reverb_enabled") val reverbEnabled: Boolean? = null,
    @SerializedName("custom_selected") val customSelected: Boolean? = null,
    @SerializedName("band_count") val bandCount: Int? = null,
    /** The backup format this file was written in. */
    @SerializedName("version") val version: Int? = FORMAT_VERSION
) {
    companion object {
        const val FORMAT_VERSION = 1
    }
}
