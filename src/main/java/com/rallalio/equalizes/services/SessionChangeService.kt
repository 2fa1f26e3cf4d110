package com.rallalio.equalizes.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.audiofx.AudioEffect
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.rallalio.equalizes.R

/**
 * Handles one audio session or boot broadcast below Android 12, where the receivers pass the raw
 * broadcast here. From Android 8 it is started as a foreground service, because a receiver in the
 * background may not start a plain service; it leaves the foreground once the broadcast is handled.
 */
class SessionChangeService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                getString(R.string.session_change_channel),
                NotificationManager.IMPORTANCE_MIN
            )
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
            startForeground(
                NOTIFICATION_ID,
                NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.eq_icon)
                    .setContentTitle(getString(R.string.session_change_notification))
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .build()
            )
        }
        val action = intent?.action
        if (action != null) {
            // Missing extras stand for session 0 and the Global Mix, as in the receivers.
            SessionChangeHandler.handle(
                this,
                action,
                intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0),
                intent.getStringExtra(AudioEffect.EXTRA_PACKAGE_NAME) ?: SessionChangeHandler.GLOBAL_MIX
            )
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true)
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    class Launcher {
        /** Hands the broadcast's action and extras to the service. */
        fun start(context: Context, intent: Intent) {
            val serviceIntent = Intent(context, SessionChangeService::class.java)
            serviceIntent.action = intent.action
            serviceIntent.putExtras(intent)
            ContextCompat.startForegroundService(context, serviceIntent)
        }
    }

    companion object {
        private const val CHANNEL_ID = "session_change"
        private const val NOTIFICATION_ID = 102

        @JvmField
        val launcher = Launcher()
    }
}
