/*
 * Shows one tab's news articles in a pull-to-refresh list and loads further pages as the user
 * pulls up at the bottom. Pulling down, or the first time the tab becomes visible with no data,
 * calls reloadData, which fetches page 1 and replaces the list. Pulling up calls loadMore, which
 * fetches the next page and appends it. Both fetch on a background thread and hand off to
 * updateList or netErrorHandler on the UI thread, which refresh the adapter and stop the
 * indicators. The tab position stored in the fragment arguments selects the category.
 */
package com.obtelor.android.project.czjy.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.adapter.NewsListAdapter;
import com.obtelor.android.project.czjy.entity.NewsItem;
import com.obtelor.android.project.czjy.entity.PageInfo;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.RestClientException;

@EFragment(R.layout.fragment_news_list)
public class NewsContentFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @Bean
    NewsListAdapter mNewsListAdapter;

    @ViewById(R.id.lvNews)
    protected ListView mNewsListView;

    @ViewById(R.id.news_pull_refresh_view)
    BGARefreshLayout mRefreshLayout;

    boolean initialized;
    BGARefreshViewHolder refreshViewHolder;

    /**
     * Stays null until a fetch returns a response. onSupportVisible uses null to decide whether to
     * start the first load, and loadMore will not append while it is null.
     */
    private List<NewsItem> mNewsList = null;

    /**
     * Last page number requested: reloadData resets it to 1 and loadMore advances it.
     */
    int page;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    public void initViews() {
        // 为BGARefreshLayout 设置代理
        refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), true);
        refreshViewHolder.setLoadingMoreText("上拉加载更多");
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_eeeeee);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.setDelegate(this);

        mNewsListView.setAdapter(mNewsListAdapter);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // A refresh is triggered on the first showing, or on later ones while every load so far
        // has returned nothing. beginRefreshing leads to onBGARefreshLayoutBeginRefreshing and so
        // to reloadData.
        if (mNewsList == null) {
            mRefreshLayout.beginRefreshing();
        }
    }

    @ItemClick(R.id.lvNews)
    void clickNewsItem(NewsItem newsItem) {
        // The article page is built from the server root and the item id: id 42 gives the root
        // followed by /index/article/show?id=42.
        String url = app.toolNet.getRootUrl() + "/index/article/show?id=" + newsItem.id;
        if (!TextUtils.isEmpty(url)) {
            WebViewActivity_.intent(this).url(url).title(newsItem.title).start();
        }
    }

    @Background
    public void reloadData() {
        try {
            page = 1;
            int position = FragmentPagerItem.getPosition(getArguments());
            // position 0 is the "all" tab, the others map to the loaded categories
            PageInfo<NewsItem> myNewsResponse;
            if (position == 0) {
                myNewsResponse = app.toolNet.getNews("0", "" + page);
            } else {
                // For example, tab 3 asks for the category at index 2 of app.newsCategories, so
                // this order must match the order NewsFragment used to build the tabs.
                myNewsResponse =  app.toolNet.getNews("" + app.newsCategories.get(position - 1).id, "" + page);
            }
            // A null response keeps the previous list, and updateList still runs so the refresh
            // indicator stops.
            if (myNewsResponse != null) {
                mNewsList = new ArrayList<NewsItem>();
                if (myNewsResponse.data != null) {
                    mNewsList.addAll(myNewsResponse.data.data);
                }
            }
            updateList(myNewsResponse);
        } catch (RestClientException e) {
            e.printStackTrace();
            netErrorHandler();
        }
    }

    @Background
    void loadMore() {
        try {
            // Incremented before the request, for example from 1 to 2. The branches below undo it
            // if the page adds nothing or the request throws.
            page++;
            int position = FragmentPagerItem.getPosition(getArguments());
            PageInfo<NewsItem> myNewsResponse;
            if (position == 0) {
                myNewsResponse = app.toolNet.getNews("0", "" + page);
            } else {
                myNewsResponse =  app.toolNet.getNews("" + app.newsCategories.get(position - 1).id, "" + page);
            }
            if (myNewsResponse != null && myNewsResponse.data != null && mNewsList != null) {
                mNewsList.addAll(myNewsResponse.data.data);
            } else {
                // Nothing was added, so the next load asks for the same page.
                page--;
            }
            updateList(myNewsResponse);
        } catch (RestClientException e) {
            // Same rollback for a failed request: if page 2 fails, page returns to 1 and the next
            // pull asks for 2 again.
            page--;
            e.printStackTrace();
            netErrorHandler();
        }
    }

    @UiThread
    void updateList(PageInfo<NewsItem> newsResponse) {
        mNewsListAdapter.setItems(mNewsList);
        mNewsListAdapter.notifyDataSetChanged();
        // Both indicators are ended because this one method serves both refresh and load-more
        // results.
        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
    }

    @UiThread
    void netErrorHandler() {
        Toast.makeText(getActivity(), "对不起，网络正在开小差", Toast.LENGTH_SHORT).show();
        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
    }

    //pull toRefresh listView data
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        reloadData();
    }

    //on bottom pull,load more data
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        loadMore();
        // Returning true tells the layout a load-more is in progress. It ends when updateList or
        // netErrorHandler calls endLoadingMore.
        return true;
    }
}
