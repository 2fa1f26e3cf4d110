package app.preset

import android.app.Application
import com.rallalio.equalizes.AppDatabase
import kotlinx.coroutines.flow.Flow

/**
 * The database side of backup and restore. The DAO's Java methods that end in a Continuation
 * are suspend functions to Kotlin.
 */
class BackupRepository(application: Application) {

    private val dao: CustomPresetDao = AppDatabase.getDatabase(application).dao

    val allPresets: Flow<List<CustomPreset>> = dao.allPresets

    suspend fun deleteAllPresets() {
        dao.deleteAllPresets()
    }

    /** Removes the audio devices presets were saved for; the service adds them again when seen. */
    suspend fun clearBackupEntries() {
        dao.deleteAllAudioDevices()
    }

    /** Removes every device-to-preset auto-apply link, as their presets are being replaced. */
    suspend fun clearCustomSelection() {
        dao.deleteAllAutoApplyConfigs()
    }

    suspend fun insertPreset(preset: CustomPreset): Long = dao.insertPreset(preset)
}
