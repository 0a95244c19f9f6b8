package com.zg.earthwa.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zg.earthwa.R;

/**
 * Hosts one of three layouts. Every clickable view gets the same listener, so the caller tells
 * clicks apart by view id.
 */
public class CoverDialog extends Dialog {
    private View.OnClickListener onClickListener;

    //布局类型判断
    public CoverDialog(int lauoutid,Context context,View.OnClickListener onClickListener) {
        super(context, R.style.transparent_dialog);
        this.onClickListener = onClickListener;
        // The content must be set before the switch, because each initView method looks up views
        // in this layout.
        setContentView(lauoutid);
        // Any other layout id is still shown, but no listeners are attached.
        switch (lauoutid){
            case R.layout.popu_dialog:
                initView();
                break;
            case R.layout.popu_sex_dialog:
                initView2();
                break;
            case R.layout.dialog_search:
                initView3();
                break;
        }

    }

    /**
     * 图片选择的dialog
     */
    private TextView tvCamera,tv_pic,tvCancel;
    private void initView() {
        tvCamera = (TextView) findViewById(R.id.tv_photograph);
        tv_pic = (TextView) findViewById(R.id.tv_pic);
        tvCancel = (TextView) findViewById(R.id.tv_dimss);
        //设置点击监听
        tvCamera.setOnClickListener(onClickListener);
        tvCancel.setOnClickListener(onClickListener);
        tv_pic.setOnClickListener(onClickListener);
    }

    /**
     * 选择性别的dialog
     */
    public RadioButton rbtn_secrecy;
    public RadioButton rbtn_boy;
    public RadioButton rbtn_girl;
    private void initView2() {
        LinearLayout ll_secrecy = (LinearLayout) findViewById(R.id.ll_secrecy);
        LinearLayout ll_boy = (LinearLayout) findViewById(R.id.ll_boy);
        LinearLayout ll_girl = (LinearLayout) findViewById(R.id.ll_girl);
        tvCancel = (TextView) findViewById(R.id.tv_dimss);
        rbtn_secrecy = (RadioButton) findViewById(R.id.rbtn_secrecy);
        rbtn_boy = (RadioButton) findViewById(R.id.rbtn_boy);
        rbtn_girl = (RadioButton) findViewById(R.id.rbtn_girl);
        // The rows get the listener rather than the radio buttons, so tapping anywhere on a row
        // counts as a choice.
        ll_secrecy.setOnClickListener(onClickListener);
        ll_boy.setOnClickListener(onClickListener);
        ll_girl.setOnClickListener(onClickListener);
        tvCancel.setOnClickListener(onClickListener);
    }
    /**
     * 查找的dialog
     */
    private void initView3() {
        // This layout uses the id tv_dimiss, not the tv_dimss used by the other two layouts.
        TextView tv_dimiss = (TextView) findViewById(R.id.tv_dimiss);
        LinearLayout ll_search_qt = (LinearLayout) findViewById(R.id.ll_search_qt);
        LinearLayout ll_search_qq = (LinearLayout) findViewById(R.id.ll_search_qq);
        LinearLayout ll_search_wx = (LinearLayout) findViewById(R.id.ll_search_wx);
        tv_dimiss.setOnClickListener(onClickListener);
        ll_search_qt.setOnClickListener(onClickListener);
        ll_search_qq.setOnClickListener(onClickListener);
        ll_search_wx.setOnClickListener(onClickListener);
    }

}
