/*
 * Checks the news tab: category pages in a pager, pull-up paging, pull-down refresh, opening an
 * article, and retrying a page after a failed load. Helpers reach each page's list and refresh
 * layout through the fragment the pager adapter holds for it. The pager field must therefore be
 * set by the test before any helper is used.
 */
package com.obtelor.android.project.czjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.obtelor.android.project.czjy.activity.NewsFragment;
import com.obtelor.android.project.czjy.entity.NewsItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

public class NewsTest extends AppTestBase {
    ViewPager pager;

    View page(int position) {
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(position).getView();
    }

    ListView list(int position) {
        return page(position).findViewById(R.id.lvNews);
    }

    BGARefreshLayout refreshLayout(int position) {
        return page(position).findViewById(R.id.news_pull_refresh_view);
    }

    String title(int position, int item) {
        return ((NewsItem) list(position).getAdapter().getItem(item)).title;
    }

    /** Pulls up for the next page; the footer hides 300 ms after the load. */
    void loadMore(int position) {
        refreshLayout(position).beginLoadingMore();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    View newsTab() {
        launch();
        app.mf.navigationController.setSelect(1);
        settle();
        return app.mf.findChildFragment(NewsFragment.class).getView();
    }

    @Test
    public void newsTabsPageAndOpenArticles() {
        View news = newsTab();
        assertEquals(Arrays.asList("全部", "学校新闻", "通知公告", "家庭教育"), texts(news.findViewById(R.id.fiHeader)));
        pager = news.findViewById(R.id.vpContent);
        assertEquals(10, list(0).getCount());
        assertEquals("培养阅读习惯的五个方法", title(0, 0));
        assertEquals(0, list(1).getCount()); // built beside the shown page, loads when shown

        loadMore(0);
        // A pull-up adds four to the first ten; pulling down to refresh drops back to the first
        // page of 10 and returns the layout to idle.
        assertEquals(14, list(0).getCount());
        assertEquals("东城第一小学举行春季运动会", title(0, 13));
        assertFalse(refreshLayout(0).isLoadingMore());
        refreshLayout(0).beginRefreshing();
        settle();
        assertEquals(10, list(0).getCount());
        assertEquals(BGARefreshLayout.RefreshStatus.IDLE, refreshLayout(0).getCurrentRefreshStatus());

        // Index 2 is the third category, whose list fills once it is shown.
        pager.setCurrentItem(2);
        settle();
        assertEquals(5, list(2).getCount()); // 通知公告
        assertEquals("新学期招生政策解读", title(2, 0));
        ListView list = list(2);
        // A row view is built through the adapter for position 0 instead of being taken from the
        // list's children, then clicked as item 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        HomeTest.assertWeb("https://school-app.example/index/article/show?id=11", "新学期招生政策解读");
    }

    @Test
    public void loadMoreAfterAFailureAsksForTheSamePage() throws Exception {
        pager = newsTab().findViewById(R.id.vpContent);
        whileServerDown(() -> {
            loadMore(0);
            pager.setCurrentItem(1); // 学校新闻's first load fails too
            settle();
        });
        // The failed pull-up left the first page of 10 untouched.
        assertEquals(10, list(0).getCount());
        loadMore(1);
        // A pull-up on the page whose first load failed still leaves it empty.
        assertEquals(0, list(1).getCount());
        loadMore(0);
        // The retry gets the page that failed and reaches the same 14 as a clean pull-up.
        assertEquals(14, list(0).getCount());
    }
}
