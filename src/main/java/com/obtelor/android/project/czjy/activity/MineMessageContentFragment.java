/*
 * Shows one tab's paginated message list with pull-to-refresh and load-more, plus an edit mode for
 * selecting messages. On a background thread, the tab position from the fragment arguments and a
 * page counter go to app.toolNet.getMessage, and the results are collected in mMineMessageList.
 * updateList then hands that list to the adapter on the UI thread and stops the refresh
 * indicators. The first load starts when the fragment becomes visible with no list yet. In edit
 * mode, item clicks toggle selection, and the selection is read back through the count,
 * all-selected and id-map methods.
 */
package com.obtelor.android.project.czjy.activity;

import android.widget.ListView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.adapter.MineMessageListAdapter;
import com.obtelor.android.project.czjy.entity.MessageItem;
import com.obtelor.android.project.czjy.entity.PageInfo;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.RestClientException;

@EFragment(R.layout.fragment_mine_message_list)
public class MineMessageContentFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @Bean
    MineMessageListAdapter mMineMessageListAdapter;

    @ViewById(R.id.lvMessage)
    protected ListView mMineMessageListView;

    @ViewById(R.id.mine_message_pull_refresh_view)
    BGARefreshLayout mRefreshLayout;

    int page;
    BGARefreshViewHolder refreshViewHolder;
    boolean initialized;

    /**
     * Stays null until a reload gets a non-null response; onSupportVisible and loadMore treat null
     * as nothing loaded yet.
     */
    private List<MessageItem> mMineMessageList = null;

    boolean editmode;
    public boolean isEditmode() {
        return editmode;
    }

    /**
     * Pushes the mode to the adapter and redraws; there is no null check, so the adapter must
     * already be injected.
     */
    public void setEditmode(boolean editmode) {
        this.editmode = editmode;
        mMineMessageListAdapter.setEditMode(editmode);
        mMineMessageListAdapter.notifyDataSetChanged();
    }

    public static MineMessageContentFragment getInstance(){
        return new MineMessageContentFragment_();
    }

    @AfterViews
    void afterInitViews() {
        editmode = false;

        // 为BGARefreshLayout 设置代理
        refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), true);
        // The true passed to the holder above turns on load-more, and this is the text its footer
        // shows.
        refreshViewHolder.setLoadingMoreText("上拉加载更多");
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_eeeeee);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.setDelegate(this);

        mMineMessageListAdapter.setEditMode(editmode);
        mMineMessageListView.setAdapter(mMineMessageListAdapter);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Only the first visible pass starts a load; later visits keep the existing list and leave
        // refreshing to the user.
        if(mMineMessageList == null) {
            mRefreshLayout.beginRefreshing();
        }
    }

    public void selectedAll()
    {
        for(MessageItem msg:mMineMessageList)
            msg.selected = true;
        mMineMessageListAdapter.notifyDataSetChanged();
    }

    public void deselectedAll()
    {
        for(MessageItem msg:mMineMessageList)
            msg.selected = false;
        mMineMessageListAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true for an empty list, since no item fails the check.
     */
    public boolean isAllSelected()
    {
        for(MessageItem msg:mMineMessageList)
            if(!msg.selected)
                return false;
        return true;
    }

    public int selectedNum() {
        int k =0;
        for(MessageItem msg:mMineMessageList)
            if(msg.selected)
                k++;
        return k;
    }

    /**
     * Keys are numbered over selected items only, so selecting ids 7 and 12 gives {"ids[0]": "7",
     * "ids[1]": "12"}, with the ids stored as strings.
     */
    public Map selectedItems() {
        Map map = new HashMap();
        int i = 0;
        for(MessageItem msg:mMineMessageList)
            if(msg.selected)
            {
                map.put("ids[" + i + "]", "" + msg.id);
                i++;
            }
        return map;
    }

    @ItemClick(R.id.lvMessage)
    void clickMessageItem(MessageItem item) {
        if(editmode) {
            // Toggles selection in place and has the host activity refresh its editor bar, so the
            // host must be a MineMessageActivity.
            item.selected = !item.selected;
            ((MineMessageActivity) mActivity).updateEditorView();
        } else {
            // Updated locally before the detail screen opens; the redraw below shows the new state
            // without a reload.
            item.is_read=2;
            MessageDetailActivity_.intent(this)
                    .item(item)
                    .start();
        }
        mMineMessageListAdapter.notifyDataSetChanged();
    }

    @Background
    public void reloadData() {
        try {
            PageInfo<MessageItem> myMessageResponse;
            // A reload always restarts at page 1, so the next loadMore asks for page 2.
            page = 1;
            int position = FragmentPagerItem.getPosition( getArguments());
            myMessageResponse=app.toolNet.getMessage(String.valueOf(position), ""+page);
            if(myMessageResponse!=null) {
                // A fresh list replaces the old one, which drops selections and extra pages; a
                // null response keeps the old list, but updateList still runs to stop the
                // indicators.
                mMineMessageList = new ArrayList<MessageItem>();
                if(myMessageResponse.data.data!=null) {
                    mMineMessageList.addAll(myMessageResponse.data.data);
                }
            }
            updateList(myMessageResponse);
        } catch (RestClientException e) {
            e.printStackTrace();
            netErrorHandler();
        }
    }

    @Background
    void loadMore() {
        try {
            PageInfo<MessageItem> myMessageResponse;
            // The page number advances before the request is made, and goes back when nothing
            // was added, so that the next load asks for the same page.
            page++;
            int position = FragmentPagerItem.getPosition( getArguments());
            myMessageResponse=app.toolNet.getMessage(String.valueOf(position), ""+page);
            // Items are appended only to an existing list; when no list is loaded yet or no data
            // came back, the page counter is rolled back.
            if(myMessageResponse!=null && myMessageResponse.data.data!=null && mMineMessageList!=null) {
                mMineMessageList.addAll(myMessageResponse.data.data);
            } else {
                page--;
            }
            updateList(myMessageResponse);
        } catch (RestClientException e) {
            // A network failure also rolls the page back before the error is shown.
            page--;
            e.printStackTrace();
            netErrorHandler();
        }
    }

    @UiThread
    void updateList(PageInfo<MessageItem> messageResponse) {
        // Both indicators are stopped here because either a refresh or a load-more may have led to
        // this update.
        mMineMessageListAdapter.setItems(mMineMessageList);
        mMineMessageListAdapter.notifyDataSetChanged();
        if(mRefreshLayout!=null) {
            mRefreshLayout.endRefreshing();
            mRefreshLayout.endLoadingMore();
        }
    }

    @UiThread
    void netErrorHandler() {
        Toast.makeText(getActivity(), "对不起，网络正在开小差", Toast.LENGTH_SHORT).show();
        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        reloadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        loadMore();
        // Returning true tells the layout that loading has begun; updateList or netErrorHandler
        // ends it later.
        return true;
    }
}
