/*
 * Base fragment that stores the application and the host activity when it is attached, and pops
 * itself from the fragment stack when the nav_back view is clicked.
 */
package com.obtelor.android.project.czjy.activity;

import android.content.Context;

import com.obtelor.android.project.czjy.MyApplication;
import com.obtelor.android.project.czjy.R;

import me.yokeyword.fragmentation.SupportFragment;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

/**
 * Base of the app's fragments. app and mActivity are set when the fragment is attached, because
 * the committed generated subclasses never inject them.
 */
@EFragment
public class BaseFragment extends SupportFragment {

    public MyApplication app;

    public BaseActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        app = (MyApplication) context.getApplicationContext();
        // The cast needs the host to be a BaseActivity; any other host throws ClassCastException
        // here.
        mActivity = (BaseActivity) context;
    }

    @Click(R.id.nav_back)
    void back() {
        pop();
    }
}
