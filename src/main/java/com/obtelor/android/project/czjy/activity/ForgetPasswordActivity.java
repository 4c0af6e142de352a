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

/**
 * Screen for resetting a forgotten password: requests an SMS code for the account number, then
 * submits the code together with the new password.
 */
@EActivity(R.layout.activity_forget_password)
public class ForgetPasswordActivity extends BaseActivity {

    @ViewById(R.id.et_account)
    EditText etAccount;

    @ViewById(R.id.et_auth_code)
    EditText etAuthCode;

    @ViewById(R.id.et_password)
    EditText etPassword;

    @ViewById(R.id.et_confirm_password)
    EditText etConfirmPassword;

    @ViewById(R.id.btn_get_auth_code)
    Button btnGetAuthCode;

    private String mobile;
    private String authCode;

    private CountDownTimer cdtTimer;
    /**
     * Resend countdown length in seconds; 2 * 60 = 120, so the timer below runs for 120000 ms.
     */
    private int totalTime = 2 * 60;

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
    void initViews() {
        tvTitle.setText("忘记密码");

        // Prefills the last saved account. When one is present, focus skips to the code field.
        etAccount.setText(app.myPrefs.account().get());
        if(!TextUtils.isEmpty(etAccount.getText().toString())) {
            etAuthCode.requestFocus();
        }

        btnGetAuthCode.setEnabled(true);
        // Ticks every 1000 ms. For example, at 119000 ms remaining the button shows 119 followed
        // by the seconds suffix. The button is re-enabled and relabelled only in onFinish.
        cdtTimer = new CountDownTimer(totalTime * 1000, 1000) {
            @Override
            public void onTick(long ms) {
                btnGetAuthCode.setText((ms / 1000) + "秒");
                btnGetAuthCode.setTextColor(0xffa0a0a0);
                btnGetAuthCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                btnGetAuthCode.setEnabled(true);
                btnGetAuthCode.setText("重发");
                btnGetAuthCode.setTextColor(0xff2ab6eb);
            }
        };
    }

    @Click(R.id.btn_next)
    void clickNext() {
        // The account is trimmed but the code is sent as typed.
        mobile = etAccount.getText().toString().trim();
        authCode = etAuthCode.getText().toString();
        if(TextUtils.isEmpty(mobile)) {
            showAlert("手机号码不能为空!");
        } else if(TextUtils.isEmpty(authCode)) {
            showAlert("验证码不能为空!");
        } else {
            // The password fields are not checked here; checkAuthCode sends them as they are.
            checkAuthCode();
        }
    }

    @Click(R.id.btn_get_auth_code)
    void getAuthCode() {
        mobile = etAccount.getText().toString().trim();
        if(TextUtils.isEmpty(mobile)) {
            showAlert("手机号码不能为空!");
        } else {
            // Focus moves to the code field right away, before the background request returns.
            requestAuthCode();
            etAuthCode.requestFocus();
        }
    }

    @Background
    void checkAuthCode() {
        LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.set("mobile", mobile);
        params.set("password", etPassword.getText().toString().trim());
        params.set("repassword", etConfirmPassword.getText().toString().trim());
        params.set("code", authCode);

        ObjectInfo oi = app.toolNet.doVerifyForForgetPassword(params);
        if (oi == null)
            return;
        // The server message is shown whether the call succeeds or fails.
        showAlert(oi.msg);

        // A non-zero code counts as success, and only then does the screen close.
        if (oi.code != 0) {
            finish();
        }
    }

    @Background
    void requestAuthCode() {
        ObjectInfo oi = app.toolNet.getCaptcha(mobile);
        if (oi == null)
            return;
        showAlert(oi.msg);

        // The resend countdown starts only on a non-zero (success) code, so a failed request
        // leaves the button available.
        if (oi.code != 0) {
            cdtTimer.start();
        }
    }

}
