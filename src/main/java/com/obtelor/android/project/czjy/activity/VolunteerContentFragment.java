/*
 * Supplies the web content for one tab of the volunteer screen. It hides the inner toolbar and
 * picks the API page from the tab's position.
 */
package com.obtelor.android.project.czjy.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.obtelor.android.project.czjy.MyApplication;
import com.obtelor.android.project.czjy.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

public class VolunteerContentFragment extends SmartRefreshWebFragment {
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The toolbar is hidden before the parent class's setup runs, since the enclosing tab
        // screen shows its own title bar.
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String getUrl() {
        String url = "";
        int position = FragmentPagerItem.getPosition(getArguments());
        // Position 0 loads the bookings list and position 1 loads the points detail. Any other
        // position returns an empty string.
        if(position == 0) {
            url = MyApplication.getAbsUri("/api/user/books?type=volunteer_book");
        } else if(position == 1) {
            url = MyApplication.getAbsUri("/api/user/score?type=volunteer_book");
        }

        return url;
    }
}
