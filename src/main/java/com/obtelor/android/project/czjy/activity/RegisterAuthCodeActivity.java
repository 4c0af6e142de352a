/*
 * Second registration step. The previous screen has already requested the code, so this screen
 * shows where it was sent and starts a 120-second resend countdown at once. Submitting the entered
 * code registers the account with the mobile number, password and user type received as extras. It
 * then logs in with the same credentials, saves them and the session cookies to preferences, sets
 * the push alias and returns to the main screen. Resending starts the countdown again and requests
 * a new code.
 */
package com.obtelor.android.project.czjy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.entity.ObjectInfo;
import com.obtelor.android.project.czjy.entity.User;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_register_auth_code)
public class RegisterAuthCodeActivity extends BaseActivity {
    private int totalTime = 120;//duration in seconds

    @ViewById(R.id.tv_prompt)
    TextView tvPrompt;

    @ViewById(R.id.et_auth_code)
    EditText etAuthCode;

    @ViewById(R.id.btn_resend)
    Button btnResend;

    private CountDownTimer cdtTimer;

    @Extra
    String mobile;
    @Extra
    String userType;
    @Extra
    String password;
    private String authCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        cdtTimer.cancel();
        super.onDestroy();
    }

    @AfterViews
    void initViews(){
        tvTitle.setText("验证手机");
        tvPrompt.setText("短信验证码已发送到" + mobile + "，请稍候");
        // The resend button stays disabled from the start, since a code was just sent. Only
        // onFinish enables it again.
        btnResend.setEnabled(false);
        cdtTimer = new CountDownTimer(totalTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnResend.setText(millisUntilFinished / 1000 + "秒");
                btnResend.setTextColor(0xFFA0A0A0);
            }

            @Override
            public void onFinish() {
                btnResend.setEnabled(true);
                btnResend.setText("重发");
                btnResend.setTextColor(0xFF2AB6EB);
            }
        };
        // Started right away, unlike the password-change screen, because the previous screen's
        // request already succeeded.
        cdtTimer.start();
    }

    @Click(R.id.btn_resend)
    void clickResend() {
        // The countdown starts before the request returns, and requestAuthCode starts it again on
        // success.
        btnResend.setEnabled(false);
        cdtTimer.start();
        requestAuthCode();
    }

    @Background
    void requestAuthCode() {
        ObjectInfo response = app.toolNet.getCaptcha(mobile);
        if (response == null)
            return;
        if (response.code == 0) { //error
            showAlert(response.msg);
        } else {
            cdtTimer.start();
        }
    }

    @Click(R.id.btn_submit)
    void sendAuthCode() {
        authCode = etAuthCode.getText().toString().trim();
        if (TextUtils.isEmpty(authCode)) {
            showAlert("验证码不能为空!");
        } else {
            requestRegister();
        }
    }

    @Background
    void requestRegister() {
        // userType is 1 for teacher and 0 otherwise, as set by RegisterActivity.
        LinkedMultiValueMap<String, String> data = new LinkedMultiValueMap<>();
        data.set("userType", userType);
        data.set("code", authCode);
        data.set("mobile", mobile);
        data.set("password", password);
        ObjectInfo response = app.toolNet.register(data);
        if (response == null)
            return;
        if (response.code == 0) { //error
            showAlert(response.msg);
        } else {
            LinkedMultiValueMap<String, String> loginData = new LinkedMultiValueMap<>();
            loginData.set("mobile", mobile);
            loginData.set("password", password);
            // After a successful registration the app logs in automatically with the same number
            // and password. A null login response ends silently, and a failed login only shows a
            // toast.
            ObjectInfo<User> loginResponse = app.toolNet.login(loginData);
            if (loginResponse != null) {
                if (loginResponse.code == 0) {
                    app.setToast(loginResponse.msg);
                } else {
                    app.setUser(loginResponse.data);  //login success
                    app.myPrefs.account().put(mobile);
                    app.myPrefs.password().put(password);
                    // The token and PHPSESSID cookies from the login response are stored in
                    // preferences next to the account and password.
                    app.myPrefs.token().put(app.toolNet.getCookie("token"));
                    app.myPrefs.session().put(app.toolNet.getCookie("PHPSESSID"));
                    // The push alias is the new user's id, taken from the user that setUser just
                    // stored.
                    JPushInterface.setAlias(this, app.user.id, null);
                    app.mf.showMine();
                    // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity and closes the
                    // registration screens above it, instead of adding a new instance.
                    MainActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
                }
            }
        }
    }

}
