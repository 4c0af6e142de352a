/*
 * Hosts the news tabs. It fetches the category list in the background, stores it on the app
 * object, then builds a view pager with an "all" tab followed by one NewsContentFragment tab per
 * category, and attaches the tab strip to it. The fetch runs once the views exist and again
 * whenever the fragment becomes visible while no categories are stored.
 */
package com.obtelor.android.project.czjy.activity;

import android.support.v4.view.ViewPager;

import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.entity.ListInfo;
import com.obtelor.android.project.czjy.entity.NewsCategoryItem;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_news)
public class NewsFragment extends BaseFragment {

    @ViewById
    SmartTabLayout fiHeader;

    @ViewById
    ViewPager vpContent;

    public static NewsFragment newInstance() {
        return new NewsFragment_();
    }


    @AfterViews
    public void initViews() {
        updateCategory();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // A null list means no category fetch has succeeded yet, so showing the fragment retries
        // it.
        if (app.newsCategories == null) {
            updateCategory();
        }
    }

    @Background
    public void updateCategory() {
        ListInfo<NewsCategoryItem> newsCategoryResponse = app.toolNet.getNewsCategory();
        if (newsCategoryResponse != null) {
            app.setNewsCategory(newsCategoryResponse.data);
            updatePager();
        }
    }

    @UiThread
    public void updatePager() {
        if (app.newsCategories != null) {
            //初始化viewPager和头标
            FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext());
            // The 全部 tab is added first, so tab position p maps to category p-1.
            // NewsContentFragment relies on this mapping when it picks a category.
            creator.add("全部", NewsContentFragment_.class);
            for (NewsCategoryItem category : app.newsCategories) {
                creator.add(category.name, NewsContentFragment_.class);
            }

            FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                    getChildFragmentManager(), creator.create());
            vpContent.setAdapter(adapter);
            fiHeader.setViewPager(vpContent);
        }
    }

}
