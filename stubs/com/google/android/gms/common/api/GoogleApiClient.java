/**
 * Stand-in for Google Play services: GoogleApiClient, the connection to Play Games for one
 * signed-in local player. connect() answers on the main looper: onConnected(null), or
 * onConnectionFailed with the ConnectionResult a test queued through failNextConnect.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A concrete final class here, where Play services declares GoogleApiClient as an abstract class.
 */
public final class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> listeners = new ArrayList<OnConnectionFailedListener>();
        private int apiCount;

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            listeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            apiCount++;
            return this;
        }

        /**
         * The scope is dropped in this stub, while the real builder asks for it at sign-in.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            if (apiCount == 0) {
                throw new IllegalStateException("addApi must be called at least once");
            }
            return new GoogleApiClient(callbacks, listeners);
        }
    }

    private static ConnectionResult nextFailure;

    /**
     * Test hook: the next connect() of any client fails with this result instead of connecting.
     */
    public static void failNextConnect(ConnectionResult result) {
        nextFailure = result;
    }

    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> listeners;
    private boolean connected;
    private boolean connecting;
    private int attempt;

    private GoogleApiClient(List<ConnectionCallbacks> callbacks, List<OnConnectionFailedListener> listeners) {
        this.callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
        this.listeners = new ArrayList<OnConnectionFailedListener>(listeners);
    }

    /**
     * Nothing is contacted here. The answer is success unless failNextConnect queued a failure,
     * and that failure is used up by this one connect.
     */
    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        final ConnectionResult failure = nextFailure;
        nextFailure = null;
        final int thisAttempt = ++attempt;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // a disconnect() since connect() drops the answer
                if (!connecting || thisAttempt != attempt) {
                    return;
                }
                connecting = false;
                if (failure == null) {
                    connected = true;
                    for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(callbacks)) {
                        c.onConnected(null);
                    }
                } else {
                    for (OnConnectionFailedListener l : new ArrayList<OnConnectionFailedListener>(listeners)) {
                        l.onConnectionFailed(failure);
                    }
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
        connecting = false;
        attempt++;
    }

    public boolean isConnected() {
        return connected;
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        this.callbacks.remove(callbacks);
    }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        listeners.remove(listener);
    }
}
