// Stand-in for AgentWeb 1.x's IWebLayout (com.just.library, library not served): a ready-made
// layout that AgentWeb puts into its parent, with the WebView inside it that AgentWeb drives.
package com.just.library;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout {
    /**
     * The root view that goes into AgentWeb's parent.
     */
    ViewGroup getLayout();

    /**
     * The WebView inside getLayout(). When null AgentWeb makes a plain one.
     */
    WebView getWeb();
}
