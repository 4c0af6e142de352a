/*
 * First step of changing the account's phone number: the field is prefilled from the mobile extra,
 * and the user requests a verification code and then submits it. checkAuthCode sends mobile, code
 * and verify_old "1" to verifyMobile and opens MobileEditorStep2Activity_ when the response code
 * is non-zero. After a code request returns a non-zero code, a countdown disables the get-code
 * button until it finishes.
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_modify_mobile)
public class MobileEditorActivity extends BaseActivity {
	@ViewById(R.id.et_account)
	EditText etAccount;
	@ViewById(R.id.et_auth_code)
	EditText etAuthCode;
	@ViewById(R.id.btn_get_auth_code)
	Button btnGetAuthCode;
	
	/**
	 * The mobile extra only pre-fills the field; both click handlers overwrite mobile with the
	 * trimmed field text.
	 */
	@Extra
	String mobile;
	private String authCode;
	private CountDownTimer cdtTimer;
	/**
	 * The duration is in seconds: 120 × 1000 gives a 120000 ms countdown.
	 */
	private int totalTime = 120;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from updating the button after the activity is destroyed.
		cdtTimer.cancel();
		super.onDestroy();
	}
	
	@AfterViews
    void initViews() {
    	tvTitle.setText("修改手机号码");
    	if (!TextUtils.isEmpty(mobile)) {
    		etAccount.setText(mobile);
    		// Focus moves straight to the code field when a number was passed in.
    		etAuthCode.requestFocus();
    	}
    	
		btnGetAuthCode.setEnabled(true);
		// Ticks arrive every 1000 ms and show whole seconds by integer division, so 45300 ms
		// remaining displays as 45.
		cdtTimer = new CountDownTimer( totalTime * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btnGetAuthCode.setText(millisUntilFinished / 1000L + "秒");
				btnGetAuthCode.setTextColor(0xffa0a0a0);
				// Every tick re-disables the button, so no second code request can be made during
				// the countdown.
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
		mobile = etAccount.getText().toString().trim();
		// The code is taken untrimmed, unlike the number.
		authCode = etAuthCode.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			showAlert("手机号码不能为空!");
		} else if (TextUtils.isEmpty(authCode)) {
			showAlert("验证码不能为空!");
		} else {
			checkAuthCode();
		}
	}
	
	// 获取验证码
	@Click(R.id.btn_get_auth_code)
	void getAuthCode() {
		mobile = etAccount.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			showAlert("手机号码不能为空!");
		} else {
			requestAuthCode();
			// requestAuthCode runs in the background, so focus moves before any response arrives.
			etAuthCode.requestFocus();
		}
	}
	
	@Background
	void checkAuthCode() {
		LinkedMultiValueMap<String, String> data = new LinkedMultiValueMap<String, String>();
		data.set("mobile", mobile);
		data.set("code", authCode);
		// Step 2 sends this same request with verify_old set to "0"; this value is the only
		// difference between the two requests.
		data.set("verify_old", "1");

		ObjectInfo response = app.toolNet.verifyMobile(data);
		// A null response ends the method silently, with no alert shown.
		if (response == null)
			return;
		showAlert(response.msg);
		if ( response.code != 0 ) {
			// This opens step 2 after the alert has been queued; this activity is not finished.
			MobileEditorStep2Activity_.intent(this).start(); // 进入修改手机号码第二步
		}
	}
	
	@Background
	void requestAuthCode() {
		ObjectInfo response = app.toolNet.getCaptcha(mobile);
		if (response == null)
			return;
		// A zero code shows the server message and leaves the timer idle; any other code starts
		// the countdown.
		if ( response.code == 0 ) {
			showAlert(response.msg);
		} else {
			cdtTimer.start();
		}
	}
}
