/*
 * Lets the user ask to return goods from one order line. bindUIValue reads the line from the
 * serialized "map" extra and fills in the views. The return count starts at the ordered quantity
 * and can move between 1 and that quantity, and the total is recomputed from the unit price on
 * each step. Up to three photos, from the camera or the album, collect in the shared
 * Bimp.tempSelectBitmap list that the grid shows. The menu action posts the order, count, goods
 * id, photos and reason, and a succeed reply closes the screen.
 */
package com.zg.earthwa.UI;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.zg.earthwa.Adapter.EvaluationAdapter;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.constants.IConstants;
import com.zg.earthwa.customview.CoverDialog;
import com.zg.earthwa.utils.Bimp;
import com.zg.earthwa.utils.ImageItem;
import com.zg.earthwa.utils.SerializableMap;
import com.zg.earthwa.volley.ImageCacheManager;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BackGoodsActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    @Bind(R.id.noScrollgridview)
    GridView noScrollgridview;
    private EvaluationAdapter eEvaluationAdapter;

    @Bind(R.id.iv_pic)
    ImageView iv_pic;
    @Bind(R.id.tv_brand_name)
    TextView tv_brand_name;
    @Bind(R.id.tv_p_name)
    TextView tv_p_name;
    @Bind(R.id.tv_goods_format)
    TextView tv_goods_format;
    @Bind(R.id.tv_shop_price)
    TextView tv_shop_price;
    @Bind(R.id.tv_market_price)
    TextView tv_market_price;
    @Bind(R.id.tv_goods_number)
    TextView tv_goods_number;
    @Bind(R.id.tv_back_num)
    TextView tv_back_num;
    @Bind(R.id.tv_total)
    TextView tv_total;
    @Bind(R.id.tv_order_no)
    TextView tv_order_no;
    @Bind(R.id.et_context)
    EditText et_context;
    /**
     * Ordered quantity, the upper bound for the return count. It is parsed once from goods_number.
     */
    private int maxNum;
    /**
     * Unit price from goods_price. Each count change multiplies it again to rebuild the total.
     */
    private Double price;
    /**
     * The pattern always gives two decimals and at least one integer digit, so 0.5 formats as
     * "0.50" and 37.5 as "37.50".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");
    private String order_no;
    private String goods_id;

    @Override
    protected int bindLayout() {
        return R.layout.activity_back_goods;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.mipmap.fanhui);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                defaultFinish();
            }
        });
        tv_top_title.setText("申请退货");
        // The intent must carry a SerializableMap under "map". goods_number and goods_price must
        // be numeric text, otherwise the parseInt and parseDouble calls below throw and the screen
        // fails to open.
        SerializableMap serializableMap = (SerializableMap) getIntent().getExtras().getSerializable("map");
        Map<String, String> map = serializableMap.getMap();

        ImageCacheManager.loadImage(map.get("goods_thumb"), ImageCacheManager.getImageListener(iv_pic, null, null));
        tv_brand_name.setText(map.get("brand_name"));
        tv_p_name.setText(map.get("goods_name"));
        tv_goods_format.setText(map.get("goods_format"));
        tv_shop_price.setText("￥" + map.get("goods_price"));
        tv_market_price.setText("￥" + map.get("market_price"));
        // The strike-through flag is ORed into the existing paint flags, so the other flags are
        // kept.
        tv_market_price.getPaint().setFlags(tv_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_goods_number.setText("X" + map.get("goods_number"));
        tv_order_no.setText( map.get("orderNo"));
        // The return count starts at the full ordered quantity, which equals maxNum. This means
        // only remove works until the count drops.
        tv_back_num.setText(map.get("goods_number"));
        maxNum=Integer.parseInt(map.get("goods_number"));
        // Total is count times unit price, e.g. 3 * 12.5 shows "￥37.50".
        tv_total.setText("￥"+ df.format(Integer.parseInt(map.get("goods_number"))* Double.parseDouble(map.get("goods_price"))));
        price= Double.parseDouble(map.get("goods_price"));
        order_no=map.get("orderNo");
        goods_id=map.get("goods_id");

        init();
        // Made again while the camera was in front: its result still needs the file.
        if (savedInstanceState != null) {
            mCurrentPhotoFile = (File) savedInstanceState.getSerializable("photo");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera target file is written to the bundle because File is Serializable. It is read
        // back in bindUIValue when the screen is made again.
        outState.putSerializable("photo", mCurrentPhotoFile);
    }


    private void init() {
        // The adapter wraps the shared static photo list itself. Changes made by other screens
        // show after notifyDataSetChanged.
        eEvaluationAdapter = new EvaluationAdapter(this, Bimp.tempSelectBitmap);
        noScrollgridview.setAdapter(eEvaluationAdapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position 0 opens the camera/album picker only while fewer than three photos are
                // held. Every other tap opens GalleryActivity, and so does position 0 once the
                // list holds three.
                if (arg2 == 0 && Bimp.tempSelectBitmap.size() < 3) {
                    Log.i("ddddddd", "----------");
                    // The dialog is kept in a field so the inner listener can dismiss it after
                    // handling a button.
                    coverDialog = new CoverDialog(R.layout.popu_dialog, BackGoodsActivity.this, new OnClickListener());
                    coverDialog.show();
                } else {
                    //点击放大图片
                    startActivity(GalleryActivity.class);
                }
            }
        });

    }

    /**
     * Handles the picker dialog's buttons. Inside this activity its name hides
     * View.OnClickListener.
     */
    private class OnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_photograph: // 拍照
                    saveFullImage();
                    coverDialog.dismiss();
                    break;
                case R.id.tv_pic: // 图库
                    AlbumActivity.startClass = BackGoodsActivity.class;//点击进入相册
                    startActivity(AlbumActivity.class);
                    coverDialog.dismiss();
                    break;
                case R.id.tv_dimss:// 取消
                    coverDialog.dismiss();
                    break;
                default:
                    break;
            }
        }

    }

    private CoverDialog coverDialog;

    @OnClick({R.id.tv_add_product, R.id.tv_del_product})
    void click(View v) {
        // The quantity is stored only as the text of tv_back_num (kept when the screen is made
        // again), so it is parsed back on each tap.
        int  num=Integer.parseInt(tv_back_num.getText().toString());
        switch (v.getId()) {
            case R.id.tv_add_product:

                if (num==maxNum){
                    showShortToast("超过最大数量");
                    return;
                }
                tv_back_num.setText("" + (num+1));
                tv_total.setText("￥" +  df.format((num+1) * price));
                break;
            case R.id.tv_del_product:

                if (num == 1) {
                    showShortToast("商品不能为0");
                    return;
                }
                tv_back_num.setText("" + (num-1));
                tv_total.setText("￥" +  df.format((num-1) * price));
                break;

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the grid on each return to this screen, because the album and gallery screens
        // may have changed the shared list.
        eEvaluationAdapter.notifyDataSetChanged();
    }


    /**
     * Holds the file the camera writes to. saveFullImage sets it, onActivityResult reads it, and
     * the instance state keeps it while the camera is in front.
     */
    File mCurrentPhotoFile;

    /**
     * 点击拍照保存拍摄的照片 并显示在GridVlew
     */
    private void saveFullImage() {
        // 激活相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 设置存储路径
        String path = IConstants.FILE_PATH;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The name comes from the current time in milliseconds, so each shot gets its own file in
        // IConstants.FILE_PATH.
        mCurrentPhotoFile = new File(file, System.currentTimeMillis() + ".jpg");
        // 设置拍摄图片所放的文件夹
        Uri mOutPutFileUri = Uri.fromFile(mCurrentPhotoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
        // Request code 2 is the one onActivityResult matches to add the photo.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 判断结果码，值有 RESULT_CANCELED 和 RESULT_OK 两种。点击相机界面的确定后 resultCode 的
        // 值为 RESULT_OK,否则为 RESULT_CANCELED .
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // If the bitmap cannot be read, the item is still added with its path and no
                    // bitmap. The path is what gets uploaded.
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setImagePath(mCurrentPhotoFile.getPath());
                    try {
                        takePhoto.setBitmap(Bimp.revitionImageSize(mCurrentPhotoFile.getPath()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The limit of three is checked only when the picker opens, not here.
                    Bimp.tempSelectBitmap.add(takePhoto);
                    eEvaluationAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }


    /**
     *申请退货
     */
    private void getOrderReturn(RequestParams params) {
        String orderReturn = "https://www.shop.example/ecmobile/?url=/order/refund";
        post(orderReturn, params, requestListener());

    }

    //发送请求
    protected void post(String url, RequestParams params, RequestListener l) {
        RequestManager.post(url, this, params, l);
    }

    /**
     * A new listener is built for each request. Both callbacks only toast, except success, which
     * closes the screen.
     */
    private RequestListener requestListener() {
        return new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.d("dddddd", json.toString());
                try {
                    //公共的状态栏
                    JSONObject jostatus = new JSONObject(json).getJSONObject("status");
                    // status.succeed == 1 means accepted and closes the screen; otherwise
                    // error_desc is shown. Unparseable JSON is toasted and the screen stays
                    // open.
                    if (jostatus.getInt("succeed") == 1) {
                        showLongToast("请求成功，等待处理");
                        finish();
                    }else {
                        showShortToast(jostatus.getString("error_desc"));
                    }
                } catch (JSONException e) {
                    showShortToast("数据解析失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // On network failure the screen stays open with the count and reason kept, so the
                // user can resend.
                showShortToast("网络连接失败");
                e.printStackTrace();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once the screen is closed, empties the shared photo list so the next screen using it
        // starts with no photos; a screen made again keeps them.
        if (isFinishing()) {
            Bimp.tempSelectBitmap.clear();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.back_money_menu, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Result is true once a request is sent and false when the reason is empty. Other items
        // take the base class's answer.
        boolean is = false;
        if (item.getItemId() == R.id.action_address_update) {
            if (TextUtils.isEmpty(et_context.getText().toString())) {
                showShortToast("请填写退货原因");
            } else {

                RequestParams params = new RequestParams();
                params.put("order_sn",order_no);
                // The count sent is the one on screen, not maxNum.
                params.put("goods_count",tv_back_num.getText().toString());
                params.put("goods_id",goods_id);
                // Photos are sent by index as imgsrc0 to imgsrc2. With no photos, or with any size
                // other than 1 to 3, no image fields are added.
                if (Bimp.tempSelectBitmap.size() == 1) {
                    params.put("imgsrc0", new File(Bimp.tempSelectBitmap.get(0).getImagePath()));
                } else if (Bimp.tempSelectBitmap.size() == 2) {
                    params.put("imgsrc0", new File(Bimp.tempSelectBitmap.get(0).getImagePath()));
                    params.put("imgsrc1", new File(Bimp.tempSelectBitmap.get(1).getImagePath()));
                } else if (Bimp.tempSelectBitmap.size() == 3) {
                    params.put("imgsrc0", new File(Bimp.tempSelectBitmap.get(0).getImagePath()));
                    params.put("imgsrc1", new File(Bimp.tempSelectBitmap.get(1).getImagePath()));
                    params.put("imgsrc2", new File(Bimp.tempSelectBitmap.get(2).getImagePath()));
                }
                params.put("back_reason",et_context.getText().toString());
                // The post runs asynchronously. The screen closes only when the success callback
                // sees succeed == 1.
                getOrderReturn(params);

                is = true;
            }
        } else {
            is = super.onOptionsItemSelected(item);
        }
        return is;
    }
}
