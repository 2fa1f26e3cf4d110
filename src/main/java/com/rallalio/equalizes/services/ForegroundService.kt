/*
 * Keeps audio effects attached to a playback session while running as a foreground service, and
 * switches settings when the audio output changes. A start intent carries a session id and package
 * name; onStartCommand posts the persistent notification and then calls applySettings, which reads
 * AudioState and attaches or releases each effect held by AudioEffects. A MediaRouter callback
 * registered in onCreate re-checks the selected live audio route and sorts it into Bluetooth,
 * headphones or speaker. checkAndApplyPreset then loads the saved preset for that device from the
 * database on lifecycleScope, writes it into AudioState and reapplies settings. Bound clients
 * reach the service through LocalBinder and are notified through PresetCallbacks.
 */
package com.rallalio.equalizes.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaRouter
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.rallalio.equalizes.AppDatabase
import com.rallalio.equalizes.R
import com.rallalio.equalizes.ui.activities.MainActivity
import app.device.AudioDevice
import app.device.DeviceType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.preset.AudioEffects
import app.preset.CustomPreset
import app.equalizer.util.Analytics
import app.equalizer.util.AudioState
import app.equalizer.util.EqualizerHelper

class ForegroundService : LifecycleService() {
    /**
     * Holds the five effect objects exposed below plus the processor used on P and later; every
     * shutdown path goes through releaseEffects to free them.
     */
    private val effects = AudioEffects()
    /**
     * Returned by onBind so in-process clients can call the public setters and register
     * PresetCallbacks directly on the service instance.
     */
    inner class LocalBinder : Binder() {
        fun getService(): ForegroundService {
            return this@ForegroundService
        }
    }

    /**
     * The database is opened on the first read of database, which happens only inside
     * checkAndApplyPreset's coroutine, using the application context.
     */
    private val databaseLazy = lazy { AppDatabase.getDatabase(applicationContext) }
    val database: AppDatabase
        get() = databaseLazy.value

    /**
     * onPackageAttached fires after a start intent is handled, onResetClicked when the
     * notification's close button stops the service, and onSavePreset after a device preset has
     * been applied.
     */
    interface PresetCallbacks {
        fun onSavePreset(presetName: String?, device: AudioDevice?)
        fun onPackageAttached(packageName: String?)
        fun onResetClicked()
    }

    /**
     * Set through setCallbacks and cleared through clearCallbacks; while null, every callback
     * event is silently dropped.
     */
    private var callbacks: PresetCallbacks? = null
    /**
     * Starts empty so the first updateRouteDevice call from onCreate goes through unless the route
     * name is also empty; routeName exposes it for Bluetooth matching.
     */
    private var lastRouteName: String = ""

