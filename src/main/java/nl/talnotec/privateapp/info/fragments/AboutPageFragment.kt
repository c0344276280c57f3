/*
 * Shows the About page by listening to the "info/about" database node while the fragment is
 * started, and rebuilding the page each time that node changes. onCreateView inflates the layout
 * and keeps its container in a ViewHolder. onStart must come after onCreateView, because the
 * listener writes into that container. Each change clears the container, destroys the previous
 * ContentBuilder and, when the snapshot has a "content" child, builds a new one into the
 * container. onStop detaches the listener and destroys the builder.
 */
package nl.talnotec.privateapp.info.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import nl.talnotec.privateapp.R
import nl.talnotec.privateapp.core.AppActivity
import nl.talnotec.privateapp.core.ContentBuilder
import nl.talnotec.privateapp.core.CustomValueEventListener
import nl.talnotec.privateapp.core.DLog
import nl.talnotec.privateapp.firebase.FB

class AboutPageFragment : Fragment() {
    lateinit var viewHolder: ViewHolder
    internal var contentBuilder: ContentBuilder? = null
    internal var databaseRef: DatabaseReference? = null
    internal lateinit var valueEventListener: CustomValueEventListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_page_about, container, false)
        viewHolder = ViewHolder(view)
        return viewHolder.view
    }

    override fun onStart() {
        super.onStart()
        // Each start makes a new listener object. onStop removes this same instance, so the
        // reference passed to addValueEventListener has to stay in this field.
        valueEventListener = object : CustomValueEventListener() {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                DLog.v("AActivity", "onDataChange:" + dataSnapshot)
                // Old views and the old builder are dropped before rebuilding, so repeated updates
                // replace the content instead of stacking it. When "content" is missing, the page
                // is left empty.
                viewHolder.contentContainer.removeAllViews()
                contentBuilder?.destroy()
                if (dataSnapshot.hasChild("content")) {
                    // The cast needs the hosting activity to be an AppActivity. The builder is
                    // kept so that the next update or onStop can destroy it.
                    contentBuilder = ContentBuilder(context).withAnalytics("wall", "other", "About").withFeedback("feedback/about").withFullscreenContainer(viewHolder.contentContainer, activity as AppActivity).build(dataSnapshot.child("content"), viewHolder.contentContainer)
                }
            }
        }

        databaseRef = FB.root().child("info/about")
        databaseRef?.addValueEventListener(valueEventListener)
    }

    override fun onStop() {
        super.onStop()
        databaseRef?.removeEventListener(valueEventListener)
        databaseRef = null
        contentBuilder?.destroy()
    }

    class ViewHolder(val view : View) {
        val contentContainer = view.findViewById<LinearLayout>(R.id.container)
    }


    companion object {

        fun getInstance(): AboutPageFragment {
            return AboutPageFragment()
        }
    }


}
