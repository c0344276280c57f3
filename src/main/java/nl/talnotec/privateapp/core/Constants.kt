package nl.talnotec.privateapp.core

/**
 * The park's 34 turbines, by map and status viewer position. Numbers index the turbine status
 * list; entry 0 is no turbine. Locations are fractions of the map and header drawings.
 */
object Constants {
    @JvmField val turbineNames = Array(34) { "${it + 1}" }
    @JvmField val turbineNumbers = IntArray(34) { it + 1 }

    // Six rows of six, the last holding four, inside the part of the map that MapView always shows.
    val turbineLocations = Array(34) { floatArrayOf(0.32f + 0.072f * (it % 6), 0.22f + 0.112f * (it / 6)) }
    val rotorScaleFactors = floatArrayOf(1.6f, 1.3f, 1f, 0.8f, 0.6f)
    val rotorLocations = Array(5) { floatArrayOf(0.3f + 0.1f * it, 0.3f + 0.05f * it) }
}
