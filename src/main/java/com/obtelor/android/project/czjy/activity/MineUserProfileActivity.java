/*
 * Shows and edits the signed-in user's profile (avatar, name, gender, mobile, ID number, party
 * membership, and school or company) from the shared user object held by the application. Text
 * fields are edited in separate editor activities started for a result, and a successful result
 * triggers reloadData, which fetches the profile on a background thread and hands it to updateUser
 * for display. Gender and party are chosen in dialogs and saved directly through setSex and
 * setParty. The avatar flows from a permission check to the image picker, then to the crop
 * listener, which scales the bitmap and uploads it while a progress dialog is shown.
 */
package com.obtelor.android.project.czjy.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obtelor.android.project.czjy.MyApplication;
import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.activity.image.ImageCropActivity;
import com.obtelor.android.project.czjy.activity.image.ImagesGridActivity;
import com.obtelor.android.project.czjy.entity.ObjectInfo;
import com.obtelor.android.project.czjy.entity.User;
import com.obtelor.android.project.czjy.util.AndroidUtils;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_mine_userprofile)
public class MineUserProfileActivity extends BaseActivity implements MaterialDialog.ListCallbackSingleChoice,
        BGARefreshLayout.BGARefreshLayoutDelegate, AndroidImagePicker.OnPictureTakeCompleteListener, AndroidImagePicker.OnImageCropCompleteListener, AndroidImagePicker.OnImagePickCompleteListener {
    @ViewById(R.id.pull_refresh_view)
    protected BGARefreshLayout mRefreshLayout;

    @ViewById
    protected ImageView ivIcon;
    @ViewById
    protected TextView tvMobile, tvTrueName, tvGender, tvId, tvCompany, tvSchool, tvParty;
    @ViewById
    protected RelativeLayout rlSchool, rlCompany;

    /**
     * Only REQ_IMAGE_CROP is checked in onActivityResult; any other request code that returns
     * RESULT_OK falls through to a reload.
     */
    private final int REQ_IMAGE = 1433, REQ_IMAGE_CROP = 1435;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Pick and camera listeners are registered on every resume on the shared picker singleton,
        // while the crop listener is added once in initViews; onDestroy removes all three so the
        // singleton stops calling back into this activity.
        AndroidImagePicker.getInstance().setOnPictureTakeCompleteListener(this);

        AndroidImagePicker.getInstance().setOnImagePickCompleteListener(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        AndroidImagePicker.getInstance().deleteOnImagePickCompleteListener(this);
        AndroidImagePicker.getInstance().removeOnImageCropCompleteListener(this);
        AndroidImagePicker.getInstance().deleteOnPictureTakeCompleteListener(this);
        super.onDestroy();
    }

    @AfterViews
    void initViews() {
        tvTitle.setText("个人资料");

        // The pull-to-refresh header is wired to this activity as delegate, so a pull calls
        // onBGARefreshLayoutBeginRefreshing, which reloads the profile.
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_eeeeee);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.setDelegate(this);

        AndroidImagePicker.getInstance().addOnImageCropCompleteListener(this);

        // Fills the views from the cached app.user straight away, before any network fetch, so
        // app.user and its person must already be set.
        updateUser();
    }

    @Click(R.id.rlAvatar)
    void goPhoto() {
        // Storage permission is required before the picker opens; if it has to be requested, the
        // picker is opened later from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(MineUserProfileActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MineUserProfileActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            getPhoto();
        }
    }

    private void getPhoto() {
        final Intent intent = new Intent();
        // Configures the shared picker singleton before launching it; the crop result returns
        // through onImageCropComplete and through onActivityResult with REQ_IMAGE_CROP.
        AndroidImagePicker.getInstance().setSelectMode(0);

        AndroidImagePicker.getInstance().setShouldShowCamera(true);
        intent.putExtra("isCrop", true);
        intent.setClass(MineUserProfileActivity.this, ImagesGridActivity.class);
        startActivityForResult(intent, REQ_IMAGE_CROP);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    getPhoto();
                } else {
                    showAlert("请先同意授予获取照片的权限");
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Click(R.id.rlName)
    void editTrueName() {
        // Editors share request code 0; on RESULT_OK, onActivityResult reloads the whole profile
        // rather than reading the edited value back.
        InfoEditorActivity_.intent(this).title("修改姓名").hint("请输入真实姓名").type("name").oriValue(app.user.person.name).startForResult(0);
    }

    @Click(R.id.rlCompany)
    void editCompany() {
        InfoEditorActivity_.intent(this).title("修改工作单位").hint("请输入工作单位").type("company").oriValue(app.user.person.company).startForResult(0);
    }

    @Click(R.id.rlGender)
    void editGender() {
        // Maps the stored sex code to a preselected item: "1" selects index 0, any other non-null
        // value selects index 1, and null leaves nothing selected (-1).
        int selected = -1;
        if (app.user.person.sex != null) {
            if (app.user.person.sex.equals("1")) {
                selected = 0;
            } else {
                selected = 1;
            }
        }
        new MaterialDialog.Builder(this)
                .title("请选择性别")
                .items("男", "女")
                .positiveText("确定")
                .itemsCallbackSingleChoice(selected, this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Nothing is saved when no item is chosen. Otherwise the label is updated
                        // at once and the request is sent in the background.
                        if (dialog.getSelectedIndex() < 0)
                            return;
                        tvGender.setText((dialog.getSelectedIndex()==0)?"男":"女");
                        setSex(dialog);
                    }
                })
                .show();
    }

    @Click(R.id.rlParty)
    void editParty() {
        // Party value 1 preselects index 0 and any other non-null value preselects index 1, so a
        // value such as 3 preselects the second item even though updateUser shows it as unset.
        int selected = -1;
        if (app.user.person.is_party != null) {
            if (app.user.person.is_party == 1) {
                selected = 0;
            } else {
                selected = 1;
            }
        }
        new MaterialDialog.Builder(this)
                .title("是否共产党员")
                .items("是", "否")
                .positiveText("确定")
                .itemsCallbackSingleChoice(selected, this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (dialog.getSelectedIndex() < 0)
                            return;
                        tvParty.setText((dialog.getSelectedIndex() == 0) ? "是" : "否");
                        setParty(dialog);
                    }
                })
                .show();
    }

    @Click(R.id.rlSchool)
    void editSchool() {
        SchoolEditorActivity_.intent(this).areaid(app.user.person.school_id).field("school_id").startForResult(0);
    }

    @Click(R.id.rlChild)
    void editChild() {
        ChildInfoActivity_.intent(this).startForResult(0);
    }

    /**
     * Runs on a background thread. Index 0 is sent as "1" and index 1 as "2", matching the codes
     * updateUser decodes.
     */
    @Background
    void setSex(MaterialDialog dialog) {
        LinkedMultiValueMap<String, Object> data = new LinkedMultiValueMap<String, Object>();
        data.set("sex", dialog.getSelectedIndex() == 0 ? "1" : "2");
        ObjectInfo response = app.toolNet.setMyInfo(data);
        // A null response ends silently, leaving the label already set in the dialog callback. A
        // response code of 0 means failure and shows its message, and any other code reloads the
        // profile from the server.
        if (response == null)
            return;
        if (response.code == 0) {
            showAlert(response.msg);
        } else {

            reloadData();
        }
    }

    @Background
    void setParty(MaterialDialog dialog) {
        LinkedMultiValueMap<String, Object> data = new LinkedMultiValueMap<String, Object>();
        // Uses the same index-to-code mapping as setSex: index 0 becomes "1" and index 1 becomes
        // "2".
        data.set("is_party", dialog.getSelectedIndex() == 0 ? "1" : "2");
        ObjectInfo response = app.toolNet.setMyInfo(data);
        if (response == null)
            return;
        if (response.code == 0) {
            showAlert(response.msg);
        } else {

            reloadData();
        }
    }

    @Click(R.id.rlMobile)
    void editMobile() {
        MobileEditorActivity_.intent(this).mobile(app.user.mobile).start();
    }

    @Click(R.id.rlId)
    void editId() {
        InfoEditorActivity_.intent(this).title("修改身份证号码").hint("请输入真实身份证号码").type("id_number").oriValue(app.user.person.id_number).startForResult(0);
    }

    /**
     * Runs on a background thread. A null response clears the stored session and token and closes
     * the screen. A response code of 0 shows the message and redraws from the cached user, and any
     * other code replaces app.user with the fetched data before redrawing.
     */
    @Background
    protected void reloadData() {
        ObjectInfo<User> response = app.toolNet.getMyInfo();
        if (response == null) {
            app.myPrefs.session().put("");
            app.myPrefs.token().put("");
            finish();
        } else {
            if (response.code == 0) {
                showAlert(response.msg);
                updateUser();
            } else {
                app.setUser(response.data);

                updateUser();
            }
        }
    }

    /**
     * Runs on the UI thread because it is reached from background methods. It first ends any
     * pull-to-refresh animation started by the refresh delegate.
     */
    @UiThread
    protected void updateUser() {
        mRefreshLayout.endRefreshing();

        if (app.user.head_pic != null) {
            Picasso.with(this).load(MyApplication.getAbsUri(app.user.head_pic)).into(ivIcon);
        } else {
            Picasso.with(this).load(R.drawable.default_head).into(ivIcon);
        }

        if (TextUtils.isEmpty(app.user.person.name)) {
            tvTrueName.setText("未设置");
        } else {
            tvTrueName.setText(app.user.person.name);
        }
        if (TextUtils.isEmpty(app.user.person.sex)) {
            tvGender.setText("未设置");
        } else {
            // Only the codes "1" and "2" map to a gender, and any other non-empty code shows the
            // unset text.
            if (app.user.person.sex.equals("1")) {
                tvGender.setText("男");
            } else if (app.user.person.sex.equals("2")){
                tvGender.setText("女");
            } else {
                tvGender.setText("未设置");
            }
        }
        if (TextUtils.isEmpty(app.user.person.mobile)) {
            tvMobile.setText("未设置");
        } else {
            tvMobile.setText(app.user.person.mobile);
        }
        if (TextUtils.isEmpty(app.user.person.id_number)) {
            tvId.setText("未设置");
        } else {
            tvId.setText(app.user.person.id_number);
        }

        // Defaults to the unset text, so a null is_party or a value other than 1 or 2 leaves it
        // unchanged.
        tvParty.setText("未设置");
        if (app.user.person.is_party != null) {
            if (app.user.person.is_party == 1) {
                tvParty.setText("是");
            } else if (app.user.person.is_party == 2) {
                tvParty.setText("否");
            }
        }

        // Teachers see only the school row and everyone else sees only the company row; the other
        // row is hidden with GONE.
        if (app.user.person.is_teacher == 1) {
            rlCompany.setVisibility(View.GONE);
            if (app.user.person.school == null || TextUtils.isEmpty(app.user.person.school.name)) {
                tvSchool.setText("未设置");
            } else {
                tvSchool.setText(app.user.person.school.name);
            }
        } else {
            rlSchool.setVisibility(View.GONE);
            if (TextUtils.isEmpty(app.user.person.company)) {
                tvCompany.setText("未设置");
            } else {
                tvCompany.setText(app.user.person.company);
            }
        }
    }

    /**
     * The selection is read from the dialog in each positive-button callback, so this listener
     * does no work of its own.
     */
    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        reloadData();
    }

    /**
     * Returns false so the layout never starts a load-more.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_IMAGE_CROP) {
                // A crop result must carry a Bitmap under the "bitmap" extra; it is shown
                // directly, while uploading is left to onImageCropComplete.
                Bitmap bmp = (Bitmap) data.getExtras().get("bitmap");
                ivIcon.setImageBitmap(bmp);
            } else {
                reloadData();
            }
        }
    }

    @Override
    public void onImageCropComplete(Bitmap bmp, float ratio) {

        ivIcon.setImageBitmap(bmp);

        // extractThumbnail scales and center-crops to exactly 512x512. For example, a 1024x768
        // crop is scaled by 2/3 to about 683x512, then trimmed to 512x512.
        Bitmap compressedBmp = ThumbnailUtils.extractThumbnail(bmp, 512, 512);
        // mdProgress is shared with uploadAvatar, which dismisses it on the background thread when
        // the upload finishes.
        mdProgress = new MaterialDialog.Builder(this).title("请稍候").content("头像正在上传中...")
                .progress(true, 0)
                .show();
        uploadAvatar(compressedBmp);
    }

    @Background
    protected void uploadAvatar(Bitmap bmp) {
        LinkedMultiValueMap<String, Object> data = new LinkedMultiValueMap<String, Object>();
        data.set("action", "upload");

        // The bitmap is written to a fixed cache file, photo.jpg, so each upload overwrites the
        // previous one, and the multipart "file" part is read from that path.
        String filePath = AndroidUtils.getCachePath(this) + "photo.jpg";
        AndroidUtils.saveBitmapFile(bmp, filePath);
        FileSystemResource image = new FileSystemResource(filePath);

        data.set("file", image);
        ObjectInfo response = app.toolNet.uploadAvatar(data);
        // The progress dialog is dismissed on both the null and non-null paths, so it never stays
        // open after the upload call returns.
        if (response == null) {
            dismissDialog(mdProgress);
            return;
        }
        // A code of 0 means failure and only shows the message. Otherwise RESULT_OK is set so the
        // caller of this screen sees a change.
        if (response.code == 0) {
            showAlert(response.msg);
        } else {
            setResult(RESULT_OK);
            showMsg(response.msg);
        }
        dismissDialog(mdProgress);
    }

    /**
     * Multi-pick results are not used, because the picker is opened with crop enabled and avatars
     * arrive through the crop callback.
     */
    @Override
    public void onImagePickComplete(List<ImageItem> items) {

    }

    @Override
    public void onPictureTakeComplete(String picturePath) {
        Intent intent = new Intent();
        intent.setClass(this, ImageCropActivity.class);
        intent.putExtra("key_pic_path", picturePath);
        // A photo taken with the camera is passed by its path to the crop screen; its 1431 result
        // reaches onActivityResult through the non-crop branch.
        startActivityForResult(intent, 1431);

    }
}
