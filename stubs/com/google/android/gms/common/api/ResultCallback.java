/**
 * Stand-in for Google Play services: ResultCallback (the game uses it raw, so onResult erases to
 * onResult(Result)).
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
