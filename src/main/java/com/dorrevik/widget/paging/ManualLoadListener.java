/*
 * A click listener that ignores the clicked view and forwards each tap to the held adapter's
 * loadNextPage, the same call the load-more listener makes.
 */
package com.dorrevik.widget.paging;

import android.view.View;

/**
 * A tap on the manual-load footer loads the next page.
 */
final class ManualLoadListener implements View.OnClickListener {
    final PagedAdapter adapter;

    ManualLoadListener(PagedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.loadNextPage();
    }
}
