/*
 * Detaches an ImageView's drawable before the view is dropped.
 */
package util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Releases what a view holds before the view goes away.
 */
public final class ViewRecycler {
    private ViewRecycler() {
    }

    /**
     * Unhooks the image from the view. The bitmap itself is not recycled, because Picasso's memory
     * cache may still hand it out.
     */
    public static void recycle(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // Clears the drawable's callback so its later invalidations no longer reach this view.
        if (drawable != null) drawable.setCallback(null);
        imageView.setImageDrawable(null);
    }
}
