/*
 * Gives the web library a pull-to-refresh container with a WebView inside, built from the plain
 * refresh layout. The views are inflated once in the constructor, and both getters return those
 * same objects.
 */
package com.obtelor.android.project.czjy.activity;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obtelor.android.project.czjy.R;
import com.just.library.IWebLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SmartRefreshWebLayout implements IWebLayout {

    private final SmartRefreshLayout mSmartRefreshLayout;
    private final WebView mWebView;
    public SmartRefreshWebLayout(Activity activity){
        // Inflated with no parent. The WebView is looked up inside the refresh layout, so it must
        // be nested within it in the XML.
        View smarkView = activity.getLayoutInflater().inflate(R.layout.fragment_srl_web,null);
        mSmartRefreshLayout = smarkView.findViewById(R.id.smarkLayout);
        mWebView = mSmartRefreshLayout.findViewById(R.id.webView);
    }
    @NonNull
    @Override
    public ViewGroup getLayout() {
        return mSmartRefreshLayout;
    }

    @Nullable
    @Override
    public WebView getWeb() {
        return mWebView;
    }

}
