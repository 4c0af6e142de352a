/*
 * Static helpers for files in the app's cache: building a path there and saving a bitmap as a
 * JPEG.
 */
package com.obtelor.android.project.czjy.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class AndroidUtils {

    /**
     * The app's cache directory, ending in "/".
     */
    public static String getCachePath(Context context) {
        // The trailing slash lets a file name be appended directly, as in getCachePath(context) +
        // "head.jpg".
        return context.getCacheDir().getAbsolutePath() + "/";
    }

    /**
     * Writes bmp to path as a JPEG, replacing any file there.
     */
    public static void saveBitmapFile(Bitmap bmp, String path) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                // Quality 90 on a 0 to 100 scale. A failure to open or close the file is only
                // printed, and the method returns normally either way.
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
