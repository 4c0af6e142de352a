/*
 * One tab page of the bookings screen: a web fragment whose URL depends on its tab position.
 */
package com.obtelor.android.project.czjy.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.obtelor.android.project.czjy.MyApplication;
import com.obtelor.android.project.czjy.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

public class BookContentFragment extends SmartRefreshWebFragment {
    public String[] mUrls = {"public_book", "msdx_book", "xlfd_book", "jxjy_book_teacher", "qgfxh_book", "activity_book"};

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String getUrl() {
        // Position 1 selects msdx_book, giving /api/user/books?type=msdx_book resolved against the
        // root URL; mUrls must match BookFragment.titleArr in order and length.
        int position = FragmentPagerItem.getPosition(getArguments());

        return MyApplication.getAbsUri("/api/user/books?type=" + mUrls[position]);
    }
}
