/*
 * Implemented by holders that hand out one View through getSharableView.
 */
package nl.talnotec.privateapp.core;

import android.view.View;

public interface SharableViewHolder {
    View getSharableView();
}
