// Stand-in for AndroidImagePicker's AndroidImagePicker (com.pizidea.imagepicker, library not
// served): the singleton that holds the picker settings and the listeners of the picker screens
// (the app's activity.image.ImagesGridActivity and ImageCropActivity), which report through the
// notify methods.
package com.pizidea.imagepicker;

import android.graphics.Bitmap;

import com.pizidea.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class AndroidImagePicker {

    private static AndroidImagePicker sInstance;

    private int mSelectMode;
    private boolean mShouldShowCamera;
    private OnPictureTakeCompleteListener mPictureTakeCompleteListener;
    private OnImagePickCompleteListener mImagePickCompleteListener;
    private final List<OnImageCropCompleteListener> mImageCropCompleteListeners = new ArrayList<>();

    public static synchronized AndroidImagePicker getInstance() {
        if (sInstance == null) {
            sInstance = new AndroidImagePicker();
        }
        return sInstance;
    }

    public interface OnPictureTakeCompleteListener {
        void onPictureTakeComplete(String picturePath);
    }

    public interface OnImagePickCompleteListener {
        void onImagePickComplete(List<ImageItem> items);
    }

    public interface OnImageCropCompleteListener {
        void onImageCropComplete(Bitmap bmp, float ratio);
    }

    public void setSelectMode(int selectMode) {
        mSelectMode = selectMode;
    }

    public void setShouldShowCamera(boolean shouldShowCamera) {
        mShouldShowCamera = shouldShowCamera;
    }

    public boolean isShouldShowCamera() {
        return mShouldShowCamera;
    }

    public void setOnPictureTakeCompleteListener(OnPictureTakeCompleteListener listener) {
        mPictureTakeCompleteListener = listener;
    }

    /**
     * Clears the listener if it is l.
     */
    public void deleteOnPictureTakeCompleteListener(OnPictureTakeCompleteListener l) {
        if (mPictureTakeCompleteListener == l) {
            mPictureTakeCompleteListener = null;
        }
    }

    public void setOnImagePickCompleteListener(OnImagePickCompleteListener listener) {
        mImagePickCompleteListener = listener;
    }

    /**
     * Clears the listener if it is l.
     */
    public void deleteOnImagePickCompleteListener(OnImagePickCompleteListener l) {
        if (mImagePickCompleteListener == l) {
            mImagePickCompleteListener = null;
        }
    }

    public void addOnImageCropCompleteListener(OnImageCropCompleteListener l) {
        if (!mImageCropCompleteListeners.contains(l)) {
            mImageCropCompleteListeners.add(l);
        }
    }

    public void removeOnImageCropCompleteListener(OnImageCropCompleteListener l) {
        mImageCropCompleteListeners.remove(l);
    }

    public void notifyPictureTaken(String path) {
        if (mPictureTakeCompleteListener != null) {
            mPictureTakeCompleteListener.onPictureTakeComplete(path);
        }
    }

    public void notifyOnImagePickComplete(List<ImageItem> items) {
        if (mImagePickCompleteListener != null) {
            mImagePickCompleteListener.onImagePickComplete(items);
        }
    }

    public void notifyImageCropComplete(Bitmap bmp, float ratio) {
        // A copy, so a listener may remove itself while being told.
        for (OnImageCropCompleteListener l : new ArrayList<>(mImageCropCompleteListeners)) {
            l.onImageCropComplete(bmp, ratio);
        }
    }
}
