/*
 * Hosts one web page inside a fragment, with a back button, a close button and a title bar.
 * onCreateView inflates the layout, then onViewCreated binds the two buttons, builds the AgentWeb
 * into the web_container view and starts loading getUrl(). The WebChromeClient writes each page
 * title it receives into the title text. Subclasses change the WebView's wrapper through
 * getWebLayout and the address through getUrl. The host passes key presses in through
 * onFragmentKeyDown, and onDestroyView releases the AgentWeb that onViewCreated built.
 */
package com.obtelor.android.project.czjy.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.just.library.AgentWeb;
import com.just.library.IWebLayout;
import com.obtelor.android.project.czjy.R;

/**
 * A web page with its own toolbar (back, close, the page title). Loads getUrl(), by default the
 * "url_key" argument.
 */
public class AgentWebFragment extends Fragment implements FragmentKeyDown {
    /**
     * Null until onViewCreated builds it; the back handlers, onDestroyView and subclasses all read
     * it.
     */
    public AgentWeb mAgentWeb;
    private TextView mTitleTextView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_agentweb, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up before the AgentWeb is built, because the title callback writes to it.
        mTitleTextView = (TextView) view.findViewById(R.id.tv_web_title);
        view.findViewById(R.id.iv_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back() is false when the web history has nothing to go back to, and then the
                // button leaves the screen instead.
                if (!mAgentWeb.back()) {
                    getActivity().finish();
                }
            }
        });
        view.findViewById(R.id.iv_web_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) view.findViewById(R.id.web_container),
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .setWebLayout(getWebLayout())
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        mTitleTextView.setText(title);
                    }
                })
                .createAgentWeb()
                .ready()
                .go(getUrl());
    }

    @Override
    public void onDestroyView() {
        // The check keeps teardown from failing when mAgentWeb was never set.
        if (mAgentWeb != null) {
            mAgentWeb.onDestroy();
        }
        super.onDestroyView();
    }

    /**
     * The layout that holds the WebView. Null gives a plain WebView.
     */
    protected IWebLayout getWebLayout() {
        return null;
    }

    public String getUrl() {
        Bundle args = getArguments();
        // No arguments gives a null address.
        return args == null ? null : args.getString("url_key");
    }

    /**
     * BACK goes back in the web history; true when it did.
     */
    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Short-circuits: any other key, or no AgentWeb yet, returns false without touching the
        // history, leaving the key unhandled.
        return keyCode == KeyEvent.KEYCODE_BACK && mAgentWeb != null && mAgentWeb.back();
    }
}
