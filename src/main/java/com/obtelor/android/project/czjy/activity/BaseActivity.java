/*
 * Base activity that gives subclasses the injected application, a shared progress dialog field and
 * toast helpers that run on the UI thread. The nav_back button and the system back path both call
 * beforeBack first, so subclasses override that hook for cleanup.
 */
package com.obtelor.android.project.czjy.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obtelor.android.project.czjy.MyApplication;
import com.obtelor.android.project.czjy.R;
import com.beardedhen.androidbootstrap.TypefaceProvider;

import me.yokeyword.fragmentation.SupportActivity;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity
public class BaseActivity extends SupportActivity {

    @App
    MyApplication app;

    MaterialDialog mdProgress;

    @ViewById
    TextView tvTitle;

    int resultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TypefaceProvider.registerDefaultIconSets();
    }

    @Click(R.id.nav_back)
    void back() {
        // Closes a visible progress dialog first so it is not still showing as the activity
        // finishes.
        if (mdProgress != null && mdProgress.isShowing())
            dismissDialog(mdProgress);
        beforeBack();
        finish();
    }

    public void beforeBack() {

    }

    @Override
    public void onBackPressedSupport() {
        beforeBack();
        super.onBackPressedSupport();
    }

    @UiThread
    public void showAlert(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    public void showMsg(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    void dismissDialog(MaterialDialog mdp) {
        if (mdp != null) {
            mdp.dismiss();
        }
    }

    @UiThread
    public void setDialogTitle(String s) {
        // Requires mdProgress to have been created; a null dialog throws here.
        mdProgress.setTitle(s);
    }
}
