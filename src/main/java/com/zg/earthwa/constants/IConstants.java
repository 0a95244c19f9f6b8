package com.zg.earthwa.constants;

import android.os.Environment;

public class IConstants {
    /** True while an app update is being downloaded. */
    public static boolean updataIng = false;
    /** Directory for the photos taken with the camera. */
    public static String FILE_PATH = Environment.getExternalStorageDirectory() + "/earthwa/";
}
