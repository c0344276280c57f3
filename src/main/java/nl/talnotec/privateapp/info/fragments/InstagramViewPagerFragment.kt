/*
 * Shows one post as a pager page: its text, its image loaded through Universal Image Loader, and a
 * tap that opens the post's URL. getInstance packs the post and its index into the arguments
 * Bundle, and onCreate reads them back. onCreateView tags the root view with the index so the
 * parent card's page transformer can tell which post is showing.
 */
package nl.talnotec.privateapp.info.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.nostra13.universalimageloader.core.ImageLoader
import nl.talnotec.privateapp.R
import nl.talnotec.privateapp.core.DLog
import nl.talnotec.privateapp.info.models.InstagramData

class InstagramViewPagerFragment : Fragment() {

    internal lateinit var data: InstagramData
    internal var position: Int = 0
    internal lateinit var viewHolder: ViewHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The post travels as a Serializable in the arguments, which outlive a recreated fragment
        // instance, so InstagramData must be Serializable.
        data = arguments?.getSerializable("data") as InstagramData
        position = arguments?.getInt("position")!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        if (container == null) return null
        val view = inflater.inflate(R.layout.fragment_infowallinstagramitem, container, false)
        viewHolder = ViewHolder(view)
        // The tag must be an Int, because the card's transformPage casts it to Int and uses it as
        // a list index.
        viewHolder.view.tag = position
        // loadUI reads data, which is set in onCreate, and onCreate runs before onCreateView.
        loadUI()
        return viewHolder.view
    }

    fun loadUI() {
        viewHolder.text.text = data.text
        ImageLoader.getInstance().displayImage(data.image, viewHolder.image)
        viewHolder.view.setOnClickListener { view ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.url))
            startActivity(intent)
        }
    }

    class ViewHolder(parent: View) {
        val view: View = parent
        val text: TextView = view.findViewById(R.id.text)
        val image: ImageView = view.findViewById(R.id.image)
    }

    companion object {

        fun getInstance(data: InstagramData, position: Int): InstagramViewPagerFragment {
            val fragment = InstagramViewPagerFragment()
            DLog.v("Instagram", "Fragment created: $data")
            val args = Bundle()
            args.putInt("position", position)
            args.putSerializable("data", data)
            fragment.arguments = args
            return fragment
        }
    }
}
