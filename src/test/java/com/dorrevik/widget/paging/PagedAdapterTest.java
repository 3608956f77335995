/*
 * Tests of PagedAdapter's paging through OrdersAdapter. show adds an account with a given number
 * of orders and puts a ListView with the adapter into the game. The tests then wait for pageIndex,
 * the count or the footer text to change.
 */
package com.dorrevik.widget.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.dorrevik.server.DorrevikServer;
import com.dorrevik.util.R;
import com.ixnetra.linkgame.dorrevik.Game;

import org.junit.Test;

public class PagedAdapterTest extends Game {
    private ListView list;

    /** Shows an account with that many orders in a list. */
    private OrdersAdapter show(int orders) {
        String userId = DorrevikServer.addAccount("orders" + System.nanoTime(), "pw", null, null, null);
        DorrevikServer.addOrders(userId, orders);
        // A null listener, since these tests read the adapter's state rather than callbacks.
        OrdersAdapter adapter = new OrdersAdapter(game, null, userId);
        list = new ListView(game);
        list.setAdapter(adapter);
        game.setContentView(list);
        return adapter;
    }

    private String footer(PagedAdapter adapter) {
        return adapter.loadMoreView.getText().toString();
    }

    @Test
    public void pagesLoadAsTheFooterShowsUntilAShortPage() throws Exception {
        OrdersAdapter adapter = show(15);
        Game.await(() -> adapter.pageIndex == 1);
        // With 15 orders the first page holds 10 and the footer counts as one more row, so
        // getCount is 11.
        assertEquals(11, adapter.getCount());
        // Selecting position 10, the footer, lays it out and triggers page 2.
        list.setSelection(10);
        Game.await(() -> adapter.pageIndex == 2);
        // Page 2 adds the last 5 orders; this short page ends the list, so the footer row is gone
        // and getCount is 15.
        assertEquals(15, adapter.getCount());
        assertEquals(true, adapter.isNoMore());
    }

    @Test
    public void withoutNetworkTheFooterOffersManualLoadAndSendsNothing() throws Exception {
        // With no active network checkNet fails, so no request is sent; the footer offers manual
        // load, loading is false and pageIndex stays 0.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        OrdersAdapter adapter = show(3);
        Game.await(() -> footer(adapter).equals(game.getString(R.string.dcn_manual_load)));
        assertFalse(adapter.loading);
        assertEquals(0, adapter.pageIndex);
    }

    @Test
    public void serverErrorShowsManualLoadThatLoadsAgain() throws Exception {
        // The server fails the first request; once failing is off, a tap on the footer loads
        // again.
        DorrevikServer.failing = true;
        OrdersAdapter adapter = show(3);
        Game.await(() -> footer(adapter).equals(game.getString(R.string.dcn_manual_load)));
        DorrevikServer.failing = false;
        adapter.loadMoreView.performClick();
        Game.await(() -> adapter.pageIndex == 1);
        // Three orders fit on one page, so getCount is 3 with no footer row.
        assertEquals(3, adapter.getCount());
    }
}
