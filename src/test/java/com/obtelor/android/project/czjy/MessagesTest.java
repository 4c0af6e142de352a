/*
 * Checks the message list screen opened from the home tab's message icon: its three pages, paging,
 * edit mode with select, mark-read and delete, and the detail screen. Each test logs in and opens
 * the screen. It reads items straight from the list adapters and compares them with the server's
 * counts from onServer, so the asserts cover server state as well as what is shown. Tab index and
 * is_read line up: tab 1 lists is_read 1 and tab 2 lists is_read 2.
 */
package com.obtelor.android.project.czjy;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obtelor.android.project.czjy.activity.MainActivity_;
import com.obtelor.android.project.czjy.activity.MessageDetailActivity_;
import com.obtelor.android.project.czjy.activity.MineMessageActivity_;
import com.obtelor.android.project.czjy.entity.MessageItem;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 17 (messages) and 18 (message detail); each test logs in as its own user. */
public class MessagesTest extends AppTestBase {
    MineMessageActivity_ openMessages(String mobile) {
        MainActivity_ main = launchLoggedIn(mobile, "123456");
        app.mf.navigationController.setSelect(0);
        settle();
        main.findViewById(R.id.ivMessage).performClick();
        return next(main, MineMessageActivity_.class);
    }

    /**
     * Clicking the tab header selects that page, and its list is then taken from the fragment the
     * pager adapter already holds for the tab.
     */
    static ListView page(MineMessageActivity_ a, int tab) {
        ((SmartTabLayout) a.findViewById(R.id.fiHeader)).getTabAt(tab).performClick();
        ViewPager vp = (ViewPager) a.findViewById(R.id.vpContent);
        return (ListView) ((FragmentPagerItemAdapter) vp.getAdapter()).getPage(tab).getView().findViewById(R.id.lvMessage);
    }

    static MessageItem item(ListView lv, int i) {
        return (MessageItem) lv.getAdapter().getItem(i);
    }

    /**
     * getChildAt counts visible rows, so i matches the adapter position only while the list is
     * scrolled to the top.
     */
    void tap(ListView lv, int i) {
        lv.performItemClick(lv.getChildAt(i), i, i);
        settle();
    }

