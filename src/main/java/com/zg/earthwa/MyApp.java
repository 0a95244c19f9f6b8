package com.zg.earthwa;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.zg.earthwa.volley.RequestManager;

import java.io.IOException;
import java.io.InputStream;

public class MyApp extends Application {
    /** The chosen city, shown in the home header; MainActivity derives cityId from it. */
    public static String cityName = "北京";
    public static String cityId;

    @Override
    public void onCreate() {
        super.onCreate();
        RequestManager.init(this);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new ServerImageDownloader(this)).build();
        ImageLoader.getInstance().init(config);
    }

    /** Universal Image Loader downloads go to the same server as the requests. */
    private static class ServerImageDownloader extends BaseImageDownloader {
        ServerImageDownloader(Application app) {
            super(app);
        }

        @Override
        protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
            return super.getStreamFromNetwork(RequestManager.rewrite(imageUri), extra);
        }
    }
}
