/*
 * Turns news-item snapshots into clickable row views for an info-wall card titled "Laatste
 * Nieuws", reusing the screen setup of InfoWallNewsCardFragment. For one snapshot, loadNewsItem
 * wraps it in a NewsItemWrapper and builds a horizontal row: a text column with the date above the
 * subject, plus a fixed-size thumbnail when the item has an image. The row sits in a vertical
 * wrapper that gets a divider from getDivider above it unless it is the first row, and tapping
 * anywhere on the wrapper passes the snapshot to goToNewsitem.
 */
package nl.talnotec.privateapp.info.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView

import com.google.firebase.database.DataSnapshot
import com.nostra13.universalimageloader.core.ImageLoader

import java.text.SimpleDateFormat
import java.util.Locale

import nl.talnotec.privateapp.R
import nl.talnotec.privateapp.core.UnitUtility
import nl.talnotec.privateapp.info.core.NewsItemWrapper

/**
 * Info wall card that lists the latest news items.
 */
class KrammerInfoWallNewsCardFragment : InfoWallNewsCardFragment("Laatste Nieuws") {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * The first flag only decides whether a divider is placed above the row; the returned wrapper
     * is not added to parent here.
     */
    override fun loadNewsItem(parent: LinearLayout, dataSnapshot: DataSnapshot, first:Boolean): ViewGroup {
        val newsItemWrapper = NewsItemWrapper(dataSnapshot)

        val layout = LinearLayout(context)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = UnitUtility.toPx(16)
        params.bottomMargin = UnitUtility.toPx(16)
        params.weight = 1.0f
        layout.layoutParams = params
        layout.orientation = LinearLayout.HORIZONTAL

        val subLayout = LinearLayout(context)
        // Width 0 with weight 1 makes the text column take whatever width is left beside the 100dp
        // image, or the full row when there is no image.
        val subLayoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
        subLayoutParams.weight = 1.0f
        subLayout.layoutParams = subLayoutParams
        subLayout.orientation = LinearLayout.VERTICAL

        val title = AppCompatTextView(ContextThemeWrapper(context, R.style.NewsTitle))
        title.text = newsItemWrapper.subject
        // Height 0 with weight 1 lets the title absorb the column height that the date line does
        // not use.
        val titleParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
        titleParams.weight = 1.0f
        title.layoutParams = titleParams

        val dateView = TextView(ContextThemeWrapper(context, R.style.NewsDate))
        val dateObject = newsItemWrapper.date
        if (dateObject != null) {
            // Formats as day without a leading zero, the full Dutch month name and a four-digit
            // year.
            val simpleDateFormat = SimpleDateFormat("d MMMM yyyy", Locale("nl"))
            dateView.text = simpleDateFormat.format(dateObject)
        } else {
            // INVISIBLE rather than GONE keeps the date line's space, so a missing date does not
            // move the title up.
            dateView.visibility = View.INVISIBLE
        }
        subLayout.addView(dateView)
        subLayout.addView(title)
        layout.addView(subLayout)

        // Only items that report an image get the thumbnail; the others leave the text column the
        // whole row width.
        if (newsItemWrapper.hasImage()) {
            val image = ImageView(ContextThemeWrapper(context, R.style.NewsImage))
            val imageParams = LinearLayout.LayoutParams(UnitUtility.toPx(100),UnitUtility.toPx(100))
            imageParams.leftMargin = UnitUtility.toPx(8)
            image.layoutParams = imageParams
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            // The shared ImageLoader fills the view once the image at this URL has been loaded.
            ImageLoader.getInstance().displayImage(newsItemWrapper.getImageUrl(), image)
            layout.addView(image)
        }

        val wrapper = LinearLayout(context)
        wrapper.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        wrapper.orientation = LinearLayout.VERTICAL

        // Dividers go between rows, so the first row has none above it.
        if (!first) wrapper.addView(getDivider())
        wrapper.addView(layout)

        // The listener is on the wrapper, so a tap on the divider area also opens the item.
        wrapper.setOnClickListener {
            goToNewsitem(dataSnapshot)
        }

        return wrapper
    }


    override fun getDivider(): View {
        val divider = View(ContextThemeWrapper(context, R.style.CardDividerView), null, 0)
        divider.tag = "divider"
        // Roughly 1dp truncated to whole pixels, e.g. density 2.75 gives 2 px; a density below 1.0
        // truncates to 0.
        val height = divider.context.resources.displayMetrics.density.toInt()
        divider.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
        return divider
    }

    companion object {
        /**
         * Each read of this property creates a new fragment rather than returning a shared one.
         */
        val instance: KrammerInfoWallNewsCardFragment
            get() = KrammerInfoWallNewsCardFragment()
    }

}
