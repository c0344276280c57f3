/*
 * Supplies the main pager's two pages and their titles: position 1 is the history card and every
 * other position the live card, a split shared by getItem, getPosition and getPageTitle. Titles
 * come from the pager's own context, which is why the pager is passed in.
 */
package nl.talnotec.privateapp.core

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import nl.talnotec.privateapp.R
import nl.talnotec.privateapp.history.fragments.BaseGraphCardFragment
import nl.talnotec.privateapp.info.fragments.InfoWallFragment
import nl.talnotec.privateapp.live.fragments.LiveCardFragment

/**
 * Holds the live page (0) and the history page (1); subclasses add pages after these.
 */
open class BaseMainViewPagerAdapter(savedInstanceState: Bundle?, fm: FragmentManager, val viewPager: ViewPager) : FragmentPagerAdapter(fm) {

    protected val PAGE_LIVE = "PAGE_LIVE"
    protected val PAGE_HISTORY = "PAGE_HISTORY"
    protected val PAGE_INFO_WALL = "PAGE_INFO_WALL"

    /**
     * Made once per adapter; getItem here never returns it.
     */
    val infoWallFragment: Fragment = InfoWallFragment()

    override fun getItem(position: Int): Fragment {
        return if (position == 1) BaseGraphCardFragment.getInstance() else LiveCardFragment.getInstance()
    }

    /**
     * Any name but PAGE_HISTORY, null included, maps to 0.
     */
    open fun getPosition(page: String?): Int {
        return if (page == PAGE_HISTORY) 1 else 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return viewPager.context.getString(if (position == 1) R.string.history else R.string.live)
    }

    override fun getCount(): Int {
        return 2
    }
}
