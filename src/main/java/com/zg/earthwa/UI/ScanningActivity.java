package com.zg.earthwa.UI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.constants.IConstants;
import com.zg.earthwa.utils.Bimp;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：用系统相机拍照，识别照片中的二维码/条形码，按识别出的文字搜索商品
 */
public class ScanningActivity extends BaseActivity {

    private File mCurrentPhotoFile;

    @Override
    protected int bindLayout() {
        return R.layout.activity_scanning;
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
        ((TextView) findViewById(R.id.tv_top_title)).setText("扫一扫");
        // 激活相机，照片存到 FILE_PATH 下
        File dir = new File(IConstants.FILE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mCurrentPhotoFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 2) {
            try {
                Bitmap bm = Bimp.revitionImageSize(mCurrentPhotoFile.getPath());
                int w = bm.getWidth(), h = bm.getHeight();
                int[] pixels = new int[w * h];
                bm.getPixels(pixels, 0, w, 0, 0, w, h);
                Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
                hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(w, h, pixels))), hints).getText();
                Bundle bundle = new Bundle();
                bundle.putString("type", "keywords");
                bundle.putString("keywords", text);
                startActivity(ProductListActivity.class, bundle);
            } catch (Exception e) {
                showShortToast("未识别到二维码/条形码");
            }
        }
        finish();
    }
}
