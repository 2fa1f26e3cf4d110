package com.rallalio.equalizes.services

import android.content.Context
import android.content.Intent
import android.media.audiofx.AudioEffect
import androidx.core.content.ContextCompat
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Worker
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.equalizer.util.AudioState

/**
 * Handles one audio session or boot broadcast from Android 12 on, where the receivers queue it as
 * work. The input holds the broadcast's action, session id and package name. A plain Worker: the
 * handling is short and blocking, so it runs on WorkManager's own executor.
 */
class SessionChangeWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        SessionChangeHandler.handle(
            applicationContext,
            inputData.getString(KEY_ACTION) ?: "",
            inputData.getInt(KEY_SESSION_ID, 0),
            inputData.getString(KEY_PACKAGE_NAME) ?: SessionChangeHandler.GLOBAL_MIX
        )
        return Result.success()
    }

    class Factory {
        fun createRequest(action: String, sessionId: Int, packageName: String): WorkRequest =
            OneTimeWorkRequestBuilder<SessionChangeWorker>()
                .setInputData(
                    workDataOf(
                        KEY_ACTION to action,
                        KEY_SESSION_ID to sessionId,
                        KEY_PACKAGE_NAME to packageName
                    )
                )
                .build()
    }

    companion object {
        private const val KEY_ACTION = "action"
        private const val KEY_SESSION_ID = "session_id"
        private const val KEY_PACKAGE_NAME = "package_name"

        @JvmField
        val factory = Factory()
    }
}

/**
 * The one handler behind SessionChangeWorker and SessionChangeService. It stores the session in
 * AudioState and starts ForegroundService on it while at least one effect is on.
 */
internal object SessionChangeHandler {
    const val GLOBAL_MIX = "Global Mix"

    fun handle(context: Context, action: String, sessionId: Int, packageName: String) {
        AudioState.init(context)
        when (action) {
            AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION -> {
                // With always_global the effects stay on the Global Mix, so an opened session is
                // not taken.
                if (AudioState.isAlwaysGlobal()) return
                AudioState.setSessionId(sessionId)
                AudioState.setAttachedPackage(packageName)
                startEffects(context, sessionId, packageName)
            }
            AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION -> {
                // Only the close of the attached session detaches; other players closing theirs
                // leave it as it is.
                if (sessionId == 0 || sessionId != AudioState.getSessionId()) return
                AudioState.setSessionId(0)
                AudioState.setAttachedPackage(GLOBAL_MIX)
                // With only_music_player the service, given session 0, releases the effects and
                // shows that no music player is detected instead of applying to the Global Mix.
                startEffects(context, 0, GLOBAL_MIX)
            }
            Intent.ACTION_BOOT_COMPLETED -> {
                // No audio session outlives a reboot, so the service starts on what the broadcast
                // carries: session 0 and the Global Mix.
                AudioState.setSessionId(sessionId)
                AudioState.setAttachedPackage(packageName)
                startEffects(context, sessionId, packageName)
            }
        }
    }

    /**
     * Starts ForegroundService on the session when any effect is on; the service reads the
     * effect settings from AudioState. With every effect off nothing is started.
     */
    private fun startEffects(context: Context, sessionId: Int, packageName: String) {
        if (!(AudioState.eqSwitch || AudioState.bbSwitch || AudioState.virSwitch ||
                    AudioState.loudSwitch || AudioState.reverbSwitch)) return
        val intent = Intent(context, ForegroundService::class.java)
        intent.action = "start_with_audio_session"
        intent.putExtra("session_id", sessionId)
        intent.putExtra("package_name", packageName)
        ContextCompat.startForegroundService(context, intent)
    }
}
