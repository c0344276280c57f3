/*
 * Implemented by views that hand out a SharableViewHolder.
 */
package nl.talnotec.privateapp.core;

public interface SharableView {
    SharableViewHolder getViewHolder();
}
