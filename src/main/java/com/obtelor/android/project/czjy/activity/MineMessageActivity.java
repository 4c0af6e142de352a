/*
 * Message screen with three pages that share one fragment class, plus an editor bar for the
 * current page. initViews sets up the pager and tabs. The edit button toggles edit mode on the
 * current page, and while it is on, check-all, mark and delete act on that page's selected
 * messages. Mark and delete send the selected ids through app.toolNet off the UI thread.
 * afterChange then clears the selection, reloads the page and broadcasts the new unread count. A
 * NewRemoteMessage broadcast reloads the page on screen.
 */
package com.obtelor.android.project.czjy.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.entity.MessageItem;
import com.obtelor.android.project.czjy.entity.ObjectInfo;
import com.obtelor.android.project.czjy.entity.PageInfo;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;

/**
 * The user's messages in three pages: all, unread and read (the page position is the is_read
 * filter). Edit mode of the current page selects messages to mark read or delete.
 * MineMessageActivity_ is committed: keep the members it uses as they are.
 */
@EActivity(R.layout.activity_mine_message)
public class MineMessageActivity extends BaseActivity {

    @ViewById
    RelativeLayout rlEditor;
    @ViewById
    TextView tvEdit;
    @ViewById
    RelativeLayout rlMark;
    @ViewById
    RelativeLayout rlDelete;
    @ViewById
    TextView tvMark;
    @ViewById
    TextView tvDelete;
    @ViewById
    TextView tvNum;
    @ViewById
    ViewPager vpContent;
    @ViewById
    SmartTabLayout fiHeader;
    @ViewById
    ImageView ivCheck;
    @ViewById
    TextView tvCheck;

    /**
     * The page to open on; null opens the first page (all).
     */
    @Extra
    Integer initialTab;

    @AfterViews
    void initViews() {
        tvTitle.setText("我的消息");

        // The pages are given as the generated MineMessageContentFragment_ class, because the
        // pager adapter creates the fragments itself.
        FragmentPagerItems pages = FragmentPagerItems.with(this)
                .add("全部", MineMessageContentFragment_.class)
                .add("未读", MineMessageContentFragment_.class)
                .add("已读", MineMessageContentFragment_.class)
                .create();
        vpContent.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pages));
        fiHeader.setViewPager(vpContent);
        fiHeader.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Switching pages leaves edit mode.
                FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) vpContent.getAdapter();
                // Every page is checked, not only the one just left, because the listener is not
                // told which page was left. A position with no fragment gives null and is skipped.
                for (int i = 0; i < adapter.getCount(); i++) {
                    MineMessageContentFragment page = (MineMessageContentFragment) adapter.getPage(i);
                    if (page != null && page.isEditmode())
                        setEditmode(page, false);
                }
            }
        });
        // ViewPager clamps an out-of-range initialTab to a valid page.
        vpContent.setCurrentItem(initialTab == null ? 0 : initialTab);
    }

    /**
     * Can return null while the pager has not yet created the current page's fragment.
     */
    MineMessageContentFragment getCurrentPage() {
        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) vpContent.getAdapter();
        return (MineMessageContentFragment) adapter.getPage(vpContent.getCurrentItem());
    }

    /**
     * Edit mode belongs to the page, and the editor bar and the edit button's text follow it.
     * Turning it on also refreshes the count and the check-all state for that page.
     */
    void setEditmode(MineMessageContentFragment page, boolean editmode) {
        page.setEditmode(editmode);
        rlEditor.setVisibility(editmode ? View.VISIBLE : View.GONE);
        tvEdit.setText(editmode ? "完成" : "编辑");
        if (editmode)
            updateEditorView();
    }

    @UiThread
    @Click(R.id.tvEdit)
    void clickEdit() {
        MineMessageContentFragment page = getCurrentPage();
        // A null page means no fragment exists yet, so the click does nothing.
        if (page != null)
            setEditmode(page, !page.isEditmode());
    }

    @Click(R.id.rlCheck)
    void clickCheckAll() {
        MineMessageContentFragment page = getCurrentPage();
        // Toggles: when every message is selected the click clears them all, otherwise it selects
        // them all.
        if (page.isAllSelected())
            page.deselectedAll();
        else
            page.selectedAll();
        updateEditorView();
    }

    @UiThread
    public void updateEditorView() {
        MineMessageContentFragment page = getCurrentPage();
        if (page == null)
            return;
        // The check-all icon and label follow whether every message is selected, and tvNum shows
        // how many are.
        boolean all = page.isAllSelected();
        ivCheck.setBackgroundResource(all ? R.drawable.shape_checked_button : R.drawable.shape_unchecked_button);
        tvCheck.setText(all ? "取消全选" : "全选");
        tvNum.setText("" + page.selectedNum());
    }

    @Background
    @Click(R.id.tvMark)
    void clickMark() {
        MineMessageContentFragment page = getCurrentPage();
        // The request goes out on this background thread, and afterChange also runs here.
        afterChange(page, app.toolNet.markMessage(selectedMap(page)));
    }

    @Click(R.id.tvDelete)
    void clickDelete() {
        // Asks first; only the positive button goes on to deleteItem, which runs in the
        // background.
        new MaterialDialog.Builder(this)
                .content("确定删除选中的消息吗?")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        deleteItem();
                    }
                })
                .show();
    }

    @Background
    void deleteItem() {
        MineMessageContentFragment page = getCurrentPage();
        afterChange(page, app.toolNet.deleteMessage(selectedMap(page)));
    }

    /**
     * The page's selected ids as the form fields ids[0], ids[1], ...
     */
    LinkedMultiValueMap<String, Object> selectedMap(MineMessageContentFragment page) {
        LinkedMultiValueMap<String, Object> map = new LinkedMultiValueMap<>();
        Map<?, ?> items = page.selectedItems();
        for (Map.Entry<?, ?> item : items.entrySet())
            map.set("" + item.getKey(), item.getValue());
        return map;
    }

    /**
     * Runs in the background after mark or delete. A null reply was already reported by the error
     * handler.
     */
    void afterChange(final MineMessageContentFragment page, ObjectInfo response) {
        if (response == null)
            return;
        // A code of 0 shows the reply's msg and stops there, keeping the selection and the list as
        // they are.
        if (response.code == 0) {
            showAlert(response.msg);
            return;
        }
        // The marked or deleted messages are no longer selected; the reloaded ones start unselected.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                page.deselectedAll();
                updateEditorView();
            }
        });
        // reloadData is called here on the background thread, while the clearing above waits its
        // turn on the UI thread.
        page.reloadData();

        // Tells the home tab the new unread count.
        PageInfo<MessageItem> unread = app.toolNet.getUnreadMessage();
        if (unread != null && unread.data != null) {
            Intent intent = new Intent();
            // The count is sent as a string extra, so receivers read it with getStringExtra.
            intent.putExtra("msgUnreadCount", "" + unread.data.total);
            intent.setAction("NewLocalMessage");
            sendBroadcast(intent);
        }
    }

    @Receiver(actions = "NewRemoteMessage")
    void onNewRemoteMessage(Context context) {
        // Only the page on screen is reloaded here.
        MineMessageContentFragment page = getCurrentPage();
        if (page != null)
            page.reloadData();
    }
}
