// Stand-in for AgentWeb 1.x's AgentWebConfig (com.just.library, library not served): only
// syncCookie, which stores a cookie in the WebView cookie store.
package com.just.library;

import android.webkit.CookieManager;

public class AgentWebConfig {

    /**
     * Stores cookie ("name=value") for url, so the web views send it with their requests.
     */
    public static void syncCookie(String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, cookie);
        cookieManager.flush();
    }
}
