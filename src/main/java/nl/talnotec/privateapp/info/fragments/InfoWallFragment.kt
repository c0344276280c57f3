package nl.talnotec.privateapp.info.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import nl.talnotec.privateapp.R

/**
 * The info wall page: the news card above the Instagram card.
 */
class InfoWallFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_infowall, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cards stay in the child fragment manager when the pager only destroys this view.
        if (childFragmentManager.fragments.isEmpty()) {
            childFragmentManager.beginTransaction()
                    .add(R.id.newsCard, KrammerInfoWallNewsCardFragment.instance)
                    .add(R.id.instagramCard, InfoWallInstagramCardFragment.getInstance())
                    .commit()
        }
    }
}
