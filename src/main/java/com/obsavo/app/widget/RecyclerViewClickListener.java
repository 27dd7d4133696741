package com.obsavo.app.widget;

import android.view.View;

/**
 * RecyclerView 条目点击回调。
 */
public interface RecyclerViewClickListener {
    /**
     * Receives the clicked item view and its adapter position.
     */
    void onItemClick(View view, int position);
}
