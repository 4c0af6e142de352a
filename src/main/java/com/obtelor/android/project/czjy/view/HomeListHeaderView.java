/*
 * Header shown above the home list, with a banner carousel and an app grid. The owning code fills
 * both through the public fields. AndroidAnnotations sets those fields only after it inflates
 * home_list_header, so they are null inside the constructor.
 */
package com.obtelor.android.project.czjy.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.obtelor.android.project.czjy.MyApplication;
import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.activity.MainFragment;
import com.bigkoo.convenientbanner.ConvenientBanner;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup( R.layout.home_list_header )
public class HomeListHeaderView extends LinearLayout {
    public HomeListHeaderView(Context context) {
        super(context);
    }

    @ViewById( R.id.convenientBanner )
    public ConvenientBanner mConvenientBanner;

    @ViewById( R.id.app_grid )
    public RecyclerView mAppGridView;

    /**
     * A tap on view_morenews switches the main navigation to the news tab through the application
     * singleton, so MyApplication's mf must already be set.
     */
    @Click( R.id.view_morenews )
    void goNews(){
        MyApplication.getInstance().mf.navigationController.setSelect(MainFragment.TAB_NEWS);
    }
}
