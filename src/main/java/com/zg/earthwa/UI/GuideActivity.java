/*
 * Runs a full-screen guide of four swipeable image pages with a row of radio-button dots. init
 * inflates one page and creates one dot per drawable in pics in the same loop, so page index and
 * dot index always match. The page-change listener checks the dot for the shown page and makes the
 * enter button visible only on the last page. Either button starts MainActivity and then finishes
 * the guide.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zg.earthwa.Adapter.BannerAdapter;
import com.zg.earthwa.BaseActivityNoBar;
import com.zg.earthwa.R;

import java.util.ArrayList;

public class GuideActivity extends BaseActivityNoBar {

    @Bind(R.id.vp_pager)
    ViewPager vp_pager;
    @Bind(R.id.rg_guide_icon)
    RadioGroup rg_guide_icon;
    @Bind(R.id.btn_pass)
    Button btn_pass;
    @Bind(R.id.btn_goin)
    Button btn_goin;

    /**
     * guides and radioButtons grow together in init, one entry per element of pics.
     */
    private ArrayList<View> guides = new ArrayList<>();
    private ArrayList<RadioButton> radioButtons = new ArrayList<>();
    private BannerAdapter bannerAdapter;
    /**
     * Adding or removing a drawable here changes the page count, the dot count and which page
     * counts as last.
     */
    private int[] pics = new int[]{R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3, R.mipmap
            .guide_4};

    @Override
    protected int bindLayout() {
        return R.layout.activity_guide;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        Window myWindow = getWindow();
        // Passing the flag as both value and mask sets only the fullscreen bit, which hides the
        // status bar for this window.
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        myWindow.setFlags(flag, flag);
        ButterKnife.bind(this);

        init();
    }

    private void init() {

        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < pics.length; i++) {
            View imgPage = inflater.inflate(R.layout.guide_page, null);
            ImageView iv = (ImageView) imgPage.findViewById(R.id.iv_page);
            iv.setImageDrawable(getResources().getDrawable(pics[i]));

            RadioButton tempButton = new RadioButton(this);
            tempButton.setButtonDrawable(R.drawable.radio_guide_check);// 设置RadioButton图片
            tempButton.setPadding(10, 0, 10, 0);
            rg_guide_icon.addView(tempButton, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the first dot starts checked, matching the opening page. Inside the RadioGroup,
            // checking another dot later unchecks this one.
            if (i == 0) {
                tempButton.setChecked(true);
            }
            radioButtons.add(tempButton);

            guides.add(imgPage);
        }

        bannerAdapter = new BannerAdapter(guides);
        vp_pager.setAdapter(bannerAdapter);
        vp_pager.setOnPageChangeListener(new OnPagerChangerListener());
    }

    @OnClick({R.id.btn_pass, R.id.btn_goin})
    void click(View v) {
        switch (v.getId()) {
            case R.id.btn_pass:
                startActivity(MainActivity.class);
                // Finishing after the start removes the guide, so Back from MainActivity does not
                // return here.
                finish();
                break;
            case R.id.btn_goin:
                startActivity(MainActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    private class OnPagerChangerListener implements ViewPager.OnPageChangeListener {

        /**
         * Only page selection drives the dots and button, so the scroll callbacks stay empty.
         */
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // position indexes radioButtons directly, which works because dots were added in page
            // order. With four pages, position 3 equals size 4 minus 1, so btn_goin appears.
            // Swiping back to 2 hides it again.
            radioButtons.get(position).setChecked(true);
            if (position == (radioButtons.size() - 1)) {
                btn_goin.setVisibility(View.VISIBLE);
            } else {
                btn_goin.setVisibility(View.GONE);
            }
        }

    }

}
