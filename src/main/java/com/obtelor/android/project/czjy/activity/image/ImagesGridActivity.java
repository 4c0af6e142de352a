/*
 * Image picker grid backed by the MediaStore. onCreate reads the picker's camera flag, sizes cells
 * to a third of the screen width and loads every image path into mImages before the adapter is
 * set. When the camera cell is shown, grid positions are shifted by one, both in the click
 * listener and in ImagesAdapter. The camera path asks for the CAMERA permission first and tries
 * again once it is granted. The photo taken or the image picked is handed to AndroidImagePicker,
 * and the activity finishes.
 */
package com.obtelor.android.project.czjy.activity.image;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.util.AndroidUtils;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's images, newest first, with a camera cell first when AndroidImagePicker says so.
 * A photo taken goes to the picker's picture-taken listener. A tapped image opens
 * ImageCropActivity when the "isCrop" extra is true, else goes to the pick-complete listener.
 */
public class ImagesGridActivity extends FragmentActivity {
    /**
     * Request codes for the camera activity and the permission prompt; they only need to differ.
     */
    private static final int REQ_CAMERA = 1, REQ_CAMERA_PERMISSION = 2;

    private final List<ImageItem> mImages = new ArrayList<>();
    /**
     * Read once in onCreate; the adapter and the click listener both use it to shift positions by
     * one.
     */
    private boolean mShowCamera;
    /**
     * One third of the screen width in pixels, used as each cell's height and as Picasso's resize
     * target, so cells come out square when the grid has three columns.
     */
    private int mCellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_grid);
        mShowCamera = AndroidImagePicker.getInstance().isShouldShowCamera();
        mCellSize = getResources().getDisplayMetrics().widthPixels / 3;
        // Runs before the adapter is set, so the first getCount already sees every image; the
        // query runs on the UI thread.
        loadImages();

        findViewById(R.id.iv_grid_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GridView gridView = (GridView) findViewById(R.id.gv_images);
        gridView.setAdapter(new ImagesAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mShowCamera && position == 0) {
                    takePicture();
                } else {
                    // With the camera shown, position 1 is mImages[0]; without it, position 0 is.
                    clickImage(mImages.get(mShowCamera ? position - 1 : position));
                }
            }
        });
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        // Newest first by DATE_ADDED; only the path, name and date columns are read, by index 0 to
        // 2.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty, so the grid shows only the camera cell, if that is
        // shown.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Rows with no file path are skipped, because both the grid and the crop screen
                // load by path.
                if (cursor.getString(0) != null) {
                    mImages.add(new ImageItem(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
                }
            }
        } finally {
            // Closed in finally, so an exception while reading still frees the cursor.
            cursor.close();
        }
    }

    private void clickImage(ImageItem item) {
        // Crop mode starts the crop screen without waiting for its result. This activity finishes
        // either way, and the crop screen reports to the picker itself.
        if (getIntent().getBooleanExtra("isCrop", false)) {
            Intent intent = new Intent(this, ImageCropActivity.class);
            intent.putExtra("key_pic_path", item.path);
            startActivity(intent);
        } else {
            List<ImageItem> items = new ArrayList<>();
            items.add(item);
            AndroidImagePicker.getInstance().notifyOnImagePickComplete(items);
        }
        finish();
    }

    private void takePicture() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which calls takePicture again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQ_CAMERA_PERMISSION);
        } else {
            // The camera hands the photo back as a bitmap in the "data" extra.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_CAMERA_PERMISSION) {
            // An empty grantResults, as from a cancelled prompt, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                Toast.makeText(this, "请先同意授予使用相机的权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CAMERA && resultCode == RESULT_OK && data != null) {
            // The same file name in the cache directory every time, so each photo overwrites the
            // last one.
            String path = AndroidUtils.getCachePath(this) + "camera.jpg";
            AndroidUtils.saveBitmapFile((Bitmap) data.getExtras().get("data"), path);
            AndroidImagePicker.getInstance().notifyPictureTaken(path);
            finish();
        }
    }

    private class ImagesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the camera when it is shown; with no images and the camera on,
            // the grid has one cell.
            return mImages.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // The camera cell has no item and gives null.
            return mShowCamera && position == 0 ? null : mImages.get(mShowCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep the camera TextView and the ImageViews in separate recycle
            // pools, so the ImageView cast below never meets a TextView.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return mShowCamera && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    TextView camera = new TextView(ImagesGridActivity.this);
                    camera.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
                    camera.setGravity(Gravity.CENTER);
                    camera.setBackgroundColor(Color.parseColor("#555555"));
                    camera.setTextColor(Color.WHITE);
                    camera.setCompoundDrawablesWithIntrinsicBounds(0, android.R.drawable.ic_menu_camera, 0, 0);
                    camera.setText("拍照");
                    convertView = camera;
                }
                return convertView;
            }
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(ImagesGridActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            ImageItem item = (ImageItem) getItem(position);
            // Decoded at the cell size and centre-cropped, so a large photo loads only as many
            // pixels as the cell shows.
            Picasso.with(ImagesGridActivity.this).load(new File(item.path)).resize(mCellSize, mCellSize).centerCrop().into(imageView);
            return imageView;
        }
    }
}
