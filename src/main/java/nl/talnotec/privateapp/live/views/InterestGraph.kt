/*
 * Shows a yearly line chart of interest values inside a self-inflating LinearLayout. Construction
 * inflates view_interestgraph, configures a FirebaseChartBuilder with this view's ViewHolder and
 * starts an animated build; tapping the no-data view rebuilds through fetch. The view is also the
 * chart's selection listener. A selected point shows its month and value in highlightedValueText,
 * which fades out after three seconds and then clears the chart highlight, and clearing the
 * selection hides the text.
 */
package nl.talnotec.privateapp.live.views

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

import java.util.Locale

import nl.talnotec.privateapp.R
import nl.talnotec.privateapp.core.ActiveReferenceHolder
import nl.talnotec.privateapp.core.DLog
import nl.talnotec.privateapp.core.UnitUtility
import nl.talnotec.privateapp.history.core.BaseFirebaseChartBuilder
import nl.talnotec.privateapp.history.core.FirebaseChartBuilder
import nl.talnotec.privateapp.history.core.LineGraphDelegate
import nl.talnotec.privateapp.history.fragments.BaseGraphCardFragment

class InterestGraph @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), OnChartValueSelectedListener {

    val viewHolder: ViewHolder
    val firebaseChartBuilder: FirebaseChartBuilder

    init {
        // Attaching to this view puts the layout's children directly under the graph, so the
        // ViewHolder can look them up.
        viewHolder = ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_interestgraph, this, true))

        // The actual and projected URLs are both getFirebaseUrlYear(0). Values are divided by
        // 1,000,000 and at most 12 elements are kept, which is the range of month labels that
        // onValueSelected accepts.
        firebaseChartBuilder = FirebaseChartBuilder(getContext(), BaseFirebaseChartBuilder.Type.Other)
                .setActiveReferenceHolder(ActiveReferenceHolder())
                .setViewHolder(viewHolder)
                .setChartTitle(context.getString(R.string.interest).uppercase(Locale.getDefault()))
                .setFirebaseUrl(BaseFirebaseChartBuilder.getFirebaseUrlYear(0))
                .setProjectedFirebaseUrl(BaseFirebaseChartBuilder.getFirebaseUrlYear(0))
                .setDataType(4)
                .setHighlightLastBar(true)
                .setMaxElements(12)
                .setDivideFactor(1000000)
                .setYLabel(BaseFirebaseChartBuilder.getYLabel(1))
                .setHasUnconfirmedValues(false)
                .setHighlightListener(this)
                .setGraphDelegate(LineGraphDelegate(context))

        viewHolder.noDataAvailable.setOnClickListener { fetch() }

        firebaseChartBuilder.buildWithAnimation()
    }

    /**
     * Repeats the animated build from the constructor, so it can be called again to reload.
     */
    fun fetch() {
        firebaseChartBuilder.buildWithAnimation()
    }

    override fun onNothingSelected() {
        viewHolder.highlightedValueText.visibility = GONE
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        DLog.v("FCBhistdata", "onValueSelected")

        val textView = viewHolder.highlightedValueText
        textView.visibility = VISIBLE

        // Only x in (0, 12] gets a label. For example, x = 3.0 gives index 3, "mrt", and a
        // fractional x such as 3.7 truncates to the same month. Otherwise the previous text stays,
        // made visible.
        if (h != null && h.x > 0 && h.x <= 12) {

            val index = h.x.toInt()
            val months = arrayOf("", "jan", "feb", "mrt", "apr", "mei", "jun", "jul", "aug", "sep", "okt", "nov", "dec")

            // h.y is in GWh (the divide factor is 10^6 on kWh), so y = 2.5 is passed as 2500000000 Wh.
            textView.text = months[index] + ": " + UnitUtility.getLargeValueWithUnit(h.y * 1000 * 1000 * 1000, 0, "Wh", true)
        }

        // Cancelling the pending fade of an earlier selection and restoring full alpha restarts
        // the three-second display for each new selection.
        val animateAlpha = textView.animate()
        animateAlpha.cancel()
        textView.alpha = 1f
        animateAlpha.alpha(0f).setDuration(300).setStartDelay(3000).setListener(object : Animator.AnimatorListener {

                    // Cancelling an Animator still calls onAnimationEnd, so this flag keeps a fade
                    // interrupted by a newer selection from clearing that newer highlight.
                    var cancelled = false

                    override fun onAnimationEnd(animation: Animator) {
                        // The negative data-set index clears the chart's highlight once the fade
                        // completes.
                        if (!cancelled) viewHolder.barChart.highlightValue(0f, -1)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        cancelled = true
                    }

                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationStart(animation: Animator) {}
                })
    }

    /**
     * Adds the highlighted-value label to the base holder's views, such as barChart and
     * noDataAvailable.
     */
    class ViewHolder(view: View) : BaseGraphCardFragment.BaseViewHolder(view) {
        val highlightedValueText = view.findViewById<TextView>(R.id.highlightedValueText)
    }
}
