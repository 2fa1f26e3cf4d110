/*
 * Runs the main equalizer screen. User input on switches, band sliders, arc dials and value
 * dialogs goes to PresetViewModel, and setupObservers collects its flows: each effect flow first
 * writes into the bound ForegroundService's effect (the update methods) and then redraws the
 * matching card (the refresh methods). The activity binds in onStart and unbinds in onStop; on
 * connect it syncs the session and package, reveals the cards hidden in onCreate and applies all
 * effects. Preference changes, a local broadcast and a volume content observer feed the same
 * paths, and billing queries keep purchase-restored flags in AudioState.
 */
package com.rallalio.equalizes.ui.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.os.LocaleListCompat
import androidx.core.view.doOnLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.rallalio.equalizes.R
import com.rallalio.equalizes.services.ForegroundService
import com.rallalio.equalizes.ui.activities.support.SupportActivity
import com.rallalio.equalizes.views.ArcSeekBar.ArcSeekBar
import app.binding.ActivityMainBinding
import dialogs.CustomPresetSelectionDialog
import dialogs.CustomPresetSaveDialog
import dialogs.SetValueBottomSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listeners.ArcSeekBarListener
import app.device.AudioDevice
import app.equalizer.util.AudioState
import app.equalizer.util.EqualizerHelper
import utils.VolumeObserver
import viewmodel.PresetViewModel
import widgets.BandView
import widgets.SpinnerTouchListener

/**
 * MainActivity is the central activity of the application. It extends AppCompatActivity and implements
 * various interfaces to handle user interactions with the equalizer effects, such as changing the equalizer
 * settings, bass boost, loudness, virtualizer, and reverb effects.
 *
 * This activity binds to the ForegroundService to control the audio effects and observes changes in preferences
 * and volume settings to update the UI accordingly.
 *
 */
