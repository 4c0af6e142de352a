/*
 * Collects a phone number and password for a new account and asks the server to text a
 * verification code. On success it opens RegisterAuthCodeActivity with the number, the password
 * and the chosen user type. A progress dialog covers the background request and is dismissed when
 * the request returns. A switch toggles whether the password is shown in plain text.
 */
package com.obtelor.android.project.czjy.activity;

import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.entity.ObjectInfo;
import com.kyleduo.switchbutton.SwitchButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @ViewById(R.id.et_account)
    EditText etAccount;

    @ViewById(R.id.et_password)
    EditText etPassword;

    private String mobile;
    private String password;

    @ViewById(R.id.sb_showpwd)
    SwitchButton sbShowpwd;

    @ViewById
    RadioButton rbTeacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initViews(){
        tvTitle.setText("注册");
    }

    //Next Step Button click
    @Click(R.id.btn_register)
    void register() {
        mobile = etAccount.getText().toString().trim();
        // Unlike the number, the password is not trimmed, so any surrounding spaces are kept and
        // passed on.
        password = etPassword.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showAlert("手机号码不能为空!");
        } else if (TextUtils.isEmpty(password)) {
            showAlert("登录密码不能为空!");
        } else {
            mdProgress = new MaterialDialog.Builder(this)
                    .title("请稍候")
                    .content("正在发送短信验证码...")
                    .cancelable(true)
                    .progress(true, 0)
                    .show();
            requestAuthCode();
        }
    }

    @Background
    void requestAuthCode() {
        ObjectInfo response = app.toolNet.getCaptcha(mobile);
        // The dialog is dismissed before the null check, so it closes even when no response
        // arrives.
        dismissDialog(mdProgress);
        if (response == null)
            return;
        if (response.code == 0) { //error
            showAlert(response.msg);
        } else {
            // User type is 1 when the teacher radio button is checked and 0 otherwise. The
            // password goes to the next screen, which submits it together with the code.
            RegisterAuthCodeActivity_.intent(this).mobile(mobile).password(password).userType(rbTeacher.isChecked()?"1":"0").start();
        }
    }

    @Click(R.id.sb_showpwd)
    void showPwd() {
        // When checked, the characters are shown; when unchecked, they are masked.
        if (sbShowpwd.isChecked()) {
            etPassword.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            etPassword
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
        }
        etPassword.postInvalidate();
        // 切换后将EditText光标置于末尾
        CharSequence charSequence = etPassword.getText();
        // Setting the selection to the text length puts the caret after the last character, for
        // example at index 6 for a six-character password.
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    @UiThread
    protected void netErrorHandler() {
        Toast.makeText(this, "对不起，网络正在开小差", Toast.LENGTH_SHORT).show();
    }

}
