/*
 * Receives one page of results for a PagedAdapter. On success it appends the items, advances
 * pageIndex and decides from the item count whether more pages exist. On a failure or an error
 * response it switches the footer to manual loading. Each path clears adapter.loading, so
 * loadNextPage can start again.
 */
package com.dorrevik.widget.paging;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;

final class PageLoadCallback implements DataCallback {

    final PagedAdapter adapter;
    PageLoadCallback(PagedAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onFailure(Throwable e){
        adapter.loadMoreView.showManualLoad();
        if (adapter.listener != null){
            String errorMessage = (e != null) ? e.getMessage() : "";
            adapter.listener.onError(new Error(errorMessage));
        }
        adapter.loading = false;
    }

    @Override
    public void onSuccess(Object data){
        ResTO result = (ResTO) data;
        if ((result.msg == null) && (result.code <= 0)){
            adapter.items.addAll(result.getItems());
            adapter.pageIndex++;

            // 不足一页（每页10条）说明已无更多数据
            if (result.getItems().size() != PagedAdapter.getPageSize()){
                adapter.noMore = true;
            }else{
                adapter.loadMoreView.showLoadMore();
            }

            adapter.notifyDataSetChanged();
            adapter.loading = false;
        }else{
            adapter.loadMoreView.showManualLoad();
            adapter.onLoadError(result.code, result.msg);
            adapter.loading = false;
        }
    }
}
