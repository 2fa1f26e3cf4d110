package listeners

import com.rallalio.equalizes.views.ArcSeekBar.ArcSeekBar

/**
 * Receives progress and touch tracking changes of an ArcSeekBar.
 */
interface ArcSeekBarListener {
    /** fromUser is true only for changes made by dragging the arc. */
    fun onArcProgressChanged(arcSeekBar: ArcSeekBar, progress: Int, fromUser: Boolean)
    fun onArcTrackingStarted(arcSeekBar: ArcSeekBar)
    fun onArcTrackingStopped(arcSeekBar: ArcSeekBar)
}
