/*
 * Drives the app through Robolectric to check what survives a restart and a recreation of the main
 * screen. The first test logs in and lets the apps tab fetch. It then calls the application's
 * onCreate again as a restart and checks that the cookie, the user and the cached lists come back.
 * The four tabs must also return, with the home tab selected and a session the server still
 * accepts. The second test recreates the activity and then logs in through the tabs, which only
 * works if the shared app.mf now belongs to the new activity instance.
 */
package com.obtelor.android.project.czjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.obtelor.android.project.czjy.activity.HomeFragment;
import com.obtelor.android.project.czjy.activity.MainActivity_;
import com.obtelor.android.project.czjy.activity.MainFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTestBase {
    @Test
    public void restartRestoresTheCacheAndTheLogin() {
        launchLoggedIn("13800000001", "123456");
        app.mf.navigationController.setSelect(2); // the apps tab fetches the apps the login cleared
        settle();
        // Read before the restart so the restored cookie can be compared with it.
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
        // Index 0 is the home tab; the relaunch starts there even though tab 2 was selected before
        // the restart.
        assertEquals(0, app.mf.navigationController.getSelected());
        assertTrue(app.mf.findChildFragment(HomeFragment.class).isVisible());
        // the restored session is live: the server answers the unread count
        assertEquals(R.drawable.icon_unread_message, HomeTest.messageIcon(app));
        app.mf.navigationController.setSelect(3);
        settle();
        assertTrue(app.mf.mineFragment.isVisible());
        assertTrue(texts(app.mf.mineFragment.getView()).contains("张丽"));
    }

    @Test
    public void recreatedMainScreenKeepsItsTabs() {
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        settle();
        main.recreate(); // e.g. turned: the tabs come back from the saved state
        settle();
        // After recreate, main.get() is the new instance, so this proves app.mf was reassigned to
        // the fragment attached to it and the login below goes through that instance.
        assertSame(main.get(), app.mf.getActivity());
        app.mf.navigationController.setSelect(MainFragment.TAB_MINE);
        settle();
        assertTrue(app.mf.loginFragment.isVisible());
        View login = app.mf.loginFragment.getView();
        ((TextView) login.findViewById(R.id.et_account)).setText("13800000001");
        ((TextView) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        settle();
        assertTrue(app.mf.mineFragment.isVisible());
    }
}
