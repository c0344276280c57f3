package nl.talnotec.privateapp.core

/**
 * Shared by a view's successive chart builders: only the builder it holds may show its data.
 */
class ActiveReferenceHolder {
    var reference: Any? = null
}
