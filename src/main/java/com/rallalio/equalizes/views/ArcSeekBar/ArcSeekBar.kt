/*
 * storedProgress changes only through updateProgress. That method clamps the value, ignores one
 * equal to the current value, redraws, and reports the new value to the listener with a flag
 * saying whether a touch caused it. onSizeChanged fits arcRect to the padded view. onDraw and
 * updateFromTouch both take the arc's centre and radius from arcRect, so the drawn thumb and the
 * touched angle agree. A touch gesture reports tracking start on down and tracking stop on up or
 * cancel, with progress updates between them.
 */
package com.rallalio.equalizes.views.ArcSeekBar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.rallalio.equalizes.R
import listeners.ArcSeekBarListener
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * A knob-like seek bar drawn as a 270 degree arc open at the bottom. Progress runs clockwise
 * from the lower left end (0) to the lower right end (maxProgress); touching or dragging moves
 * the thumb to the touched angle.
 */
class ArcSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Kept within 0..maxProgress by updateProgress whenever maxProgress is zero or more.
     */
    private var storedProgress = 0

    var maxProgress: Int = 100
        set(value) {
            field = value
            // Lowering the maximum below the current value clamps it and reports fromUser false;
            // raising it keeps the value, but the thumb moves because the fraction shrinks.
            if (storedProgress > value) updateProgress(value, false)
            invalidate()
        }

    /** Setting it from code reports the change with fromUser false, as SeekBar does. */
    var progress: Int
        get() = storedProgress
        set(value) {
            // Shares the touch path, so setting the current value again sends no callback.
            updateProgress(value, false)
        }

    private var listener: ArcSeekBarListener? = null

    private val strokeWidth = resources.getDimension(R.dimen.arc_stroke_width)
    private val thumbRadius = resources.getDimension(R.dimen.arc_thumb_radius)
    private val arcRect = RectF()

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = this@ArcSeekBar.strokeWidth
        color = ContextCompat.getColor(context, R.color.arc_track)
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = this@ArcSeekBar.strokeWidth
        color = ContextCompat.getColor(context, R.color.arc_progress)
    }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.arc_progress)
    }

    fun setOnProgressChangedListener(listener: ArcSeekBarListener?) {
        this.listener = listener
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The arc is pulled in by the larger of half the stroke and the thumb radius, so neither
        // the round caps nor the thumb are clipped; with stroke 8 and thumb 10 the inset is 10.
        val inset = maxOf(strokeWidth / 2, thumbRadius)
        val contentW = w - paddingLeft - paddingRight
        val contentH = h - paddingTop - paddingBottom
        // For 200 by 300 content with inset 10 the radius is 90; a very small view gives zero or a
        // negative radius.
        val radius = min(contentW, contentH) / 2f - inset
        val cx = paddingLeft + contentW / 2f
        val cy = paddingTop + contentH / 2f
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Skips drawing before the first layout, or when the inset leaves no positive radius.
        if (arcRect.width() <= 0f) return
        val alpha = if (isEnabled) 255 else 90
        trackPaint.alpha = alpha
        progressPaint.alpha = alpha
        thumbPaint.alpha = alpha

        // For progress 50 of 100 the sweep is 135, so the thumb sits at 135 + 135 = 270 degrees,
        // straight up.
        val sweep = SWEEP_ANGLE * fraction()
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint)
        if (sweep > 0f) {
            canvas.drawArc(arcRect, START_ANGLE, sweep, false, progressPaint)
        }
        val angle = Math.toRadians((START_ANGLE + sweep).toDouble())
        val radius = arcRect.width() / 2f
        val thumbX = arcRect.centerX() + (radius * cos(angle)).toFloat()
        val thumbY = arcRect.centerY() + (radius * sin(angle)).toFloat()
        canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onArcTrackingStarted(this)
                updateFromTouch(event.x, event.y)
            }

            MotionEvent.ACTION_MOVE -> updateFromTouch(event.x, event.y)

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A cancel only ends tracking, with no final update and no click.
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    updateFromTouch(event.x, event.y)
                    performClick()
                }
                parent?.requestDisallowInterceptTouchEvent(false)
                listener?.onArcTrackingStopped(this)
            }
        }
        // Consuming every event while enabled keeps the later move and up events arriving here.
        return true
    }

    /**
     * Returns 0 for a maximum of zero or below, which avoids a division by zero.
     */
    private fun fraction(): Float =
        if (maxProgress > 0) progress.coerceIn(0, maxProgress) / maxProgress.toFloat() else 0f

    /**
     * Angle 0 is to the right and grows clockwise (y points down). A touch in the open gap at the
     * bottom goes to the nearer end of the arc.
     */
    private fun updateFromTouch(x: Float, y: Float) {
        val degrees = Math.toDegrees(
            atan2((y - arcRect.centerY()).toDouble(), (x - arcRect.centerX()).toDouble())
        ).toFloat()
        // The double modulo keeps the result in 0..360 because Kotlin's % keeps the sign. A touch
        // at 80 degrees, just right of the bottom, gives 305.
        var relative = ((degrees - START_ANGLE) % 360f + 360f) % 360f
        if (relative > SWEEP_ANGLE) {
            // The gap's midpoint is 315. So 305 goes to the right end, 270, and a touch straight
            // down, at 315, goes to 0.
            relative = if (relative < SWEEP_ANGLE + (360f - SWEEP_ANGLE) / 2f) SWEEP_ANGLE else 0f
        }
        // A relative angle of 135 with maxProgress 100 gives progress 50.
        updateProgress((relative / SWEEP_ANGLE * maxProgress).roundToInt(), true)
    }

    private fun updateProgress(value: Int, fromUser: Boolean) {
        // coerceIn throws when the minimum exceeds the maximum, so a negative maxProgress is
        // treated as 0.
        val newProgress = value.coerceIn(0, maxOf(maxProgress, 0))
        // During a drag that stays on one step, this return stops repeated callbacks.
        if (newProgress == storedProgress) return
        storedProgress = newProgress
        invalidate()
        listener?.onArcProgressChanged(this, newProgress, fromUser)
    }

    companion object {
        /**
         * In View's clockwise-from-right degrees, 135 is the lower left.
         */
        private const val START_ANGLE = 135f
        private const val SWEEP_ANGLE = 270f
    }
}
