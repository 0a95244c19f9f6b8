package com.zg.earthwa.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The device's pictures from MediaStore, grouped by folder (bucket), newest first.
 */
public class AlbumHelper {
    private static AlbumHelper instance;
    private ContentResolver cr;
    private final LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<>();

    public static AlbumHelper getHelper() {
        if (instance == null) instance = new AlbumHelper();
        return instance;
    }

    public void init(Context context) {
        cr = context.getContentResolver();
    }

    /** Reads MediaStore on every call, so pictures taken since the album last opened show. */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        build();
        return new ArrayList<>(buckets.values());
    }

    private void build() {
        buckets.clear();
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cur != null) {
            while (cur.moveToNext()) {
                String name = cur.getString(0);
                ImageBucket bucket = buckets.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    bucket.imageList = new ArrayList<>();
                    buckets.put(name, bucket);
                }
                ImageItem item = new ImageItem();
                item.imagePath = cur.getString(1);
                bucket.imageList.add(item);
                bucket.count++;
            }
            cur.close();
        }
    }
}
