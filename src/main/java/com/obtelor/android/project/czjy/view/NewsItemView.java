/*
 * Shows one NewsItem in the news list: the title, createtime and the first cover image fetched by
 * Picasso into ivIcon. The views come from item_news through AndroidAnnotations, so bind must run
 * after inflation.
 */
package com.obtelor.android.project.czjy.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtelor.android.project.czjy.MyApplication;
import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.entity.NewsItem;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_news)
public class NewsItemView extends RelativeLayout {

    @ViewById
    TextView tvTitle;

    @ViewById
    TextView tvCompany;

    @ViewById
    TextView tvDate;

    @ViewById
    ImageView ivIcon;

    public NewsItemView(Context context ) {
        super(context);

    }

    public void bind( NewsItem item ) {
        tvTitle.setText(item.title );
        tvDate.setText(item.createtime );
        // An empty cover_path_1 becomes null on the item itself before getAbsUri runs, so a later
        // bind of the same item also sees null.
        if( item.cover_path_1 != null && item.cover_path_1.isEmpty() ){
            item.cover_path_1 = null;
        }
        String uri = MyApplication.getAbsUri( item.cover_path_1 );
        // The default image shows until loading finishes. fit() scales the image to ivIcon's
        // laid-out size, so the request waits for layout.
        Picasso.with(getContext())
                .load(uri)
                .placeholder(R.drawable.icon_default_image)
                .fit()
                .into(ivIcon);
    }
}
