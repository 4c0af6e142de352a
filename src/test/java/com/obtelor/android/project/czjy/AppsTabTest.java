/*
 * Checks the apps tab. Its grid lists six entries. A sign entry starts SignActivity_ with its perm
 * and title, a web entry opens the web view, and a needlogin entry starts nothing while logged out
 * and switches to the login tab.
 */
package com.obtelor.android.project.czjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.obtelor.android.project.czjy.activity.AppFragment;
import com.obtelor.android.project.czjy.activity.SignActivity_;

import java.util.Arrays;

import org.junit.Test;

public class AppsTabTest extends AppTestBase {
    @Test
    public void appsTabOpensWebSignOrLogin() {
        // Without a layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        HomeTest.layout(launch());
        app.mf.navigationController.setSelect(2);
        settle();
        AppFragment apps = app.mf.findChildFragment(AppFragment.class);
        // The window is laid out again after the tab switch, so the apps grid, shown only now,
        // gets its item views.
        HomeTest.layout(apps.getActivity());
        RecyclerView grid = apps.getView().findViewById(R.id.app_grid);
        assertEquals(Arrays.asList("公开课签到", "名师导学签到", "义工签到", "我的课程", "关于我们", "通知公告"), texts(grid));

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent sign = shadowOf(app).getNextStartedActivity();
        assertEquals(SignActivity_.class.getName(), sign.getComponent().getClassName());
        assertEquals("public_book_sign", sign.getStringExtra("perm"));
        assertEquals("公开课签到", sign.getStringExtra("title"));
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        HomeTest.assertWeb("https://school-app.example/index/article/show?id=7", "通知公告");
        grid.findViewHolderForAdapterPosition(3).itemView.performClick(); // needlogin
        settle();
        // The click started no activity, so the login tab in the next checks is the only effect of
        // the needlogin entry.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(3, app.mf.navigationController.getSelected());
        assertTrue(app.mf.loginFragment.isVisible());
    }
}
