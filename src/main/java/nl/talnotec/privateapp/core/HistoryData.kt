package nl.talnotec.privateapp.core

import com.google.firebase.database.DataSnapshot

/**
 * One history node: the period's totals (production in kWh), its bar values by element (hour, day,
 * month or year) and the keys still unconfirmed; a year node also holds the cumulative and
 * projected production by month.
 */
class HistoryData {
    @JvmField var co2 = 0f
    @JvmField var households = 0
    @JvmField var totalProduction = 0f
    var values = HashMap<Int, Float>()
    var unconfirmed = HashSet<Int>()
    var cumulativeEnergyProduced: HashMap<Int, Float>? = null
    var projectedProductionP50: HashMap<Int, Float>? = null
    var projectedProductionP75: HashMap<Int, Float>? = null
    var projectedProductionP90: HashMap<Int, Float>? = null

    companion object {
        /**
         * Null when the node does not exist.
         */
        @JvmStatic
        fun parse(snapshot: DataSnapshot): HistoryData? {
            if (!snapshot.exists()) {
                return null
            }
            val data = HistoryData()
            data.co2 = snapshot.child("co2").getValue(Float::class.javaObjectType) ?: 0f
            data.households = snapshot.child("households").getValue(Int::class.javaObjectType) ?: 0
            data.totalProduction = snapshot.child("production").getValue(Float::class.javaObjectType) ?: 0f
            data.values = map(snapshot.child("values")) ?: HashMap()
            snapshot.child("unconfirmed").children.forEach { data.unconfirmed.add(it.key!!.toInt()) }
            data.cumulativeEnergyProduced = map(snapshot.child("cumulative"))
            data.projectedProductionP50 = map(snapshot.child("p50"))
            data.projectedProductionP75 = map(snapshot.child("p75"))
            data.projectedProductionP90 = map(snapshot.child("p90"))
            return data
        }

        private fun map(snapshot: DataSnapshot): HashMap<Int, Float>? {
            if (!snapshot.exists()) {
                return null
            }
            val map = HashMap<Int, Float>()
            snapshot.children.forEach { map[it.key!!.toInt()] = it.getValue(Float::class.javaObjectType)!! }
            return map
        }
    }
}
