/*
 * Full-screen image page: setAsset stores the url in the fragment arguments, and onCreateView
 * builds a black, fit-centred ImageView that Picasso loads that url into.
 */
package com.obtelor.android.project.czjy.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * One page of ImageGalleryActivity: the image at the url given by setAsset.
 */
public class ImageGalleryFragment extends Fragment {

    /**
     * Kept in the arguments, so a page restored by the pager shows its image again. Call before
     * the fragment is added.
     */
    public void setAsset(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        // Replaces any earlier arguments, so only the last url set is kept.
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built in code rather than inflated, and fills whatever container the pager gives it.
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        // A fragment with no arguments, or set up without setAsset, gives an empty black view and
        // starts no load.
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (url != null) {
            Picasso.with(getActivity()).load(url).into(imageView);
        }
        return imageView;
    }
}
