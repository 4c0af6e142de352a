/*
 * Shows and edits the profile of the signed-in user's first child: name, gender, age, grade and
 * school. Tapping a row either opens an editor screen for a result or shows a single-choice dialog
 * whose pick is sent straight to the server on a background thread. After a successful change, and
 * on pull-to-refresh, reloadData fetches the whole user again, stores it in app and calls
 * updateUser. updateUser re-reads the child and refills every text view on the main thread. The
 * edit handlers read the child field, which only updateUser sets.
 */
package com.obtelor.android.project.czjy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.entity.Child;
import com.obtelor.android.project.czjy.entity.ObjectInfo;
import com.obtelor.android.project.czjy.entity.User;
import com.obtelor.android.project.czjy.util.AndroidUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_child_info)
public class ChildInfoActivity extends BaseActivity implements
        MaterialDialog.ListCallbackSingleChoice,
		BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewById
    protected TextView tvTrueName, tvGender, tvAge, tvGrade, tvSchool;
    @ViewById(R.id.pull_refresh_view)
    protected BGARefreshLayout mRefreshLayout;
    /**
     * The first child of app.user as of the last updateUser run; null until that first run, and
     * every edit handler reads its fields.
     */
    protected Child child;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initViews() {
        tvTitle.setText("孩子信息");
        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, false);
        // 设置正在刷新时的背景颜色和刷新控件的背景颜色
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_eeeeee);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // 为BGARefreshLayout设置代理
        mRefreshLayout.setDelegate(this);
        // The first fill uses the user already cached in app, with no network call; only a pull to
        // refresh or a successful edit fetches a fresh copy.
        updateUser();
    }

    @Click(R.id.rlName)
    void editTrueName() {
        // Every editor is started with request code 0; onActivityResult ignores the code and
        // reloads on any RESULT_OK.
        InfoEditorActivity_.intent(this).title("修改姓名").hint("请输入真实姓名")
                .type("child_name").oriValue(child.name).startForResult(0);
    }

    @Click(R.id.rlGender)
    void editGender() {
        // Preselects the radio item from the stored code: "1" gives index 0 (男), any other
        // non-null value gives index 1 (女), and null leaves nothing checked (-1).
        int selected = -1;
        if (child.sex != null) {
            if (child.sex.equals("1")) {
                selected = 0;
            } else {
                selected = 1;
            }
        }
        new MaterialDialog.Builder(this).title("请选择性别").items("男", "女")
                .positiveText("确定")
                .itemsCallbackSingleChoice(selected, this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Pressing OK with no item checked (index -1, e.g. sex was never set)
                        // changes nothing and sends nothing.
                        if (dialog.getSelectedIndex() < 0)
                            return;
                        // The label changes at once, before the server answers; a later reload
                        // replaces it with the stored value.
                        tvGender.setText(dialog.getSelectedIndex() == 0 ? "男" : "女");
                        setSex(dialog);
                    }
                }).show();
    }

    @Click(R.id.rlGrade)
    void editGrade() {
        int selected = -1;
        if (child.grade != null) {
            // The grade is stored as an index into app.gradeList, so grade 2 preselects the third
            // entry.
            selected = child.grade;
        }
        new MaterialDialog.Builder(this).title("年级").items(app.gradeList)
                .positiveText("确定")
                .itemsCallbackSingleChoice(selected, this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (dialog.getSelectedIndex() < 0)
                            return;
                        tvGrade.setText(app.gradeList.get(dialog.getSelectedIndex()));
                        setGrade(dialog);
                    }
                }).show();
    }

    @Click(R.id.rlSchool)
    void editSchool() {
        SchoolEditorActivity_.intent(this).areaid(child.school_id)
                .field("child_school_id").startForResult(0);
    }

    @Background
    void setSex(MaterialDialog dialog) {
        LinkedMultiValueMap<String, Object> data = new LinkedMultiValueMap<>();
        // Index 0 is sent as "1" and index 1 as "2", the same codes updateUser decodes back into
        // labels.
        data.set("child_sex", dialog.getSelectedIndex() == 0 ? "1" : "2");
        ObjectInfo response = app.toolNet.setMyInfo(data);
        // With a null response nothing further happens, and the label keeps the value set in the
        // dialog handler.
        if (response == null)
            return;
        // Code 0 means the server refused, and its message is shown; any other code counts as
        // success and triggers a full reload.
        if (response.code == 0) {
            showAlert(response.msg);
        } else {
            reloadData();
        }
    }

    @Background
    void setGrade(MaterialDialog dialog) {
        LinkedMultiValueMap<String, Object> data = new LinkedMultiValueMap<>();
        // The dialog index is sent as a string, e.g. the fourth entry goes as "3", the same index
        // updateUser looks up in gradeList.
        data.set("child_grade", "" + dialog.getSelectedIndex());
        ObjectInfo response = app.toolNet.setMyInfo(data);
        if (response == null)
            return;
        if (response.code == 0) {
            showAlert(response.msg);
        } else {
            reloadData();
        }
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // The dialogs read their choice through getSelectedIndex in the positive-button handler,
        // so this callback does no work.
        return false;
    }

    @Click(R.id.rlAge)
    void editAge() {
        InfoEditorActivity_.intent(this).title("修改年龄")
                .hint("请输入孩子的真实年龄").type("child_age").oriValue(child.age)
                .startForResult(0);
    }

    @Background
    protected void reloadData() {
        ObjectInfo<User> response = app.toolNet.getMyInfo();
        if (response == null) {
            // A null user response clears the stored session and token and closes the screen.
            app.myPrefs.session().put("");
            app.myPrefs.token().put("");
            finish();
        } else if (response.code == 0) {
            // On a refused request the message is shown and the views are redrawn from the user
            // already held in app.
            showAlert(response.msg);
            updateUser();
        } else {
            app.setUser(response.data);
            updateUser();
        }
    }

    @UiThread
    protected void updateUser() {
        // Stops the refresh spinner on every call, whether from initViews or after a reload.
        mRefreshLayout.endRefreshing();
        // Only the first child is shown and edited; the list must have at least one entry.
        child = app.user.person.children.get(0);
        if (TextUtils.isEmpty(child.name)) {
            tvTrueName.setText("未设置");
        } else {
            tvTrueName.setText(child.name);
        }
        if (TextUtils.isEmpty(child.sex)) {
            tvGender.setText("未设置");
        } else {
            // Sex codes other than "1" or "2" are shown as 未设置, like an empty value.
            if (child.sex.equals("1")) {
                tvGender.setText("男");
            } else if (child.sex.equals("2")) {
                tvGender.setText("女");
            } else {
                tvGender.setText("未设置");
            }
        }
        if (TextUtils.isEmpty(child.age)) {
            tvAge.setText("未设置");
        } else {
            tvAge.setText(child.age);
        }
        if (child.grade == null) {
            tvGrade.setText("未设置");
        } else {
            // The stored grade index picks the label from app.gradeList, the same list the grade
            // dialog shows.
            tvGrade.setText(app.gradeList.get(child.grade));
        }
        if (child.school == null || TextUtils.isEmpty(child.school.name)) {
            tvSchool.setText("未设置");
        } else {
            tvSchool.setText(child.school.name);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        reloadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            reloadData();
        }
    }

    @Background
    protected void uploadAvatar(Bitmap bmp) {
        LinkedMultiValueMap<String, Object> data = new LinkedMultiValueMap<>();
        data.set("action", "upload");

        // The same file name in the cache directory is reused, so each upload overwrites the
        // previous image.
        String filePath = AndroidUtils.getCachePath(this) + "photo.jpg";
        AndroidUtils.saveBitmapFile(bmp, filePath);
        FileSystemResource image = new FileSystemResource(filePath);
        data.set("file", image);

        ObjectInfo response = app.toolNet.uploadAvatar(data);
        if (response == null) {
            // The progress dialog is dismissed on every path, including a null response.
            dismissDialog(mdProgress);
            return;
        }
        if (response.code == 0) {
            showAlert(response.msg);
        } else {
            // RESULT_OK tells the screen that opened this one that the avatar changed.
            setResult(RESULT_OK);
            showMsg(response.msg);
        }
        dismissDialog(mdProgress);
    }
}
