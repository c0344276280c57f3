/*
 * Turbine status codes as Long constants, with OK at zero and CONSTRUCTION as the only negative
 * value.
 */
package nl.talnotec.privateapp.core

object TurbineStatus {
    const val OK: Long = 0
    const val WIND_HIGH: Long = 1
    const val WIND_LOW: Long = 2
    const val ERROR: Long = 3
    const val BIRD: Long = 4
    const val ICE: Long = 5
    const val CURTAILMENT: Long = 6
    const val CONSTRUCTION: Long = -1
}
