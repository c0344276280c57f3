/*
 * Shows one turbine at a time from a row of turbine names. A seek bar picks the index, and the
 * names of that turbine and its neighbours fill three text views. A status code from the turbine
 * data lights one of six icons, colours the name and fills a description. Setting activeTurbine or
 * turbinesData, or moving the seek bar, always ends in reload, which sets the names and then calls
 * updateStatusIcons. Tapping an icon opens a dialog chosen by that icon's view id.
 */
package nl.talnotec.privateapp.live.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import nl.talnotec.privateapp.R
import nl.talnotec.privateapp.core.AlertDialogContentBuilder
import nl.talnotec.privateapp.core.Application
import nl.talnotec.privateapp.core.Constants
import nl.talnotec.privateapp.core.DLog
import nl.talnotec.privateapp.core.TurbineStatus

/**
 * StatusViewer widget showing the status of the selected turbine
 */
class StatusViewer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), SeekBar.OnSeekBarChangeListener {

    /**
     * Index into Constants.turbineNames and Constants.turbineNumbers; reload treats 0 and 33 as
     * the ends of the row. Setting it redraws first and then moves the seek bar to the same value.
     */
    var activeTurbine = 0
        set(value) {
            field = value
            reload()
            viewHolder.seekBar.progress = activeTurbine
        }

    val viewHolder: ViewHolder
    /**
     * List of per-turbine maps; updateStatusIcons reads the Long under key "e" as the status code.
     * Null means no data, which gives white text, no highlighted icon and an empty description.
     */
    var turbinesData: List<HashMap<String, Long>>? = null
        set(value) {
            field = value
            reload()
        }

    // StatusViewer ViewHolder class to store all views
    class ViewHolder(view: View) {
        val seekBar: SeekBar = view.findViewById(R.id.seekBar)
        val current: TextView = view.findViewById(R.id.current)
        val beforeCurrent: TextView = view.findViewById(R.id.beforeCurrent)
        val afterCurrent: TextView = view.findViewById(R.id.afterCurrent)
        val statusError: ImageView = view.findViewById(R.id.statusError)
        val statusWindLow: ImageView = view.findViewById(R.id.statusWindLow)
        val statusWindHigh: ImageView = view.findViewById(R.id.statusWindHigh)
        val statusBird: ImageView = view.findViewById(R.id.statusBird)
        val statusIce: ImageView = view.findViewById(R.id.statusIce)
        val statusCurtailment: ImageView = view.findViewById(R.id.statusCurtailment)
        val description: TextView = view.findViewById(R.id.description)
    }

    init {
        // Inflates with attachToRoot true, so the returned view is this layout and the ViewHolder
        // lookups search its new children.
        val view = LayoutInflater.from(context).inflate(R.layout.view_statusviewer, this, true)
        viewHolder = ViewHolder(view)

        viewHolder.seekBar.setOnSeekBarChangeListener(this)

        // Set button click listeners
        val statuses = arrayOf(viewHolder.statusBird, viewHolder.statusError, viewHolder.statusIce, viewHolder.statusWindHigh, viewHolder.statusWindLow, viewHolder.statusCurtailment)
        // All six icons share the same handler. It passes the tapped view's id to
        // getAlertDialogPath and getAlertDialogTitle, so the icon tapped decides the dialog.
        for (status in statuses) {
            status.setOnClickListener {
                AlertDialogContentBuilder(context,
                        getAlertDialogPath(it.id),
                        context.getString(getAlertDialogTitle(it.id))
                )
                        .withDefaultAnalytics()
            }
        }
    }

    /**
     * Runs for user drags and for the progress set in the activeTurbine setter alike. Assigning
     * activeTurbine here already runs reload once, and the next line runs it again.
     */
    override fun onProgressChanged(seekbar: SeekBar, progress: Int, fromUser: Boolean) {
        activeTurbine = progress

        reload()
    }

    /**
     * Required func by Interface, does nothing...
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // do nothing
    }

    /**
     * Required func by Interface, does nothing...
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // do nothing
    }

    /**
     * Update all views with the new turbine data
     */
    fun reload() {
        // Activate the right text views
        viewHolder.current.text = Constants.turbineNames[activeTurbine]
        // Neighbour names: index 5 shows names 4 and 6. At 0 the left label is cleared and at 33
        // the right one, so no neighbour outside 0..33 is read.
        if (activeTurbine != 0) viewHolder.beforeCurrent.text = Constants.turbineNames[activeTurbine - 1]
        if (activeTurbine < 33) viewHolder.afterCurrent.text = Constants.turbineNames[activeTurbine + 1]
        if (activeTurbine == 0) viewHolder.beforeCurrent.text = ""
        if (activeTurbine == 33) viewHolder.afterCurrent.text = ""

        // Activate the right status icons
        updateStatusIcons()
    }

