/*
 * Pairs an ImageView with a width and height, held in plain public fields that the constructor
 * fills.
 */
package app.util;

import android.widget.ImageView;

public final class ImageSlot {
    public ImageView imageView;
    public int height;
    public int width;

    public ImageSlot(ImageView imageView, int width, int height) {
        this.imageView = imageView;
        this.width = width;
        this.height = height;
    }
}