class MainActivity : AppCompatActivity(), SeekBar.OnSeekBarChangeListener,
    CompoundButton.OnCheckedChangeListener,
    SharedPreferences.OnSharedPreferenceChangeListener, View.OnTouchListener,
    PurchasesUpdatedListener, ArcSeekBarListener,
    ForegroundService.PresetCallbacks, SetValueBottomSheetDialog.ValueCallback {

    private lateinit var binding: ActivityMainBinding

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. Every effect write goes
     * through it with safe calls, so a write made while there is no reference does nothing.
     */
    var foregroundService: ForegroundService? = null
    /**
     * True only after bindService returned true. It makes unbindService run once per successful
     * bind, and it tells startEqualizerService to read the session id from the service.
     */
    private var isServiceBound = false

    /**
     * Session id put in the start intent as session_id. In this class session 0 goes together with
     * the "Global Mix" package.
     */
    var sessionId = 0
    /**
     * Package name shown in tvAttachedTo and sent as package_name when the service is started. It
     * is taken from the service on connect and updated again by onPackageAttached.
     */
    var attachedPackage: String? = null
    private var adView: AdView? = null
    /**
     * Fetched only in setupVolumeControl; until then onResume skips its volume resync.
     */
    var audioManager: AudioManager? = null
    var volumeObserver: VolumeObserver? = null
    /**
     * The volume observer is built with a handler on this thread's looper, so the content
     * observer's change callbacks are delivered on this thread.
     */
    private var volumeThread: HandlerThread? = null
    private var billingClient: BillingClient? = null

    /**
     * True while the user drags the volume slider, so updateVolumeSlider does not move the slider
     * under the finger.
     */
    var isVolumeSeeking: Boolean = false

    val viewModel: PresetViewModel by viewModels()
    /**
     * eqSliders, freqTexts and gainTexts are parallel lists filled by buildEqSliders, one entry
     * per band in band order. Index i in each list belongs to the same BandView, and other code
     * indexes them from 0 to viewModel.bandCount().
     */
    var eqSliders: MutableList<SeekBar> = mutableListOf()
    var freqTexts: MutableList<TextView> = mutableListOf()
    val gainTexts: MutableList<TextView> = mutableListOf()


    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as ForegroundService.LocalBinder
            foregroundService = binder.getService()
            // When EqualizerHelper.isServiceRunning reports false, the service exists only through
            // this bind, so it is first given the session and package stored in AudioState. The
            // values are then read back below.
            if (!EqualizerHelper.isServiceRunning(
                    this@MainActivity, ForegroundService::class.java
                )
            ) {
                foregroundService?.setSessionId(AudioState.getSessionId())
                foregroundService?.setAttachedPackage(AudioState.getAttachedPackage())
            }
            // Read back from the service so the activity mirrors the session the service actually
            // uses; it is 0 if the reference is null.
            sessionId = foregroundService?.getSessionId() ?: 0
            attachedPackage = foregroundService?.getAttachedPackage()
            // Registers this activity for PresetCallbacks such as onPackageAttached, onSavePreset
            // and onResetClicked; onStop clears the registration.
            foregroundService?.setCallbacks(this@MainActivity)
            onPackageAttached(foregroundService?.getAttachedPackage())
            // These cards were made INVISIBLE by hideEqualizerBands in onCreate and are shown only
            // once a service reference exists.
            EqualizerHelper.animateIn(binding.clEq)
            EqualizerHelper.animateIn(binding.clBassBoost)
            EqualizerHelper.animateIn(binding.clLoudness)
            EqualizerHelper.animateIn(binding.clVir)
            EqualizerHelper.animateIn(binding.clReverb)
            EqualizerHelper.animateIn(binding.clVolume)
            // Pushes every current view-model value into the service's effects. Update flows
            // collected before the connection had no service to write to.
            applyEffects()
            viewModel.onServiceConnected()
        }

        // Android calls this when the service's process is lost, not on unbindService.
        // isServiceBound stays true, so unbindEqualizerService still unbinds later.
        override fun onServiceDisconnected(name: ComponentName) {
            foregroundService = null
        }
    }

    /**
     * Registered as a field so that it exists before the activity is started, which the result API
     * requires. A grant starts the service again and a denial does nothing.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            startEqualizerService()
        }
    }

    /**
     * Handles local broadcasts whose action is main_activity_broadcast by asking the view model to
     * refresh; any other action is ignored.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if ("main_activity_broadcast" == action) {
                viewModel.refresh()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        // AudioState is initialised before any code below reads premium, welcome, session or
        // language state from it.
        AudioState.init(this)
        setupBilling()

        // The preference listener stays registered for the whole life of the activity and is
        // removed in onDestroy.
        PreferenceManager.getDefaultSharedPreferences(this)
            .registerOnSharedPreferenceChangeListener(this)

        try {
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(broadcastReceiver, IntentFilter("main_activity_broadcast"))
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        // checkWelcomeScreen may call finish(), but finish only schedules the close, so the rest
        // of onCreate still runs.
        checkWelcomeScreen()

        // Ads are set up only for non-premium users, and the container is hidden otherwise. Later
        // purchase preference changes toggle the container in onSharedPreferenceChanged.
        if (!AudioState.isPremium()) {
            MobileAds.initialize(this) { }
            adView = AdView(this)
            adView?.adUnitId = "YOUR_AD_UNIT_ID"
            binding.adContainer.addView(adView)
            loadAd()
        } else {
            binding.adContainer.visibility = View.GONE
        }

        // buildEqSliders must run before refreshAllControls and setupListeners, because both index
        // the band lists up to bandCount. The cards are hidden afterwards until onServiceConnected
        // animates them in.
        setupRatingButtons()
        buildEqSliders()
        refreshAllControls()
        hideEqualizerBands()
        setupListeners()
        setupObservers()
        updateLanguage()
    }

    /**
     * Shows or hides the volume card according to viewModel.isVolumeVisible(). When it is shown,
     * the method rebuilds the observer on a fresh thread and ties the slider to the music stream.
     * When it is hidden, it unregisters the observer and quits the thread.
     */
    private fun setupVolumeControl()
    {
        if (viewModel.isVolumeVisible()) {
            binding.volumeLayout.visibility = View.VISIBLE
            try {
                // The observer and thread from any earlier call are dropped before new ones are
                // made. This method runs again on every volume visibility change and UI refresh.
                volumeObserver?.let { contentResolver.unregisterContentObserver(it) }
                volumeThread?.apply { quit(); volumeThread = null }
                // A new HandlerThread is created each time because a thread that has been started
                // and quit cannot be started again.
                volumeThread = HandlerThread("VolumeDetectThread").also { it.start() }
                volumeThread?.let { thread ->
                    volumeObserver = VolumeObserver(Handler(thread.looper), this)
                    contentResolver.registerContentObserver(
                        Settings.System.CONTENT_URI, true, volumeObserver!!
                    )
                    // Volume changes reported by the observer move the slider through
                    // updateVolumeSlider, which checks the slider max and the drag flag.
                    volumeObserver?.setListener { newVolume -> updateVolumeSlider(this, newVolume) }
                }
            } catch (e: Exception) {
                volumeThread?.quit()
                FirebaseCrashlytics.getInstance().recordException(e)
            }

            try {
                audioManager = getSystemService(AUDIO_SERVICE) as? AudioManager
                // The slider range matches the music stream, so positions map one to one onto
                // volume indexes. For example, with a stream max of 15, progress 7 is volume index
                // 7.
                binding.volumeSlider.max = audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                binding.volumeSlider.progress = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
                binding.volumeSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        // Only user drags write the volume. Progress set by the observer or by
                        // onResume arrives with fromUser false and is not written back.
                        if (fromUser) {
                            try {
                                // Flags 0 asks for no system volume panel and no feedback sound.
                                audioManager?.setStreamVolume(
                                    AudioManager.STREAM_MUSIC, progress, 0
                                )
                            } catch (e: Exception) {
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        isVolumeSeeking = true
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        isVolumeSeeking = false
                    }
                })
            } catch (e: Exception) {
                // If the cast yields null, audioManager!! throws, and the card is then hidden.
                FirebaseCrashlytics.getInstance().recordException(e)
                binding.volumeLayout.visibility = View.GONE
            }
        } else {
            binding.volumeLayout.visibility = View.GONE
            try {
                volumeObserver?.let { contentResolver.unregisterContentObserver(it) }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            // The thread is quit but both fields keep their values; the next visible call
            // unregisters and replaces them first.
            volumeThread?.quit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
                return true
            }

            R.id.action_save_preset -> {
                showSavePresetDialog()
                return true
            }

            R.id.action_load_preset -> {
                showPresetDialog()
                return true
            }

            // Switches to the global mix by storing session 0 with package "Global Mix" in
            // AudioState. A running service is told through the start_with_audio_session action;
            // if the service is not running, only the stored state changes.
            R.id.action_global_mix -> {
                AudioState.setAttachedPackage("Global Mix")
                AudioState.setSessionId(0)
                if (EqualizerHelper.isServiceRunning(
                        this,
                        ForegroundService::class.java
                    )
                ) {
                    val actionIntent = Intent(this, ForegroundService::class.java)
                    actionIntent.putExtra("session_id", 0)
                    actionIntent.putExtra("package_name", "Global Mix")
                    actionIntent.setAction("start_with_audio_session")
                    // From Android O on, the intent goes through startForegroundService; earlier
                    // versions have only startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        this.startForegroundService(actionIntent)
                    } else {
                        this.startService(actionIntent)
                    }
                }
            }

            R.id.action_remove_ads -> {
                startActivity(Intent(this, SupportActivity::class.java))
                return true
            }

            R.id.action_help -> showHelpSheet()

            R.id.action_about -> {
                startActivity(Intent(this, AboutActivity::class.java))
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Hides remove-ads for premium users. Hides the global-mix item when the session is already 0
     * or when only a music player may be attached. The invalidateOptionsMenu calls from preference
     * changes rerun this.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)
        val removeAds = menu.findItem(R.id.action_remove_ads)
        if (AudioState.isPremium()) {
            removeAds.isVisible = false
        }
        if (AudioState.getSessionId() == 0 || AudioState.isOnlyMusicPlayer()) {
            menu.findItem(R.id.action_global_mix).isVisible = false
        }
        return true
    }

    override fun onArcTrackingStarted(arcSeekBar: ArcSeekBar) {
    }

    override fun onArcTrackingStopped(arcSeekBar: ArcSeekBar) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registrations made in onCreate and setupVolumeControl; the service binding is
        // released separately in onStop.
        PreferenceManager.getDefaultSharedPreferences(this)
            .unregisterOnSharedPreferenceChangeListener(this)

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        // Closes the connection opened in setupBilling.
        billingClient?.endConnection()

        try {
            volumeObserver?.let { contentResolver.unregisterContentObserver(it) }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        volumeThread?.quit()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        // The activity itself is the listener for switches, the reverb slider, arc dials and band
        // sliders. Each callback tells its source apart by identity against binding views or
        // eqSliders.
        binding.virSwitch.setOnCheckedChangeListener(this)
        binding.bassBoostSwitch.setOnCheckedChangeListener(this)
        binding.loudnessSwitch.setOnCheckedChangeListener(this)
        binding.eqSwitch.setOnCheckedChangeListener(this)
        binding.reverbSwitch.setOnCheckedChangeListener(this)

        binding.reverbSlider.setOnSeekBarChangeListener(this)

        binding.tvAttachedTo.setOnClickListener { showHelpSheet() }

        binding.virArc.setOnProgressChangedListener(this)
        binding.bassBoostArc.setOnProgressChangedListener(this)
        binding.loudnessArc.setOnProgressChangedListener(this)

        // This needs bandCount entries in each list from buildEqSliders. A band-count change goes
        // through recreate in onSharedPreferenceChanged, which rebuilds the lists.
        val bands = viewModel.bandCount()
        for (b in 0 until bands) {
            eqSliders[b].setOnSeekBarChangeListener(this)
            eqSliders[b].setOnTouchListener(this)
            // The band index and the text's view id go to the view model. onValueChanged later
            // maps an id back to its band by finding the gain text that has that id.
            gainTexts[b].setOnClickListener { viewModel.onGainTextClicked(b, it.id) }
        }

        binding.tvBassBoost.setOnClickListener { viewModel.onBassBoostClicked(it.id) }
        binding.tvLoudness.setOnClickListener { viewModel.onLoudnessClicked(it.id) }
        binding.tvVir.setOnClickListener { viewModel.onVirtualizerClicked(it.id) }

        // One SpinnerTouchListener serves as both the touch listener and the item-selected
        // listener, and it passes the chosen index to the view model.
        val presetTouchListener = SpinnerTouchListener { index ->
            viewModel.setPresetIndex(index)
        }
        binding.presetSpinner.setOnTouchListener(presetTouchListener)
        binding.presetSpinner.onItemSelectedListener = presetTouchListener
    }

    private fun checkWelcomeScreen() {
        // A welcome state of 0 sends the user to WelcomeActivity and closes this activity.
        if (AudioState.getWelcomeState() == 0) {
            startActivity(Intent(this, WelcomeActivity::class.java))
            finish()
        }
    }

    private fun setupObservers() {
        // Each flow gets its own child coroutine, so one collector waiting does not hold up the
        // others. repeatOnLifecycle(CREATED) cancels them all when the activity is destroyed.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                launch {
                    viewModel.serviceCommands.collect { start ->
                        if (start) startEqualizerService() else stopEqualizerService()
                    }
                }
                // Each effect flow first writes the value into the service and then redraws the
                // card from the view model.
                launch { viewModel.eqUpdates.collect { updateEqualizer(); refreshEqUi() } }
                launch { viewModel.bassBoostUpdates.collect { updateBassBoost(); refreshBassBoostUi() } }
                launch { viewModel.loudnessUpdates.collect { updateLoudness(); refreshLoudnessUi() } }
                launch { viewModel.virtualizerUpdates.collect { updateVirtualizer(); refreshVirtualizerUi() } }
                launch { viewModel.reverbUpdates.collect { updateReverb(); refreshReverbUi() } }
                launch { viewModel.volumeUpdates.collect { setupVolumeControl() } }
                launch { viewModel.uiRefresh.collect { refreshAllControls() } }
                // Each emission opens a new value dialog. This activity implements the dialog's
                // ValueCallback through onValueChanged.
                launch { viewModel.valueDialogs.collect { SetValueBottomSheetDialog.newInstance(it).show(supportFragmentManager, "SetValueBottomSheetDialog") } }
            }
        }
    }

    /**
     * Rebuilds the preset spinner and sets every band slider, label and enabled state from the
     * view model. While a custom curve is active, the spinner selects the last entry and slider
     * positions come from customBandLevels; otherwise both come from the selected preset.
     */
    private fun refreshEqUi() {
        binding.eqSwitch.setCheckedSilently(viewModel.isEqEnabled())
        // A new adapter is built on every call, so the spinner shows the current presets() list.
        val adapter = ArrayAdapter(this, R.layout.spinner_item, viewModel.presets())
        adapter.notifyDataSetChanged()
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.presetSpinner.adapter = adapter
        if (viewModel.isCustomEqActive()) {
            // The custom entry is the last item of presets(), so its index is size - 1. For
            // example, with 11 entries it is index 10. Passing false sets the selection without
            // animation.
            binding.presetSpinner.setSelection(viewModel.presets().size - 1, false)
        } else {
            binding.presetSpinner.setSelection(viewModel.presetIndex(), false)
        }
        for (i in 0 until viewModel.bandCount()) {
            eqSliders[i].max = viewModel.sliderMax()
            freqTexts[i].text = viewModel.freqLabels()[i]
            gainTexts[i].text = viewModel.gainLabels()[i]
            val progress = if (viewModel.isCustomEqActive()) {
                // Band levels are turned into slider positions relative to minLevel and maxLevel
                // by EqualizerHelper.computeSliderPosition.
                EqualizerHelper.computeSliderPosition(
                    viewModel.minLevel(), viewModel.maxLevel(), viewModel.customBandLevels()[i]
                )
            } else {
                EqualizerHelper.computeSliderPosition(
                    viewModel.minLevel(), viewModel.maxLevel(),
                    viewModel.presets()[viewModel.presetIndex()].bandLevels[i]
                )
            }
            // Dispatchers.Main dispatches the launch, so the progress is set in a later
            // main-thread pass rather than inline. The animated setProgress overload exists only
            // from API 24 on.
            lifecycleScope.launch(Dispatchers.Main) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    eqSliders[i].setProgress(progress, true)
                } else {
                    eqSliders[i].progress = progress
                }
            }
        }
        binding.eqGraph.drawGraph(viewModel.graphPoints())
        // The enabled state of the spinner, sliders, labels, graph and title all follow the EQ
        // switch, so a disabled EQ greys out the whole card.
        binding.presetSpinner.isEnabled = viewModel.isEqEnabled()
        for (i in 0 until viewModel.bandCount()) {
            eqSliders[i].isEnabled = viewModel.isEqEnabled()
            freqTexts[i].isEnabled = viewModel.isEqEnabled()
            gainTexts[i].isEnabled = viewModel.isEqEnabled()
        }
        binding.eqGraph.isEnabled = viewModel.isEqEnabled()
        binding.tvEqTitle.isEnabled = viewModel.isEqEnabled()
    }

    private fun updateEqualizer() {
        // Writes each band level only while EQ is enabled. Switching EQ off writes nothing here,
        // so the service keeps its last levels.
        if (!viewModel.isEqEnabled()) return
        if (viewModel.isCustomEqActive()) {
            for (i in 0 until viewModel.bandCount()) {
                // Band i gets the custom level i or the selected preset's bandLevels[i]. This
                // needs as many levels as bandCount in either source.
                foregroundService?.equalizer?.setBandLevel(i, viewModel.customBandLevels()[i])
            }
        } else {
            for (i in 0 until viewModel.bandCount()) {
                foregroundService?.equalizer?.setBandLevel(
                    i, viewModel.presets()[viewModel.presetIndex()].bandLevels[i]
                )
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {}

    private fun showPresetDialog() {
        CustomPresetSelectionDialog().show(supportFragmentManager, "CustomPresetSelectionDialog")
    }

    private fun startEqualizerService() {
        // When notification permission is missing, it is requested on Android 13 and later only.
        // The service start below goes ahead in this call either way, and a grant runs this method
        // again through permissionLauncher.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
        val startIntent = Intent(this, ForegroundService::class.java)
        startIntent.action = "com.example.foregroundservice.action.startforeground"
        // While bound, the service's own session id replaces the field's value before it is sent.
        if (isServiceBound) {
            sessionId = foregroundService?.getSessionId() ?: 0
        }
        startIntent.putExtra("session_id", sessionId)
        startIntent.putExtra("package_name", attachedPackage)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(startIntent)
            return
        }
        startService(startIntent)
    }

    private fun stopEqualizerService() {
        // The stop intent is sent only to a running service, so no new instance is started just to
        // be stopped.
        if (EqualizerHelper.isServiceRunning(
                this, ForegroundService::class.java
            )
        ) {
            val stopIntent = Intent(this, ForegroundService::class.java)
            stopIntent.action = "com.example.foregroundservice.action.stopforeground"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.startForegroundService(stopIntent)
                return
            }
            startService(stopIntent)
        }
    }

    private fun showSavePresetDialog() {
        CustomPresetSaveDialog().show(supportFragmentManager, "CustomPresetSaveDialog")
    }

    override fun onSavePreset(presetName: String?, selectedAudioDevice: AudioDevice?) {
        viewModel.savePreset(presetName, selectedAudioDevice)
    }

    override fun onResetClicked() { viewModel.reset() }

    private fun showHelpSheet() {
        val bottomSheetDialog = BottomSheetDialog(this)
        val bottomSheet = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_help,
            findViewById<ViewGroup>(R.id.bottom_sheet_container))

        val detachBtn = bottomSheet.findViewById<MaterialButton>(R.id.detach_btn)
        // The button is hidden by default. It is shown only for a nonzero session when not limited
        // to a music player, and then it performs the same global-mix switch as the menu item
        // before closing the sheet.
        detachBtn.visibility = View.GONE

        if (AudioState.getSessionId() != 0 && !AudioState.isOnlyMusicPlayer()) {
            detachBtn.visibility = View.VISIBLE
            detachBtn.text = getString(R.string.attach_to_global_mix)
            detachBtn.setOnClickListener {
                AudioState.setAttachedPackage("Global Mix")
                AudioState.setSessionId(0)
                if (EqualizerHelper.isServiceRunning(
                        this, ForegroundService::class.java
                    )
                ) {
                    val actionIntent = Intent(this, ForegroundService::class.java)
                    actionIntent.putExtra("session_id", 0)
                    actionIntent.putExtra("package_name", "Global Mix")
                    actionIntent.setAction("start_with_audio_session")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        this.startForegroundService(actionIntent)
                    } else {
                        this.startService(actionIntent)
                    }
                }
                bottomSheetDialog.dismiss()
            }
        }

        bottomSheetDialog.setContentView(bottomSheet)
        bottomSheetDialog.show()
    }

    private fun bindEqualizerService() {
        val serviceIntent = Intent(this, ForegroundService::class.java)
        // BIND_AUTO_CREATE creates the service if needed, so binding alone brings it up. The flag
        // records only a bind that succeeded.
        if (bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE)) {
            isServiceBound = true
        }
    }

    private fun unbindEqualizerService() {
        if (isServiceBound) {
            unbindService(serviceConnection)
            isServiceBound = false
        }
    }

    private fun hideEqualizerBands() {
        // INVISIBLE keeps the cards' space in the layout, so revealing them in onServiceConnected
        // does not shift the screen.
        binding.clEq.visibility = View.INVISIBLE
        binding.clLoudness.visibility = View.INVISIBLE
        binding.clBassBoost.visibility = View.INVISIBLE
        binding.clVir.visibility = View.INVISIBLE
        binding.clReverb.visibility = View.INVISIBLE
        binding.clVolume.visibility = View.INVISIBLE
    }

    override fun onStart() {
        super.onStart()
        try {
            // Binding is paired with the unbind in onStop, so the connection exists only while the
            // activity is started.
            bindEqualizerService()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onResume() {
        super.onResume()
        // The state is refreshed on every resume, since settings or other screens may have changed
        // it while paused.
        viewModel.refreshState()
        val count = viewModel.launchCount()
        // The rating card shows from the seventh counted launch on until the rating flow is marked
        // shown. For example, count 6 hides it and count 7 shows it.
        if (count >= 7 && !viewModel.isRatingShown()) {
            binding.ratingCard.visibility = View.VISIBLE
        } else {
            binding.ratingCard.visibility = View.GONE
        }
        try {
            // Resyncs the slider with the stream volume, which may have changed in the background.
            // This is skipped until setupVolumeControl has fetched the AudioManager.
            audioManager?.let {
                binding.volumeSlider.progress = it.getStreamVolume(AudioManager.STREAM_MUSIC)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onStop() {
        super.onStop()
        // The service keeps its effects on; only its callbacks to this activity are dropped.
        // They are cleared before unbinding while the reference is still valid. After
        // onServiceDisconnected it is null and this call does nothing.
        foregroundService?.clearCallbacks()
        try {
            unbindEqualizerService()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun setupRatingButtons() {
        // count is a step captured by both click lambdas. At step 0, negative moves to step 1 and
        // positive to step 2. At step 1, positive marks the rating shown and opens an email
        // chooser, and negative hides the card and marks it. At step 2, positive marks it and
        // opens the store page, and negative hides the card and marks it.
        var count = 0
        binding.ratingCard.visibility = View.GONE
        binding.ratingPositiveBtn.setOnClickListener {
            if (count == 0) {
                binding.enjoyingTv.text = getString(R.string.how_about_a_rating_on_the_play_store)
                binding.ratingPositiveBtn.text = getString(R.string.ok_sure)
                binding.ratingNegativeBtn.text = getString(R.string.no_thanks)
                count = 2
                // Returning here keeps the count == 2 check below from opening the store on this
                // same click.
                return@setOnClickListener
            } else if (count == 1) {
                viewModel.markRatingShown()
                val i = Intent(Intent.ACTION_SENDTO)
                i.data = "mailto:feedback@mail.example".toUri()
                i.putExtra(Intent.EXTRA_EMAIL, "feedback@mail.example")
                i.putExtra(Intent.EXTRA_SUBJECT, "Feedback: Equalizer")
                this.startActivity(Intent.createChooser(i, "E-Mail"))
            }
            if (count == 2) {
                viewModel.markRatingShown()
                EqualizerHelper.openUrl(this, "https://play.google.com/store/apps/details?id=com.example.equalizer")
            }
        }
        binding.ratingNegativeBtn.setOnClickListener {
            if (count == 0) {
                binding.enjoyingTv.text = getString(R.string.mind_giving_us_some_feedback)
                binding.ratingPositiveBtn.text = getString(R.string.ok_sure)
                binding.ratingNegativeBtn.text = getString(R.string.no_thanks)
                count = 1
            } else if (count == 1) {
                binding.ratingCard.visibility = View.GONE
                viewModel.markRatingShown()
            }
            if (count == 2) {
                binding.ratingCard.visibility = View.GONE
                viewModel.markRatingShown()
            }
        }
    }

    private fun getAdSize(): AdSize {
        // Converts the screen width from pixels to dp, which the adaptive banner size expects. For
        // example, 1080 px at density 2.75 gives 392.7, truncated by toInt to 392 dp.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        val adWidthPixels = outMetrics.widthPixels
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    private fun loadAd() {
        val adRequest = AdRequest.Builder().build()
        val adSize = getAdSize()
        // The size is set before loadAd, because the AdView needs a size to load.
        adView?.setAdSize(adSize)
        try {
            adView?.loadAd(adRequest)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // Keys are routed to the view model. A band-count change recreates the activity so
        // buildEqSliders runs with the new count. Keys that affect the menu call
        // invalidateOptionsMenu so that onPrepareOptionsMenu runs again.
        when (key) {
            "is_ten_band" -> { viewModel.onTenBandChanged(); recreate() }

            "only_music_player" -> {
                viewModel.onOnlyMusicPlayerChanged()
                invalidateOptionsMenu()
            }

            "volume_visible" -> viewModel.setVolumeVisible(sharedPreferences.getBoolean("volume_visible", true))

            "bass_boost_max_gain" -> viewModel.onMaxGainChanged()

            "is_legacy_mode" -> viewModel.onLegacyModeChanged()

            "reverb_visible" -> viewModel.setReverbVisible(sharedPreferences.getBoolean("reverb_visible", false))

            "bass_boost_freq" -> viewModel.onBassBoostFreqChanged()

            "session_id" -> {
                // A new session changes whether the global-mix item is visible. If the service is
                // not running, the activity is recreated.
                invalidateOptionsMenu()
                if (!EqualizerHelper.isServiceRunning(this, ForegroundService::class.java)) {
                    recreate()
                }
            }

            "frame_duration_pref" -> viewModel.onFrameDurationChanged()

            "loudness_max_gain" -> viewModel.onMaxGainChanged()

            "always_global" -> {
                // Only turning the option on acts. Turning it off leaves the current session in
                // place.
                if (!sharedPreferences.getBoolean("always_global", false)) return
                AudioState.setAttachedPackage("Global Mix")
                AudioState.setSessionId(0)
                if (EqualizerHelper.isServiceRunning(this, ForegroundService::class.java)) {
                    val actionIntent = Intent(this, ForegroundService::class.java)
                    actionIntent.putExtra("session_id", 0)
                    actionIntent.putExtra("package_name", "Global Mix")
                    actionIntent.setAction("start_with_audio_session")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(actionIntent)
                        return
                    }
                    startService(actionIntent)
                }
            }

            "purchase_inapp", "purchase_subs" -> {
                // Either purchase key refreshes the menu. If neither flag is set, the ad container
                // becomes visible again and a toast explains why.
                invalidateOptionsMenu()
                val purchasedInApp = sharedPreferences.getBoolean("purchase_inapp", false)
                if (!purchasedInApp && !sharedPreferences.getBoolean("purchase_subs", false)) {
                    // The toast is shown only while the activity is at least STARTED.
                    val activity: Activity? =
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) this else null
                    if (activity != null) {
                        Toast.makeText(this, activity.getString(R.string.purchase_expired_please_purchase_again),
                            Toast.LENGTH_SHORT).show()
                    }
                    binding.adContainer.visibility = View.VISIBLE
                } else {
                    try {
                        binding.adContainer.visibility = View.GONE
                    } catch (ignored: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(ignored)
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // Identity comparison finds which band is being dragged. The reverb slider matches no band
        // and gets no drag calls.
        for (i in eqSliders.indices) { if (seekBar === eqSliders[i]) { viewModel.beginBandDrag(i); break } }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only user changes are forwarded, so setProgress calls from refreshEqUi do not feed back
        // into the view model. A band slider returns after its match, and any other slider is
        // checked against the reverb slider.
        if (!fromUser) return
        for (i in eqSliders.indices) { if (seekBar === eqSliders[i]) { viewModel.setBandLevel(i, progress); return } }
        if (seekBar === binding.reverbSlider) viewModel.setReverbValue(progress)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        for (i in eqSliders.indices) { if (seekBar === eqSliders[i]) { viewModel.endBandDrag(i); break } }
    }

    // Keeps the scrolling parent from stealing the gesture while a band slider is dragged.
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> v.parent.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
        }
        // The event still goes to the slider itself so the thumb moves. Returning true marks the
        // event as consumed.
        v.onTouchEvent(event)
        return true
    }

    override fun onValueChanged(value: Double, id: Int?) {
        // A null id is ignored. Because forEachIndexed is inline, the return inside it leaves
        // onValueChanged, so only an id that matches no gain text reaches the when below. For
        // example, the id of gainTexts[2] calls setBandGain(2, value).
        if (id == null) return
        gainTexts.forEachIndexed { i, textView ->
            if (textView.id == id) { viewModel.setBandGain(i, value); return }
        }
        when (id) {
            binding.tvBassBoost.id -> viewModel.setBassBoostGain(value)
            binding.tvLoudness.id -> viewModel.setLoudnessGain(value)
            binding.tvVir.id -> viewModel.setVirtualizerGain(value)
        }
    }

    override fun onArcProgressChanged(arcSeekBar: ArcSeekBar, progress: Int, fromUser: Boolean) {
        // Only user moves are forwarded, so progress set by the refresh methods does not feed back
        // into the view model.
        if (!fromUser) return
        when (arcSeekBar) {
            binding.bassBoostArc -> viewModel.setBassBoostValue(progress)
            binding.loudnessArc -> viewModel.setLoudnessValue(progress)
            binding.virArc -> viewModel.setVirtualizerValue(progress)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Each switch is matched by identity and its state goes to the matching enable setter; any
        // other button is ignored.
        when (buttonView) {
            binding.eqSwitch -> viewModel.setEqEnabled(isChecked)
            binding.bassBoostSwitch -> viewModel.setBassBoostEnabled(isChecked)
            binding.loudnessSwitch -> viewModel.setLoudnessEnabled(isChecked)
            binding.virSwitch -> viewModel.setVirtualizerEnabled(isChecked)
            binding.reverbSwitch -> viewModel.setReverbEnabled(isChecked)
        }
    }

    private fun setupBilling() {
        // Connects with this activity as the purchase listener. Only a setup that finishes with
        // response code OK queries purchases, and no reconnect is attempted on disconnect.
        billingClient = BillingClient.newBuilder(this).setListener(this)
            .enablePendingPurchases()
            .build()
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases()
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * Scans the purchases for the three known product ids. A match while the restored flag is
     * unset sets the flag and posts a welcome-back toast, so the toast appears once until the flag
     * is cleared. A successful query with no match clears the flag, and a failed query changes
     * nothing.
     */
    private fun onInappPurchasesRestored(
        activity: MainActivity,
        billingResult: BillingResult,
        list: List<Purchase>
    ) {
        var hasInAppPurchase = false
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (productPurchase in list) {
                for (productType in productPurchase.products) {
                    when (productType) {
                        "product_monthly", "two_dollar", "product_yearly" -> {
                            hasInAppPurchase = true
                            if (!AudioState.isInappRestored()) {
                                AudioState.setInappRestored(true)
                                // Posting to the main looper lets the toast show whichever thread
                                // delivers the billing callback.
                                Handler(Looper.getMainLooper()).post {
                                    showInappRestoredToast(activity)
                                }
                            }
                        }
                    }
                }
            }
            if (!hasInAppPurchase && AudioState.isInappRestored()) {
                AudioState.setInappRestored(false)
            }
        }
    }

    private fun showInappRestoredToast(activity: MainActivity) {
        Toast.makeText(
            activity,
            activity.getString(R.string.welcome_back_we_ve_restored),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Runs two independent async queries, one for in-app products and one for subscriptions. Each
     * has its own handler and its own restored flag in AudioState, so they may complete in either
     * order.
     */
    fun queryPurchases() {
        billingClient?.queryPurchasesAsync(
            BillingClient.SkuType.INAPP
        ) { billingResult: BillingResult, list: List<Purchase> ->
            onInappPurchasesRestored(
                this, billingResult, list
            )
        }
        billingClient?.queryPurchasesAsync(BillingClient.SkuType.SUBS
        ) { billingResult, list ->
            onSubsPurchasesRestored(
                this, billingResult, list
            )
        }
    }

    /**
     * Same matching as the in-app handler, but it keeps the subscription restored flag and its own
     * toast.
     */
    private fun onSubsPurchasesRestored(
        activity: MainActivity,
        billingResult: BillingResult,
        list: List<Purchase>
    ) {
        var hasSubscription = false
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (productPurchase in list) {
                for (productType in productPurchase.products) {
                    when (productType) {
                        "product_monthly", "two_dollar", "product_yearly" -> {
                            hasSubscription = true
                            if (!AudioState.isSubsRestored()) {
                                AudioState.setSubsRestored(true)
                                Handler(Looper.getMainLooper()).post {
                                    showSubsRestoredToast(activity)
                                }
                            }
                        }
                    }
                }
            }
            if (!hasSubscription && AudioState.isSubsRestored()) {
                AudioState.setSubsRestored(false)
            }
        }
    }

    private fun showSubsRestoredToast(activity: MainActivity) {
        Toast.makeText(
            activity,
            activity.getString(R.string.welcome_back_we_ve_restored),
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun updateVolumeSlider(activity: MainActivity, newVolume: Int) {
        // Values above the slider max are dropped, and nothing changes while the user drags. For
        // example, with max 15, a report of 20 is ignored and 9 sets progress 9.
        if (newVolume <= activity.binding.volumeSlider.max && !activity.isVolumeSeeking) {
            activity.binding.volumeSlider.progress = newVolume
        }
    }

    override fun onPackageAttached(packageName: String?) {
        // When limited to a music player and the session is 0, the label says no player was
        // detected and attachedPackage is left unchanged.
        if (AudioState.isOnlyMusicPlayer() && AudioState.getSessionId() == 0) {
            binding.tvAttachedTo.text = getString(R.string.no_music_player_detected)
            return
        }
        this.attachedPackage = packageName
        // A null or empty name leaves the label as it was, although attachedPackage has already
        // been updated above.
        if (packageName != null && packageName != "") {
            binding.tvAttachedTo.text = getString(
                R.string.attached_to, EqualizerHelper.getAppLabel(this, packageName)
            )
        }
    }

    private fun buildEqSliders() {
        // Creates one BandView per band, each given equal weight in the container, and records its
        // slider, frequency text and gain text in the three lists. Each view gets a fresh
        // generated id, which onValueChanged uses to find a band by its gain text.
        eqSliders.clear()
        freqTexts.clear()
        gainTexts.clear()
        val itemList: MutableList<View> = ArrayList()

        val bandCount = viewModel.bandCount()

        for (i in 0 until bandCount) {
            val bandView = BandView(this)
            bandView.layoutParams = LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, 1f
            )
            binding.llEqSliderContainer.addView(bandView)
            eqSliders.add(bandView.eqSlider.apply { id = View.generateViewId() })
            freqTexts.add(bandView.freqText.apply { id = View.generateViewId() })
            gainTexts.add(bandView.gainText.apply { id = View.generateViewId() })
            bandView.id = View.generateViewId()
            itemList.add(bandView)
        }

        // Up to five bands get 24dp side margins, and more bands get 8dp so the wider set fits.
        if (viewModel.bandCount() <= 5) {
            (binding.llEqSliderContainer.layoutParams as? ConstraintLayout.LayoutParams)?.marginStart =
                resources.getDimensionPixelOffset(R.dimen.space_24dp)
            (binding.llEqSliderContainer.layoutParams as? ConstraintLayout.LayoutParams)?.marginEnd =
                resources.getDimensionPixelOffset(R.dimen.space_24dp)
        } else {
            (binding.llEqSliderContainer.layoutParams as? ConstraintLayout.LayoutParams)?.marginStart =
                resources.getDimensionPixelOffset(R.dimen.space_8dp)
            (binding.llEqSliderContainer.layoutParams as? ConstraintLayout.LayoutParams)?.marginEnd =
                resources.getDimensionPixelOffset(R.dimen.space_8dp)
        }

        val bandsContainer = binding.llEqSliderContainer

        // The graph spans the slider area minus the width of one band.
        bandsContainer.doOnLayout {
            val firstSlider = itemList[0]
            firstSlider.doOnLayout {
                binding.eqGraph.layoutParams.width = bandsContainer.width - firstSlider.width
                binding.eqGraph.requestLayout()
            }
        }
    }

    private fun refreshAllControls() {
        // Redraws every card from the view model and reruns setupVolumeControl, which also
        // rebuilds the volume observer and its thread.
        refreshEqUi()
        refreshBassBoostUi()
        refreshVirtualizerUi()
        refreshLoudnessUi()
        refreshReverbUi()
        setupVolumeControl()
    }

    private fun refreshLoudnessUi() {
        binding.loudnessSwitch.setCheckedSilently(viewModel.isLoudnessEnabled())
        binding.loudnessArc.maxProgress = viewModel.loudnessMax()
        // The loudness value is truncated to Int for the arc, and updateLoudness sends the service
        // the same truncated value.
        binding.loudnessArc.progress = viewModel.loudnessValue().toInt()
        binding.loudnessArc.isEnabled = viewModel.isLoudnessEnabled()
        binding.tvLoudness.isEnabled = viewModel.isLoudnessEnabled()
        binding.tvLoudness.text = viewModel.loudnessLabel()
    }

    private fun updateLoudness() {
        if (!viewModel.isLoudnessEnabled()) return
        foregroundService?.loudness?.setTargetGain(viewModel.loudnessValue().toInt())
    }

    private fun refreshReverbUi() {
        binding.reverbSwitch.setCheckedSilently(viewModel.isReverbEnabled())
        binding.cvReverb.visibility = if (viewModel.isReverbVisible()) View.VISIBLE else View.GONE
        binding.reverbSlider.progress = viewModel.reverbValue()
        // reverbValue indexes reverbLabels, so it must stay within the label array's bounds.
        binding.tvReverbSelection.text = viewModel.reverbLabels()[viewModel.reverbValue()]
        binding.reverbSlider.isEnabled = viewModel.isReverbEnabled()
        binding.tvReverbSelection.isEnabled = viewModel.isReverbEnabled()
    }

    private fun updateReverb() {
        if (!viewModel.isReverbEnabled()) return
        // The same reverb value serves as the slider position, the label index and the preset
        // passed to the service.
        foregroundService?.reverb?.setPreset(viewModel.reverbValue())
    }

    private fun refreshVirtualizerUi() {
        binding.virSwitch.setCheckedSilently(viewModel.isVirtualizerEnabled())
        binding.virArc.maxProgress = viewModel.virtualizerMax()
        binding.virArc.progress = viewModel.virtualizerValue()
        binding.virArc.isEnabled = viewModel.isVirtualizerEnabled()
        binding.tvVir.isEnabled = viewModel.isVirtualizerEnabled()
        binding.tvVir.text = viewModel.virtualizerLabel()
    }

    private fun updateVirtualizer() {
        if (!viewModel.isVirtualizerEnabled()) return
        foregroundService?.virtualizer?.setStrength(viewModel.virtualizerValue())
    }

    private fun refreshBassBoostUi() {
        binding.bassBoostSwitch.setCheckedSilently(viewModel.isBassBoostEnabled())
        binding.bassBoostArc.maxProgress = viewModel.bassBoostMax()
        binding.bassBoostArc.progress = viewModel.bassBoostValue()
        binding.bassBoostArc.isEnabled = viewModel.isBassBoostEnabled()
        binding.tvBassBoost.isEnabled = viewModel.isBassBoostEnabled()
        binding.tvBassBoost.text = viewModel.bassBoostLabel()
    }

    private fun updateBassBoost() {
        if (!viewModel.isBassBoostEnabled()) return
        foregroundService?.bassBoost?.setStrength(viewModel.bassBoostValue())
    }

    private fun updateLanguage() {
        // Picks the first supported language from languageValues, using the app's own locale list
        // if one is set and otherwise the adjusted system default. The match is cut to two letters
        // and stored in AudioState, with en when nothing matches. For example, a matched pt-BR
        // locale gives pt.
        try {
            var lang = "en"
            if (AppCompatDelegate.getApplicationLocales().isEmpty) {
                val compatLang = LocaleListCompat.getAdjustedDefault().getFirstMatch(
                    resources.getStringArray(R.array.languageValues)
                )
                lang = compatLang?.language?.take(2) ?: "en"
            } else {
                val compatLang = AppCompatDelegate.getApplicationLocales().getFirstMatch(
                    resources.getStringArray(R.array.languageValues)
                )
                lang = compatLang?.language?.take(2) ?: "en"
            }
            AudioState.setLanguage(lang)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun applyEffects() {
        // Each update method returns early when its effect is disabled, so only enabled effects
        // are written. This is called from onServiceConnected once the reference exists.
        updateEqualizer()
        updateBassBoost()
        updateLoudness()
        updateVirtualizer()
        updateReverb()
    }

}
