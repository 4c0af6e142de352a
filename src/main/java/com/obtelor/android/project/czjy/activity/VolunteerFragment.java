/*
 * Shows two tabbed web pages for volunteer work. Each tab is a `VolunteerContentFragment` that
 * picks its URL from its position. Before the pages load, the login token and session cookie are
 * copied into the web cookie store so the pages run as the logged-in user. The back key and the
 * back icon go back one page inside the current tab's web history, and close the screen only when
 * there is no history left. The finish button always closes the screen.
 */
package com.obtelor.android.project.czjy.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelor.android.project.czjy.R;
import com.just.library.AgentWebConfig;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_webview_tab)
public class VolunteerFragment extends BaseFragment {
    @ViewById
    SmartTabLayout fiHeader;
    @ViewById
    ViewPager vpContent;
    /**
     * The number of entries sets the number of tabs, and their order matches the positions that
     * `VolunteerContentFragment.getUrl` maps to URLs.
     */
    public String[] titleArr = new String[]{"义工活动", "积分明细"};
    @ViewById(R.id.iv_back)
    ImageView mBackImageView;
    @ViewById(R.id.toolbar_title)
    TextView mTitleTextView;
    @ViewById(R.id.view_line)
    View mLineView;

    public static VolunteerFragment newInstance() {
        return new VolunteerFragment_();
    }

    @AfterViews
    public void initViews() {
        fiHeader.setDistributeEvenly(true);
        mTitleTextView.setText("义工中心");
        // Both cookies are synced before the adapter is created, so the pages' first requests
        // carry the login.
        AgentWebConfig.syncCookie(app.toolNet.getRootUrl(), "token="+app.toolNet.getCookie("token"));
        AgentWebConfig.syncCookie(app.toolNet.getRootUrl(), "PHPSESSID="+app.toolNet.getCookie("PHPSESSID"));
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext());
        for (String title : titleArr) {
            creator.add(title, VolunteerContentFragment.class);
        }
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), creator.create());
        // The limit of 3 is more than the two tabs, so both pages stay alive and keep their web
        // state when the user switches tabs.
        vpContent.setOffscreenPageLimit(3);
        vpContent.setAdapter(adapter);
        fiHeader.setViewPager(vpContent);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Always returns true, so the back event is consumed whether the web view went back or the
        // screen was popped.
        if (!this.getCurrentFragment().mAgentWeb.back()) {
            pop();
        }
        return true;
    }

    VolunteerContentFragment getCurrentFragment() {
        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) vpContent.getAdapter();
        // The cast relies on every page being a `VolunteerContentFragment`, which holds because
        // the loop in `initViews` adds only that class.
        return (VolunteerContentFragment) adapter.getPage(vpContent.getCurrentItem());
    }

    @Click(R.id.iv_back)
    void clickBack() {
        if (!this.getCurrentFragment().mAgentWeb.back()) {
            pop();
        }
    }
    @Click(R.id.toolbar_finish)
    void clickFinish() {
        pop();
    }
}
