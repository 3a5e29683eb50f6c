/**
 * Stand-in for AdMob (Play services ads): AdListener, the interstitial's callbacks (all no-ops by
 * default).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
