/*
 * Web fragment whose WebView sits inside a pull-to-refresh layout. The parent calls getWebLayout
 * while it builds the AgentWeb, and the returned layout wraps the page and reloads it on each
 * pull.
 */
package com.obtelor.android.project.czjy.activity;

import android.os.Bundle;

import com.just.library.IWebLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * An AgentWebFragment whose page sits in a SmartRefreshLayout: pulling it reloads the page.
 */
public class SmartRefreshWebFragment extends AgentWebFragment {

    /**
     * Keeps the given bundle as the arguments, so keys put into it later (before the commit)
     * are seen.
     */
    public static SmartRefreshWebFragment getInstance(Bundle bundle) {
        SmartRefreshWebFragment fragment = new SmartRefreshWebFragment();
        // A null bundle leaves the fragment without arguments, so getUrl gives null.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected IWebLayout getWebLayout() {
        SmartRefreshWebLayout webLayout = new SmartRefreshWebLayout(getActivity());
        ((SmartRefreshLayout) webLayout.getLayout()).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // finishRefresh is called straight away, so the spinner stops as soon as the
                // reload starts, not when the page has loaded.
                mAgentWeb.reload();
                refreshlayout.finishRefresh();
            }
        });
        return webLayout;
    }
}
