/*
 * Holds app-wide state: the logged-in user and cached lists of news categories, ads, grades and
 * schools, each mirrored into a preferences store named czjy so it survives restarts. onCreate
 * restores these caches and publishes the static instance that getAbsUri reads. The injected
 * ToolNet client, prefilled with the saved token and session cookies, is the shared path for
 * network calls and login checks. Logout runs in the background to clear credentials, cookies and
 * the push alias, then hands off to a UI-thread step that shows login.
 */
package com.obtelor.android.project.czjy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.qqtheme.framework.picker.Area;

import com.obtelor.android.project.czjy.activity.LoginFragment;
import com.obtelor.android.project.czjy.activity.MainActivity_;
import com.obtelor.android.project.czjy.activity.MainFragment;
import com.obtelor.android.project.czjy.entity.Ad;
import com.obtelor.android.project.czjy.entity.NewsCategoryItem;
import com.obtelor.android.project.czjy.entity.User;
import com.obtelor.android.project.czjy.util.MyPrefs_;
import com.obtelor.android.project.czjy.util.NetErrorHandler;
import com.obtelor.android.project.czjy.util.SharedPreferencesUtils;
import com.obtelor.android.project.czjy.util.ToolNet;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;

@EApplication
public class MyApplication extends Application {
    /**
     * In-memory caches; change them through the setters so the persisted copy stays in step,
     * because onCreate reloads from preferences rather than from these fields.
     */
    public User user = null;
    public ArrayList<NewsCategoryItem> newsCategories = null;
    public ArrayList<Ad> apps = null;
    public ArrayList<String> gradeList = null;
    public ArrayList<Area> schoolList = null;
    SharedPreferencesUtils spu;
    public MainFragment mf;

    /**
     * Set in onCreate; getAbsUri dereferences it, so calling that before the application is
     * created fails.
     */
    private static MyApplication instance;

    @Pref
    public MyPrefs_ myPrefs;

    @Bean
    public NetErrorHandler netErrorHandler;

    @RestService
    public ToolNet toolNet;

    @Override
    public void onCreate() {
        super.onCreate();
        if (spu == null) {
            spu = new SharedPreferencesUtils(this, "czjy");
        }
        // Each key here must match the key used by the matching setter below, or the saved value
        // is not found on the next start.
        user = spu.getObject("user", User.class);
        apps = spu.getObject("apps", ArrayList.class);
        newsCategories = spu.getObject("newsCategories", ArrayList.class);
        schoolList = spu.getObject("schoolList", ArrayList.class);
        gradeList = spu.getObject("gradeList", ArrayList.class);

        instance = this;
        init();
    }

    /**
     * Null or empty input yields null; anything containing :// counts as absolute and is returned
     * unchanged, for example an https link; any other value is appended as a path to the client's
     * root URL.
     */
    public static String getAbsUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            uri = null;
        } else {
            if (!uri.contains("://")) {
                uri = Uri.withAppendedPath(Uri.parse(instance.toolNet.getRootUrl()), uri).toString();
            }
        }
        return uri;
    }

    public void setNewsCategory(ArrayList<NewsCategoryItem> newsCategories) {
        this.newsCategories = newsCategories;
        spu.setObject("newsCategories", newsCategories);
    }

    public void setApps(ArrayList<Ad> apps) {
        this.apps = apps;
        spu.setObject("apps", apps);
    }

    public void setGradeList(ArrayList<String> gradeList) {
        this.gradeList = gradeList;
        spu.setObject("gradeList", gradeList);
    }

    public void setSchoolList(ArrayList<Area> sl) {
        this.schoolList = sl;
        spu.setObject("schoolList", sl);
    }

    /**
     * Login state comes only from whether the client holds a non-empty token cookie, not from the
     * cached user.
     */
    public boolean isLogin() {
        String token = toolNet.getCookie("token");
        return !TextUtils.isEmpty(token);
    }

    @UiThread
    public void setToast(String string) {
        Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
    }

    public void setUser(User u) {
        this.user = u;
        spu.setObject("user", u);
    }

    @UiThread
    public void setToast(String string, int length) {
        Toast.makeText(getApplicationContext(), string, length).show();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @AfterInject
    void afterInject() {
        toolNet.setRestErrorHandler(netErrorHandler);
        toolNet.setHeader("User-Agent", getUserAgent());
        toolNet.setCookie("token", myPrefs.token().get());
        toolNet.setCookie("PHPSESSID", myPrefs.session().get());
    }

    @Background
    void init() {
        JPushInterface.init(this);
    }

    /**
     * Stored password, session and token are removed before the server logout and the cookie
     * reset, so the next start cannot restore the old session. mf must already be set, or the
     * login fragment lookup throws. The broadcast tells listeners the unread count is 0.
     */
    @Background
    public void logout(Activity a) {
        myPrefs.password().remove();
        myPrefs.session().remove();
        myPrefs.token().remove();
        toolNet.logout();
        toolNet.setCookie("token", null);
        toolNet.setCookie("PHPSESSID", null);
        LoginFragment f = (LoginFragment)mf.loginFragment;
        f.clearPassword();

        JPushInterface.setAlias(this, null, null);
        Intent intent = new Intent();
        intent.putExtra("msgUnreadCount", "0");
        intent.setAction("NewLocalMessage");
        sendBroadcast(intent);
        logoutCleanUi(a);
    }

    /**
     * Runs on the UI thread because it touches views; the flags reuse the existing main activity
     * and finish the activities above it.
     */
    @UiThread
    void logoutCleanUi(Activity a) {
        mf.showLogin();
        MainActivity_.intent(a)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .start();
    }

    public static String getUserAgent() {
        return "czjy (Android;)";
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }
}
