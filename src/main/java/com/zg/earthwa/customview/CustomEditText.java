package com.zg.earthwa.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search box. SearchActivity handles its drawables and keys itself.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
