/*
 * Base adapter for a list that loads in pages of getPageSize() items. loadNextPage requests page
 * pageIndex + 1 through DataRequest with a PageLoadCallback, which writes items, pageIndex, noMore
 * and loading back into this adapter. The loading flag keeps a second request from starting while
 * one is pending. While noMore is false the list shows one extra row, the LoadMoreView footer,
 * whose listeners are wired in the constructor. Subclasses supply each page's URI and each item's
 * view.
 */
package com.dorrevik.widget.paging;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrevik.CallbackListener;
import com.dorrevik.request.DataRequest;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.loading.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供分布加载数据Adapter基类<br />
 * 继承此类必须实现两个抽象方法：<br />
 * <ol>
 * <li>buildPageUri</li>
 * <li>createItemView</li>
 * </ol>
 */
public abstract class PagedAdapter extends BaseAdapter {

    /**
     * 每页数据大小
     */
    static int getPageSize(){
        return 10;
    }

    /**
     * 当前已加载的页数
     */
    int pageIndex = 0;

    /**
     * 是否已加载所有数据，不再请求数据
     */
    boolean noMore = false;

    /**
     * 是否正在加载数据的标识，防止重复加载
     */
    boolean loading = false;

    protected Context context;

    /**
     * 调用者的事件监听器
     */
    protected CallbackListener listener;

    protected List items;

    /**
     * Views from createItemView, appended as getView builds them. Any position below the cache
     * size returns the cached view, and convertView is never used.
     */
    private List viewCache;

    /**
     * "加载中..."的页尾
     */
    protected LoadMoreView loadMoreView;

    public PagedAdapter(Context context, CallbackListener listener){
        this.context = context;
        this.listener = listener;

        items = new ArrayList();
        viewCache = new ArrayList();
        loadMoreView = new LoadMoreView(context);

        loadMoreView.setOnLoadMoreListener(new LoadMoreListener(this));
        loadMoreView.setOnManualLoadListener(new ManualLoadListener(this));
    }

    private ResTO getResult(int position) {
        if ((items != null) && (items.size() > position)){
            return (ResTO) items.get(position);
        }
        return null;
    }

    public abstract Uri buildPageUri(int pageIndex);
    public abstract View createItemView(ResTO result);

    protected void onLoadError(int errorCode, String errorMessage){}

    public final boolean isNoMore() {
        return noMore;
    }

    public final void loadNextPage() {

        /**
         * 当没有在读取数据时允许读取
         */
        if (false == loading){
            // With no network the footer switches to manual load and loading stays false, so a
            // later call can retry.
            if (!Util.checkNet(context)){
                loadMoreView.showManualLoad();//没有网路则使用手动加载模式
            }else {
                loading = true;
                loadMoreView.showLoading();
                // 读取分布数据
                new DataRequest(buildPageUri(pageIndex + 1),
                        new PageLoadCallback(this)).send();
            }
        }
    }

    @Override
    public int getCount() {
        int c = items.size();
        // Adds one row for the footer until noMore is set. For example, 20 items give 21 rows, and
        // position 20 is the footer.
        return noMore ? c : c + 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The last row is the footer only while noMore is false; every other position indexes into
        // items.
        if ((noMore != true) && (position == getCount() - 1)){
            return loadMoreView;
        }
        if (viewCache.size() > position){
            return (View) viewCache.get(position);
        }

        View view = createItemView((ResTO) items.get(position));
        viewCache.add(view);
        return view;
    }

}
