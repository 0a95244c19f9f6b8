/*
 * Lets the user rate one order line and attach up to three photos before posting the review. The
 * row arrives as a SerializableMap under "map". Photos live in the static Bimp.tempSelectBitmap,
 * which the grid adapter reads; this screen fills it from the camera result, and sets
 * AlbumActivity.startClass before opening the album. Submitting posts the fields and each photo
 * file. On success the list is cleared and the screen finishes, returning "porstion" when present,
 * and the list is also cleared whenever the screen finishes.
 */
package com.zg.earthwa.UI;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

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
import java.util.Map;

import org.json.JSONObject;

/**
 * 评价一件商品："map" 为订单中的一行商品；星级、评价内容和最多三张图片
 */
public class EvaluationActiviy extends BaseActivity implements View.OnClickListener {

    private RatingBar rb_star;
    private EditText et_context;
    private EvaluationAdapter eEvaluationAdapter;
    private CoverDialog coverDialog;
    /**
     * Row fields read here: thumb, name, goods_format, shop_price, order_id, goods_id and the
     * optional porstion.
     */
    private Map<String, String> map;
    /** 拍照保存的文件 */
    private File mCurrentPhotoFile;

    @Override
    protected int bindLayout() {
        return R.layout.activity_evaluation;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.fanhui);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultFinish();
            }
        });
        ((TextView) findViewById(R.id.tv_top_title)).setText("评价");
        // The caller must pass a SerializableMap under "map"; it supplies both the header and the
        // submit fields.
        map = ((SerializableMap) getIntent().getExtras().getSerializable("map")).getMap();
        ImageCacheManager.loadImage(map.get("thumb"), ImageCacheManager.getImageListener((ImageView) findViewById(R.id.iv_pic), null, null));
        ((TextView) findViewById(R.id.tv_p_name)).setText(map.get("name"));
        ((TextView) findViewById(R.id.tv_goods_format)).setText(map.get("goods_format"));
        ((TextView) findViewById(R.id.tv_shop_price)).setText("￥" + map.get("shop_price"));
        // Restores the camera file path, so a result that arrives after the activity was recreated
        // still knows where the photo was written.
        if (savedInstanceState != null) {
            mCurrentPhotoFile = (File) savedInstanceState.getSerializable("photo");
        }
        rb_star = (RatingBar) findViewById(R.id.rb_star);
        et_context = (EditText) findViewById(R.id.et_context);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        GridView noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        // The adapter wraps the shared static list, so photos added anywhere show up after
        // notifyDataSetChanged.
        eEvaluationAdapter = new EvaluationAdapter(this, Bimp.tempSelectBitmap);
        noScrollgridview.setAdapter(eEvaluationAdapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Tile 0 opens the photo-source dialog only while fewer than three photos are
                // picked; with three photos, or on any photo tile, the gallery opens instead.
                if (arg2 == 0 && Bimp.tempSelectBitmap.size() < 3) {
                    coverDialog = new CoverDialog(R.layout.popu_dialog, EvaluationActiviy.this, EvaluationActiviy.this);
                    coverDialog.show();
                } else {
                    //点击放大图片
                    startActivity(GalleryActivity.class);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_photograph: // 拍照
                // Starts the camera before closing the dialog; the result comes back in
                // onActivityResult with request code 2.
                saveFullImage();
                coverDialog.dismiss();
                break;
            case R.id.tv_pic: // 图库
                // Set before the start so that AlbumActivity can read it.
                AlbumActivity.startClass = EvaluationActiviy.class;
                startActivity(AlbumActivity.class);
                coverDialog.dismiss();
                break;
            case R.id.tv_dimss: // 取消
                coverDialog.dismiss();
                break;
            case R.id.tv_submit:
                // Blank or whitespace-only text stops the submit; the rating and the photos are
                // optional.
                if (et_context.getText().toString().trim().isEmpty()) {
                    showShortToast("请输入评价内容");
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("user_id", getUserId_2());
                params.put("order_id", map.get("order_id"));
                params.put("goods_id", map.get("goods_id"));
                // The rating is truncated to an int, so 3.5 stars is sent as 3.
                params.put("comment_rank", (int) rb_star.getRating() + "");
                params.put("content", et_context.getText().toString().trim());
                // Photos are sent as imgsrc0, imgsrc1 and so on, in pick order, each read from its
                // item's path.
                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                    params.put("imgsrc" + i, new File(Bimp.tempSelectBitmap.get(i).getImagePath()));
                }
                RequestManager.post("https://www.shop.example/ecmobile/?url=/comment/create", this, params, requestListener());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从相册返回时刷新图片
        eEvaluationAdapter.notifyDataSetChanged();
    }

    /**
     * 拍照，照片存到 FILE_PATH 下
     */
    private void saveFullImage() {
        // Creates the photo directory if needed, then names the file by the current time in
        // milliseconds so each shot gets a new file.
        File file = new File(IConstants.FILE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        mCurrentPhotoFile = new File(file, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this file, which is why onActivityResult reads
        // mCurrentPhotoFile rather than data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture with code 2 adds a photo; a cancelled shot leaves the list
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == 2) {
            ImageItem takePhoto = new ImageItem();
            takePhoto.setImagePath(mCurrentPhotoFile.getPath());
            try {
                // If the scaled read fails, the stack trace is printed and the item is still
                // added, with only its path set.
                takePhoto.setBitmap(Bimp.revitionImageSize(mCurrentPhotoFile.getPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bimp.tempSelectBitmap.add(takePhoto);
            eEvaluationAdapter.notifyDataSetChanged();
        }
    }

    private RequestListener requestListener() {
        return new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    // Expects a "status" object whose "succeed" is 1 on success; otherwise its
                    // "error_desc" is shown. Parse errors are only printed.
                    JSONObject jostatus = new JSONObject(json).getJSONObject("status");
                    if (jostatus.getInt("succeed") == 1) {
                        showShortToast("评价成功");
                        // Cleared before finishing, so the next review starts with no photos.
                        Bimp.tempSelectBitmap.clear();
                        // Passes the caller's own "porstion" value back with result code 0.
                        if (map.get("porstion") != null)
                            setResult(0, new Intent().putExtra("porstion", map.get("porstion")));
                        finish();
                    } else {
                        showShortToast(jostatus.getString("error_desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                showShortToast("网络连接失败");
                e.printStackTrace();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish clears the photos; a recreation, such as a rotation, keeps them for
        // the new instance.
        if (isFinishing()) {
            Bimp.tempSelectBitmap.clear();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photo", mCurrentPhotoFile);
    }
}
