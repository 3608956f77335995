/*
 * A PagedAdapter for one account's orders. buildPageUri builds a DataRequest URI for orders with
 * userId and the page index as text, and createItemView shows each result as a TextView holding
 * its order id.
 */
package com.dorrevik.widget.paging;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.request.DataRequest;
import com.dorrevik.to.ResTO;

/** The README's example: an account's orders, 10 a page. */
public class OrdersAdapter extends PagedAdapter {
    private final String userId;

    public OrdersAdapter(Context context, CallbackListener listener, String userId) {
        super(context, listener);
        this.userId = userId;
    }

    @Override
    public Uri buildPageUri(int pageIndex) {
        return DataRequest.uri(context, "orders", "userId", userId, "page", String.valueOf(pageIndex));
    }

    @Override
    public View createItemView(ResTO result) {
        TextView view = new TextView(context);
        view.setText(result.orderId);
        return view;
    }
}
