package nl.talnotec.privateapp.history.core

import nl.talnotec.privateapp.core.HistoryData

/**
 * Draws a builder's data into its view holder's chart holder; null data leaves the holder empty.
 */
interface GraphDelegate {

    fun build(historyData: HistoryData?, animate: Boolean, fcb: FirebaseChartBuilder, listener: GraphDelegateListener?)

    interface GraphDelegateListener {
        fun onFinishedLoading()
    }
}
