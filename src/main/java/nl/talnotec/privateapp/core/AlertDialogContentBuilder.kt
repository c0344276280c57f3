package nl.talnotec.privateapp.core

import android.app.AlertDialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.ScrollView
import com.google.firebase.database.DataSnapshot
import nl.talnotec.privateapp.firebase.FB

/**
 * Info dialog for a topic; its content is read from `info/topics/<topic>/content`.
 */
class AlertDialogContentBuilder @JvmOverloads constructor(private val context: Context, private val topic: String, private val title: String? = null) {

    /**
     * Shows the dialog and fills it once the content arrives, logging event "dialog".
     */
    fun withDefaultAnalytics() {
        val layout = show(context, title)
        FB.get("info/topics/$topic").addListenerForSingleValueEvent(object : CustomValueEventListener() {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                ContentBuilder(context).withAnalytics("dialog", "info", topic).build(dataSnapshot.child("content"), layout)
            }
        })
    }

    companion object {
        /**
         * Shows a dialog with the given title (none when null or empty); returns its content layout.
         */
        fun show(context: Context, title: String?): LinearLayout {
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.VERTICAL
            val pad = UnitUtility.toPx(16)
            layout.setPadding(pad, pad, pad, 0)
            val scrollView = ScrollView(context)
            scrollView.addView(layout)
            AlertDialog.Builder(context).setTitle(title).setView(scrollView).setPositiveButton(android.R.string.ok, null).show()
            return layout
        }
    }
}
