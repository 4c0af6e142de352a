/*
 * Bookings screen that hosts six web tabs under a tab strip. initViews copies the client's token
 * and PHPSESSID cookies into the web view cookie store for the root URL, so the pages load with
 * the app's session. It then builds one BookContentFragment per title. The back key and the back
 * arrow first step back in the current tab's web history, and pop this fragment only when there is
 * no history left.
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
public class BookFragment extends BaseFragment {
    @ViewById
    SmartTabLayout fiHeader;

    @ViewById
    ViewPager vpContent;

    @ViewById(R.id.iv_back)
    ImageView mBackImageView;
    @ViewById(R.id.toolbar_title)
    TextView mTitleTextView;
    @ViewById(R.id.view_line)
    View mLineView;

    /**
     * Tab order must line up with BookContentFragment.mUrls, which maps each position to a query
     * type.
     */
    public String[] titleArr = {"公开课", "名师导学", "心理辅导", "继续教育", "青果分享汇", "活动"};

    public static BookFragment newInstance() {
        return new BookFragment_();
    }

    @AfterViews
    public void initViews() {
        mTitleTextView.setText("我的预约");
        AgentWebConfig.syncCookie(app.toolNet.getRootUrl(), "token=" + app.toolNet.getCookie("token"));
        AgentWebConfig.syncCookie(app.toolNet.getRootUrl(), "PHPSESSID=" + app.toolNet.getCookie("PHPSESSID"));
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext());
        for (String s : titleArr) {
            creator.add(s, BookContentFragment.class);
        }
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), creator.create());
        // Keeps up to three pages on each side of the current one alive, so switching to nearby
        // tabs does not reload them.
        vpContent.setOffscreenPageLimit(3);
        vpContent.setAdapter(adapter);
        fiHeader.setViewPager(vpContent);
    }

    @Override
    public boolean onBackPressedSupport() {
        if (!getCurrentFragment().mAgentWeb.back())
            pop();
        // Always returns true so the activity does not also handle the back press.
        return true;
    }

    BookContentFragment getCurrentFragment() {
        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) vpContent.getAdapter();
        return (BookContentFragment) adapter.getPage(vpContent.getCurrentItem());
    }

    @Click(R.id.iv_back)
    void clickBack() {
        if (!getCurrentFragment().mAgentWeb.back())
            pop();
    }

    @Click(R.id.toolbar_finish)
    void clickFinish() {
        pop();
    }
}
