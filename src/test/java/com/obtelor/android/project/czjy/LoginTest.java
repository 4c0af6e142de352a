/*
 * Exercises each way into an account through the mine tab of the main screen: password login,
 * SMS-code login, registration with a code, and resetting a forgotten password. Each test drives
 * the real views, then calls settle() before reading toasts or state. Codes come from the test
 * server through server.codeFor, and an "x" prefix makes a wrong one. assertLoggedIn is the shared
 * end check: it ties the stored prefs to the REST client's cookies, the push alias to the user id,
 * and the tab to the mine fragment. Countdowns are run out by advancing the main looper's clock.
 */
package com.obtelor.android.project.czjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obtelor.android.project.czjy.activity.ForgetPasswordActivity_;
import com.obtelor.android.project.czjy.activity.MainActivity_;
import com.obtelor.android.project.czjy.activity.MainFragment;
import com.obtelor.android.project.czjy.activity.RegisterActivity_;
import com.obtelor.android.project.czjy.activity.RegisterAuthCodeActivity_;
import com.obtelor.android.project.czjy.activity.SmsLoginFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.springframework.util.LinkedMultiValueMap;

public class LoginTest extends AppTestBase {

    /**
     * Selecting the mine tab while logged out shows the login fragment, so the assert also checks
     * that no session is active.
     */
    private View loginTab(MainActivity_ main) {
        app.mf.navigationController.setSelect(MainFragment.TAB_MINE);
        settle();
        assertTrue(app.mf.loginFragment.isVisible());
        return app.mf.loginFragment.getView();
    }

    /**
     * Fills both fields, clicks login and returns the latest toast so a caller can assert the
     * refusal text; callers that expect success ignore it.
     */
    private String submit(View v, String account, String password) {
        ((TextView) v.findViewById(R.id.et_account)).setText(account);
        ((TextView) v.findViewById(R.id.et_password)).setText(password);
        v.findViewById(R.id.btn_login).performClick();
        settle();
        return toast();
    }

    private void assertLoggedIn(String mobile, String password) {
        assertTrue(app.isLogin());
        assertEquals(mobile, app.user.mobile);
        assertEquals(mobile, app.myPrefs.account().get());
        assertEquals(password, app.myPrefs.password().get());
        // Token and session in the prefs must equal the REST client's live cookies; the restart
        // tests depend on that copy.
        assertEquals(app.toolNet.getCookie("token"), app.myPrefs.token().get());
        assertEquals(app.toolNet.getCookie("PHPSESSID"), app.myPrefs.session().get());
        // The push alias is the user id, not the mobile number.
        assertEquals(app.user.id, JPushInterface.getAlias(app));
        assertTrue(app.mf.mineFragment.isVisible());
        assertFalse(app.mf.loginFragment.isVisible());
        assertTrue(texts(app.mf.mineFragment.getView()).contains(mobile));
    }

