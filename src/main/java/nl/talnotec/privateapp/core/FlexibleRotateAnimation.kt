/*
 * Full-turn rotation whose frame fraction comes from FlexibleProgress instead of the Animation
 * clock, so duration and interpolator play no part. getTransformation always returns true, so the
 * rotation never ends by itself.
 */
package nl.talnotec.privateapp.core

import android.view.animation.RotateAnimation
import android.view.animation.Transformation

/**
 * Turns 0..360 degrees about the view's centre, repeating, at a speed that can change while running.
 */
class FlexibleRotateAnimation : RotateAnimation(0f, 360f, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f) {
    private val progress = FlexibleProgress()

    init { repeatCount = INFINITE }

    fun setBaseDuration(duration: Long) { progress.baseDuration = duration }
    fun setBaseSpeed(speed: Float) { progress.baseSpeed = speed }
    fun setSpeed(speed: Float) { progress.speed = speed }

    override fun getTransformation(currentTime: Long, outTransformation: Transformation): Boolean {
        // With base duration 2000 and start offset -500, the first frame sits at fraction 0.25, or
        // 90 degrees.
        applyTransformation(progress.next(currentTime, startOffset), outTransformation)
        return true
    }
}
