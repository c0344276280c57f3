package nl.talnotec.privateapp.core

/**
 * Fraction of a repeating cycle that lasts baseDuration ms at baseSpeed; changing speed changes
 * the pace from the next frame on, without a jump. A negative start offset is the starting phase.
 */
class FlexibleProgress {
    var baseDuration = 1L
    var baseSpeed = 1f
    var speed = 1f
    private var fraction = 0f
    private var last = -1L

    fun next(time: Long, startOffset: Long): Float {
        fraction = if (last < 0) -startOffset / baseDuration.toFloat() else fraction + (time - last) * speed / (baseSpeed * baseDuration)
        fraction %= 1f
        last = time
        return fraction
    }
}
