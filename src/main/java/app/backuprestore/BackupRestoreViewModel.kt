/*
 * Builds a Base64 text backup of the stored presets plus the live AudioState settings, saves it to
 * the Downloads folder, and restores from a file the user picks. On creation the view model reads
 * the preset list once, adds one entry under a fixed marker name that holds the current AudioState
 * values, turns the payload into JSON with Gson, encodes it, and keeps the result in _encodedData.
 * Backup writes that kept string. Restore reverses the steps, pushes flags and the marker entry
 * back into AudioState, and replaces the stored presets with the rest. Every result reaches the
 * screen as a UiEvent on one shared flow.
 */
package app.backuprestore

import android.app.Application
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.backup.BackupPayload
import app.equalizer.util.Analytics
import app.equalizer.util.AudioState
import app.preset.BackupRepository
import app.preset.CustomPreset
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rallalio.equalizes.MyApplication
import com.rallalio.equalizes.R
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BackupRestoreViewModel(application: Application) : AndroidViewModel(application) {
    private val app = getApplication<MyApplication>()
    private val repository = BackupRepository(application)
    /**
     * Only the first emission is read, in getEncodedDataString, so later preset changes do not
     * update the kept string.
     */
    private val backupEntries: Flow<List<CustomPreset>> = repository.allPresets

    /**
     * Stays empty until the coroutine started from init has encoded the payload. The
     * onSubscription check uses this emptiness to tell whether a string is ready.
     */
    private var _encodedData = ""

    val encodedData: String get() = _encodedData

    /**
     * Has no replay and no buffer, so an event emitted while nothing is collecting is dropped.
     */
    private val _events = MutableSharedFlow<UiEvent>()
    // Events are not replayed, so each new collector (a recreated view) first gets the string
    // already made.
    val events: SharedFlow<UiEvent> = _events.onSubscription {
        if (_encodedData.isNotEmpty()) emit(UiEvent.UpdateEncodedString(_encodedData))
    }

    init {
        Analytics.logEvent("backup_restore_screen_open")
        // Encoding starts at once, so the string can be shown before backup is tapped.
        getEncodedDataString()
    }

    fun onBackupButtonClicked() {
        Analytics.logEvent("backup_restore_screen_backup_tapped")

        // Takes any exception thrown in the launched coroutine. It launches a new coroutine to
        // emit the toast because the handler itself cannot suspend.
        val crashHandler = CoroutineExceptionHandler { _, throwable ->
            throwable.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(throwable)
            viewModelScope.launch {
                _events.emit(UiEvent.ShowToast(app.getString(R.string.something_went_wrong)))
            }
        }

        viewModelScope.launch(crashHandler) {
            // The text is read from encodedData after this 1.5 s wait, so it holds whatever the
            // init coroutine has stored by then.
            delay(1500)
            saveStringToFile(encodedData)
            // Also emitted when saveStringToFile returned early after its failure toast, because
            // that return leaves only the withContext block.
            _events.emit(UiEvent.ShowBackupDone)
        }
    }

    fun onFilePicked(uri: Uri) {
        val crashHandler = CoroutineExceptionHandler { _, throwable ->
            throwable.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(throwable)
            viewModelScope.launch {
                _events.emit(UiEvent.ShowToast(app.getString(R.string.something_went_wrong)))
            }
        }

        viewModelScope.launch(crashHandler) {
            // Everything up to the parsed payload happens before any state is touched, so a file
            // that fails Base64 or JSON parsing changes nothing and ends in the handler's toast.
            val fileData = readStringFromUri(uri)
            val decodedBytes = Base64.decode(fileData, Base64.NO_WRAP)
            val decodedJson = String(decodedBytes, Charsets.UTF_8)

            val gson = Gson()
            // BackupPayload is not generic, so this token resolves to the plain class.
            val type = object : TypeToken<BackupPayload>() {}.type
            val payload: BackupPayload = gson.fromJson(decodedJson, type)

            val presets = payload.presets
            val appVersion = payload.version
            val bandCount = payload.bandCount
            // Each top-level setting is applied only when it is present in the file. Fields that
            // are absent come back null, and the current value is kept.
            if (bandCount != null) {
                AudioState.setBandCount(bandCount)
            }

            val reverbEnabled = payload.reverbEnabled
            if (reverbEnabled != null) {
                AudioState.setReverbVisible(reverbEnabled)
            }

            val customSelected = payload.customSelected
            if (customSelected != null) {
                AudioState.setCustomSelected(customSelected)
            }
            // If the file has no preset list, the stored presets stay as they are. If it has one,
            // the three clears run first, so the restore replaces the stored presets instead of
            // merging with them.
            if (presets != null) {
                repository.deleteAllPresets()
                repository.clearBackupEntries()
                repository.clearCustomSelection()

                // The entry with the marker name is the snapshot that getEncodedDataString
                // appended. It goes into AudioState and is never inserted, while every other entry
                // becomes a stored preset.
                presets.forEach { preset ->
                    if (preset.presetName == "b49286d16c4ef4fde5d3f6ccf07994a9") {
                        AudioState.setEqEnabled(preset.eqSwitch)
                        // Slider position i sets band i. For example, [3, 0, -2] sets bands 0, 1
                        // and 2.
                        preset.slider.forEachIndexed { index, level ->
                            AudioState.setBandLevel(level, index)
                        }
                        AudioState.setSpinnerPos(preset.spinnerPos)
                        AudioState.setPresetCustomSelected(preset.isCustomSelected)
                        AudioState.setVirEnabled(preset.virSwitch)
                        AudioState.setVirSlider(preset.virSlider)
                        AudioState.setBbEnabled(preset.bbSwitch)
                        AudioState.setBbSlider(preset.bbSlider)
                        AudioState.setLoudEnabled(preset.loudSwitch)
                        AudioState.setLoudSlider(preset.loudSlider)
                        AudioState.setReverbSwitch(preset.reverbSwitch)
                        AudioState.setReverbSlider(preset.reverbSlider)
                    } else {
                        repository.insertPreset(preset)
                    }
                }
            }

            // Both events are reached only if every step above succeeded. Otherwise only the
            // handler's error toast appears.
            _events.emit(UiEvent.HideProgress)
            _events.emit(UiEvent.ShowToast(app.getString(R.string.restored_from_backup)))
        }
    }

    fun onRestoreButtonClicked() {
        Analytics.logEvent("backup_restore_screen_restore_tapped")
    }

    private fun getEncodedDataString() {
        viewModelScope.launch {
            val presets = ArrayList<CustomPreset>()
            // first() takes the current list and stops collecting.
            backupEntries.first()?.let { presets.addAll(it) }
            // Snapshot of the live settings, appended last under the fixed marker name so that a
            // restore can tell it apart from the stored presets. Band levels are read for indices
            // 0 until bandCount, so bandCount 5 gives five values.
            presets.add(
                CustomPreset(
                    "b49286d16c4ef4fde5d3f6ccf07994a9",
                    AudioState.virSlider,
                    AudioState.bbSlider,
                    AudioState.loudSlider,
                    List(AudioState.bandCount) { AudioState.getBandLevel(it) },
                    AudioState.spinnerPos,
                    AudioState.virEnabled,
                    AudioState.bbEnabled,
                    AudioState.loudSwitch,
                    AudioState.eqEnabled,
                    AudioState.customSelected,
                    AudioState.reverbSwitch,
                    AudioState.reverbSlider
                )
            )

            val payload = BackupPayload(
                presets,
                AudioState.reverbVisible,
                AudioState.customSelected,
                AudioState.bandCount
            )

            // The JSON is built and encoded off the main thread, and the result is stored before
            // it is announced.
            withContext(Dispatchers.IO) {
                val gson = Gson()
                val jsonString = gson.toJson(payload)
                val jsonBytes = jsonString.toByteArray(Charsets.UTF_8)
                val encoded = Base64.encodeToString(jsonBytes, Base64.NO_WRAP)
                // This is set on the IO thread and read back from onBackupButtonClicked and by
                // each new collector of events.
                _encodedData = encoded
                _events.emit(UiEvent.UpdateEncodedString(encoded))
            }
        }
    }

    /**
     * Returns null when the resolver gives no stream. use closes the stream after reading.
     */
    private suspend fun readStringFromUri(uri: Uri): String? {
        return withContext(Dispatchers.IO) {
            val inputStream: InputStream? = app.contentResolver.openInputStream(uri)
            val bytes = inputStream?.use { it.readBytes() }
            bytes?.let { String(it, Charsets.UTF_8) }
        }
    }

    private suspend fun saveStringToFile(text: String) {
        withContext(Dispatchers.IO) {
            val directory = Environment.DIRECTORY_DOWNLOADS
            // The millisecond timestamp gives each backup a new name.
            val fileName = "EQ_BACKUP_${System.currentTimeMillis()}.txt"

            // From Android Q on, the file goes through MediaStore into the Downloads relative
            // path. Below Q, it is written directly to the public Downloads directory.
            val fos: OutputStream? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "text/plain")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, directory)
                }
                // insert returns the new row's Uri, or null if no row was made. In that case no
                // stream is opened.
                val uri = app.contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues)
                uri?.let { app.contentResolver.openOutputStream(it) }
            } else {
                val dir = Environment.getExternalStoragePublicDirectory(directory)
                val file = File(dir, fileName)
                dir.mkdirs() // Ensure the directory exists
                FileOutputStream(file)
            }

            // If insert or openOutputStream returned null, nothing is written and the user is told
            // it went wrong. use closes the stream even when the write throws.
            if (fos == null) {
                _events.emit(UiEvent.ShowToast(app.getString(R.string.something_went_wrong)))
                return@withContext
            }
            fos.use {
                it.write(text.toByteArray(Charsets.UTF_8)) // Writes using UTF-8 encoding
                it.flush()
            }

            // The file name is passed as the format argument of the success message.
            _events.emit(UiEvent.ShowToast(app.getString(R.string.file_saved_successfully, fileName)))
        }
    }

    /**
     * Events the screen reacts to. UpdateEncodedString carries the kept backup text, and
     * ShowBackupDone and HideProgress carry no data.
     */
    sealed interface UiEvent {
        data class ShowToast(val message: String) : UiEvent
        object ShowBackupDone : UiEvent
        object HideProgress : UiEvent
        data class UpdateEncodedString(val encodedString: String) : UiEvent
    }
}
