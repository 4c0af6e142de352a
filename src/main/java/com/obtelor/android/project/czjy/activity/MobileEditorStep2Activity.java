/*
 * Second step of changing the phone number: the user enters the new number, requests a code and
 * submits it. checkAuthCode sends verifyMobile with verify_old "0". On a non-zero response code it
 * stores the number as the saved account, pushes it into the login fragment's account field and
 * logs out. The get-code button uses the same 120-second countdown as step 1.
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

@EActivity(R.layout.activity_modify_mobile_step2)
public class MobileEditorStep2Activity extends BaseActivity {
	@ViewById(R.id.et_account)
	EditText etAccount;
	@ViewById(R.id.et_auth_code)
	EditText etAuthCode;
	@ViewById(R.id.btn_get_auth_code)
	Button btnGetAuthCode;
	
	/**
	 * This step takes no extra, so mobile is filled only from the field when a button is clicked.
	 */
	private String mobile;
	private String authCode;
	private CountDownTimer cdtTimer;
	private int totalTime = 120;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer here keeps its callbacks from changing the button after destroy.
		cdtTimer.cancel();
		super.onDestroy();
	}
	
	@AfterViews
    void initViews() {
    	tvTitle.setText("修改手机号码");
    	// The number field starts empty, so it takes focus instead of the code field.
    	etAccount.requestFocus();
    	
		btnGetAuthCode.setEnabled(true);
		// 120 × 1000 = 120000 ms in total with 1000 ms ticks; the button stays disabled until
		// onFinish.
		cdtTimer = new CountDownTimer( totalTime * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btnGetAuthCode.setText(millisUntilFinished / 1000L + "秒");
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
		mobile = etAccount.getText().toString().trim();
		// As in step 1, the code is not trimmed and only an empty string is rejected.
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
			etAuthCode.requestFocus();
		}
	}
	
	@Background
	void checkAuthCode() {
		LinkedMultiValueMap<String, String> data = new LinkedMultiValueMap<String, String>();
		data.set("mobile", mobile);
		data.set("code", authCode);
		// The "0" here, versus "1" in step 1, is what separates the two verifyMobile calls.
		data.set("verify_old", "0");

		ObjectInfo response = app.toolNet.verifyMobile(data);
		if (response == null)
			return;
		showAlert(response.msg);
		if ( response.code != 0 ) {
			// The order is saved account, then login field, then logout, so the login screen
			// already shows the new number when it appears.
			app.myPrefs.account().put(mobile);
			// 通知登录页面修改用户名
			((LoginFragment) app.mf.loginFragment).setEtAccount(mobile);
			// 登出系统
			app.logout(this);
		}
	}
	
	@Background
	void requestAuthCode() {
		ObjectInfo response = app.toolNet.getCaptcha(mobile);
		if (response == null)
			return;
		if ( response.code == 0 ) {
			showAlert(response.msg);
		} else {
			// The countdown starts only on a non-zero response code; a null response leaves the
			// button enabled.
			cdtTimer.start();
		}
	}
}
