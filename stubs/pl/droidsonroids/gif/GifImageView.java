// Stand-in for android-gif-drawable's GifImageView: a plain ImageView, since the library's native part cannot load on the JVM.
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }
}
