package com.zg.earthwa;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zg.earthwa.UI.MainActivity;
import com.zg.earthwa.domain.Region;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Base of the app's screens: sets the layout from bindLayout(), then calls bindUIValue.
 * preferences is the "userInfo" file the login writes (uid, uname, uimg, sex, pay_points, email,
 * phone) and where MainActivity keeps "nearcity".
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** Every region of assets/region.csv; MainActivity loads it with readExcelFile(). */
    public static ArrayList<Region> regionList;
    protected SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        setContentView(bindLayout());
        bindUIValue(savedInstanceState);
    }

    protected abstract int bindLayout();

    protected abstract void bindUIValue(Bundle savedInstanceState);

    public void defaultFinish() {
        finish();
    }

    /** Starts cls with an empty Bundle, so getIntent().getExtras() is never null there. */
    public void startActivity(Class<?> cls) {
        startActivity(cls, new Bundle());
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /** A menu under anchor with the four main tabs; an entry opens MainActivity on that tab. */
    public void showPopupWindow(View anchor) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.popup_menu, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xff333333));
        popupWindow.setOutsideTouchable(true);
        for (int i = 0; i < view.getChildCount(); i++) {
            final int index = i;
            view.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    MainActivity.index = index;
                    startActivity(MainActivity.class);
                }
            });
        }
        popupWindow.showAsDropDown(anchor);
    }

    /** An unshown dialog: title, message, and two buttons (cancel, ok) that both call l. */
    public Dialog alertDialot(String title, String message, String cancelText, String okText,
                              View.OnClickListener l) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog);
        ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).setText(message);
        TextView cancel = (TextView) dialog.findViewById(R.id.tv_dialog_cancel);
        cancel.setText(cancelText);
        cancel.setOnClickListener(l);
        TextView ok = (TextView) dialog.findViewById(R.id.tv_dialog_go_login);
        ok.setText(okText);
        ok.setOnClickListener(l);
        return dialog;
    }

    /** The signed-in user's id, "" when signed out. */
    public String getUserId_2() {
        return getSharedPreferences("userInfo", MODE_PRIVATE).getString("uid", "");
    }

    public String getEmail() {
        return getSharedPreferences("userInfo", MODE_PRIVATE).getString("email", "");
    }

    public boolean isPhone(String str) {
        return str.matches("1\\d{10}");
    }

    public boolean isEmail(String str) {
        return str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** Reads assets/region.csv (region_id,parent_id,region_name,region_type) in file order. */
    public ArrayList<Region> readExcelFile() throws Exception {
        ArrayList<Region> list = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("region.csv"), "UTF-8"));
        String line = reader.readLine();
        while ((line = reader.readLine()) != null) {
            String[] s = line.split(",");
            if (s.length < 4) continue;
            list.add(new Region(Integer.parseInt(s[0].trim()), Integer.parseInt(s[1].trim()), s[2].trim(),
                    Integer.parseInt(s[3].trim())));
        }
        reader.close();
        return list;
    }

    /** The region_id of the city called cityName, "" when there is none (or no regions yet). */
    public String getCityId(String cityName) {
        if (regionList != null) {
            for (Region region : regionList) {
                if (region.getRegion_type() == 2 && region.getRegion_name().equals(cityName))
                    return String.valueOf(region.getRegion_id());
            }
        }
        return "";
    }

    /** The children of parentId, in file order. */
    public ArrayList<Region> getCityList(ArrayList<Region> list, int parentId) {
        ArrayList<Region> children = new ArrayList<>();
        for (Region region : list) {
            if (region.getParent_id() == parentId) children.add(region);
        }
        return children;
    }

    /** Every city (region_type 2). */
    public ArrayList<Region> getCitys() {
        ArrayList<Region> citys = new ArrayList<>();
        for (Region region : regionList) {
            if (region.getRegion_type() == 2) citys.add(region);
        }
        return citys;
    }
}