    void confirmDelete(MineMessageActivity_ a, DialogAction answer) {
        click(a, R.id.tvDelete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(answer).performClick();
        settle();
    }

    /** The server's count of the user's messages with that is_read (0: all). */
    int onServer(int isRead) {
        // Asks for page 1 with that filter and reads total, which is not limited to one page: it
        // reports 11 below while a page holds 10.
        return app.toolNet.getMessage("" + isRead, "1").data.total;
    }

    @Test
    public void messagesListPagesAndActOnTheSelected() {
        MineMessageActivity_ a = openMessages("13800000001");
        assertTrue(texts(a.getWindow().getDecorView()).containsAll(asList("我的消息", "全部", "未读", "已读")));
        ListView all = page(a, 0);
        settle();
        assertEquals(10, all.getAdapter().getCount());
        assertEquals("您预约的公开课将于明天上午九点开始，请准时参加。", item(all, 0).content);
        ((BGARefreshLayout) all.getParent()).beginLoadingMore();
        settle();
        assertEquals(12, all.getAdapter().getCount());
        assertEquals("感谢您注册成为本应用用户。", item(all, 11).content);
        for (int tab = 1; tab <= 2; tab++) {
            ListView lv = page(a, tab);
            settle();
            // 5 unread plus 7 read make the 12 loaded on the first page.
            assertEquals(tab == 1 ? 5 : 7, lv.getAdapter().getCount());
            for (int i = 0; i < lv.getAdapter().getCount(); i++) assertEquals(tab, (int) item(lv, i).is_read);
        }
        all = page(a, 0);
        settle();
        click(a, R.id.tvEdit);
        settle();
        assertTrue(a.findViewById(R.id.rlEditor).isShown());
        click(a, R.id.rlCheck);
        settle();
        // Select-all counts all 12 loaded rows, not just the first page; clicking again clears the
        // selection before two rows are picked by hand.
        assertEquals(asList("取消全选", "12", "删除", "标为已读"), texts(a.findViewById(R.id.rlEditor)));
        click(a, R.id.rlCheck);
        tap(all, 0);
        tap(all, 1);
        assertEquals(asList("全选", "2", "删除", "标为已读"), texts(a.findViewById(R.id.rlEditor)));
        click(a, R.id.tvMark);
        settle();
        // Both picked messages were unread, so the server's unread count falls from 5 to 3; the
        // list is then back to one page of 10, with a selection count of 0.
        assertEquals(3, onServer(1));
        assertEquals(10, all.getAdapter().getCount());
        assertEquals(2, (int) item(all, 0).is_read);
        assertEquals("0", text(a, R.id.tvNum));

        tap(all, 0);
        confirmDelete(a, DialogAction.POSITIVE);
        // Deleting one of 12 leaves 11 on the server, and the next message moves to the top.
        assertEquals(11, onServer(0));
        assertEquals("期末考试安排已发布，请查看通知公告。", item(all, 0).content);

        server.addMessage("13800000001", "新消息");
        // The broadcast makes the open list reload, putting the message just added on the server
        // first.
        app.sendBroadcast(new Intent("NewRemoteMessage"));
        settle();
        assertEquals("新消息", item(all, 0).content);
    }

    @Test
    public void tappedMessageOpensItsDetailReadOnTheServer() {
        MineMessageActivity_ a = openMessages("13900000002");
        ListView all = page(a, 0);
        settle();
        int unread = onServer(1);
        // Outside edit mode a tap opens the detail, and opening it marks the message read on the
        // server.
        tap(all, 0);
        MessageDetailActivity_ d = next(a, MessageDetailActivity_.class);
        assertTrue(texts(d.getWindow().getDecorView()).containsAll(asList("已读", "发送时间：2024-06-12 09:00")));
        assertEquals("您预约的公开课将于明天上午九点开始，请准时参加。",
                shadowOf((WebView) d.findViewById(R.id.wvContent)).getLastLoadDataWithBaseURL().data);
        assertEquals(unread - 1, onServer(1));
    }

    @Test
    public void editorRefusalsCancelAndPageSwitch() {
        MineMessageActivity_ a = openMessages("13900000002");
        ListView all = page(a, 0);
        settle();
        int total = onServer(0);
        click(a, R.id.tvEdit);
        click(a, R.id.tvMark);
        settle();
        assertEquals("请选择消息", toast());
        tap(all, 0);
        // In edit mode the tap selects the row; declining the dialog deletes nothing and keeps the
        // one selection.
        confirmDelete(a, DialogAction.NEGATIVE);
        assertEquals(total, onServer(0));
        assertEquals("1", text(a, R.id.tvNum));
        page(a, 1);
        settle();
        // Switching page leaves edit mode: the editor bar hides and the edit label is restored.
        assertFalse(a.findViewById(R.id.rlEditor).isShown());
        assertEquals("编辑", text(a, R.id.tvEdit));
    }

    /** Pulls up for the next page; the footer hides 300 ms after the load. */
    void loadMore(ListView lv) {
        ((BGARefreshLayout) lv.getParent()).beginLoadingMore();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void loadMoreAfterAFailureAsksForTheSamePage() throws Exception {
        MineMessageActivity_ a = openMessages("13800000001");
        ListView all = page(a, 0);
        settle();
        whileServerDown(() -> {
            loadMore(all);
            page(a, 1); // the unread page's first load fails too
            settle();
        });
        assertEquals(10, all.getAdapter().getCount());
        ListView unread = page(a, 1);
        loadMore(unread);
        // The unread page failed its first load, and a pull-up on it still leaves it empty.
        assertEquals(0, unread.getAdapter().getCount());
        loadMore(all);
        // The retry must bring the page that failed, not skip it: for the account the first test
        // finds holding 12 messages, min(12, 20) = 12.
        assertEquals(Math.min(onServer(0), 20), all.getAdapter().getCount());
    }
}
