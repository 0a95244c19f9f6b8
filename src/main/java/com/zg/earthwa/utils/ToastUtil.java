package com.zg.earthwa.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /**
     * @param duration about how many seconds to show: 3 or more gives a long toast, less a short one
     */
    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration >= 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
