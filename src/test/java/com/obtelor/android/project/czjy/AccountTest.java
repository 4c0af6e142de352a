/*
 * Drives the settings screen of the mine tab as a logged-in user. Its rows open the about and
 * protocol web pages and the mobile and password editors. One test changes a mobile number in two
 * SMS-checked steps, another changes the password first with the old password and then with an SMS
 * code, and a third checks the password form's alerts. Every change ends in a forced logout, and
 * logsOutThenLogsIn then logs in again to show the server accepts the new mobile or password. The
 * changing tests use numbers of their own, so the 13800000001 account that the other tests log in
 * with keeps password 123456.
 */
package com.obtelor.android.project.czjy;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.obtelor.android.project.czjy.activity.AgentWebFragment;
import com.obtelor.android.project.czjy.activity.MineSettingActivity_;
import com.obtelor.android.project.czjy.activity.MobileEditorActivity_;
import com.obtelor.android.project.czjy.activity.MobileEditorStep2Activity_;
import com.obtelor.android.project.czjy.activity.ModifyPasswordActivity_;
import com.obtelor.android.project.czjy.activity.ModifyPasswordSmsActivity_;
import com.obtelor.android.project.czjy.activity.WebViewActivity_;

import org.junit.Test;

public class AccountTest extends UserJobBase {

    /**
     * Opens the settings screen through the rlSetting row of the mine tab and returns that
     * activity.
     */
    private MineSettingActivity_ settings() {
        return mineRow(R.id.rlSetting, MineSettingActivity_.class);
    }

    /** The login tab is shown; logging in there with these gives the mine tab. */
    private void logsOutThenLogsIn(String mobile, String password) {
        // isLogin being false confirms the earlier change already logged the user out. After the
        // click, settle lets the login request and its reply finish, so the mine tab and app.user
        // reflect the new login before they are checked.
        View login = app.mf.loginFragment.getView();
        assertTrue(login.isShown());
        assertFalse(app.isLogin());
        ((TextView) login.findViewById(R.id.et_account)).setText(mobile);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        settle();
        assertTrue(app.mf.mineFragment.getView().isShown());
        assertEquals(mobile, app.user.mobile);
    }

    @Test
    public void settingsOpenPagesAndEditors() {
        launchLoggedIn("13800000001", "123456");
        MineSettingActivity_ s = settings();
        click(s, R.id.rlSettingAboutUs);
        WebViewActivity_ w = open(s, WebViewActivity_.class);
        // The web view activity's first fragment is the AgentWebFragment, and its WebView holds
        // the URL actually loaded, not just the intent's extra.
        AgentWebFragment web = (AgentWebFragment) w.getSupportFragmentManager().getFragments().get(0);
        assertEquals("https://school-app.example/index/article/show?name=about", web.mAgentWeb.getWebView().getUrl());
        click(s, R.id.rlSettingProtocol);
        w = open(s, WebViewActivity_.class);
        assertEquals("使用协议", w.getIntent().getStringExtra("title"));
        assertTrue(w.getIntent().getStringExtra("url").endsWith("name=protocol"));

        click(s, R.id.rlSettingMobile);
        assertEquals("13800000001", text(open(s, MobileEditorActivity_.class), R.id.et_account));
        click(s, R.id.rlSettingPassword);
        choose(0);
        open(s, ModifyPasswordActivity_.class);
        click(s, R.id.rlSettingPassword);
        choose(1);
        assertEquals("13800000001", text(open(s, ModifyPasswordSmsActivity_.class), R.id.et_account));
    }

