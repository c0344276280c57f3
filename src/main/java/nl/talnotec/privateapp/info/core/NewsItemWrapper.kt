package nl.talnotec.privateapp.info.core

import com.google.firebase.database.DataSnapshot
import java.util.Date

/**
 * A news item: `subject`, `date` (epoch milliseconds, optional), `image` (url, optional).
 */
class NewsItemWrapper(dataSnapshot: DataSnapshot) {
    val subject: String? = dataSnapshot.child("subject").getValue(String::class.java)
    val date: Date? = (dataSnapshot.child("date").value as? Number)?.let { Date(it.toLong()) }
    private val image: String? = dataSnapshot.child("image").getValue(String::class.java)

    fun hasImage() = image != null

    fun getImageUrl() = image
}
