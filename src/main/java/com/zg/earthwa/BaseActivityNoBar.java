package com.zg.earthwa;

/**
 * Base of the screens without a toolbar (the guide pages). The app theme has no action bar, so
 * this is BaseActivity as it is.
 */
public abstract class BaseActivityNoBar extends BaseActivity {
}
