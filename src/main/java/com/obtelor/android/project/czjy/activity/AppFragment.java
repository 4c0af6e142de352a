/*
 * Shows the cached app entries in a four-column grid with pull-to-refresh, and opens the entry
 * that is tapped. initViews binds the adapter and the refresh layout, draws whatever app.apps
 * already holds, then starts a background reload. A successful reload stores the list through
 * app.setApps, which persists it, and redraws on the UI thread. Every reload path ends with
 * endRefreshing, so the pull indicator does not stay spinning.
 */
package com.obtelor.android.project.czjy.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.adapter.AppGridAdapter;
import com.obtelor.android.project.czjy.entity.Ad;
import com.obtelor.android.project.czjy.entity.ListInfo;
import com.obtelor.android.project.czjy.util.ItemClickSupport;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_app)
public class AppFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, ItemClickSupport.OnItemClickListener {

    @ViewById(R.id.home_pull_refresh_view)
    BGARefreshLayout mRefreshLayout;

    @ViewById(R.id.app_grid)
    public RecyclerView mAppGridView;

    @Bean
    AppGridAdapter mAppGridAdapter;

    public static AppFragment newInstance() {
        return new AppFragment_();
    }

    @AfterViews
    public void initViews() {
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 4);
        mAppGridView.setLayoutManager(mLayoutManager);
        mAppGridView.setAdapter(mAppGridAdapter);

        ItemClickSupport.addTo(mAppGridView).setOnItemClickListener(this);

        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_eeeeee);

        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.setDelegate(this);

        updateApps();
        reloadData();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (app.apps == null)
            reloadData();
    }

    @Background
    void reloadData() {
        try {
            ListInfo<Ad> r = app.toolNet.getApps();
            if (r == null) {
                netErrorHandler();
                return;
            }
            app.setApps(r.data);
            updateApps();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the activity's progress dialog is also dismissed, in case it was left
            // showing.
            mActivity.dismissDialog(mActivity.mdProgress);
            netErrorHandler();
        }
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        // position indexes app.apps directly, so the adapter must hold that same list, as
        // updateApps sets it.
        Ad item = app.apps.get(position);
        // Entries with needlogin 1 open the login screen instead when no token cookie is present.
        if (item.needlogin == 1 && !mActivity.app.isLogin()) {
            mActivity.app.mf.showLogin();
            return;
        }
        String url = item.link;
        if (!TextUtils.isEmpty(url))
            if (url.endsWith("_sign") && !url.contains(".")) {
                SignActivity_.intent(mActivity)
                        .perm(url)
                        .title(item.name)
                        .start();
            } else {
                WebViewActivity_.intent(this)
                        .url(url)
                        .title(item.name)
                        .start();
            }
    }

    @UiThread
    protected void netErrorHandler() {
        mRefreshLayout.endRefreshing();
    }

    @UiThread
    protected void updateApps() {
        mAppGridAdapter.setItems(app.apps);
        mAppGridAdapter.notifyDataSetChanged();
        mRefreshLayout.endRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        reloadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        Toast.makeText(mActivity, "加载更多", Toast.LENGTH_SHORT).show();
        mRefreshLayout.endLoadingMore();
        return false;
    }
}
