// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when the user reaches (or pulls up past) the end of the list. */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
