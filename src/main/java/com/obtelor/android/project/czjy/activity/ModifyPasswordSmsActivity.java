/*
 * Changes the logged-in user's password with an SMS code. The phone number comes from saved
 * preferences and is locked. One button asks the server for a code and starts a 120-second
 * countdown. The next button sends the code and both password fields to the server. Network calls
 * run on background threads, and the countdown timer is created once the views exist and is shared
 * by the request and destroy paths. On success the user is logged out, so they must sign in again
 * with the new password.
 */
package com.obtelor.android.project.czjy.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.entity.ObjectInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_modify_password_sms)
public class ModifyPasswordSmsActivity extends BaseActivity {
    /**
     * Countdown length, multiplied by 1000 when the timer is built: 120 gives a 120000 ms
     * countdown that ticks every 1000 ms.
     */
    private int totalTime = 120;//duration in seconds

    @ViewById(R.id.et_account)
    EditText etAccount;

    @ViewById(R.id.et_auth_code)
    EditText etAuthCode;

    @ViewById(R.id.btn_get_auth_code)
    Button btnGetAuthCode;

    @ViewById(R.id.et_password)
    EditText etPassword;

    @ViewById(R.id.et_confirm_password)
    EditText etConfirmPassword;

    private CountDownTimer cdtTimer;

    private String mobile;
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
        tvTitle.setText("修改密码");
        // The account field is filled from stored preferences and disabled, so the user cannot
        // type a different number to receive the code.
        etAccount.setText(app.myPrefs.account().get());
        etAccount.setEnabled(false);
        btnGetAuthCode.setEnabled(true);
        cdtTimer = new CountDownTimer(totalTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left: 119500 ms remaining shows as 119秒. Disabling on every
                // tick keeps the button unusable until onFinish enables it again.
                btnGetAuthCode.setText(millisUntilFinished / 1000 + "秒");
                btnGetAuthCode.setTextColor(0xFFA0A0A0);
                btnGetAuthCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                btnGetAuthCode.setEnabled(true);
                btnGetAuthCode.setText("重发");
                btnGetAuthCode.setTextColor(0xFF2AB6EB);
            }
        };
    }

    @Click(R.id.btn_next)
    void clickNext() {
        // Only the phone number and code are checked here; the two password fields go to the
        // server unchecked in checkAuthCode.
        mobile = etAccount.getText().toString().trim();
        authCode = etAuthCode.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showAlert("手机号码不能为空!");
        } else if (TextUtils.isEmpty(authCode)) {
            showAlert("验证码不能为空!");
        } else {
            checkAuthCode();
        }
    }

    @Click(R.id.btn_get_auth_code)
    void getAuthCode() {
        mobile = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showAlert("手机号码不能为空!");
        } else {
            requestAuthCode();
            etAuthCode.requestFocus();
        }
    }

    @Background
    void checkAuthCode() {
        LinkedMultiValueMap<String, Object> data = new LinkedMultiValueMap<>();
        data.set("sms", "1");
        // The mobile value is read again from preferences rather than the mobile field, which
        // matches the number shown in the disabled account field.
        data.set("mobile", app.myPrefs.account().get());
        data.set("password", etPassword.getText().toString().trim());
        data.set("repassword", etConfirmPassword.getText().toString().trim());
        data.set("code", authCode);

        ObjectInfo response = app.toolNet.setPassword(data);
        if (response == null)
            return;
        if (response.code == 0) { //error
            showAlert(response.msg);
        } else {
            showAlert("密码更新成功，请重新登录！");
            app.logout(this);
        }
    }

    @Background
    void requestAuthCode() {
        ObjectInfo response = app.toolNet.getCaptcha(mobile);
        // A null response ends here with no message and no countdown, so the button stays enabled
        // and the user can press it again.
        if (response == null)
            return;
        showAlert(response.msg);
        if (response.code != 0) { //success start countdowntimer
            cdtTimer.start();
        }
    }
}