    @Test
    public void loginWithPasswordIsKeptOverARestart() {
        View v = loginTab(launch());
        submit(v, "13800000001", "123456");
        assertLoggedIn("13800000001", "123456");
        assertTrue(texts(app.mf.mineFragment.getView()).contains("张丽"));

        // Calling onCreate again acts as a restart; getMyInfo then asks the server directly, so
        // the mobile check passes only if the restored cookies are still accepted.
        app.onCreate();
        settle();
        assertTrue(app.isLogin());
        assertEquals("13800000001", app.user.mobile);
        assertEquals("13800000001", app.toolNet.getMyInfo().data.mobile);
        launch();
        app.mf.navigationController.setSelect(MainFragment.TAB_MINE);
        settle();
        assertTrue(app.mf.mineFragment.isVisible());
        assertTrue(texts(app.mf.mineFragment.getView()).contains("张丽"));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordAndShowsThePassword() {
        View v = loginTab(launch());
        // A single space is refused as an empty number, and the number is checked before the
        // password.
        assertEquals("手机号码不能为空!", submit(v, " ", "123456"));
        assertEquals("登录密码不能为空!", submit(v, "13800000001", ""));
        // A well-formed but wrong password gets the server's refusal text and leaves the user
        // logged out on the login tab.
        assertEquals("用户名或密码错误", submit(v, "13800000001", "654321"));
        assertFalse(app.isLogin());
        assertTrue(app.mf.loginFragment.isVisible());

        EditText pw = (EditText) v.findViewById(R.id.et_password);
        pw.setText("secret");
        // The caret is put at 0 before each toggle, and both clicks must move it to 6, the length
        // of the six-letter text, so switching the transformation leaves the caret at the end.
        pw.setSelection(0);
        v.findViewById(R.id.sb_showpwd).performClick();
        assertTrue(pw.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(6, pw.getSelectionStart());
        pw.setSelection(0);
        v.findViewById(R.id.sb_showpwd).performClick();
        assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(6, pw.getSelectionStart());
    }

    @Test
    public void smsLoginAsTeacher() {
        MainActivity_ main = launch();
        // Seeded so that assertLoggedIn below proves an SMS login overwrites the stored password
        // with an empty one.
        app.myPrefs.password().put("old");
        loginTab(main).findViewById(R.id.tvSmsLogin).performClick();
        settle();
        SmsLoginFragment sms = main.findFragment(SmsLoginFragment.class);
        View v = sms.getView();
        ((TextView) v.findViewById(R.id.et_mobile)).setText("13600000006");
        Button resend = (Button) v.findViewById(R.id.btn_resend);
        resend.performClick();
        settle();
        assertFalse(resend.isEnabled());
        assertTrue(resend.getText().toString().endsWith("秒"));
        // Advancing the main looper by 121 s runs the countdown out, after which the button is
        // enabled and relabelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue(resend.isEnabled());
        assertEquals("重发", resend.getText().toString());

        ((TextView) v.findViewById(R.id.et_auth_code)).setText("x" + server.codeFor("13600000006"));
        v.findViewById(R.id.tv_login).performClick();
        settle();
        assertEquals("验证码错误", toast());
        assertFalse(app.isLogin());

        ((TextView) v.findViewById(R.id.et_auth_code)).setText(server.codeFor("13600000006"));
        // Choosing the teacher role before submitting is what yields is_teacher 1 on the logged-in
        // person.
        v.findViewById(R.id.rbTeacher).performClick();
        v.findViewById(R.id.tv_login).performClick();
        settle();
        assertLoggedIn("13600000006", "");
        assertEquals(1, app.user.person.is_teacher);
        assertNull(main.findFragment(SmsLoginFragment.class));
    }

    @Test
    public void leavingSmsLoginDuringTheCountdownStopsIt() {
        MainActivity_ main = launch();
        loginTab(main).findViewById(R.id.tvSmsLogin).performClick();
        settle();
        View v = main.findFragment(SmsLoginFragment.class).getView();
        ((TextView) v.findViewById(R.id.et_mobile)).setText("13600000009");
        v.findViewById(R.id.btn_resend).performClick();
        settle();
        assertFalse(v.findViewById(R.id.btn_resend).isEnabled());

        // Leaving while the countdown runs; the 121 s idle afterwards lets every remaining tick
        // fire, and the asserts run only after all of them.
        main.onBackPressed();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertNull(main.findFragment(SmsLoginFragment.class));
        assertTrue(app.mf.loginFragment.isVisible());
    }

    @Test
    public void registerWithCodeThenLoggedIn() {
        MainActivity_ main = launch();
        loginTab(main).findViewById(R.id.btn_register).performClick();
        RegisterActivity_ reg = next(main, RegisterActivity_.class);
        // The register screen checks the number first, then the password, with one refusal per
        // click.
        click(reg, R.id.btn_register);
        settle();
        assertEquals("手机号码不能为空!", toast());
        ((TextView) reg.findViewById(R.id.et_account)).setText("13600000007");
        click(reg, R.id.btn_register);
        settle();
        assertEquals("登录密码不能为空!", toast());
        ((TextView) reg.findViewById(R.id.et_password)).setText("pw7777");
        click(reg, R.id.btn_register);
        settle();

        // Only a click with both fields filled moves on to the code screen, whose prompt names the
        // number the code went to.
        RegisterAuthCodeActivity_ code = next(reg, RegisterAuthCodeActivity_.class);
        assertTrue(text(code, R.id.tv_prompt).startsWith("短信验证码已发送到13600000007"));
        ((TextView) code.findViewById(R.id.et_auth_code)).setText("x" + server.codeFor("13600000007"));
        click(code, R.id.btn_submit);
        settle();
        assertEquals("验证码错误", toast());
        assertFalse(app.isLogin());

        ((TextView) code.findViewById(R.id.et_auth_code)).setText(server.codeFor("13600000007"));
        click(code, R.id.btn_submit);
        settle();
        Intent back = shadowOf(code).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), back.getComponent().getClassName());
        // Both flags are masked out of the intent and must both be set; any other flags are
        // ignored.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                back.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        assertLoggedIn("13600000007", "pw7777");
    }

