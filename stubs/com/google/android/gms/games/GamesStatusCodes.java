/**
 * Stand-in for Google Play Games services: GamesStatusCodes (only the code the game checks).
 */
package com.google.android.gms.games;

public final class GamesStatusCodes {

    public static final int STATUS_OK = 0;

    private GamesStatusCodes() {
    }
}
