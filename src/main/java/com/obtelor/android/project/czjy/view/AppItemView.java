/*
 * Shows one Ad as a list row: bind puts the ad's name in the title and loads its banner image into
 * the icon with Picasso. AndroidAnnotations injects the views after item_app is inflated, so bind
 * works only after inflation.
 */
package com.obtelor.android.project.czjy.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtelor.android.project.czjy.MyApplication;
import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.entity.Ad;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_app)
public class AppItemView extends RelativeLayout {

    @ViewById
    TextView tvTitle;

    @ViewById
    ImageView ivIcon;

    /**
     * This keeps the constructor's context, but bind uses getContext() instead.
     */
    Context context;

    public AppItemView(Context context ) {
        super(context);
        this.context = context;

    }

    public void bind(Ad item ) {
        tvTitle.setText(item.name );
        // An empty banner_path is changed to null on the Ad object itself, so getAbsUri is given
        // null rather than an empty string.
        if( item.banner_path != null && item.banner_path.isEmpty() ){
            item.banner_path = null;
        }
        String uri = MyApplication.getAbsUri( item.banner_path );
        Picasso.with(getContext())
                .load(uri)
                .into(ivIcon);
    }
}
