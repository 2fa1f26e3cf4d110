package com.rallalio.equalizes

import android.app.Application
import androidx.work.Configuration
import app.equalizer.util.AudioState

/**
 * Sets up the settings store for every component, and gives WorkManager its configuration so it
 * initialises on first use (the manifest declares no startup provider for it).
 */
class MyApplication : Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        AudioState.init(this)
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
