package com.zg.earthwa.volley;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Volley image loading through RequestManager's queue, with a small memory cache.
 */
public class ImageCacheManager {
    private static ImageLoader imageLoader;
    private static RequestQueue queue;

    /** The loader of RequestManager's current queue (a new one when the app made a new queue). */
    private static ImageLoader getImageLoader() {
        if (queue != RequestManager.getRequestQueue()) {
            queue = RequestManager.getRequestQueue();
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };
            imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    public static ImageLoader.ImageContainer loadImage(String url, ImageLoader.ImageListener l) {
        return getImageLoader().get(url, l);
    }

    /**
     * Shows the loaded bitmap in view; defaultImage (if any) until then, errorImage (if any) on failure.
     */
    public static ImageLoader.ImageListener getImageListener(final ImageView view, final Bitmap defaultImage,
                                                             final Bitmap errorImage) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else if (defaultImage != null) {
                    view.setImageBitmap(defaultImage);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImage != null) view.setImageBitmap(errorImage);
            }
        };
    }
}
