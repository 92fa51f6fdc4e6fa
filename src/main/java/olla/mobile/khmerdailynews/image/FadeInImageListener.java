/*
 * An image loader listener that fades a loaded bitmap in over 500 ms only the first time its URI
 * is shown. Shown URIs go into a static list that every instance shares.
 */
package olla.mobile.khmerdailynews.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class FadeInImageListener extends SimpleImageLoadingListener {
    /**
     * Wrapped for synchronized access so loads that finish on different threads can share it.
     * Nothing in this code removes entries, so each URI fades in at most once per process.
     */
    public static final List<String> displayedUris = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
        if (loadedBitmap != null) {
            // The cast means this listener only works for loads displayed into an ImageView.
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !displayedUris.contains(imageUri);
            if (firstDisplay) {
                // fade in only the first time this image is shown
                FadeInBitmapDisplayer.animate(imageView, 500);
                displayedUris.add(imageUri);
            }
        }
    }
}
