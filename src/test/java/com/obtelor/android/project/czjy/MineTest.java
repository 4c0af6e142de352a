/*
 * Checks the logged-in mine tab and both ways out of a session: logging out from settings, and the
 * app logging itself out when an unread check finds the session refused. assertLoggedOut is the
 * shared end state. It replays the old cookies against the server to prove the session is really
 * gone. The message icon is read back by the resource id its drawable was created from, which
 * tells the unread and normal icons apart.
 */
package com.obtelor.android.project.czjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obtelor.android.project.czjy.activity.FeedbackActivity_;
import com.obtelor.android.project.czjy.activity.MainActivity_;
import com.obtelor.android.project.czjy.activity.MainFragment;
import com.obtelor.android.project.czjy.activity.MineSettingActivity_;
import com.obtelor.android.project.czjy.activity.MineUserProfileActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MineTest extends AppTestBase {

    /**
     * Only valid while logged in: selecting the mine tab must show the user fragment, not the
     * login one.
     */
    private View mineTab() {
        app.mf.navigationController.setSelect(MainFragment.TAB_MINE);
        settle();
        assertTrue(app.mf.mineFragment.isVisible());
        return app.mf.mineFragment.getView();
    }

    private int messageIcon(MainActivity_ main) {
        return shadowOf(((ImageView) main.findViewById(R.id.ivMessage)).getDrawable()).getCreatedFromResId();
    }

    /** A push makes the home tab check the unread messages; the seeded user has some. */
    private MainActivity_ loggedInWithUnread() {
        MainActivity_ main = launchLoggedIn("13800000001", "123456");
        app.sendBroadcast(new Intent("NewRemoteMessage"));
        settle();
        assertEquals(R.drawable.icon_unread_message, messageIcon(main));
        return main;
    }

    /** The user sees the login tab, logged out everywhere, on MainActivity brought to the front. */
    private void assertLoggedOut(MainActivity_ main, Activity from, String token, String session) {
        assertFalse(app.isLogin());
        // Logging out stores empty strings rather than removing the prefs, while the session
        // cookie and push alias become null.
        assertEquals("", app.myPrefs.token().get());
        assertEquals("", app.myPrefs.session().get());
        assertEquals("", app.myPrefs.password().get());
        assertNull(app.toolNet.getCookie("PHPSESSID"));
        assertNull(JPushInterface.getAlias(app));
        assertTrue(app.mf.loginFragment.isVisible());
        assertFalse(app.mf.mineFragment.isVisible());
        assertEquals(MainFragment.TAB_MINE, app.mf.navigationController.getSelected());
        // The password typed for the earlier login is not left in the field.
        assertEquals("", ((TextView) app.mf.loginFragment.getView().findViewById(R.id.et_password)).getText().toString());
        // The activity the user was on must have started MainActivity with CLEAR_TOP set; in the
        // lost-session case that activity is main itself.
        Intent front = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), front.getComponent().getClassName());
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(R.drawable.icon_message, messageIcon(main));
        // The old session is no longer accepted.
        app.toolNet.setCookie("token", token);
        app.toolNet.setCookie("PHPSESSID", session);
        // Null data on the unread request means the server refused the replayed cookies.
        assertNull(app.toolNet.getUnreadMessage().data);
    }

    @Test
    public void mineTabShowsTheUserAndOpensEachScreen() {
        MainActivity_ main = launchLoggedIn("13800000001", "123456");
        View mine = mineTab();
        assertTrue(texts(mine).containsAll(java.util.Arrays.asList("张丽", "13800000001")));

        mine.findViewById(R.id.rlProfile).performClick();
        // Profile and settings are checked by their titles; feedback only has to open.
        assertEquals("个人资料", text(next(main, MineUserProfileActivity_.class), R.id.tvTitle));
        mine.findViewById(R.id.rlFeedback).performClick();
        next(main, FeedbackActivity_.class);
        mine.findViewById(R.id.rlSetting).performClick();
        assertEquals("设置", text(next(main, MineSettingActivity_.class), R.id.tvTitle));

        // These three rows open fragments in fl_container rather than activities; each is
        // identified by its toolbar title and popped with back before the next row.
        int[] rows = {R.id.rlBook, R.id.rlCourse, R.id.rlVolunteer};
        String[] titles = {"我的预约", "我的课程", "义工中心"};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            settle();
            View top = main.getSupportFragmentManager().findFragmentById(R.id.fl_container).getView();
            assertEquals(titles[i], ((TextView) top.findViewById(R.id.toolbar_title)).getText().toString());
            main.onBackPressed();
            settle();
            assertTrue(app.mf.mineFragment.isVisible());
        }
    }

    @Test
    public void logoutFromSettings() {
        MainActivity_ main = loggedInWithUnread();
        // Kept before logout so assertLoggedOut can replay them.
        String token = app.toolNet.getCookie("token"), session = app.toolNet.getCookie("PHPSESSID");
        mineTab().findViewById(R.id.rlSetting).performClick();
        MineSettingActivity_ settings = next(main, MineSettingActivity_.class);
        click(settings, R.id.tv_btn_logout);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertLoggedOut(main, settings, token, session);
    }

    @Test
    public void lostSessionLogsOutOnTheUnreadCheck() {
        MainActivity_ main = loggedInWithUnread();
        // Replacing both cookies makes the next unread check run under a session the server does
        // not know.
        app.toolNet.setCookie("token", "stale");
        app.toolNet.setCookie("PHPSESSID", "stale");
        app.sendBroadcast(new Intent("NewRemoteMessage"));
        settle();
        // main is both the screen and the starter of the front intent here, and the stale values
        // are the ones replayed.
        assertLoggedOut(main, main, "stale", "stale");
    }
}
