// Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout: what the refresh and load-more listeners get.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {

    ViewGroup getLayout();

    void finishRefresh();

    void finishLoadmore();

    /**
     * true: no more data, a pull up only shows "all loaded".
     */
    void setLoadmoreFinished(boolean finished);
}