    @Test
    public void changeMobileInTwoStepsThenTheNewNumberLogsIn() {
        loggedInAsNew("13700000030", false);
        MineSettingActivity_ s = settings();
        click(s, R.id.rlSettingMobile);
        MobileEditorActivity_ m = open(s, MobileEditorActivity_.class);
        click(m, R.id.btn_get_auth_code);
        settle();
        assertFalse(m.findViewById(R.id.btn_get_auth_code).isEnabled()); // until the countdown ends
        type(m, R.id.et_auth_code, "x");
        click(m, R.id.btn_next);
        settle();
        assertEquals("验证码错误", toast());
        // codeFor returns the code the server issued for that number, so the right code can be
        // typed.
        type(m, R.id.et_auth_code, server.codeFor("13700000030"));
        click(m, R.id.btn_next);
        settle();
        MobileEditorStep2Activity_ m2 = open(m, MobileEditorStep2Activity_.class);
        type(m2, R.id.et_account, "13700000031");
        click(m2, R.id.btn_get_auth_code);
        settle();
        assertFalse(m2.findViewById(R.id.btn_get_auth_code).isEnabled());
        type(m2, R.id.et_auth_code, server.codeFor("13700000031"));
        click(m2, R.id.btn_next);
        settle();
        assertEquals("手机号修改成功，请重新登录", toast());
        // After the change the app saves the new number as the stored account and prefills the
        // login tab with it. The password 123456 set at creation still logs in under the new
        // number.
        assertEquals("13700000031", app.myPrefs.account().get());
        View login = app.mf.loginFragment.getView();
        assertEquals("13700000031", ((TextView) login.findViewById(R.id.et_account)).getText().toString());
        logsOutThenLogsIn("13700000031", "123456");
    }

    /**
     * values are the old, new and confirm passwords, in that order. Only the first three are
     * typed, so the expected toast that each row of the alert test carries as a fourth value is
     * ignored.
     */
    private void fill(android.app.Activity a, String... values) {
        int[] ids = {R.id.etOriPassword, R.id.etPassword, R.id.etConfirmPassword};
        for (int i = 0; i < 3; i++) type(a, ids[i], values[i]);
        click(a, R.id.btnFinish);
        settle();
    }

    @Test
    public void changePasswordByOldPasswordThenBySmsCode() {
        loggedInAsNew("13700000040", false);
        MineSettingActivity_ s = settings();
        click(s, R.id.rlSettingPassword);
        choose(0);
        fill(open(s, ModifyPasswordActivity_.class), "123456", "654321", "654321");
        assertEquals("密码更新成功，请重新登录！", toast());
        logsOutThenLogsIn("13700000040", "654321");

        s = settings();
        click(s, R.id.rlSettingPassword);
        choose(1);
        ModifyPasswordSmsActivity_ m = open(s, ModifyPasswordSmsActivity_.class);
        click(m, R.id.btn_get_auth_code);
        settle();
        type(m, R.id.et_auth_code, server.codeFor("13700000040"));
        type(m, R.id.et_password, "111111");
        type(m, R.id.et_confirm_password, "111111");
        click(m, R.id.btn_next);
        settle();
        assertEquals("密码更新成功，请重新登录！", toast());
        logsOutThenLogsIn("13700000040", "111111");
    }

    @Test
    public void passwordFormAlertsAndAWrongOldPasswordFails() {
        launchLoggedIn("13800000001", "123456");
        MineSettingActivity_ s = settings();
        click(s, R.id.rlSettingPassword);
        choose(0);
        ModifyPasswordActivity_ m = open(s, ModifyPasswordActivity_.class);
        // Each row gives the old, new and confirm passwords and the toast expected. The first four
        // fail on the form itself. The last passes the form and reaches the server, which rejects
        // "1" as the old password. The fields are typed over on the same screen each round, so no
        // earlier value carries over.
        String[][] cases = {{"", "1", "1", "请输入原密码!"}, {"1", "", "1", "请输入新密码!"}, {"1", "1", "", "请输入确认密码!"},
                {"1", "2", "3", "新密码和确认密码不一致!"}, {"1", "2", "2", "原密码错误"}};
        for (String[] c : cases) {
            fill(m, c);
            assertEquals(c[3], toast());
        }
        // No failed attempt logs the user out or closes the editor.
        assertTrue(app.isLogin());
        assertFalse(m.isFinishing());
    }
}
