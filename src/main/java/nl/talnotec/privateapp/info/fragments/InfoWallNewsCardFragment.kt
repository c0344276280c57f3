/*
 * Keeps a card's news list in step with the database node info/news while the fragment is started.
 * onStart attaches a listener and onStop detaches it, so updates are heard only between the two.
 * Each change rebuilds the whole list with the children reversed and the first one flagged, and
 * subclasses decide how an item and a divider look. goToNewsitem is the shared action for a tapped
 * item.
 */
package nl.talnotec.privateapp.info.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import nl.talnotec.privateapp.R
import nl.talnotec.privateapp.core.AlertDialogContentBuilder
import nl.talnotec.privateapp.core.ContentBuilder
import nl.talnotec.privateapp.core.CustomValueEventListener
import nl.talnotec.privateapp.firebase.FB
import nl.talnotec.privateapp.info.core.NewsItemWrapper

/**
 * Card listing the items under `info/news`, newest (last key) first.
 */
abstract class InfoWallNewsCardFragment(name: String) : InfoWallBaseCardFragment(name) {

    /**
     * Null outside onStart to onStop; the safe call in onStop then skips the removal without
     * reading the lateinit listener.
     */
    private var databaseRef: DatabaseReference? = null
    private lateinit var valueEventListener: CustomValueEventListener
    private lateinit var news: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // BaseViewHolder needs a parent to inflate the card frame against, so no view is made
        // without one.
        if (container == null) return null
        val viewHolder = BaseViewHolder(inflater, container, R.layout.fragment_infowallnewscard)
        news = viewHolder.view.findViewById(R.id.news)
        return viewHolder.view
    }

    override fun onStart() {
        super.onStart()
        // A new listener on each start; the one from the previous start was removed in onStop.
        valueEventListener = object : CustomValueEventListener() {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Clearing first keeps each update from being appended to the items of the
                // previous one.
                news.removeAllViews()
                // Children arrive in key order, so reversing puts the last key on top: keys a, b,
                // c show as c, b, a, and only c gets first = true.
                dataSnapshot.children.reversed().forEachIndexed { i, item ->
                    news.addView(loadNewsItem(news, item, i == 0))
                }
            }
        }
        databaseRef = FB.get("info/news")
        databaseRef?.addValueEventListener(valueEventListener)
    }

    override fun onStop() {
        super.onStop()
        databaseRef?.removeEventListener(valueEventListener)
        databaseRef = null
    }

    abstract fun loadNewsItem(parent: LinearLayout, dataSnapshot: DataSnapshot, first: Boolean): ViewGroup

    abstract fun getDivider(): View

    /**
     * Opens the item's `url`, or else shows its `content` in a dialog.
     */
    fun goToNewsitem(dataSnapshot: DataSnapshot) {
        // A url stored as a string takes precedence; the content child is shown only when there is
        // none.
        val url = dataSnapshot.child("url").getValue(String::class.java)
        if (url != null) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } else {
            val layout = AlertDialogContentBuilder.show(requireContext(), NewsItemWrapper(dataSnapshot).subject)
            ContentBuilder(context).build(dataSnapshot.child("content"), layout)
        }
    }
}
