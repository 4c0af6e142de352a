/*
 * Lets the user change the password: three fields are trimmed and checked locally, then
 * setPassword sends them in the background. A zero response code shows the server's message; any
 * other code shows a fixed success alert and logs the user out.
 */
package com.obtelor.android.project.czjy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.entity.ObjectInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_modify_password)
public class ModifyPasswordActivity extends BaseActivity {
	@ViewById EditText etOriPassword;
	@ViewById EditText etPassword;
	@ViewById EditText etConfirmPassword;
	
	String oriPassword;
	String password;
	String confirmPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@AfterViews
    void initViews() {
    	tvTitle.setText("修改密码");
	}
	
	@Click(R.id.btnFinish)
	void clickFinish() {
		// All three inputs are trimmed, so leading or trailing spaces never reach the request.
		password = etPassword.getText().toString().trim();
		confirmPassword = etConfirmPassword.getText().toString().trim();
		oriPassword = etOriPassword.getText().toString().trim();
		// Checks run in order (original, new, confirm, then match), and only the first failure is
		// shown.
		if (TextUtils.isEmpty(oriPassword)) {
			showAlert("请输入原密码!");
		} else if (TextUtils.isEmpty(password)) {
			showAlert("请输入新密码!");
		} else if (TextUtils.isEmpty(confirmPassword)) {
			showAlert("请输入确认密码!");
		} else if (!confirmPassword.equals(password)) {
			showAlert("新密码和确认密码不一致!");
		} else {
			setPassword();
		}
	}
	
	@Background
	void setPassword() {
		LinkedMultiValueMap<String, Object> data = new LinkedMultiValueMap<String, Object>();
		// "0" is sent for sms alongside the old, new and repeated passwords.
		data.set("sms", "0");
		data.set("oldpassword", oriPassword);
		data.set("password", password);
		data.set("repassword", confirmPassword);
		ObjectInfo response = app.toolNet.setPassword(data);
		// A null response returns without any alert.
		if (response == null)
			return;
		
		if (response.code == 0) {
			showAlert(response.msg);
		} else {
			// 退出登录
			showAlert("密码更新成功，请重新登录！");
			// The alert is queued before logout, and the user must sign in again with the new
			// password.
			app.logout(this);
		}
	}
}
