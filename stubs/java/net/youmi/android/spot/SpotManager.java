/*
 * Stand-in for the youmi ad service's interstitial SpotManager: no ad is ever loaded or shown, so
 * disMiss always answers that there was none to close.
 */
package net.youmi.android.spot;

import android.content.Context;

public class SpotManager {
    private static final SpotManager INSTANCE = new SpotManager();

    public static SpotManager getInstance(Context context) {
        return INSTANCE;
    }

    public void loadSpotAds() {
    }

    public void setSpotTimeout(long millis) {
    }

    public void setShowInterval(int seconds) {
    }

    public void unregisterSceenReceiver() {
    }

    public boolean disMiss(boolean animate) {
        return false;
    }
}
