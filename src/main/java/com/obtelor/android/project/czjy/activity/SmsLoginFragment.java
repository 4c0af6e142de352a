/*
 * Logs in by phone number and SMS code. `clickResend` requests a code on a background thread. On
 * success `startTimer` disables the resend button and runs a 120-second countdown, which
 * re-enables it when done. `login` checks both fields and then runs `requestLogin` in the
 * background. A successful login stores the user, account and session cookies, and then leaves the
 * screen. The timer is created in `initViews`, so every method that uses it depends on the views
 * having been injected first.
 */
package com.obtelor.android.project.czjy.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.entity.ObjectInfo;
import com.obtelor.android.project.czjy.entity.User;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;

@EFragment(R.layout.fragment_sms_login)
public class SmsLoginFragment extends BaseFragment {
    @ViewById(R.id.et_mobile)
    EditText etMobile;
    private String mobile;
    @ViewById(R.id.et_auth_code)
    EditText etAuthCode;
    private String authCode;
    @ViewById(R.id.btn_resend)
    Button btnResend;
    @ViewById
    RadioButton rbTeacher;
    @ViewById(R.id.tv_prompt)
    TextView tvPrompt;
    private String userType;
    private CountDownTimer cdtTimer;
    /**
     * Countdown length in seconds; it is multiplied by 1000 because `CountDownTimer` works in
     * milliseconds.
     */
    private int totalTime = 120;

    public static SmsLoginFragment newInstance() {
        return new SmsLoginFragment_();
    }

    @AfterViews
    public void initViews() {
        // The mobile field is prefilled from the saved account, or left empty if none is stored.
        etMobile.setText(app.myPrefs.account().getOr(""));
        // The teacher option is preselected only when the current user's person record has
        // `is_teacher` equal to 1. A missing user or person leaves it unchecked.
        if(app.user != null && app.user.person != null && app.user.person.is_teacher == 1) rbTeacher.setChecked(true);
        cdtTimer = new CountDownTimer(totalTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns remaining milliseconds into whole seconds. For example,
                // 45 500 ms left shows "45秒".
                btnResend.setText(millisUntilFinished / 1000 + "秒");
                btnResend.setTextColor(0xffa0a0a0);
            }

            @Override
            public void onFinish() {
                btnResend.setEnabled(true);
                btnResend.setText("重发");
                btnResend.setTextColor(0xff2ab6eb);
            }
        };
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops ticks from reaching the button after the view is gone.
        cdtTimer.cancel();
        super.onDestroyView();
    }

    @Click(R.id.btn_resend)
    void clickResend() {
        mobile = etMobile.getText().toString().trim();
        if(TextUtils.isEmpty(mobile)) mActivity.showAlert("手机号码不能为空!");
        else requestAuthCode();
    }

    @Background
    void requestAuthCode() {
        ObjectInfo value = app.toolNet.getCaptcha(mobile);
        if(value == null) return;
        // A `code` of 0 is a failure whose message is shown; any other code starts the countdown.
        // A null response does nothing, and the button stays enabled.
        if(value.code == 0) mActivity.showAlert(value.msg);
        else startTimer();
    }

    @UiThread
    void startTimer() {
        // The button is disabled before the timer starts and is re-enabled only in `onFinish`, so
        // repeat requests wait out the countdown.
        btnResend.setEnabled(false);
        cdtTimer.start();
    }

    @Click(R.id.tv_login)
    void login() {
        // The phone number is checked before the code, so only the first missing field is
        // reported.
        mobile = etMobile.getText().toString().trim();
        if(TextUtils.isEmpty(mobile)) mActivity.showAlert("手机号码不能为空!");
        else {
            authCode = etAuthCode.getText().toString().trim();
            if(TextUtils.isEmpty(authCode)) mActivity.showAlert("验证码不能为空!");
            else requestLogin();
        }
    }

    @Background
    void requestLogin(){
        LinkedMultiValueMap<String, String> data = new LinkedMultiValueMap<>();
        data.set("mobile", mobile);
        data.set("code", authCode);
        // The server expects the user type as a string: "1" when the teacher option is checked,
        // "0" otherwise.
        data.set("userType", rbTeacher.isChecked() ? "1" : "0");
        ObjectInfo<User> loginInfo = app.toolNet.smsLogin(data);
        if(loginInfo != null) {
            if (loginInfo.code == 0) {
                mActivity.showAlert(loginInfo.msg);
            } else {
                cdtTimer.cancel();
                // `setUser` must run before the push alias is set, because the alias reads
                // `app.user.id`.
                app.setUser(loginInfo.data);
                app.myPrefs.account().put(mobile);
                // An SMS login has no password, so any password saved from an earlier password
                // login is blanked.
                app.myPrefs.password().put("");
                // The token and PHPSESSID cookies from this response are saved so that later
                // sessions and web views can reuse them.
                app.myPrefs.token().put(app.toolNet.getCookie("token"));
                app.myPrefs.session().put(app.toolNet.getCookie("PHPSESSID"));
                app.setApps(null);
                JPushInterface.setAlias(mActivity, app.user.id, null);
                app.mf.showMine();
                hideSoftInput();
                pop();
            }
        }
    }
}
