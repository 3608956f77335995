/*
 * Holds the adapter given at construction and forwards every run to its loadNextPage, so the
 * footer only needs a plain Runnable.
 */
package com.dorrevik.widget.paging;

/**
 * Run when the load-more footer shows: loads the next page.
 */
final class LoadMoreListener implements Runnable {
    final PagedAdapter adapter;

    LoadMoreListener(PagedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.loadNextPage();
    }
}
