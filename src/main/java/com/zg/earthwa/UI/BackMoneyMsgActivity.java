/*
 * Screen whose layout id is 0 and whose UI setup step does nothing.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;

import com.zg.earthwa.BaseActivity;

public class BackMoneyMsgActivity extends BaseActivity {
    @Override
    protected int bindLayout() {
        return 0;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {

    }
}
