/*
 * Shows a weather icon in a single ImageView, picked from the icon code string passed to
 * setWeather.
 */
package nl.talnotec.privateapp.live.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import nl.talnotec.privateapp.R

class WeatherView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    val viewHolder: ViewHolder

    /**
     * Weather view holder
     */
    class ViewHolder(view: View) {
        val imageView: ImageView = view.findViewById(R.id.icon)
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_weatherview, this, true)
        viewHolder = ViewHolder(view)
    }

    /**
     * Set weather type, based on the icon identifier
     */
    fun setWeather(temperature: Float, icon: String? = "") {
        // Icon code to drawable translation
        val codeToDrawable = mapOf(
                "01" to R.drawable.ic_weather1,
                "02" to R.drawable.ic_weather2,
                "03" to R.drawable.ic_weather3,
                "04" to R.drawable.ic_weather3,
                "09" to R.drawable.ic_weather9,
                "10" to R.drawable.ic_weather10,
                "11" to R.drawable.ic_weather11,
                "13" to R.drawable.ic_weather13,
                "50" to R.drawable.ic_weather50
        )

        // Every 'd' and 'n' is removed before the lookup, so "10d" and "10n" both give "10" and
        // ic_weather10, and "04n" gives ic_weather3, the same image as "03". A null icon, the
        // default empty string or a code not in the map leaves the current image unchanged.
        if (icon != null) {
            val iconCode = icon.replace("[dn]".toRegex(), "")
            codeToDrawable[iconCode]?.let { viewHolder.imageView.setImageResource(it) }
        }
    }
}
