package com.obtelor.android.project.czjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtelor.android.project.czjy.activity.HomeFragment;
import com.obtelor.android.project.czjy.activity.MainActivity_;

import java.util.List;

import org.junit.Test;

public class LaunchTest extends AppTestBase {
    @Test
    public void startsOnTheHomeTabOfFourTabs() {
        MainActivity_ main = launch();
        List<String> shown = texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("首页", "新闻", "应用", "我的")));
        assertEquals(4, app.mf.navigationController.getItemCount());
        assertEquals(0, app.mf.navigationController.getSelected());
        assertTrue(app.mf.getChildFragmentManager().findFragmentById(R.id.fl_tab_container) != null);
        HomeFragment home = main.findFragment(com.obtelor.android.project.czjy.activity.MainFragment.class)
                .getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).map(f -> (HomeFragment) f).findFirst().get();
        assertTrue(home.isVisible());
    }
}