    /**
     * Starts from every icon on the plain background and the name in red, then changes only what
     * the status calls for. The else branch turns the name white, so red remains only for ERROR,
     * ICE and BIRD.
     */
    private fun updateStatusIcons() {
        // Reset icons
        viewHolder.statusError.setBackgroundResource(R.drawable.statusviewer_icon_background)
        viewHolder.statusWindLow.setBackgroundResource(R.drawable.statusviewer_icon_background)
        viewHolder.statusWindHigh.setBackgroundResource(R.drawable.statusviewer_icon_background)
        viewHolder.statusBird.setBackgroundResource(R.drawable.statusviewer_icon_background)
        viewHolder.statusIce.setBackgroundResource(R.drawable.statusviewer_icon_background)
        viewHolder.statusCurtailment.setBackgroundResource(R.drawable.statusviewer_icon_background)
        viewHolder.current.setTextColor(Color.RED)

        // Set active icons (if needed)
        val activeStatus = turbinesData?.get(Constants.turbineNumbers[activeTurbine])?.get("e")

        // The list is indexed through Constants.turbineNumbers, not by activeTurbine directly. A
        // null list or a missing "e" key gives a null status, which falls to else.
        when(activeStatus) {
            // Wind high, wind low and curtailment get the warning background and the warning text
            // colour.
            TurbineStatus.WIND_HIGH -> {
                viewHolder.statusWindHigh.setBackgroundResource(R.drawable.statusviewer_icon_background_warning)
                viewHolder.current.setTextColor(resources.getColor(R.color.colorWarning))
            }
            TurbineStatus.WIND_LOW -> {
                viewHolder.statusWindLow.setBackgroundResource(R.drawable.statusviewer_icon_background_warning)
                viewHolder.current.setTextColor(resources.getColor(R.color.colorWarning))
            }
            TurbineStatus.CURTAILMENT -> {
                viewHolder.statusCurtailment.setBackgroundResource(R.drawable.statusviewer_icon_background_warning)
                viewHolder.current.setTextColor(resources.getColor(R.color.colorWarning))
            }

            // Error, ice and bird get the error background and keep the red name set above.
            TurbineStatus.ERROR ->
                viewHolder.statusError.setBackgroundResource(R.drawable.statusviewer_icon_background_error)
            TurbineStatus.ICE ->
                viewHolder.statusIce.setBackgroundResource(R.drawable.statusviewer_icon_background_error)
            TurbineStatus.BIRD ->
                viewHolder.statusBird.setBackgroundResource(R.drawable.statusviewer_icon_background_error)
            TurbineStatus.CONSTRUCTION -> {
                // All icons stay greyed out, the turbine name is shown half-transparent
                viewHolder.current.setTextColor(Color.argb(128, 255, 255, 255))
            }
            else ->
                viewHolder.current.setTextColor(Color.WHITE)
        }

        // Change description; without a status code it is cleared, so no other turbine's text stays
        if (Application.settings.statuses != null && activeStatus != null) {
            // The statuses map is keyed by the code as text, e.g. status 3 looks up "3", and each
            // "#" in the found text becomes the turbine name. A code with no entry makes the whole
            // expression null.
            DLog.v("ActiveStatus", activeStatus)
            viewHolder.description.text = Application.settings.statuses!![activeStatus.toString()]?.replace("#", Constants.turbineNames[activeTurbine].toString())
        } else {
            viewHolder.description.text = ""
        }
    }

    /**
     * Maps an icon's view id to the dialog path. The error icon has no case of its own and gets
     * the maintenance path through else.
     */
    private fun getAlertDialogPath(id: Int): String {
        return when (id){
            R.id.statusBird -> "circle-status-environment"
            R.id.statusCurtailment -> "circle-status-curtailment"
            R.id.statusIce -> "circle-status-ice"
            R.id.statusWindHigh -> "circle-status-wind-high"
            R.id.statusWindLow -> "circle-status-wind-low"
            else -> "circle-status-maintenance"
        }
    }
    /**
     * Chooses the dialog title string the same way, with the error icon reaching status_error
     * through else.
     */
    private fun getAlertDialogTitle(id: Int): Int {
        return when (id){
            R.id.statusBird -> R.string.status_bird
            R.id.statusCurtailment -> R.string.status_curtailment
            R.id.statusIce -> R.string.status_ice
            R.id.statusWindHigh -> R.string.status_wind_high
            R.id.statusWindLow -> R.string.status_wind_low
            else -> R.string.status_error
        }
    }
}
