/*
 * Reuses the default graph delegate unchanged and keeps its context as a property.
 */
package nl.talnotec.privateapp.history.core

import android.content.Context

class KrammerGraphDelegate(val context: Context) : DefaultGraphDelegate(context)
