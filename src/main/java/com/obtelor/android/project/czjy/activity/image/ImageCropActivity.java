/*
 * Shows one picked image and, on confirm, cuts out its largest centred square. decode first reads
 * only the image bounds, then decodes at a power-of-two sample size. onCreate finishes with a
 * toast when that fails, so crop always works on a decoded bitmap.
 */
package com.obtelor.android.project.czjy.activity.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obtelor.android.project.czjy.R;
import com.pizidea.imagepicker.AndroidImagePicker;

/**
 * Shows the image at the "key_pic_path" extra. Confirming hands its centred square to the
 * picker's crop-complete listeners and finishes with RESULT_OK.
 */
public class ImageCropActivity extends FragmentActivity {
    // Longest side the image is decoded at, so large photos stay small in memory.
    private static final int MAX_SIDE = 1280;

    /**
     * Set once in onCreate; crop can only be reached after a non-null bitmap was set.
     */
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        mBitmap = decode(getIntent().getStringExtra("key_pic_path"));
        if (mBitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_crop_image)).setImageBitmap(mBitmap);
        findViewById(R.id.iv_crop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_crop_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
    }

    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only pass fills outWidth and outHeight without allocating pixels. An unreadable
        // file leaves them at -1, so the loop stops at once and the second decode returns null.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles until the longest side divided by the sample size fits. A 4000x3000 photo gives
        // 4000, then 2000, then 1000, so sampleSize is 4 and the bitmap is 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    private void crop() {
        int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        // The offsets centre the square: for 1000x750 the side is 750, x is 125 and y is 0.
        Bitmap square = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2, (mBitmap.getHeight() - side) / 2, side, side);
        AndroidImagePicker.getInstance().notifyImageCropComplete(square, 1f);
        setResult(RESULT_OK);
        finish();
    }
}
