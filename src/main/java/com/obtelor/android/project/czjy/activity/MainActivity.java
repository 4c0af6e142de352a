/*
 * Hosts the app's single fragment container. After views are bound, it reuses a MainFragment
 * already restored by the fragment manager or loads a new one as root. It then publishes that
 * fragment as app.mf so other screens can switch tabs or push fragments through it.
 */
package com.obtelor.android.project.czjy.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obtelor.android.project.czjy.R;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    private Context mContext = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // 默认横向动画
        return new DefaultHorizontalAnimator();
    }

    @AfterViews
    void initViews() {
        // Looking the fragment up first avoids stacking a second MainFragment after a
        // configuration change or a restore.
        MainFragment mf = findFragment(MainFragment.class);
        if(mf == null) {
            mf = MainFragment.newInstance();
            loadRootFragment(R.id.fl_container, mf);
        }
        app.mf = mf;
    }
}
