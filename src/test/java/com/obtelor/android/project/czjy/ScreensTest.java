/*
 * Tests screens reached from the main activity's tabs or started by intent. Each test launches the
 * app, usually logged in, acts on views or calls activity callbacks, then settles. It then checks
 * toasts, MaterialDialog titles, the state of the shadow WebView and what the server recorded. The
 * helpers chain together: tapApp selects the apps tab, openSign uses it to reach the sign screen,
 * and openScan runs the camera permission flow from that screen. A sign result arrives as a dialog
 * title, while a refusal of empty input is a toast.
 */
package com.obtelor.android.project.czjy;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obtelor.android.project.czjy.activity.*;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 19-26: feedback, sign by code and by scan, web tabs and page, gallery, gender and content editors. */
public class ScreensTest extends AppTestBase {
    /**
     * The base that loaded URLs and cookies are checked against.
     */
    static final String ROOT = "https://school-app.example";

    /**
     * Reads the title of the latest dialog, which must be a MaterialDialog, or the cast fails.
     */
    static String dialogTitle() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString();
    }

    /** Taps the i-th entry of the apps tab. */
    void tapApp(int i) {
        // Index 2 selects the apps tab. settle() has to lay out the grid before the lookup below,
        // or findViewHolderForAdapterPosition gives null.
        app.mf.navigationController.setSelect(2);
        settle();
        // Clicks in every AppFragment found. If there is none, nothing is clicked and no error is
        // raised here.
        for (Fragment f : app.mf.getChildFragmentManager().getFragments())
            if (f instanceof AppFragment)
                ((AppFragment) f).mAppGridView.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    SignActivity_ openSign(MainActivity_ main) {
        tapApp(0); // 公开课签到: public_book_sign
        return next(main, SignActivity_.class);
    }

    String sign(SignActivity_ s, String code) {
        ((TextView) s.findViewById(R.id.etBookNumber)).setText(code);
        click(s, R.id.btn_sign);
        settle();
        // The code field is cleared after every attempt, whether it succeeds or fails.
        assertEquals("", text(s, R.id.etBookNumber));
        return dialogTitle();
    }

    ScanActivity_ openScan(SignActivity_ s, int grant) {
        click(s, R.id.btn_start_scan);
        assertEquals(Manifest.permission.CAMERA, shadowOf(s).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity. Taking it off the
        // queue here lets next() find ScanActivity_ rather than that request.
        shadowOf(s).getNextStartedActivity(); // the permission request
        s.onRequestPermissionsResult(109, new String[]{Manifest.permission.CAMERA}, new int[]{grant});
        settle();
        // When the permission is denied, no scan screen is built and the caller gets null.
        if (grant != PackageManager.PERMISSION_GRANTED) return null;
        // A camera feature and one camera are registered before the scan screen is built, so its
        // decoder view finds a camera.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        return next(s, ScanActivity_.class);
    }

    static boolean decoding(ScanActivity_ sc) {
        // Reads the private flag of the QR decoder view through reflection. It shows whether
        // scanning is paused while a result is on screen.
        return ReflectionHelpers.getField(sc.findViewById(R.id.qrdecoderview), "mQrDecodingEnabled");
    }

    static void key(Activity a, int action) {
        // Sends the back key with the given action. The tests send a down and an up event as one
        // press.
        a.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void feedbackGoesToTheGuestbook() {
        MainActivity_ main = launchLoggedIn("13800000001", "123456");
        // The feedback row lives in the view of the main fragment app.mf.
        app.mf.getView().findViewById(R.id.rlFeedback).performClick();
        FeedbackActivity_ f = next(main, FeedbackActivity_.class);
        click(f, R.id.tvFinish);
        settle();
        assertEquals("请输入反馈内容", toast());
        // Empty feedback gets a toast, and the screen stays open.
        assertFalse(f.isFinishing());
        ((TextView) f.findViewById(R.id.etValue)).setText("很好用");
        click(f, R.id.tvFinish);
        settle();
        assertEquals("感谢您的反馈", toast());
        assertTrue(f.isFinishing());
        // The server received exactly this one message.
        assertEquals(asList("很好用"), server.feedback());
    }

    @Test
    public void signByTypedCode() {
        SignActivity_ s = openSign(launchLoggedIn("13800000001", "123456"));
        assertEquals("公开课签到", text(s, R.id.tvTitle));
        click(s, R.id.btn_sign);
        settle();
        // Tapping sign with an empty field gives a toast and opens no dialog.
        assertEquals("请输入预约码！", toast());
        assertEquals("签到成功：公开课：小学数学思维训练", sign(s, "A1001"));
        // The same code a second time reads 已签到. An unknown code reads 预约码无效.
        assertEquals("已签到", sign(s, "A1001"));
        assertEquals("预约码无效", sign(s, "Z9999"));
    }

    @Test
    public void scannedCodeSignsIn() {
        ScanActivity_ sc = openScan(openSign(launchLoggedIn("13800000001", "123456")), PackageManager.PERMISSION_GRANTED);
        // The scanned payload is JSON that carries the code.
        sc.onQRCodeRead("{\"code\":\"A1002\"}", null);
        settle();
        assertEquals("签到成功：公开课：初中英语听说", dialogTitle());
        // Decoding stays off while the success dialog shows.
        assertFalse(decoding(sc));
        sc.onQRCodeRead("A1002", null);
        settle();
        // A payload that is not JSON with a code gets this toast, not the dialog a server refusal
        // gives (compare Z9999 below). Decoding is then back on.
        assertEquals("该预约码无效！", toast());
        assertTrue(decoding(sc));
    }

    @Test
    public void signRefusalsAndCameraDenial() {
        SignActivity_ s = openSign(launchLoggedIn("13900000002", "123456"));
        ((TextView) s.findViewById(R.id.etBookNumber)).setText("  ");
        click(s, R.id.btn_sign);
        settle();
        // A field of spaces only is refused like an empty one.
        assertEquals("请输入预约码！", toast());
        assertEquals("预约码无效", sign(s, "B2001")); // a booking of another type
        assertNull(openScan(s, PackageManager.PERMISSION_DENIED));
        assertEquals("扫描二维码需要打开相机和散光灯的权限", toast());
        // After the denial, nothing besides the permission request was started.
        assertNull(shadowOf(s).getNextStartedActivity());
        ScanActivity_ sc = openScan(s, PackageManager.PERMISSION_GRANTED);
        sc.onQRCodeRead("{\"code\":\"Z9999\"}", null);
        settle();
        assertEquals("预约码无效", dialogTitle());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(decoding(sc));
    }

    @Test
    public void bookingsCoursesVolunteerWebTabs() {
        MainActivity_ main = launchLoggedIn("13800000001", "123456");
        // The cookies the app's network client holds after login, in the form the WebView cookie
        // store reports them.
        String cookies = "token=" + app.toolNet.getCookie("token") + "; PHPSESSID=" + app.toolNet.getCookie("PHPSESSID");
        int[] rows = {R.id.rlBook, R.id.rlCourse, R.id.rlVolunteer};
        // Each row lists the title first, then one name per tab, so tabs[r] is one entry longer
        // than urls[r]. texts() is compared from its second entry on.
        String[][] tabs = {
                {"我的预约", "公开课", "名师导学", "心理辅导", "继续教育", "青果分享汇", "活动"},
                {"我的课程", "名师导学", "心理辅导"}, {"义工中心", "义工活动", "积分明细"}};
        String[][] urls = {
                {"books?type=public_book", "books?type=msdx_book", "books?type=xlfd_book",
                        "books?type=jxjy_book_teacher", "books?type=qgfxh_book", "books?type=activity_book"},
                {"courses?type=msdx_book", "courses?type=xlfd_book"},
                {"books?type=volunteer_book", "score?type=volunteer_book"}};
        for (int r = 0; r < 3; r++) {
            // Cookies are cleared before each row, so the check below shows that opening the row
            // sets them again.
            CookieManager.getInstance().removeAllCookies(null);
            app.mf.getView().findViewById(rows[r]).performClick();
            settle();
            Fragment top = main.getSupportFragmentManager().findFragmentById(app.mf.getId());
            assertEquals(asList(tabs[r]), texts(top.getView()).subList(1, tabs[r].length + 1));
            assertEquals(cookies, CookieManager.getInstance().getCookie(ROOT));
            ViewPager vp = (ViewPager) top.getView().findViewById(R.id.vpContent);
            WebView web = null;
            // Selects each page in turn and checks its URL. web ends up as the WebView of the last
            // page.
            for (int i = 0; i < urls[r].length; i++) {
                vp.setCurrentItem(i);
                settle();
                web = ((AgentWebFragment) ((FragmentPagerItemAdapter) vp.getAdapter()).getPage(i)).mAgentWeb.getWebView();
                assertEquals(ROOT + "//api/user/" + urls[r][i], shadowOf(web).getLastLoadedUrl());
            }
            // While the page can go back, a back press goes back in the WebView and leaves the
            // fragment on top.
            shadowOf(web).setCanGoBack(true);
            main.onBackPressed();
            settle();
            assertEquals(1, shadowOf(web).getGoBackInvocations());
            assertTrue(top.isAdded());
            shadowOf(web).setCanGoBack(false);
            // Once the page can't go back, either the back press (first row) or the toolbar's
            // finish (other rows) removes the fragment but does not close the main activity.
            if (r == 0) main.onBackPressed();
            else top.getView().findViewById(R.id.toolbar_finish).performClick();
            settle();
            assertFalse(top.isAdded());
            assertFalse(main.isFinishing());
        }
    }

    @Test
    public void webPageScreen() {
        MainActivity_ main = launchLoggedIn("13800000001", "123456");
        CookieManager.getInstance().removeAllCookies(null);
        // Index 4 of the apps grid.
        tapApp(4); // 关于我们
        WebViewActivity_ w = next(main, WebViewActivity_.class);
        WebView web = (WebView) w.findViewById(R.id.webView);
        assertEquals(ROOT + "/index/article/show?name=about", shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(ROOT).contains("token=" + app.toolNet.getCookie("token")));
        ((SmartRefreshLayout) w.findViewById(R.id.smarkLayout)).autoRefresh();
        // A pull on the refresh layout reloads the web page once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        shadowOf(web).setCanGoBack(true);
        key(w, KeyEvent.ACTION_DOWN);
        key(w, KeyEvent.ACTION_UP);
        // The down and up pair counts as one goBack, and the screen stays open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(w.isFinishing());
        shadowOf(web).setCanGoBack(false);
        key(w, KeyEvent.ACTION_DOWN);
        key(w, KeyEvent.ACTION_UP);
        // With no history left, the same pair closes the screen.
        assertTrue(w.isFinishing());

        // Turned, the screen keeps its one web page.
        ActivityController<WebViewActivity_> turned = Robolectric.buildActivity(WebViewActivity_.class, w.getIntent()).setup();
        turned.recreate();
        settle();
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().size());
        web = (WebView) turned.get().findViewById(R.id.webView);
        shadowOf(web).setCanGoBack(true);
        key(turned.get(), KeyEvent.ACTION_DOWN);
        key(turned.get(), KeyEvent.ACTION_UP);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void imageGalleryPagesAndBack() {
        // launch() runs without logging in.
        MainActivity_ main = launch();
        ImageGalleryActivity_.intent(main).images(new ArrayList<>(asList("uploads/a.jpg", "http://img.example/b.jpg")))
                .initialSelected(1).start();
        ImageGalleryActivity_ g = next(main, ImageGalleryActivity_.class);
        ViewPager vp = (ViewPager) g.findViewById(R.id.pager);
        assertEquals(1, vp.getCurrentItem());
        for (int i = 0; i < 2; i++) {
            Fragment f = (Fragment) vp.getAdapter().instantiateItem(vp, i);
            // A relative path gets ROOT plus "/" in front. A full URL is used as it is.
            assertEquals(i == 0 ? ROOT + "/uploads/a.jpg" : "http://img.example/b.jpg", f.getArguments().getString("url"));
        }
        g.onBackPressed();
        // Back on page 1 moves to page 0 instead of closing. Only back on page 0 closes the
        // gallery.
        assertEquals(0, vp.getCurrentItem());
        assertFalse(g.isFinishing());
        g.onBackPressed();
        assertTrue(g.isFinishing());
    }

    @Test
    public void genderEditorSavesSex() {
        MainActivity_ main = launchLoggedIn("13800000001", "123456");
        // oriValue "2" preselects female, and the saved male choice arrives at the server as sex
        // "1".
        GenderInfoEditorActivity_.intent(main).oriValue("2").start();
        GenderInfoEditorActivity_ e = next(main, GenderInfoEditorActivity_.class);
        assertTrue(((RadioButton) e.findViewById(R.id.rbFemale)).isChecked());
        click(e, R.id.rbMale);
        click(e, R.id.btn_finish);
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        assertTrue(e.isFinishing());
        assertEquals("1", app.toolNet.getMyInfo().data.person.sex);
    }

    @Test
    public void genderEditorRefusalOrNoReplyStays() throws Exception {
        MainActivity_ main = launch();
        // No oriValue is given, so male is selected by default.
        GenderInfoEditorActivity_.intent(main).start();
        GenderInfoEditorActivity_ e = next(main, GenderInfoEditorActivity_.class);
        assertTrue(((RadioButton) e.findViewById(R.id.rbMale)).isChecked());
        click(e, R.id.btn_finish);
        settle();
        // With no login, the server's refusal shows as a toast, and the editor stays open.
        assertEquals("请先登录", toast());
        whileServerDown(() -> {
            click(e, R.id.btn_finish);
            settle();
        });
        assertEquals("对不起，网络正在开小差", toast());
        assertFalse(e.isFinishing());
    }

    @Test
    public void contentEditorReturnsTrimmedText() {
        MainActivity_ main = launch();
        // The editor shows the title, the original value and the hint passed in. It sends nothing
        // to the server in what is checked here.
        MineContentEditorActivity_.intent(main).title("姓名").hint("请输入姓名").oriValue("张丽").start();
        MineContentEditorActivity_ e = next(main, MineContentEditorActivity_.class);
        TextView value = (TextView) e.findViewById(R.id.etValue);
        assertEquals(asList("姓名", "张丽", "请输入姓名"), asList(text(e, R.id.tvTitle), value.getText().toString(), value.getHint().toString()));
        value.setText("  王五 ");
        click(e, R.id.nav_finish);
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        // The text comes back trimmed in the "content" extra, with RESULT_OK.
        assertEquals("王五", shadowOf(e).getResultIntent().getStringExtra("content"));
        assertTrue(e.isFinishing());
    }
}
