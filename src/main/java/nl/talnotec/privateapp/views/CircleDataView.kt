/*
 * A compound LinearLayout that inflates a fixed layout into itself, keeps its child views in a
 * holder and sets them up once from XML attributes. Optional attributes show stripe images, set
 * the icon, name and value, or replace the icon with text. A click topic attribute adds a listener
 * that builds a dialog. Afterwards callers change only the value text and icon rotation.
 */
package nl.talnotec.privateapp.views

import android.content.Context
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import nl.talnotec.privateapp.R
import nl.talnotec.privateapp.core.AlertDialogContentBuilder

/**
 * JvmOverloads generates the Java constructors that XML inflation calls.
 */
class CircleDataView @JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // Each id must exist in the inflated layout, because these non-null fields throw if the lookup
    // returns null.
    class ViewHolder(view: View) {
        val name: TextView = view.findViewById(R.id.name)
        val value: TextView = view.findViewById(R.id.value)
        val stripes4: ImageView = view.findViewById(R.id.stripes4)
        val stripes7: ImageView = view.findViewById(R.id.stripes7)
        val icon: ImageView = view.findViewById(R.id.icon)
        val iconText: TextView = view.findViewById(R.id.iconText)
    }

    val viewHolder: ViewHolder

    init {
        val inflater = LayoutInflater.from(context)

        // With attachToRoot set to true the result is this layout itself, so the holder searches
        // its new children.
        val view = inflater.inflate(R.layout.layout_circledataview, this, true)
        viewHolder = ViewHolder(view)

        val attributes = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.CircleDataView,
                0, 0)


        // Stripes are only ever shown here, so their default visibility comes from the layout.
        if (attributes.getBoolean(R.styleable.CircleDataView_stripes7, false)) {
            viewHolder.stripes7.visibility = View.VISIBLE
        }

        if (attributes.getBoolean(R.styleable.CircleDataView_stripes4, false)) {
            viewHolder.stripes4.visibility = View.VISIBLE
        }

        // Zero means no drawable was given, and the layout's icon stays.
        attributes.getResourceId(R.styleable.CircleDataView_iconDrawable, 0).apply{
            if(this!=0) {
                viewHolder.icon.setImageResource(this)
            }
        }

        attributes.getString(R.styleable.CircleDataView_name)?.takeIf { it.isNotEmpty() }?.apply{
            viewHolder.name.text = this
        }

        attributes.getString(R.styleable.CircleDataView_value)?.takeIf { it.isNotEmpty() }?.apply{
            viewHolder.value.text = this
        }

        attributes.getString(R.styleable.CircleDataView_iconText)?.takeIf { it.isNotEmpty() }?.apply{
            viewHolder.iconText.text = this

            viewHolder.icon.visibility = View.GONE
        }

        // Both strings are read before recycle, since the typed array must not be used afterwards.
        val onClickTopic = attributes.getString(R.styleable.CircleDataView_clickTopic)?.takeIf { it.isNotEmpty() }
        // The dialog title reuses the name attribute and falls back to an empty string when unset.
        val title = attributes.getString(R.styleable.CircleDataView_name) ?: ""
        attributes.recycle()

        onClickTopic?.apply {
            setOnClickListener {
                // Inside apply, this is the topic string rather than the view.
                AlertDialogContentBuilder(context, this, title)
                    .withDefaultAnalytics()
            }
        }
    }

    fun setValue(value: Spanned) {
        viewHolder.value.text = value
    }

    fun setValue(value: String) {
        viewHolder.value.text = value
    }

    // Rotation is in degrees, so 90 turns the icon a quarter turn.
    fun setValue(value: String, iconRotation: Int) {
        viewHolder.value.text = value
        viewHolder.icon.rotation = iconRotation.toFloat()
    }
}
