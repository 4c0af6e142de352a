/*
 * Handles account-and-password login inside the main tab bar. A click on the login button
 * validates the form on the UI thread, then requestLogin runs on a background thread and calls
 * app.toolNet.login. On success it stores the user, the credentials and the token and session
 * cookies in app.myPrefs, then tells the MainFragment held in app.mf to swap this tab to the mine
 * page. The account is prefilled from saved preferences, and the password is restored each time
 * the fragment becomes visible.
 */
package com.obtelor.android.project.czjy.activity;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.entity.ObjectInfo;
import com.obtelor.android.project.czjy.entity.User;
import com.kyleduo.switchbutton.SwitchButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;

@EFragment(R.layout.fragment_login)
public class LoginFragment extends BaseFragment {
    /**
     * These are copied from the inputs in login() and read by requestLogin() on the background
     * thread, so login() must run first.
     */
    private String account;
    private String password;

    @ViewById
    TextView tvTitle;
    @ViewById
    LinearLayout nav_back;
    @ViewById(R.id.et_account)
    EditText etAccount;
    @ViewById(R.id.et_password)
    EditText etPassword;
    @ViewById(R.id.sb_showpwd)
    SwitchButton sbShowpwd;

    /**
     * Returns the enhanced subclass so that view binding and click wiring happen; a plain
     * LoginFragment would leave its views null.
     */
    public static LoginFragment newInstance() {
        return new LoginFragment_();
    }

    @AfterViews
    public void initViews() {
        tvTitle.setText("帐号登录");
        etAccount.setText(app.myPrefs.account().getOr(""));

        // The login page sits in a root tab, so the back button is hidden but keeps its layout
        // space.
        nav_back.setVisibility(View.INVISIBLE);
    }

    @UiThread
    public void clearPassword() {
        etPassword.setText("");
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if(app.myPrefs.password() != null)
            etPassword.setText(app.myPrefs.password().get());
        else
            etPassword.setText("");
    }

    public void setEtAccount(String account) {
        etAccount.setText(account);
    }

    @Click(R.id.btn_login)
    void login() {
        // 解析表单，获取拼接参数
        account = etAccount.getText().toString().trim();
        // Unlike the account, the password is not trimmed, so leading or trailing spaces stay part
        // of it.
        password = etPassword.getText().toString();

        if(TextUtils.isEmpty(account))
            mActivity.showAlert("手机号码不能为空!");
        else if(TextUtils.isEmpty(password))
            mActivity.showAlert("登录密码不能为空!");
        else
            requestLogin();
    }

    @Background
    void requestLogin() {
        LinkedMultiValueMap<String, String> data = new LinkedMultiValueMap<>();
        data.set("mobile", account);
        data.set("password", password);

        ObjectInfo<User> response = app.toolNet.login(data);
        if(response == null)
            return;

        // Code 0 marks a failed login; the server's message is shown and nothing is stored.
        if(response.code == 0) {
            mActivity.showAlert(response.msg);
            return;
        }

        app.setUser(response.data);
        app.myPrefs.account().put(account);
        app.myPrefs.password().put(password);
        // The cookies are read right after the login call, so they reflect what that response set.
        app.myPrefs.token().put(app.toolNet.getCookie("token"));
        app.myPrefs.session().put(app.toolNet.getCookie("PHPSESSID"));

        // 用户已经登录，清空对象模板以备重新获取
        app.setApps(null);

        // 激活推送功能
        JPushInterface.setAlias(mActivity, app.user.id, null);

        // 显示MineFragment
        app.mf.showMine();

        // 去掉虚拟键盘
        hideSoftInput();
    }

    @Click(R.id.sb_showpwd)
    void showPwd() {
        // Checked shows the password as plain text; unchecked masks it again.
        if(sbShowpwd.isChecked())
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        else
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Changing the transformation method resets the cursor, so the selection is moved back to
        // the end of the text.
        etPassword.postInvalidate();

        // 保持在尾端
        Editable e = etPassword.getText();
        if (e instanceof Spannable) {
            Spannable spanText = (Spannable) e;
            Selection.setSelection(spanText, e.length());
        }
    }

    @Click(R.id.btn_register)
    void startRegister() {
        RegisterActivity_.intent(this).start();
    }

    @Click(R.id.btn_forget_password)
    void startForgetPassword() {
        ForgetPasswordActivity_.intent(this).start();
    }

    @Click(R.id.tvSmsLogin)
    void startSmsLogin() {
        // SMS login is pushed on top of MainFragment rather than shown inside the tab container.
        app.mf.startBrotherFragment(SmsLoginFragment_.newInstance());
    }
}
