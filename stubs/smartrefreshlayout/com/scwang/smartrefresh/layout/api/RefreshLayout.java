// Stand-in for SmartRefreshLayout's RefreshLayout: the refresh layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the pull-to-refresh spinner. */
    RefreshLayout finishRefresh();

    /** Ends the running load-more, so reaching the end of the list asks for more again. */
    RefreshLayout finishLoadMore();
}