    /**
     * The five selection and membership events all funnel into updateRouteDevice, which dedupes by
     * route name, so a burst of events for one route costs only a comparison; grouping and volume
     * events are ignored.
     */
    private val routeCallback = object : MediaRouter.Callback() {
        override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
            updateRouteDevice()
        }
        override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
            updateRouteDevice()
        }
        override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
            updateRouteDevice()
        }
        override fun onRouteSelected(router: MediaRouter, type: Int, route: MediaRouter.RouteInfo) {
            updateRouteDevice()
        }
        override fun onRouteUnselected(router: MediaRouter, type: Int, route: MediaRouter.RouteInfo) {
            updateRouteDevice()
        }
        override fun onRouteGrouped(router: MediaRouter, route: MediaRouter.RouteInfo, group: MediaRouter.RouteGroup, index: Int) {}
        override fun onRouteUngrouped(router: MediaRouter, route: MediaRouter.RouteInfo, group: MediaRouter.RouteGroup) {}
        override fun onRouteVolumeChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
        }
    }

    private var mediaRouter: MediaRouter? = null
        private var audioManager: AudioManager? = null

        /**
         * Called from onCreate and the route callback. It returns early when the selected route's
         * name equals lastRouteName, so a change that keeps the same name applies no preset.
         * Otherwise it classifies the output, starts exactly one preset lookup for the recognised
         * types, and logs the result.
         */
        fun updateRouteDevice() {
        val route = mediaRouter?.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_AUDIO)
        if (route?.name == lastRouteName) {
            return
        }
        
        // Stored before classification so routeName already holds the new name when
        // checkAndApplyPreset's coroutine matches Bluetooth devices; with no selected route the
        // stored value is the string "null".
        lastRouteName = route?.name.toString()
        
        var predictedDevice: String? = null
        var listString: String? = null
        var type: Int? = null

        // From N on, the route's device type decides. Unknown and speaker routes are refined
        // through the output device list: any wired headphones, wired headset or analog line
        // output gives HEADPHONES, otherwise SPEAKER. Any other route type yields null and applies
        // no preset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            predictedDevice = when {
                route?.deviceType == MediaRouter.RouteInfo.DEVICE_TYPE_BLUETOOTH -> {
                    checkAndApplyPreset(DeviceType.BLUETOOTH)
                    "Bluetooth"
                }
                route?.deviceType == MediaRouter.RouteInfo.DEVICE_TYPE_UNKNOWN || route?.deviceType == MediaRouter.RouteInfo.DEVICE_TYPE_SPEAKER -> {
                    val isHeadphones = audioManager?.getDevices(AudioManager.GET_DEVICES_OUTPUTS)?.any { it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET || it.type == AudioDeviceInfo.TYPE_LINE_ANALOG } == true
                    if (isHeadphones) {
                        checkAndApplyPreset(DeviceType.HEADPHONES)
                        "Headphones"
                    } else {
                        checkAndApplyPreset(DeviceType.SPEAKER)
                        "Speaker"
                    }
                }
                else -> null
            }
            
            // The device list and route type gathered here feed only the analytics event below.
            val devices = audioManager?.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            listString = devices?.map { EqualizerHelper.getDeviceTypeName(it) }.toString()
            type = route?.deviceType
        } else {
            // Before N the AudioManager flags are used instead; A2DP is checked before the wired
            // headset, and SPEAKER is the fallback, so every route change on these versions
            // applies some preset.
            predictedDevice = when {
                audioManager?.isBluetoothA2dpOn == true -> {
                    checkAndApplyPreset(DeviceType.BLUETOOTH)
                    "Bluetooth"
                }
                audioManager?.isWiredHeadsetOn == true -> {
                    checkAndApplyPreset(DeviceType.HEADPHONES)
                    "Headphones"
                }
                else -> {
                    checkAndApplyPreset(DeviceType.SPEAKER)
                    "Speaker"
                }
            }
        }

        // Every value is passed through toString, so a missing value is logged as "null"; before N
        // the device list and type are always logged that way.
        Analytics.logEvent(
            "media_router",
            "media_router_name" to route?.name.toString(),
            "media_router_description" to route?.description.toString(),
            "media_router_predicted_device" to predictedDevice.toString(),
            "media_router_device_list" to listString.toString(),
            "media_router_device_type" to type.toString()
        )
    }

    private val binder: IBinder = LocalBinder()
    /**
     * Zero means no session was supplied, which is also getIntExtra's default in onStartCommand;
     * applySettings and the notification text treat it as "no player".
     */
    private var sessionId = 0
    private var attachedPackage: String? = null

    /**
     * These are the same instances held by effects, exposed so bound clients can adjust them
     * directly.
     */
    val equalizer = effects.equalizer
    val bassBoost = effects.bassBoost
    val loudness = effects.loudness
    val virtualizer = effects.virtualizer
    val reverb = effects.reverb

    /**
     * Snapshots AudioState into locals, then either shuts the service down or attaches each
     * enabled effect to sessionId and releases each disabled one. Runs after every start intent
     * and after each device preset is applied.
     */
    private fun applySettings() {
        val presetIndex = AudioState.presetIndex
        val customFlag = AudioState.customMode
        val equalizerFlag = AudioState.equalizerOn
        val bassBoostFlag = AudioState.bassBoostOn
        val loudnessFlag = AudioState.loudnessOn
        val reverbFlag = AudioState.reverbOn
        val virtualizerFlag = AudioState.virtualizerOn
        val bassBoostStrength = AudioState.bassBoostStrength
        val reverbPreset = AudioState.reverbPreset
        val virtualizerStrength = AudioState.virtualizerStrength
        val loudnessGain = AudioState.loudnessGain.toInt()
        val bands = mutableListOf<Int>()
        val numberOfBands = AudioState.bandCount
        val legacyMode = AudioState.isLegacyMode()
        val noPlayerAlert = AudioState.noPlayerAlert
        val frameDuration = AudioState.frameDuration
        // With all five flags off, everything is released and the service leaves the foreground
        // and stops itself, even right after a start intent.
        if ( !(bassBoostFlag || equalizerFlag || loudnessFlag || reverbFlag || virtualizerFlag ) ) {
            releaseEffects()
            stopForeground(true)
            stopSelf()
            return
        } else {
            if (customFlag) {
                for (j in 0 until numberOfBands) {
                    bands.add(AudioState.getBandLevel(j))
                }
            } else {
                // presetIndex must be a valid index into the presets built for numberOfBands, and
                // that preset's bandLevels must hold at least numberOfBands entries for the
                // bands[j] reads below.
                for (band in EqualizerHelper.getPresets(numberOfBands)[presetIndex].bandLevels) {
                    bands.add(band)
                }
            }

            // Done before the no-player check, so the active flag is updated even when effects are
            // then released. Effects made for the other mode are released before the switch.
            if (effects.isLegacyMode != legacyMode) releaseEffects()
            effects.setLegacyMode(legacyMode)
            // With the alert option on and no session, effects are released but the service stays
            // in the foreground, and the notification shows the no-player text.
            if (noPlayerAlert && sessionId == 0) {
                releaseEffects()
                return
            }

            // Only on P and later, matching releaseEffects, which frees the processor under the
            // same version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                effects.configure(
                    sessionId,
                    numberOfBands,
                    AudioState.cutoffFrequency,
                    frameDuration,
                    AudioState.gainLimit,
                    AudioState.limiterCeiling
                )
            }

            // Each effect follows the same pattern: attach to the session, then push its current
            // value; turning a flag off releases that effect, so toggling frees its resources.
            if (equalizerFlag) {
                equalizer.attach(sessionId, numberOfBands)
                for (j in 0 until numberOfBands) {
                    equalizer.setBandLevel(j, bands[j])
                }
            } else {
                equalizer.release()
            }

            if (reverbFlag) {
                reverb.attach(sessionId)
                reverb.setPreset(reverbPreset)
            } else {
                reverb.release()
            }

            if (virtualizerFlag) {
                virtualizer.attach(sessionId)
                virtualizer.setStrength(virtualizerStrength)
            } else {
                virtualizer.release()
            }

            if (bassBoostFlag) {
                bassBoost.attach(sessionId)
                bassBoost.setStrength(bassBoostStrength)
            } else {
                bassBoost.release()
            }

            if (loudnessFlag) {
                loudness.attach(sessionId)
                loudness.setTargetGain(loudnessGain)
            } else {
                loudness.release()
            }
        }
    }

    /**
     * The super call lets LifecycleService dispatch its lifecycle events; the same binder instance
     * is returned to every client.
     */
    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        return binder
    }

    /**
     * The channel is created before any startForeground call needs it. A failure to get either
     * system service is recorded to Crashlytics and leaves the field null; updateRouteDevice
     * tolerates both being null. The final call applies a preset for the route already selected at
     * start.
     */
    override fun onCreate() {
        super.onCreate()
        AudioState.attachService(this)
        createNotificationChannel()
        
        try {
            audioManager = getSystemService(AUDIO_SERVICE) as? AudioManager
        } catch (e: Exception) {
            audioManager = null
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        
        try {
            mediaRouter = getSystemService(MEDIA_ROUTER_SERVICE) as? MediaRouter
            mediaRouter?.addCallback(MediaRouter.ROUTE_TYPE_LIVE_AUDIO, routeCallback)
        } catch (e: Exception) {
            mediaRouter = null
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        
        updateRouteDevice()
    }

    /**
     * Effects are released and the route callback removed before super.onDestroy, which moves the
     * lifecycle to destroyed and cancels any pending preset lookup in lifecycleScope.
     */
    override fun onDestroy() {
        releaseEffects()
        
        try {
            mediaRouter?.removeCallback(routeCallback)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        mediaRouter = null
        audioManager = null
        super.onDestroy()
    }

    /**
     * The channel id here must match the id passed to both notification builders in
     * onStartCommand; channels exist only from O, so older versions skip this.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_LOW
            val mChannel = NotificationChannel(
                "myChannel",
                "Equalizer persistent notification",
                importance
            )
            mChannel.description =
                "This notification is shown when the equalizer is enabled"
            val notificationManager =
                getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    /**
     * Shared by the stop action, the all-off path of applySettings, the no-player case, a legacy
     * mode switch and onDestroy.
     */
    private fun releaseEffects() {
        equalizer.release()
        bassBoost.release()
        virtualizer.release()
        reverb.release()
        loudness.release()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            effects.releaseProcessor()
        }
    }

    /**
     * Handles two start actions and one stop action; any other or null intent is ignored.
     * START_REDELIVER_INTENT asks the system to redeliver the last intent if the process is
     * killed, which re-runs the start path with its session id.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        if (intent?.action != null && (intent.action == "com.example.foregroundservice.action.startforeground" || intent.action == "start_with_audio_session")) {
            // Notification id 101 is cancelled and then reused by startForeground below.
            try {
                (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(
                    101
                )
            } catch (e: Exception) { FirebaseCrashlytics.getInstance().recordException(e) }
            val notificationIntent = Intent(this, MainActivity::class.java)
            notificationIntent.action = "com.example.equalizes.action.main"
            notificationIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // FLAG_IMMUTABLE exists from M and a mutability flag is required on S and later, hence
            // the version split here and for the close intent.
            val pendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE)
            } else {
                PendingIntent.getActivity(this, 0, notificationIntent, 0)
            }

            // Creating collapsed layout
            val contentView = RemoteViews(
                packageName,
                R.layout.notification_collapsed)

            // The close action targets this same service with the stop action; FLAG_CANCEL_CURRENT
            // replaces any earlier pending intent so the extra is always present.
            val closeIntent = Intent(this, ForegroundService::class.java)
            closeIntent.action = "com.example.foregroundservice.action.stopforeground"
            closeIntent.putExtra("stopped_via_notification_button", true)
            val pendingCloseIntent: PendingIntent
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingCloseIntent = PendingIntent.getService(this, 0, closeIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            } else {
                pendingCloseIntent = PendingIntent.getService(this, 0, closeIntent, PendingIntent.FLAG_CANCEL_CURRENT)
            }
            contentView.setOnClickPendingIntent(R.id.notification_close_btn, pendingCloseIntent)

            // A missing extra gives session 0, the no-player state checked by applySettings.
            sessionId = intent.getIntExtra("session_id", 0)
            attachedPackage = intent.getStringExtra("package_name")
            // From S the notification uses standard title and text plus a Stop action; older
            // versions use the custom collapsed layout, whose close button sends the same stop
            // intent.
            val notification: Notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                NotificationCompat.Builder(this, "myChannel")
                    .setSmallIcon(R.drawable.eq_icon)
                    .setShowWhen(false).setContentIntent(pendingIntent)
                    .setColor(Color.WHITE)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setContentTitle(getString(R.string.equalizer_is_enabled))
                    .setContentText(
                        if (AudioState.noPlayerAlert && sessionId == 0) {
                            getString(R.string.no_music_player_detected)
                        } else {
                            getString(
                                R.string.attached_to,
                                EqualizerHelper.getAppLabel(this, attachedPackage)
                            )
                        }
                    )
                    .addAction(android.R.drawable.ic_delete, getString(R.string.stop), pendingCloseIntent)
                    .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE).build()
            } else {
                NotificationCompat.Builder(this, "myChannel")
                    .setSmallIcon(R.drawable.eq_icon)
                    .setCustomContentView(contentView)
                    .setShowWhen(false)
                    .setContentIntent(pendingIntent)
                    .setColor(Color.WHITE)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setOngoing(true)
                    .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE).build()
            }

            // startForeground runs before applySettings, because applySettings may immediately
            // call stopForeground and stopSelf when all effects are off.
            startForeground(101, notification)
            callbacks?.onPackageAttached(attachedPackage)
            applySettings()
        } else if (intent?.action != null && intent.action == "com.example.foregroundservice.action.stopforeground") {
            // Only the notification button clears the effect switches and tells the UI; other stop
            // intents leave AudioState as it was.
            if (intent.getBooleanExtra("stopped_via_notification_button", false)) {
                AudioState.eqSwitch = false
                AudioState.bbSwitch = false
                AudioState.reverbSwitch = false
                AudioState.loudSwitch = false
                AudioState.virSwitch = false
                callbacks?.onResetClicked()
            }
            releaseEffects()
            stopForeground(true)
            stopSelf()
        }
        return START_REDELIVER_INTENT
    }

    fun setCallbacks(callbacks: PresetCallbacks) {
        this.callbacks = callbacks
    }

    fun clearCallbacks() {
        this.callbacks = null
    }

    /**
     * These setters only store values; nothing is reapplied until the next start intent or device
     * preset calls applySettings.
     */
    fun setSessionId(id: Int) { this.sessionId = id }
    fun setAttachedPackage(packageName: String?) { this.attachedPackage = packageName }

    fun getSessionId(): Int = sessionId
    fun getAttachedPackage(): String? = attachedPackage

    /**
     * Copies a saved preset into AudioState, reconciles its band count with the current one, then
     * reapplies settings and reports the preset name and device through onSavePreset. A null
     * preset changes nothing.
     */
    private fun applyPreset(preset: CustomPreset?, device: AudioDevice?) {
        if (preset == null) return
        AudioState.virSwitch = preset.virSwitch
        AudioState.virSlider = preset.virSlider
        AudioState.bbSwitch = preset.bbSwitch
        AudioState.bbSlider = preset.bbSlider
        AudioState.loudSwitch = preset.loudSwitch
        AudioState.loudSlider = preset.loudSlider
        AudioState.eqSwitch = preset.eqSwitch

        // Equal counts copy directly. A 10-slider preset on a 5-band equalizer uses the first 5
        // values from reduceBands; a 5-slider preset on 10 bands uses expandBands. Any other
        // mismatch, such as 7 sliders on 5 bands, leaves the band levels unchanged.
        if (preset.slider.size == AudioState.bandCount) {
            for (i in 0 until AudioState.bandCount) { AudioState.setBandLevel(preset.slider[i], i) }
        } else {
            if (AudioState.bandCount == 5 && preset.slider.size == 10) {
                val expanded = EqualizerHelper.reduceBands(preset.slider)
                for (i in 0 until AudioState.bandCount) { AudioState.setBandLevel(expanded[i], i) }
            }
            if (AudioState.bandCount == 10 && preset.slider.size == 5) {
                val reduced = EqualizerHelper.expandBands(preset.slider)
                for (i in 0 until AudioState.bandCount) { AudioState.setBandLevel(reduced[i], i) }
            }
        }
        AudioState.spinnerPos = preset.spinnerPos
        AudioState.customSelected = preset.isCustomSelected
        AudioState.reverbSwitch = preset.reverbSwitch
        AudioState.reverbSlider = preset.reverbSlider

        applySettings()
        callbacks?.onSavePreset(preset.presetName, device)
    }

    /**
     * Read by checkAndApplyPreset so Bluetooth devices are matched against the most recent route
     * name.
     */
    val routeName: String
        get() = lastRouteName

    companion object

    /**
     * Runs on lifecycleScope, so the lookup is cancelled when the service is destroyed. It takes
     * the first emission of the stored devices: a Bluetooth entry matches only with the same name
     * and type, any other entry by type alone, and the first match wins. For example, a Bluetooth
     * route named "Car" picks the stored Bluetooth device "Car", while any wired headset route
     * picks the first HEADPHONES entry.
     */
    private fun checkAndApplyPreset(deviceType: DeviceType) {
        lifecycleScope.launch {
            var found = false
            val devices = database.dao.allAudioDevices.first()
            val device = devices?.find { 
                if (it.type == DeviceType.BLUETOOTH) {
                    it.name == routeName && it.type == deviceType
                } else {
                    it.type == deviceType
                }
            }
            if (device != null) {
                // Only the first emission of the preset flow is used, so this applies the preset
                // once rather than following later edits.
                val preset = database.dao.getPresetForAudioDevice(device.id).first()
                applyPreset(preset, device)
                found = true
            }

            // An unseen Bluetooth route is passed to insertAudioDevice under its route name, or
            // "Bluetooth" when the name is blank.
            if (!found && deviceType == DeviceType.BLUETOOTH) {
                // Non-Bluetooth types are never inserted here; only an unmatched Bluetooth route
                // creates a new device entry.
                database.dao.insertAudioDevice(
                    AudioDevice(
                        routeName.takeIf { !it.isBlank() } ?: "Bluetooth",
                        DeviceType.BLUETOOTH
                    )
                )
            }
        }
    }
}
