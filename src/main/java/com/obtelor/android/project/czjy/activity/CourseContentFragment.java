/*
 * One tab of the course pager: a refreshable web page with its own toolbar hidden, whose URL is
 * chosen from the tab position stored in the fragment arguments.
 */
package com.obtelor.android.project.czjy.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.obtelor.android.project.czjy.MyApplication;
import com.obtelor.android.project.czjy.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

public class CourseContentFragment extends SmartRefreshWebFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The toolbar is hidden because CourseFragment's own title bar sits above the tabs.
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String getUrl() {
        // Position 0 loads the msdx_book course list and 1 the xlfd_book list; any other position
        // gets an empty URL.
        int position = FragmentPagerItem.getPosition(getArguments());
        if (position == 0) {
            return MyApplication.getAbsUri("/api/user/courses?type=msdx_book");
        } else if (position == 1) {
            return MyApplication.getAbsUri("/api/user/courses?type=xlfd_book");
        } else {
            return "";
        }
    }
}
