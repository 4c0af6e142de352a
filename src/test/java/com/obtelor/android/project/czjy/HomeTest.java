/*
 * Exercises the home tab. Its grid, banner and article list open web pages, other tabs or the
 * login tab, and the message icon follows the unread count. Static helpers shared with AppsTabTest
 * lay the window out and check the intent of an opened web page. The instance helpers perform one
 * action on the home view and then settle. assertLoginTab checks that a needlogin action only
 * switched to the login tab, then switches back so the next action finds the home view.
 */
package com.obtelor.android.project.czjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.obtelor.android.project.czjy.activity.AppFragment;
import com.obtelor.android.project.czjy.activity.HomeFragment;
import com.obtelor.android.project.czjy.activity.MainActivity_;
import com.obtelor.android.project.czjy.activity.MineMessageActivity_;
import com.obtelor.android.project.czjy.activity.NewsFragment;
import com.obtelor.android.project.czjy.activity.WebViewActivity_;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {
    /**
     * The root the app builds its article and page URLs on; AppTestBase routes its https traffic
     * to the test server.
     */
    static final String ROOT = "https://school-app.example";

    static View home(MyApplication app) {
        return app.mf.findChildFragment(HomeFragment.class).getView();
    }

    View home() {
        return home(app);
    }

    /** Lays the window out, so the grid and the banner hold their item views. */
    static void layout(Activity a) {
        // measure must come before layout. EXACTLY fixes the window at 1080 by 1920 pixels
        // whatever the views ask for.
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 1920);
    }

    static void assertWeb(String url, String title) {
        // The intent is taken from the application, which sees activities started from any
        // context, and taking it consumes it.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), i.getComponent().getClassName());
        assertEquals(url, i.getStringExtra("url"));
        assertEquals(title, i.getStringExtra("title"));
    }

    static int messageIcon(MyApplication app) {
        // getCreatedFromResId tells which drawable resource the icon was built from, so it can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) home(app).findViewById(R.id.ivMessage)).getDrawable()).getCreatedFromResId();
    }

    void clickGrid(int position) {
        RecyclerView grid = home().findViewById(R.id.app_grid);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    void clickBanner(int position) {
        // The ViewPager is the first child of the banner view, and the child index is used as the
        // page index.
        ViewPager pager = (ViewPager) ((ViewGroup) home().findViewById(R.id.convenientBanner)).getChildAt(0);
        pager.getChildAt(position).performClick();
        settle();
    }

    void clickArticle(int position) {
        ListView list = home().findViewById(R.id.lvListView);
        // A freshly built item view is enough for performItemClick. Position 0 is the list header,
        // so clickArticle(1) opens the first article, id 13.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    BGARefreshLayout refresh() {
        BGARefreshLayout layout = home().findViewById(R.id.home_pull_refresh_view);
        // beginRefreshing starts the same reload that a pull gesture would start.
        layout.beginRefreshing();
        settle();
        return layout;
    }

    void unread(String count) {
        // Sends the broadcast the home tab listens to for a new count. The count travels as a
        // string.
        app.sendBroadcast(new Intent("NewLocalMessage").putExtra("msgUnreadCount", count));
        settle();
    }

    void tab(int index) {
        app.mf.navigationController.setSelect(index);
        settle();
    }

    void assertLoginTab() {
        // After checking, switching back to tab 0 is needed because home() looks the view up in
        // the home fragment, which later actions expect to be shown.
        assertEquals(3, app.mf.navigationController.getSelected());
        assertTrue(app.mf.loginFragment.isVisible());
        assertNull(shadowOf(app).getNextStartedActivity());
        tab(0);
    }

    @Test
    public void homeShowsAndOpensItsItems() {
        MainActivity_ main = launch();
        layout(main);
        assertEquals(Arrays.asList("我的预约", "关于我们", "家庭教育", "更多应用"), texts(home().findViewById(R.id.app_grid)));
        ViewPager pager = (ViewPager) ((ViewGroup) home().findViewById(R.id.convenientBanner)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(texts(home()).containsAll(Arrays.asList("心理辅导：倾听孩子的声音", "暑期公开课报名开始",
                "名师导学课堂走进社区", "我区三所学校获评书香校园")));
        assertEquals(3, app.schoolList.size());
        assertEquals(9, app.gradeList.size());
        assertEquals(R.drawable.icon_message, messageIcon(app));

        clickBanner(0);
        assertWeb(ROOT + "/index/article/show?id=1", "春季运动会");
        clickBanner(1); // needlogin
        assertLoginTab();
        clickGrid(1);
        assertWeb(ROOT + "/index/article/show?name=about", "关于我们");
        clickGrid(0); // needlogin
        assertLoginTab();
        clickGrid(3); // action_go_apps
        assertEquals(2, app.mf.navigationController.getSelected());
        assertTrue(app.mf.findChildFragment(AppFragment.class).isVisible());
        tab(0);
        clickArticle(0); // the header
        assertNull(shadowOf(app).getNextStartedActivity());
        clickArticle(1);
        assertWeb(ROOT + "/index/article/show?id=13", null);
        clickArticle(4);
        assertWeb(ROOT + "/index/article/show?id=2", null);
        home().findViewById(R.id.view_morenews).performClick();
        settle();
        assertEquals(1, app.mf.navigationController.getSelected());
        assertTrue(app.mf.findChildFragment(NewsFragment.class).isVisible());
        tab(0);
        home().findViewById(R.id.ivMessage).performClick();
        settle();
        assertLoginTab();
        unread("3");
        assertEquals(R.drawable.icon_unread_message, messageIcon(app));
        assertEquals(BGARefreshLayout.RefreshStatus.IDLE, refresh().getCurrentRefreshStatus());
        assertEquals(R.drawable.icon_message, messageIcon(app)); // logged out: "0"
    }

    @Test
    public void unreadIconFollowsTheCountAndTheLogin() {
        MainActivity_ main = launchLoggedIn("13800000001", "123456");
        tab(0);
        layout(main);
        assertEquals(R.drawable.icon_message, messageIcon(app));
        refresh(); // the user has unread messages
        assertEquals(R.drawable.icon_unread_message, messageIcon(app));
        unread("0");
        assertEquals(R.drawable.icon_message, messageIcon(app));
        clickBanner(1);
        assertWeb("https://school-app.example/api/user/books?type=xlfd_book", "心理辅导预约");
        home().findViewById(R.id.ivMessage).performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(MineMessageActivity_.class.getName(), i.getComponent().getClassName());
        assertEquals(0, i.getIntExtra("initialTab", -1));
    }

    @Test
    public void failedReloadStopsTheChainAndKeepsTheData() throws Exception {
        launchLoggedIn("13800000001", "123456");
        tab(0);
        // The list texts are recorded while the server is still reachable, to compare with after
        // the failed reload.
        List<String> before = texts(home().findViewById(R.id.lvListView));
        whileServerDown(() -> {
            ShadowToast.reset();
            assertEquals(BGARefreshLayout.RefreshStatus.IDLE, refresh().getCurrentRefreshStatus());
            assertEquals("对不起，网络正在开小差", toast());
            assertEquals(1, ShadowToast.shownToastCount()); // nothing after the first failed call
            assertEquals(before, texts(home().findViewById(R.id.lvListView)));
            assertTrue(app.isLogin()); // the unread call did not run, so no logout
        });
    }
}
