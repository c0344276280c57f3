/*
 * Shows a card of posts read from "info/instagram/posts" in a swipeable pager with a circle
 * indicator, and logs an analytics view event when a post settles in view. The database listener
 * is attached in onStart and removed in onStop. Each change replaces the adapter's post list and
 * calls notifyDataSetChanged, and the adapter creates one InstagramViewPagerFragment per post.
 * This fragment is also the pager's page transformer: each page carries its index as its view tag,
 * and transformPage uses that tag to find the post and to skip repeat logs through
 * currentPosition.
 */
package nl.talnotec.privateapp.info.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.Query
import com.viewpagerindicator.CirclePageIndicator
import nl.talnotec.privateapp.R
import nl.talnotec.privateapp.core.CustomValueEventListener
import nl.talnotec.privateapp.firebase.FB
import nl.talnotec.privateapp.firebase.FBLog
import nl.talnotec.privateapp.info.models.InstagramData

class InfoWallInstagramCardFragment : InfoWallBaseCardFragment("@"), ViewPager.PageTransformer {

    // No post yet, so the first one shown is logged too.
    internal var currentPosition: Int = -1

    private var databaseRef: Query? = null
    private lateinit var valueEventListener: CustomValueEventListener
    internal lateinit var instagramViewPagerAdapter: InstagramViewPagerAdapter
    internal lateinit var viewHolder: ViewHolder

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The title and button are set before the container check, so they apply even when no view
        // is returned.
        setName(getString(R.string.instagram_title))
        enableButton(getString(R.string.instagram_follow))
        if (container == null) return null
        viewHolder = ViewHolder(inflater, container, R.layout.fragment_infowallinstagramcard)
        // childFragmentManager nests the page fragments inside this card's own lifecycle.
        instagramViewPagerAdapter = InstagramViewPagerAdapter(childFragmentManager)
        loadUI()
        return viewHolder.view
    }

    override fun onStart() {
        super.onStart()
        // This guard keeps a second listener from being attached while one is active. onStop sets
        // databaseRef to null, so the next onStart registers again.
        if (databaseRef != null) return

        databaseRef = FB.root().child("info/instagram")

        valueEventListener = object : CustomValueEventListener() {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // A fresh list is assigned instead of clearing the old one, so earlier posts are
                // dropped. If there is no "posts" child, the pager ends up empty.
                instagramViewPagerAdapter.posts = ArrayList()
                if (dataSnapshot.hasChild("posts")) {
                    val posts = dataSnapshot.child("posts").children
                    // The cast holds because an ArrayList was assigned just above.
                    val list: MutableList<InstagramData> = instagramViewPagerAdapter.posts as MutableList<InstagramData>
                    // Children that map to null are skipped, so page indexes count only the posts
                    // that mapped.
                    posts.mapNotNullTo(list) { it.getValue(InstagramData::class.java) }
                }
                instagramViewPagerAdapter.notifyDataSetChanged()
            }
        }
        databaseRef?.addValueEventListener(valueEventListener)
    }

    override fun onStop() {
        super.onStop()
        databaseRef?.removeEventListener(valueEventListener)
        databaseRef = null
    }

    fun loadUI() {
        viewHolder.dividerHeader.setVisibility(View.GONE)
        viewHolder.dividerFooter.setVisibility(View.GONE)
        viewHolder.viewPager.adapter = instagramViewPagerAdapter
        viewHolder.indicator.setViewPager(viewHolder.viewPager)
        // The first argument asks the pager to draw pages in reverse order. Passing this makes
        // transformPage run for every page on each scroll step.
        viewHolder.viewPager.setPageTransformer(true, this)
        viewHolder.button.setOnClickListener { view ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/_u/example_account"))
            startActivity(intent)
        }
    }

    // Logs a view event once the page settled on a post other than the last one logged.
    override fun transformPage(page: View, position: Float) {
        // position is exactly 0f only when a page sits centred, so this fires once scrolling
        // settles and not partway through a swipe.
        if (position == 0f) {
            if (page.tag as Int != currentPosition) {
                // The tag set by InstagramViewPagerFragment indexes posts. For example, the third
                // page has tag 2 and reads posts[2].
                val data = instagramViewPagerAdapter.posts[page.tag as Int]
                FBLog.e(FirebaseAnalytics.Event.VIEW_ITEM, FirebaseAnalytics.Param.CONTENT_TYPE, "instagram-post",
                        FirebaseAnalytics.Param.ITEM_ID, data.id,
                        FirebaseAnalytics.Param.ITEM_NAME, data.text)
                currentPosition = page.tag as Int
            }
        }
    }

    inner class InstagramViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        internal var posts: List<InstagramData> = ArrayList()

        override fun getItem(position: Int): Fragment {
            return InstagramViewPagerFragment.getInstance(posts[position], position)
        }

        override fun getCount(): Int {
            return posts.size
        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes the pager recreate every page after notifyDataSetChanged, so
            // pages show the new list rather than kept fragments.
            return POSITION_NONE
        }
    }


    inner class ViewHolder(inflater: LayoutInflater, container: ViewGroup,
                           resourceId: Int) : BaseViewHolder(inflater, container, resourceId) {
        /**
         * view comes from BaseViewHolder, which inflated resourceId into the container.
         */
        var viewPager: ViewPager = view.findViewById(R.id.viewPager)
        var indicator: CirclePageIndicator = view.findViewById(R.id.indicator)
    }

    companion object {

        @JvmStatic
        fun getInstance(): InfoWallInstagramCardFragment {
            return InfoWallInstagramCardFragment()
        }
    }
}
