/*
 * Manages one interstitial ad. The constructor creates the ad and queues a load; requestAd and
 * onRoundEnd post loadAd and showAd to the activity's UI thread through Runnables that do nothing
 * when ads are disabled. adLoadState is shared between those calls and the listener callbacks: it
 * goes from 0 to -1 while a request runs, to 1 once loaded, and back to 0 on failure or after a
 * show. showCount caps loads and shows at 20 per instance, and closing an ad while round is 7
 * finishes the game activity.
 */
package com.bravevan.templeroll;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Interstitial ad manager.
 *
 * Shows at most 20 interstitials in a single game session.
 * In round 1 an interstitial is shown at most once.
 */

public final class AdManager {

    /**
     * Created only when ads are enabled, otherwise it stays null.
     */
    private InterstitialAd interstitial;

    /**
     * Set to 1 once an ad is shown while round is 1, which then blocks any further show while
     * round stays 1.
     */
    private int shownInRound;
    private int showCount;

    /**
     * Written from the UI-thread runnables and from the listener callbacks, and read by both
     * showAd and loadAd.
     */
    int adLoadState;
    boolean enabled;

    /**
     * Checked by showAd and onAdClosed; onRoundEnd sets it to 0.
     */
    int round;
    private Activity activity;

    private Runnable requestTask = new Runnable() {

        @Override
        public void run() {

            // Exceptions are caught and dropped so they never escape the UI-thread Runnable.
            try {

                if (enabled) {
                    loadAd();
                }
            } catch (Exception e) {
            }
        }
    };

    private Runnable showTask = new Runnable() {

        @Override
        public void run() {

            try {

                if (enabled) {
                    showAd();
                }
            } catch (Exception e) {
            }
        }
    };

    public AdManager(Activity activity, Boolean adsEnabled) {

        this.activity = activity;
        adLoadState = 0;
        round = 0;
        shownInRound = 0;
        showCount = 0;

        // Unboxing a null adsEnabled throws a NullPointerException here.
        enabled = adsEnabled;

        if (enabled) {

            interstitial = new InterstitialAd(this.activity);
            interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

            interstitial.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    adLoadState = 1;
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    adLoadState = 0;
                }

                @Override
                public void onAdClosed() {

                    if (round == 7) {
                        GameAssets.game.finish();
                    }
                }
            });

            // Queues the first load on the UI thread right after the listener is attached.
            requestAd();
        }
    }

    final void showAd() {

        // Example: with showCount 19 and round 0, a loaded ad is shown and showCount becomes 20,
        // after which neither showAd nor loadAd does anything.
        if ((showCount < 20) && (!((round == 1) && (shownInRound == 1)))) {

            if (adLoadState == 1) {

                if (interstitial.isLoaded()) {
                    interstitial.show();
                }

                // Counted whenever adLoadState was 1, even if isLoaded() returned false and
                // nothing appeared.
                showCount++;

                // Resetting to 0 lets a later loadAd start a new request; nothing in showAd
                // requests one itself.
                adLoadState = 0;
                if (round == 1) {
                    shownInRound = 1;
                }
            }
        }
    }

    public final void onRoundEnd(int roundNum) {

        // roundNum is not read; round is set to 0 before posting, so the show runs with round 0
        // and the round-1 limit does not apply to it.
        round = 0;

        activity.runOnUiThread(showTask);
    }

    final void loadAd() {

        // -1 marks a request that is still in progress
        if ((showCount < 20) && (adLoadState != 1) && (adLoadState != -1)) {

            AdRequest adRequest;

            AdRequest.Builder builder =  new AdRequest.Builder();
            builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
            builder.addTestDevice("ED99872F7AD78427B6D8797CE784EACD");
            builder.addTestDevice("4F5E388CDE3F4F9EFE2CD6F48FF6BE11");
            builder.addTestDevice("F1D37E2F252BFB5E24719E58F274878B");
            builder.addTestDevice("48BEB2A7BEA70DE1EE021CA545FB14B0");

            adRequest = builder.build();

            // Set before the request starts so that a second call made before the listener answers
            // is rejected by the check above.
            adLoadState = -1;

            interstitial.loadAd(adRequest);
        }
    }

    public final void requestAd() {

        activity.runOnUiThread(requestTask);
    }
}
