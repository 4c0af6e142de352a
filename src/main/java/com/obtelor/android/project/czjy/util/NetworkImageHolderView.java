/*
 * Supplies one banner page for ConvenientBanner. createView makes a bare ImageView for the page
 * and keeps it in a field, and UpdateUI then loads the page's image path into that view. UpdateUI
 * therefore depends on createView having run first on the same instance.
 */
package com.obtelor.android.project.czjy.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.obtelor.android.project.czjy.MyApplication;
import com.obtelor.android.project.czjy.R;
import com.squareup.picasso.Picasso;

/**
 * One banner page: an image loaded from the banner's path.
 */
public class NetworkImageHolderView implements Holder<String> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // The relative path is made absolute through MyApplication first. The placeholder shows
        // until Picasso delivers the image.
        Picasso.with(context)
                .load(MyApplication.getAbsUri(data))
                .placeholder(R.drawable.icon_default_image)
                .into(imageView);
    }
}
