package com.zg.earthwa.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.IOException;

/**
 * A picture by path (a file, or a URL for GalleryActivity's "url" mode). Two items with the same
 * path are equal, so a picture found again by AlbumHelper matches its earlier pick.
 */
public class ImageItem {
    String imagePath;
    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** The bitmap set, or else the file at imagePath decoded scaled down. */
    public Bitmap getBitmap() {
        if (bitmap == null && imagePath != null) {
            try {
                bitmap = Bimp.revitionImageSize(imagePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && TextUtils.equals(imagePath, ((ImageItem) o).imagePath);
    }

    @Override
    public int hashCode() {
        return imagePath == null ? 0 : imagePath.hashCode();
    }
}
