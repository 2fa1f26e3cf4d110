package widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.rallalio.equalizes.R

/**
 * One equalizer band: its gain on top, a vertical slider, and its frequency below. The slider is
 * a regular SeekBar turned by 270 degrees (low values at the bottom), sized so that after the turn
 * it fills the space between the two labels; touches reach it through the rotation.
 */
class BandView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val gainText: TextView
    val eqSlider: SeekBar
    val freqText: TextView
    private val sliderFrame: FrameLayout

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_band, this, true)
        gainText = findViewById(R.id.gain_text)
        eqSlider = findViewById(R.id.eq_slider)
        freqText = findViewById(R.id.freq_text)
        sliderFrame = findViewById(R.id.slider_frame)

        sliderFrame.addOnLayoutChangeListener { frame, left, top, right, bottom, _, _, _, _ ->
            val frameWidth = right - left
            val frameHeight = bottom - top
            val params = eqSlider.layoutParams as FrameLayout.LayoutParams
            // Before the turn the slider is as wide as the frame is tall, and the reverse.
            if (params.width != frameHeight || params.height != frameWidth) {
                params.width = frameHeight
                params.height = frameWidth
                params.gravity = Gravity.CENTER
                // Layout is running now; the new size is applied on the next pass.
                frame.post { eqSlider.layoutParams = params }
            }
        }
    }
}