    @Test
    public void codeScreensTellOfANetworkFailure() throws Exception {
        // Sets up five send or submit buttons on three screens while the server is up: the
        // register code screen, the forgotten-password screen and the SMS login fragment, all
        // opened from one main activity.
        MainActivity_ main = launch();
        View login = loginTab(main);
        login.findViewById(R.id.btn_register).performClick();
        RegisterActivity_ reg = next(main, RegisterActivity_.class);
        ((TextView) reg.findViewById(R.id.et_account)).setText("13600000010");
        ((TextView) reg.findViewById(R.id.et_password)).setText("pw1010");
        click(reg, R.id.btn_register);
        settle();
        RegisterAuthCodeActivity_ code = next(reg, RegisterAuthCodeActivity_.class);
        ((TextView) code.findViewById(R.id.et_auth_code)).setText(server.codeFor("13600000010"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121)); // resend is enabled again
        login.findViewById(R.id.btn_forget_password).performClick();
        ForgetPasswordActivity_ fp = next(main, ForgetPasswordActivity_.class);
        ((TextView) fp.findViewById(R.id.et_account)).setText("13600000010");
        ((TextView) fp.findViewById(R.id.et_auth_code)).setText("1234");
        login.findViewById(R.id.tvSmsLogin).performClick();
        settle();
        View sms = main.findFragment(SmsLoginFragment.class).getView();
        ((TextView) sms.findViewById(R.id.et_mobile)).setText("13600000010");

        View[] buttons = {code.findViewById(R.id.btn_resend), code.findViewById(R.id.btn_submit),
                fp.findViewById(R.id.btn_get_auth_code), fp.findViewById(R.id.btn_next), sms.findViewById(R.id.btn_resend)};
        whileServerDown(() -> {
            for (View button : buttons) {
                // Clearing the toasts before each click makes toast() report this button's
                // message, not one left by an earlier button.
                ShadowToast.reset();
                button.performClick();
                settle();
                assertEquals("对不起，网络正在开小差", toast());
            }
        });
        // A failed send does not start the countdown, so these two buttons stay enabled, and a
        // failed reset leaves its screen open.
        assertTrue(fp.findViewById(R.id.btn_get_auth_code).isEnabled());
        assertTrue(sms.findViewById(R.id.btn_resend).isEnabled());
        assertFalse(fp.isFinishing());
        assertFalse(app.isLogin());
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        String m = "13600000008";
        // Requesting a captcha first gives the server a code to hand back through codeFor; the
        // account is then created straight through the REST client, without the register screens.
        app.toolNet.getCaptcha(m);
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.set("mobile", m);
        form.set("password", "oldpw");
        form.set("code", server.codeFor(m));
        form.set("userType", "0");
        assertEquals(1, app.toolNet.register(form).code);

        MainActivity_ main = launch();
        View v = loginTab(main);
        v.findViewById(R.id.btn_forget_password).performClick();
        ForgetPasswordActivity_ fp = next(main, ForgetPasswordActivity_.class);
        // Validation order on this screen: number, then code, then matching passwords, then the
        // code on the server.
        click(fp, R.id.btn_next);
        settle();
        assertEquals("手机号码不能为空!", toast());
        ((TextView) fp.findViewById(R.id.et_account)).setText(m);
        click(fp, R.id.btn_next);
        settle();
        assertEquals("验证码不能为空!", toast());
        click(fp, R.id.btn_get_auth_code);
        settle();
        assertEquals("验证码已发送", toast());
        assertFalse(fp.findViewById(R.id.btn_get_auth_code).isEnabled()); // until the countdown ends
        ((TextView) fp.findViewById(R.id.et_password)).setText("newpw");
        ((TextView) fp.findViewById(R.id.et_confirm_password)).setText("newpw2");
        ((TextView) fp.findViewById(R.id.et_auth_code)).setText(server.codeFor(m));
        click(fp, R.id.btn_next);
        settle();
        // The mismatch is refused even with a correct code in place.
        assertEquals("两次输入的密码不一致", toast());
        ((TextView) fp.findViewById(R.id.et_confirm_password)).setText("newpw");
        ((TextView) fp.findViewById(R.id.et_auth_code)).setText("x");
        click(fp, R.id.btn_next);
        settle();
        assertEquals("验证码错误", toast());
        assertFalse(fp.isFinishing());
        ((TextView) fp.findViewById(R.id.et_auth_code)).setText(server.codeFor(m));
        click(fp, R.id.btn_next);
        settle();
        // The screen finishes only after the correct code; the wrong one above left it open.
        assertTrue(fp.isFinishing());

        // The old password is now refused and the new one logs in.
        assertEquals("用户名或密码错误", submit(v, m, "oldpw"));
        submit(v, m, "newpw");
        assertLoggedIn(m, "newpw");
    }
}
