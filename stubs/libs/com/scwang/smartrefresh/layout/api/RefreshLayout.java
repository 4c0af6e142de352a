// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (com.scwang.smartrefresh.layout, library
// not served): the layout as the refresh listener sees it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /**
     * Ends the running refresh and puts the content back in place.
     */
    RefreshLayout finishRefresh();
}
