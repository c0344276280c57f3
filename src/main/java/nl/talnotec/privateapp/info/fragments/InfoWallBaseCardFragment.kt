/*
 * Base for info wall cards: a subclass builds a BaseViewHolder, which inflates the shared card
 * frame, sets the title from the current name and inflates the subclass layout into the content
 * area. The button becomes visible only if enableButton ran before the holder was built, because
 * name and button text are read only in the holder's init.
 */
package nl.talnotec.privateapp.info.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import nl.talnotec.privateapp.R

/**
 * A card on the info wall: title, header divider, content, footer divider and an optional button.
 */
open class InfoWallBaseCardFragment(private var name: String) : Fragment() {

    /**
     * While this is null, init leaves the button's visibility as the frame layout sets it.
     */
    private var buttonText: String? = null

    /**
     * Takes effect when the view holder is built.
     */
    fun setName(name: String) {
        this.name = name
    }

    fun enableButton(text: String) {
        buttonText = text
    }

    open inner class BaseViewHolder(inflater: LayoutInflater, container: ViewGroup, layoutId: Int) {
        val view: View = inflater.inflate(R.layout.fragment_infowallcard, container, false)
        val dividerHeader: View = view.findViewById(R.id.dividerHeader)
        val dividerFooter: View = view.findViewById(R.id.dividerFooter)
        val button: Button = view.findViewById(R.id.button)

        init {
            view.findViewById<TextView>(R.id.title).text = name
            // attachToRoot true adds the subclass layout straight into the content group, under
            // the title and header divider.
            inflater.inflate(layoutId, view.findViewById<ViewGroup>(R.id.content), true)
            buttonText?.let {
                button.text = it
                button.visibility = View.VISIBLE
            }
        }
    }
}
