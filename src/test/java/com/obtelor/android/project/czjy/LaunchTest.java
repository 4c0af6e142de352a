package com.obtelor.android.project.czjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtelor.android.project.czjy.activity.HomeFragment;
import com.obtelor.android.project.czjy.activity.MainActivity_;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LaunchTest extends AppTestBase {
    @Test
    public void restartRestoresTheCacheAndTheLogin() {
        launchLoggedIn("13800000001", "123456");
        app.mf.navigationController.setSelect(2); // the apps tab fetches the apps the login cleared
        settle();
        String token = app.toolNet.getCookie("token");

        app.onCreate(); // a restart: fresh prefs and REST client, then the restore
        assertEquals(token, app.toolNet.getCookie("token"));
        assertTrue(app.isLogin());
        assertEquals("张丽", app.user.person.name);
        assertEquals(6, app.apps.size());
        assertEquals(3, app.newsCategories.size());
        assertEquals("东城区", app.schoolList.get(0).areaname);
        assertEquals("初三", app.gradeList.get(8));

        MainActivity_ main = launch();
        List<String> shown = texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("首页", "新闻", "应用", "我的")));
        assertEquals(0, app.mf.navigationController.getSelected());
        assertTrue(app.mf.findChildFragment(HomeFragment.class).isVisible());
        // the restored session is live: the server answers the unread count
        assertEquals(R.drawable.icon_unread_message, HomeTest.messageIcon(app));
        app.mf.navigationController.setSelect(3);
        settle();
        assertTrue(app.mf.mineFragment.isVisible());
        assertTrue(texts(app.mf.mineFragment.getView()).contains("张丽"));
    }
}
