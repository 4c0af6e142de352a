/*
 * Tests the user profile screen and the editors it opens, against the test server. Each test
 * registers and logs in a new user under its own mobile number and opens the profile from the mine
 * tab. It then taps rows, picks in dialogs or fills editor screens, and checks two things: the
 * text the screen shows and the person record read back through app.toolNet. When an editor screen
 * finishes, its result is handed back to the profile through back(). The avatar test first
 * registers a fake media provider, so the picker lists exactly one image.
 */
package com.obtelor.android.project.czjy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obtelor.android.project.czjy.activity.ChildInfoActivity_;
import com.obtelor.android.project.czjy.activity.InfoEditorActivity_;
import com.obtelor.android.project.czjy.activity.MineUserProfileActivity_;
import com.obtelor.android.project.czjy.activity.MobileEditorActivity_;
import com.obtelor.android.project.czjy.activity.SchoolEditorActivity_;
import com.obtelor.android.project.czjy.activity.image.ImageCropActivity;
import com.obtelor.android.project.czjy.activity.image.ImagesGridActivity;
import com.obtelor.android.project.czjy.entity.Child;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.springframework.util.LinkedMultiValueMap;

public class ProfileTest extends UserJobBase {

    /**
     * Taps the profile row of the mine tab and returns the MineUserProfileActivity_ that the tap
     * started.
     */
    private MineUserProfileActivity_ profile() {
        return mineRow(R.id.rlProfile, MineUserProfileActivity_.class);
    }

    /**
     * Runs a whole text edit. It taps the row, types into the started InfoEditorActivity_ and
     * finishes it. back() then checks that the editor closed and gives its result to the opening
     * screen. open() must follow the click directly, because it records the intent that back()
     * replays.
     */
    private void edit(Activity from, int row, String value) {
        click(from, row);
        InfoEditorActivity_ e = open(from, InfoEditorActivity_.class);
        type(e, R.id.etValue, value);
        click(e, R.id.nav_finish);
        settle();
        back(from, e);
    }

    /**
     * Starts the pull-to-refresh in code, so the screen reloads the user from the server.
     */
    private void pull(Activity a) {
        ((BGARefreshLayout) a.findViewById(R.id.pull_refresh_view)).beginRefreshing();
        settle();
    }

    @Test
    public void profileShowsAndEditsTheUser() {
        loggedInAsNew("13700000010", false);
        MineUserProfileActivity_ p = profile();
        assertEquals("13700000010", text(p, R.id.tvMobile));
        // A non-teacher gets no school row but a company row. The teacher test below checks the
        // reverse.
        assertEquals(View.GONE, p.findViewById(R.id.rlSchool).getVisibility());
        assertEquals("未设置", text(p, R.id.tvCompany));

        edit(p, R.id.rlName, "王五");
        assertEquals("王五", text(p, R.id.tvTrueName));
        assertEquals("王五", person().name);
        click(p, R.id.rlGender);
        choose(1);
        assertEquals("女", text(p, R.id.tvGender));
        click(p, R.id.rlParty);
        choose(0);
        assertEquals("是", text(p, R.id.tvParty));
        // Dialog picks are stored as codes. Gender item 1, shown as 女, is saved as sex "2". Party
        // item 0, shown as 是, is saved as is_party 1.
        assertEquals("2", person().sex);
        assertEquals(1, (int) person().is_party);

        click(p, R.id.rlMobile);
        // The mobile row does not edit in place. It starts MobileEditorActivity_ with the current
        // number in the "mobile" extra.
        assertEquals("13700000010", open(p, MobileEditorActivity_.class).getIntent().getStringExtra("mobile"));

        edit(p, R.id.rlCompany, "图书馆");
        // id_number is changed on the server, not on the screen, so only the refresh below can
        // make tvId show it. tvCompany is checked again to show that the refresh keeps the earlier
        // edit.
        app.toolNet.setMyInfo(map("id_number", "110101199001011234"));
        pull(p);
        assertEquals("110101199001011234", text(p, R.id.tvId));
        assertEquals("图书馆", text(p, R.id.tvCompany));
    }

