/*
 * Screen holding the user's two course tabs, each a CourseContentFragment web page. initViews
 * copies the token and PHPSESSID cookies from the network tool into the web view cookie store for
 * the API root. It then builds one tab per title, which lets the pages load with the same login.
 * The back arrow and the system back key first step back in the current tab's web history and pop
 * this fragment only when there is none.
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
public class CourseFragment extends BaseFragment {
    @ViewById
    SmartTabLayout fiHeader;
    @ViewById
    ViewPager vpContent;
    @ViewById(R.id.toolbar_title)
    TextView mTitleTextView;
    @ViewById(R.id.iv_back)
    ImageView mBackImageView;
    @ViewById(R.id.view_line)
    View mLineView;

    /**
     * The order of these titles sets each tab's position, which CourseContentFragment maps to its
     * URL.
     */
    public String[] titleArr = new String[]{"名师导学", "心理辅导"};

    public static CourseFragment newInstance() {
        return new CourseFragment_();
    }

    @AfterViews
    public void initViews() {
        fiHeader.setDistributeEvenly(true);
        mTitleTextView.setText("我的课程");
        // The cookies are synced before the adapter is set, so the pages' first requests already
        // carry the token and session.
        AgentWebConfig.syncCookie(app.toolNet.getRootUrl(), "token=" + app.toolNet.getCookie("token"));
        AgentWebConfig.syncCookie(app.toolNet.getRootUrl(), "PHPSESSID=" + app.toolNet.getCookie("PHPSESSID"));

        FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext());
        for (String title : titleArr) {
            creator.add(title, CourseContentFragment.class);
        }
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), creator.create());

        // A limit of 3 is more than the two tabs, so both pages stay loaded when switching.
        vpContent.setOffscreenPageLimit(3);
        vpContent.setAdapter(adapter);
        fiHeader.setViewPager(vpContent);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true always consumes the back key, whether the web view went back or the
        // fragment was popped.
        if (!getCurrentFragment().mAgentWeb.back()) {
            pop();
        }
        return true;
    }

    CourseContentFragment getCurrentFragment() {
        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) vpContent.getAdapter();
        // Every page is a CourseContentFragment because initViews adds only that class.
        return (CourseContentFragment) adapter.getPage(vpContent.getCurrentItem());
    }

    @Click(R.id.iv_back)
    void clickBack() {
        if (!getCurrentFragment().mAgentWeb.back()) {
            pop();
        }
    }

    @Click(R.id.toolbar_finish)
    void clickFinish() {
        // The finish button pops at once, skipping the web history.
        pop();
    }

}
