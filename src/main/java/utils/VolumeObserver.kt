package utils

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler

/**
 * Watches system settings and reports the music stream volume whenever it differs from the last
 * value seen. onChange and the listener run on the given handler's thread.
 */
class VolumeObserver(handler: Handler, context: Context) : ContentObserver(handler) {

    private val audioManager =
        context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    private var listener: ((Int) -> Unit)? = null

    fun setListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        if (volume != lastVolume) {
            lastVolume = volume
            listener?.invoke(volume)
        }
    }
}