    @Test
    public void teacherRowsUnsetFieldsFailedSaveAndLostSession() throws Exception {
        loggedInAsNew("13700000020", true);
        MineUserProfileActivity_ p = profile();
        for (int id : new int[]{R.id.tvTrueName, R.id.tvGender, R.id.tvId, R.id.tvParty, R.id.tvSchool})
            assertEquals("未设置", text(p, id));
        assertEquals(View.GONE, p.findViewById(R.id.rlCompany).getVisibility());
        // Confirming the gender and party dialogs without a pick saves nothing. Both texts stay
        // 未设置 and both stored values stay null.
        confirmNothing(p, R.id.rlGender);
        confirmNothing(p, R.id.rlParty);
        assertEquals("未设置", text(p, R.id.tvGender));
        assertEquals("未设置", text(p, R.id.tvParty));
        assertNull(person().sex);
        assertNull(person().is_party);

        click(p, R.id.rlId);
        InfoEditorActivity_ e = open(p, InfoEditorActivity_.class);
        // Finishing with an empty field is refused. A toast shows, the editor stays open and
        // id_number stays null, so no back() is called.
        click(e, R.id.nav_finish);
        settle();
        assertEquals("内容不能为空", toast());
        assertFalse(e.isFinishing());
        assertNull(person().id_number);

        whileServerDown(() -> pull(p)); // no reply: the session is taken as lost
        // A lost session closes the profile and empties both the stored token and the stored
        // session.
        assertTrue(p.isFinishing());
        assertEquals("", app.myPrefs.token().get());
        assertEquals("", app.myPrefs.session().get());
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        loggedInAsNew("13700000011", false);
        // Writes a 40x30 JPEG to the cache and serves it as the "media" authority. Every
        // MediaStore query then returns this one file.
        File jpg = new File(app.getCacheDir(), "pic.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        ShadowContentResolver.registerProviderInternal("media", new Images(jpg.getPath()));
        MineUserProfileActivity_ p = profile();
        ImageView icon = p.findViewById(R.id.ivIcon);
        // Picasso shows the default head first, from its own threads after a delay
        for (int i = 0; icon.getDrawable() == null && i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
        click(p, R.id.rlAvatar);
        String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(perm, shadowOf(p).getLastRequestedPermission().requestedPermissions);
        // -1 is PERMISSION_DENIED: the refusal shows a toast and opens no picker. The second call
        // passes 0, PERMISSION_GRANTED, under the same request code 1, and that opens the image
        // grid.
        p.onRequestPermissionsResult(1, perm, new int[]{-1});
        settle();
        assertEquals("请先同意授予获取照片的权限", toast());
        p.onRequestPermissionsResult(1, perm, new int[]{0});

        ImagesGridActivity g = open(p, ImagesGridActivity.class);
        GridView grid = g.findViewById(R.id.gv_images);
        assertEquals(2, grid.getAdapter().getCount()); // the camera cell and the image
        // Position 1 is the image, because position 0 is the camera cell.
        grid.performItemClick(null, 1, 1);
        ImageCropActivity c = next(g, ImageCropActivity.class);
        click(c, R.id.btn_crop_ok);

        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The upload dialog shows while the request is pending, and it is gone after the settle.
        assertEquals("头像正在上传中...", d.getContentView().getText().toString());
        settle();
        assertFalse(d.isShowing());
        assertEquals("头像上传成功", toast());
        // The 40x30 source shows 30 pixels wide. So the icon holds the picture that went through
        // the crop screen, not the default head.
        assertEquals(30, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        // The new head_pic path is read back from the server.
        assertTrue(app.toolNet.getMyInfo().data.head_pic.startsWith("uploads/avatar/"));
    }

    @Test
    public void childInfoShowsAndEditsTheFirstChild() {
        loggedInAsNew("13700000012", false);
        MineUserProfileActivity_ p = profile();
        click(p, R.id.rlChild);
        ChildInfoActivity_ c = open(p, ChildInfoActivity_.class);
        assertEquals("未设置", text(c, R.id.tvGrade));
        // Confirming without a pick leaves the child's gender and grade unset, both on screen and
        // in the first child record.
        confirmNothing(c, R.id.rlGender);
        confirmNothing(c, R.id.rlGrade);
        assertEquals("未设置", text(c, R.id.tvGender));
        assertEquals("未设置", text(c, R.id.tvGrade));
        assertNull(person().children.get(0).sex);
        edit(c, R.id.rlName, "小红");
        edit(c, R.id.rlAge, "7");
        click(c, R.id.rlGender);
        choose(1);
        click(c, R.id.rlGrade);
        // Grade item 2 shows 三年级 but is stored as grade 2. Gender item 1 shows 女 and is stored as
        // sex "2", as on the profile.
        choose(2);
        assertEquals("[小红, 女, 7, 三年级, 未设置]", "" + Arrays.asList(text(c, R.id.tvTrueName),
                text(c, R.id.tvGender), text(c, R.id.tvAge), text(c, R.id.tvGrade), text(c, R.id.tvSchool)));
        Child child = person().children.get(0);
        // The row edits are saved to the first child of the person, person().children.get(0).
        assertEquals("小红 2 7 2", child.name + " " + child.sex + " " + child.age + " " + child.grade);
        click(c, R.id.rlSchool);
        // The child's school row reuses SchoolEditorActivity_, told by the "field" extra to save
        // child_school_id.
        assertEquals("child_school_id", open(c, SchoolEditorActivity_.class).getIntent().getStringExtra("field"));
    }

    @Test
    public void schoolEditorPicksAndSavesTheSchool() throws Exception {
        loggedInAsNew("13700000013", true);
        MineUserProfileActivity_ p = profile();
        click(p, R.id.rlSchool);
        SchoolEditorActivity_ s = open(p, SchoolEditorActivity_.class);
        // With no school set, the area row reads 设置学校.
        assertEquals("设置学校", text(s, R.id.tvArea));
        List<NumberPicker> cols = columns();
        // The province column must be set before the city column. In the AddressPicker stub,
        // changing a column refills the columns below it at index 0, which would undo an earlier
        // city choice.
        cols.get(0).setValue(2);
        cols.get(1).setValue(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("南湖区 南湖外国语学校", text(s, R.id.tvArea));
        // The lambda needs an effectively final variable, and s is assigned again further down.
        SchoolEditorActivity_ editor = s;
        whileServerDown(() -> {
            click(editor, R.id.tv_ok);
            settle();
        });
        assertEquals("对不起，网络正在开小差", toast());
        // With the server down the save only toasts, and the editor stays open so the same choice
        // can be sent again.
        assertFalse(s.isFinishing());
        click(s, R.id.tv_ok);
        settle();
        back(p, s);
        assertEquals("南湖外国语学校", text(p, R.id.tvSchool));
        // The school picked at indexes 2 and 1 is saved as school_id "302".
        assertEquals("302", person().school_id);

        click(p, R.id.rlSchool);
        s = open(p, SchoolEditorActivity_.class);
        assertEquals("南湖外国语学校", text(s, R.id.tvArea));
        cols = columns();
        // Reopening the editor selects the saved school again in both columns.
        assertEquals(2, cols.get(0).getValue());
        assertEquals(1, cols.get(1).getValue());
    }

    private List<NumberPicker> columns() {
        // Collects the NumberPicker columns of the picker dialog that opened last.
        return all(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), NumberPicker.class);
    }

    /**
     * Builds a one-key body for setMyInfo. set() replaces any value already under that key.
     */
    private static LinkedMultiValueMap<String, Object> map(String k, Object v) {
        LinkedMultiValueMap<String, Object> m = new org.springframework.util.LinkedMultiValueMap<>();
        m.set(k, v);
        return m;
    }

    /** The device's MediaStore with one image. */
    private static class Images extends ContentProvider {
        private final String path;

        Images(String path) {
            this.path = path;
        }

        @Override
        public Cursor query(Uri u, String[] projection, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{path, "pic.jpg", 1L});
            return c;
        }

        /**
         * Only query is used. The other methods are no-ops, and onCreate returns true so the
         * provider counts as loaded.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
