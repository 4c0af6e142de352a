package com.obtelor.android.project.czjy.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;
import cn.qqtheme.framework.picker.Area;

import com.obtelor.android.project.czjy.MyApplication;
import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.adapter.AppGridAdapter;
import com.obtelor.android.project.czjy.adapter.HomeTuijianListAdapter;
import com.obtelor.android.project.czjy.entity.Ad;
import com.obtelor.android.project.czjy.entity.ListInfo;
import com.obtelor.android.project.czjy.entity.MessageItem;
import com.obtelor.android.project.czjy.entity.NewsItem;
import com.obtelor.android.project.czjy.entity.PageInfo;
import com.obtelor.android.project.czjy.util.ItemClickSupport;
import com.obtelor.android.project.czjy.util.NetworkImageHolderView;
import com.obtelor.android.project.czjy.view.HomeListHeaderView;
import com.obtelor.android.project.czjy.view.HomeListHeaderView_;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Home tab. It holds a header with a banner and an app grid, above a list of recommended articles,
 * plus an unread-message icon.
 */
@EFragment(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate,
        ItemClickSupport.OnItemClickListener, OnItemClickListener {

    @ViewById(R.id.lvListView)
    ListView mHomeTuijianListView;

    @ViewById(R.id.ivMessage)
    ImageView ivMessage;

    @Bean
    HomeTuijianListAdapter mHomeTuijianListAdapter;

    @Bean
    AppGridAdapter mAppGridAdapter;

    @ViewById(R.id.home_pull_refresh_view)
    BGARefreshLayout mRefreshLayout;

    List<Ad> mAdList;
    List<Ad> mAppList;
    List<NewsItem> mTuijianList;

    HomeListHeaderView mHomeListHeaderView;

    public static HomeFragment newInstance() {
        return new HomeFragment_();
    }

    @AfterViews
    public void initViews() {
        // Add listview header
        mHomeListHeaderView = HomeListHeaderView_.build(getContext());
        // The header takes list position 0, so article positions are shifted by one in
        // clickArticleItem.
        mHomeTuijianListView.addHeaderView(mHomeListHeaderView);

        // Set listview adapter
        mHomeTuijianListView.setAdapter(mHomeTuijianListAdapter);

        // Initialize app grid view
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 4);
        mHomeListHeaderView.mAppGridView.setLayoutManager(mLayoutManager);
        mHomeListHeaderView.mAppGridView.setAdapter(mAppGridAdapter);

        // Handle app grid view click
        ItemClickSupport.addTo(mHomeListHeaderView.mAppGridView).setOnItemClickListener(this);

        // Initialize banner
        double height = MyApplication.getScreenWidth(getContext()) * 0.390625;
        // Banner height is 0.390625 of the screen width (25/64). For example, 1080 px gives
        // 421.875, truncated to 421.
        mHomeListHeaderView.mConvenientBanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)height));
        mHomeListHeaderView.mConvenientBanner.setOnItemClickListener(this);
        // Page change animation takes 1000 ms.
        mHomeListHeaderView.mConvenientBanner.setScrollDuration(1000);

        // Set custom view
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_eeeeee);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.setDelegate(this);

        // Init list data
        reloadData();
    }

    /**
     * Loads apps, ads, articles, schools and grades in that order, then unread messages. The first
     * null response ends the refresh and stops the chain, so later sections keep their previous
     * data.
     */
    @Background
    void reloadData() {
        try {
            // Prepare apps data
            ListInfo<Ad> appResponse = app.toolNet.getNav();
            if (appResponse == null) {
                netErrorHandler();
                return;
            }
            mAppList = appResponse.data;
            updateApps(); // Apps

            // Prepare ads data
            ListInfo<Ad> adResponse = app.toolNet.getAds();
            if (adResponse == null) {
                netErrorHandler();
                return;
            }
            mAdList = adResponse.data;
            updateAds();
            // The progress dialog is dismissed once ads are in, before the remaining requests run.
            mActivity.dismissDialog(mActivity.mdProgress);

            // Prepare tuijian data
            PageInfo<NewsItem> tuijianResponse = app.toolNet.getTuijianList();
            if (tuijianResponse == null) {
                netErrorHandler();
                return;
            }
            // Article pages are nested: the list sits in data.data.
            mTuijianList = tuijianResponse.data.data;
            updateTuijians(); // Tuijian news

            // Prepare school data
            ListInfo<Area> schoolResponse = app.toolNet.getSchoolList();
            if (schoolResponse == null) {
                netErrorHandler();
                return;
            }
            app.setSchoolList(schoolResponse.data);

            // Prepare grade data
            ListInfo<String> gradeResponse = app.toolNet.getGradeList();
            if (gradeResponse == null) {
                netErrorHandler();
                return;
            }
            app.setGradeList(gradeResponse.data);

            // Reached only when every earlier request returned a response.
            getUnreadMsg();
        } catch (Exception e) {
            e.printStackTrace();
            mActivity.dismissDialog(mActivity.mdProgress);
            netErrorHandler();
        }
    }

    @Background
    void getUnreadMsg() {
        if(app.isLogin()) {
            PageInfo<MessageItem> response = app.toolNet.getUnreadMessage();

            // A missing response or missing data while logged in leads to a logout.
            if(response == null || response.data == null) {
                app.logout(mActivity);
            } else {
                // A zero code is a failure and shows the server message. Otherwise the unread
                // total is broadcast for onNewLocalMessage.
                if(response.code == 0) {
                    mActivity.showAlert(response.msg);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("msgUnreadCount",  "" + response.data.total);
                    intent.setAction("NewLocalMessage");
                    mActivity.sendBroadcast(intent);
                }
            }
        } else {
            // When logged out, a count of "0" is broadcast so the icon resets to the normal
            // message icon.
            Intent intent = new Intent();
            intent.putExtra("msgUnreadCount",  "0");
            intent.setAction("NewLocalMessage");
            mActivity.sendBroadcast(intent);
        }
    }

    /**
     * Ad banner click handler
     *
     * @param position: selected item
     */
    @Override
    public void onItemClick(int position) {
        // The banner has a page only for the ads with a banner_path, so position counts those.
        Ad ad = null;
        for (Ad each : mAdList) {
            if (each.banner_path != null && position-- == 0) {
                ad = each;
                break;
            }
        }

        // Entries with needlogin == 1 open the login screen for logged-out users. Entries without
        // a link do nothing.
        if(ad.needlogin == 1 && !mActivity.app.isLogin()) {
            mActivity.app.mf.showLogin();
        } else {
            String url = ad.link;
            if (!TextUtils.isEmpty(url)) {
                WebViewActivity_
                        .intent(this)
                        .url(url)
                        .title(ad.name)
                        .start();
            }
        }
    }

    /**
     * App grid item click handler
     */
    @Override
    public void onItemClicked(RecyclerView recyclerview, int position, View v) {
        Ad ad = mAppList.get(position);

        if(ad.needlogin == 1 && !mActivity.app.isLogin()) {
            mActivity.app.mf.showLogin();
        } else {
            String url = ad.link;
            if (!TextUtils.isEmpty(url)) {
                // This link value is a marker that switches the main navigation to tab 2 instead
                // of opening a page.
                if(url.equals("action_go_apps")) {
                    app.mf.navigationController.setSelect(MainFragment.TAB_APP);
                } else {
                    WebViewActivity_
                            .intent(this)
                            .url(url)
                            .title(ad.name)
                            .start();
                }
            }
        }
    }

    /**
     * Article list item click handler
     */
    @ItemClick(R.id.lvListView)
    void clickArticleItem(int position) {
        // Position 0 is the list header
        if (position < 1) {
            // Clicks on the header are ignored. Article n is at list position n + 1.
            return;
        }
        NewsItem item = mTuijianList.get(position - 1);
        String url = app.toolNet.getRootUrl() + "/index/article/show?id=" + item.id;
        if (!TextUtils.isEmpty(url)) {
            WebViewActivity_
                    .intent(this)
                    .url(url)
                    .start();
        }
    }

    @UiThread
    protected void netErrorHandler() {
        mRefreshLayout.endRefreshing();
    }

    @UiThread
    protected void updateTuijians() {
        mHomeTuijianListAdapter.setItems(mTuijianList);
        mHomeTuijianListAdapter.notifyDataSetChanged();
    }

    @UiThread
    protected void updateApps() {
        mAppGridAdapter.setItems(mAppList);
        mAppGridAdapter.notifyDataSetChanged();

    }

    @UiThread
    protected void updateAds() {
        // Initialize banner layout
        ArrayList<String> networkImageUrls = new ArrayList<>();
        // Ads without a banner_path are left out of the banner. A null list leaves the banner
        // untouched.
        if (mAdList != null) {
            for (Ad ad : mAdList) {
                String url = ad.banner_path;
                if(url != null)
                    networkImageUrls.add(url);
            }

            mHomeListHeaderView.mConvenientBanner
                    .setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, networkImageUrls)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        }


        // Stop refreshing view
        mRefreshLayout.endRefreshing();
    }

    @Click(R.id.ivMessage)
    void clickMessage() {
        if(app.isLogin()) {
            MineMessageActivity_
                    .intent(this)
                    .initialTab(0)
                    .start();
        } else {
            app.mf.showLogin();
        }
    }

    @Receiver(actions = "NewRemoteMessage")
    void onNewRemoteMessage(Context context) {
        getUnreadMsg();
    }

    @Receiver(actions = "NewLocalMessage")
    void onNewLocalMessage(@Receiver.Extra String msgUnreadCount, Context context) {
        // A missing or empty count shows the normal icon.
        if(!TextUtils.isEmpty(msgUnreadCount) && Integer.valueOf(msgUnreadCount) != 0) {
            ivMessage.setImageResource(R.drawable.icon_unread_message);
        } else {
            ivMessage.setImageResource(R.drawable.icon_message);
        }
    }

    /**
     * Pull-to-refresh listener
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        reloadData();
    }

    /**
     * Load-more listener
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        Toast.makeText(mActivity, "加载更多", Toast.LENGTH_SHORT).show();
        mRefreshLayout.endLoadingMore();    // 停止加载更多
        // Load-more is not supported: it shows a toast, ends at once and returns false.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is null until initViews has run. The banner auto-turns every 8000 ms only
        // while the fragment is resumed.
        if(mHomeListHeaderView != null)
            mHomeListHeaderView.mConvenientBanner.startTurning(8000);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mHomeListHeaderView != null)
            mHomeListHeaderView.mConvenientBanner.stopTurning();
    }
}
