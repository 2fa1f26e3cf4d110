package com.rallalio.equalizes.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.rallalio.equalizes.R

/**
 * Draws the equalizer response as a smooth line through one point per band, spread evenly from
 * the left edge to the right edge, with the area below it lightly filled.
 */
class Curve @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var points: List<Float> = emptyList()
    private val linePath = Path()
    private val fillPath = Path()

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(R.dimen.curve_stroke_width)
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = ContextCompat.getColor(context, R.color.curve_line)
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.curve_fill)
    }

    /**
     * Each point is a band's slider position on EqualizerHelper's 0..3000 slider scale (0 at the
     * bottom, 3000 at the top), so the curve lines up with the band sliders' thumbs.
     */
    fun drawGraph(points: List<Number>) {
        this.points = points.map { it.toFloat() }
        invalidate()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (points.isEmpty()) return
        val half = linePaint.strokeWidth / 2
        val left = paddingLeft.toFloat()
        val usableWidth = (width - paddingLeft - paddingRight).toFloat()
        val top = paddingTop + half
        val usableHeight = height - paddingTop - paddingBottom - 2 * half
        if (usableWidth <= 0f || usableHeight <= 0f) return

        fun xAt(i: Int) =
            if (points.size == 1) left + usableWidth / 2 else left + usableWidth * i / (points.size - 1)
        fun yAt(i: Int) = top + usableHeight * (1f - (points[i] / SLIDER_MAX).coerceIn(0f, 1f))

        linePath.reset()
        linePath.moveTo(xAt(0), yAt(0))
        for (i in 1 until points.size) {
            // Horizontal control points halfway between neighbours give a smooth curve that
            // still passes through every band's value.
            val midX = (xAt(i - 1) + xAt(i)) / 2
            linePath.cubicTo(midX, yAt(i - 1), midX, yAt(i), xAt(i), yAt(i))
        }

        fillPath.reset()
        fillPath.addPath(linePath)
        fillPath.lineTo(xAt(points.size - 1), top + usableHeight)
        fillPath.lineTo(xAt(0), top + usableHeight)
        fillPath.close()

        val alpha = if (isEnabled) 255 else 90
        linePaint.alpha = alpha
        fillPaint.alpha = FILL_ALPHA * alpha / 255
        canvas.drawPath(fillPath, fillPaint)
        canvas.drawPath(linePath, linePaint)
    }

    companion object {
        private const val SLIDER_MAX = 3000f
        private const val FILL_ALPHA = 60
    }
}
