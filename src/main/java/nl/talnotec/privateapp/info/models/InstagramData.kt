/*
 * Serializable holder of four optional, mutable strings: id, text, image, url.
 */
package nl.talnotec.privateapp.info.models

import java.io.Serializable

data class InstagramData(var id: String? = null, var text: String? = null, var image: String? = null, var url: String? = null) : Serializable
