/*
 * Turns a database list of content items into views appended to a LinearLayout, adding per item a
 * text view with clickable links, an image loaded in the background, or both in that order.
 * Options are chained before build: withAnalytics makes each build log one analytics event, and
 * withFeedback appends a yes/no row whose answer is stored under the given path. destroy cancels
 * image loads started by any earlier build on the same instance.
 */
package nl.talnotec.privateapp.core

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.google.firebase.database.DataSnapshot
import com.nostra13.universalimageloader.core.ImageLoader
import nl.talnotec.privateapp.R
import nl.talnotec.privateapp.firebase.FB
import nl.talnotec.privateapp.firebase.FBLog

/**
 * Builds content items (each with an HTML `text` and/or an `image` url) into a layout, optionally
 * followed by a yes/no feedback control.
 */
class ContentBuilder(private val context: Context?) {

    /**
     * Event name, content type and item name, read by index in build.
     */
    private var analytics: Array<String>? = null
    private var feedbackPath: String? = null
    private val images = ArrayList<ImageView>()

    fun withAnalytics(event: String, type: String, name: String): ContentBuilder {
        analytics = arrayOf(event, type, name)
        return this
    }

    fun withFeedback(path: String): ContentBuilder {
        feedbackPath = path
        return this
    }

    /**
     * Nothing built here shows fullscreen, so the container is not needed.
     */
    @Suppress("UNUSED_PARAMETER")
    fun withFullscreenContainer(container: ViewGroup, activity: AppActivity): ContentBuilder {
        return this
    }

    fun build(dataSnapshot: DataSnapshot, layout: LinearLayout): ContentBuilder {
        // An item with neither text nor image adds nothing.
        for (item in dataSnapshot.children) {
            item.child("text").getValue(String::class.java)?.let {
                val text = TextView(context)
                text.text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT)
                text.movementMethod = LinkMovementMethod.getInstance()
                layout.addView(text)
            }
            item.child("image").getValue(String::class.java)?.let {
                val image = ImageView(context)
                image.adjustViewBounds = true
                // Full width with wrapped height plus adjustViewBounds keeps the picture's aspect
                // ratio.
                layout.addView(image, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                ImageLoader.getInstance().displayImage(it, image)
                images.add(image)
            }
        }
        feedbackPath?.let { layout.addView(feedback(it)) }
        // Logged once per build, even when the snapshot has no items.
        analytics?.let { FBLog.e(it[0], "content_type", it[1], "item_name", it[2]) }
        return this
    }

    private fun feedback(path: String): LinearLayout {
        val row = LinearLayout(context)
        val question = TextView(context)
        question.setText(R.string.feedback_question)
        // Zero width with weight 1 gives the question the room the two buttons leave.
        row.addView(question, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        for (answer in arrayOf(true, false)) {
            val button = Button(context)
            button.setText(if (answer) R.string.feedback_yes else R.string.feedback_no)
            button.setOnClickListener {
                // Keyed by this install's id, so a second tap from the same install overwrites the
                // first answer.
                FB.get(path).child(UUID.get()).setValue(answer)
                // The buttons stay active after the thanks text appears.
                question.setText(R.string.feedback_thanks)
            }
            row.addView(button)
        }
        return row
    }

    /**
     * Stops image loads that have not finished yet.
     */
    fun destroy() {
        images.forEach { ImageLoader.getInstance().cancelDisplayTask(it) }
    }
}
