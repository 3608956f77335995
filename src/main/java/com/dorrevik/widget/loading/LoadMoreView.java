/*
 * A TextView footer whose state is set by showLoading, showLoadMore or showManualLoad; each goes
 * through show to swap the text, the loadMore flag and the click listener. While loadMore is set,
 * the next onLayout clears it and posts the load-more listener. One layout pass therefore starts
 * at most one load until showLoadMore arms the flag again.
 */
package com.dorrevik.widget.loading;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.util.R;

/**
 * The footer of a paged list: loading, load more (asks its load-more listener once it is laid out
 * on screen), or a word that the user taps to load by hand.
 */
public class LoadMoreView extends TextView {
    private Runnable loadMoreListener;
    private View.OnClickListener manualLoadListener;
    /**
     * Starts true, so the first page is asked for on the first layout that has a listener set,
     * with no showLoadMore needed; it stays true until that layout uses it.
     */
    private boolean loadMore = true;

    public LoadMoreView(Context context) {
        super(context);
        setText(R.string.dcn_load_more);
    }

    public void setOnLoadMoreListener(Runnable listener) {
        loadMoreListener = listener;
    }

    public void setOnManualLoadListener(View.OnClickListener listener) {
        manualLoadListener = listener;
    }

    public void showLoading() {
        show(R.string.dcn_loading, false, null);
    }

    public void showLoadMore() {
        show(R.string.dcn_load_more, true, null);
        // Laid out again only where the list shows it, which then asks for more.
        requestLayout();
    }

    public void showManualLoad() {
        show(R.string.dcn_manual_load, false, manualLoadListener);
    }

    private void show(int text, boolean more, View.OnClickListener click) {
        setText(text);
        loadMore = more;
        // Passing null removes any earlier listener, so taps do nothing in the loading and
        // load-more states.
        setOnClickListener(click);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (loadMore && loadMoreListener != null) {
            // Cleared before posting, so further layout passes do not queue duplicate loads.
            loadMore = false;
            // Posted rather than called, so the listener runs after the current layout pass
            // instead of inside it.
            post(loadMoreListener);
        }
    }
}
