/*
 * Adds two pages to the base pager adapter, an about page at position 2 and an info wall at
 * position 3, and fixes the page count at four. Positions 0 and 1 and any other page key go to the
 * base class. getItem, getPosition and getPageTitle must agree on these positions.
 */
package nl.talnotec.privateapp.core

import android.os.Bundle
import androidx.fragment.app.Fragment
import nl.talnotec.privateapp.R
import nl.talnotec.privateapp.info.fragments.AboutPageFragment

class MainViewPagerAdapter : BaseMainViewPagerAdapter {
    constructor(savedInstanceState: Bundle?, fm: androidx.fragment.app.FragmentManager, viewPager: androidx.viewpager.widget.ViewPager) : super(savedInstanceState, fm, viewPager)

    /**
     * Created once with the adapter, so each request for position 2 returns the same fragment
     * instance.
     */
    private val aboutPageFragment = AboutPageFragment()

    protected val PAGE_ABOUT = "PAGE_ABOUT"

    override fun getItem(position: Int): Fragment {
        if (position == 2) {
            return aboutPageFragment
        }

        if (position == 3) {
            return infoWallFragment
        }
        return super.getItem(position)
    }

    /**
     * PAGE_ABOUT maps to 2 and PAGE_INFO_WALL to 3, matching getItem; any other key, including
     * null, is resolved by the base class.
     */
    override fun getPosition(page: String?): Int {
        if (page == PAGE_ABOUT) {
            return 2
        } else if (page == PAGE_INFO_WALL) {
            return 3
        }
        return super.getPosition(page)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        if (position == 2) {
            return viewPager.context.getString(R.string.about)
        }
        if (position == 3) {
            return viewPager.context.getString(R.string.news)
        }
        return super.getPageTitle(position)
    }

    /**
     * Pages 0 and 1 come from the base getItem and pages 2 and 3 are added here.
     */
    override fun getCount(): Int {
        return 4
    }
}
