// Stand-in for SmartRefreshLayout 1.x's MaterialHeader (com.scwang.smartrefresh.header), which no
// registry serves (the served 2.x header is built on the old support library and cannot load).
// A header for the served kernel: a round progress spinner shown while the list is pulled or
// refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

public class MaterialHeader extends SimpleComponent implements RefreshHeader {
    private final ProgressBar progressBar;

    public MaterialHeader(Context context) {
        super(context, null, 0);
        mSpinnerStyle = SpinnerStyle.Translate;
        setGravity(Gravity.CENTER);

        // Hidden while idle, so no endless animation runs when nothing is pulled.
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        addView(progressBar, new RelativeLayout.LayoutParams(size, size));
    }

    /** The wave background is not drawn by this header, so the setting has no effect. */
    public MaterialHeader setShowBezierWave(boolean show) {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        progressBar.setVisibility(newState.isHeader && newState != RefreshState.RefreshFinish ? View.VISIBLE : View.GONE);
    }
}
