// Stand-in for AgentWeb 1.x's AgentWeb (com.just.library, library not served): puts a WebView
// (or an IWebLayout holding one) into a parent, loads a url, goes back through the history,
// reloads and destroys it. Built as the library does:
// AgentWeb.with(fragment).setAgentWebParent(parent, lp).setWebLayout(l).createAgentWeb().ready().go(url).
package com.just.library;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWeb {

    private final WebView mWebView;

    private AgentWeb(Builder builder) {
        IWebLayout webLayout = builder.mWebLayout;
        if (webLayout != null && webLayout.getWeb() != null) {
            mWebView = webLayout.getWeb();
            builder.mParent.addView(webLayout.getLayout(), builder.mLayoutParams);
        } else {
            mWebView = new WebView(builder.mContext);
            builder.mParent.addView(mWebView, builder.mLayoutParams);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Links open in this WebView, not in an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        if (builder.mWebChromeClient != null) {
            mWebView.setWebChromeClient(builder.mWebChromeClient);
        }
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.getActivity());
    }

    public AgentWeb ready() {
        return this;
    }

    /**
     * Loads url. A null or empty url loads nothing.
     */
    public AgentWeb go(String url) {
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        return this;
    }

    /**
     * Goes one page back in the web history. False when there is none.
     */
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void reload() {
        mWebView.reload();
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Takes the WebView out of its parent and frees it. The AgentWeb is not used afterwards.
     */
    public void onDestroy() {
        if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        mWebView.destroy();
    }

    public static class Builder {
        private final Context mContext;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private IWebLayout mWebLayout;
        private WebChromeClient mWebChromeClient;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            mParent = parent;
            mLayoutParams = lp;
            return this;
        }

        /**
         * A null layout gives a plain WebView.
         */
        public Builder setWebLayout(IWebLayout webLayout) {
            mWebLayout = webLayout;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
