/*
 * Moves between the given points like TranslateAnimation, but each frame's fraction comes from
 * FlexibleProgress, which bypasses the interpolator and never lets the animation end.
 */
package nl.talnotec.privateapp.core

import android.view.animation.TranslateAnimation
import android.view.animation.Transformation

/**
 * A repeating TranslateAnimation whose speed can change while running.
 */
class FlexibleTranslateAnimation(fromXType: Int, fromXValue: Float, toXType: Int, toXValue: Float, fromYType: Int, fromYValue: Float, toYType: Int, toYValue: Float)
    : TranslateAnimation(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue) {
    private val progress = FlexibleProgress()

    init { repeatCount = INFINITE }

    fun setBaseDuration(duration: Long) { progress.baseDuration = duration }
    fun setBaseSpeed(speed: Float) { progress.baseSpeed = speed }
    fun setSpeed(speed: Float) { progress.speed = speed }

    override fun getTransformation(currentTime: Long, outTransformation: Transformation): Boolean {
        // At base duration 1000, base speed 1 and speed 2, a 16 ms frame moves the fraction on by
        // 0.032.
        applyTransformation(progress.next(currentTime, startOffset), outTransformation)
        return true
    }
}
