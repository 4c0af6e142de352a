/*
 * Settings screen: it sets the title, and its click handlers confirm logout, open the mobile
 * editor, ask which password-change flow to use, and open the about and usage-agreement pages in
 * WebViewActivity_. The activity is its own dialog callback for both the logout confirmation and
 * the password-method choice.
 */
package com.obtelor.android.project.czjy.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obtelor.android.project.czjy.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_mine_setting)
public class MineSettingActivity extends BaseActivity implements MaterialDialog.SingleButtonCallback, MaterialDialog.ListCallbackSingleChoice {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initViews() {
        tvTitle.setText("设置");

    }

    @Click(R.id.tv_btn_logout)
    public void clickLogout() {
        // Only the positive button gets a callback, so onClick below runs just when logout is
        // confirmed.
        new MaterialDialog.Builder(this)
                .title("提醒")
                .content("确定需要注销吗?")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(this)
                .show();
    }

    @Click(R.id.rlSettingMobile)
    void editMobile() {
        MobileEditorActivity_.intent(this)
                .mobile(app.user.mobile)
                .start();
    }

    @Click(R.id.rlSettingPassword)
    void editPassword() {
        // No item is preselected (-1); picking one calls onSelection with that item's index.
        new MaterialDialog.Builder(this)
                .title("请选择修改密码方式")
                .items("旧密码", "手机验证码")
                .itemsCallbackSingleChoice(-1, this)
                .show();
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        // Index 0 opens the old-password flow and index 1 the SMS-code flow, in the order of the
        // items above; any other value does nothing.
        if(which == 0)
            ModifyPasswordActivity_.intent(this)
                    .start();
        else if(which == 1)
            ModifyPasswordSmsActivity_.intent(this)
                    .start();
        return true;
    }

    @Click(R.id.rlSettingAboutUs)
    void clickAbout() {
        // The page is chosen by the name query parameter appended to the network tool's root URL.
        String url = app.toolNet.getRootUrl()+"/index/article/show?name=about";
        WebViewActivity_.intent(this)
                .url(url)
                .title("关于我们")
                .start();
    }

    @Click(R.id.rlSettingProtocol)
    void clickProtocol() {
        String url = app.toolNet.getRootUrl()+"/index/article/show?name=protocol";
        WebViewActivity_.intent(this)
                .url(url)
                .title("使用协议")
                .start();
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // Registered only as the logout dialog's positive callback, so the action passed in is not
        // checked.
        app.logout(this);
    }
}
