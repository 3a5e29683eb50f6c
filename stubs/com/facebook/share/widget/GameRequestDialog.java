/**
 * Stand-in for the Facebook SDK: GameRequestDialog. show() answers the registered callback on the
 * main looper: onSuccess with the recipients a test chose through setNextRecipients (used up by
 * that show), or onCancel when none were chosen.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GameRequestDialog {

    public static final class Result {

        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    private static List<String> nextRecipients;
    private static int requestCount;

    /**
     * Test hook: the friends the user picks in the next shown dialog; null or empty means the user
     * cancels.
     */
    public static void setNextRecipients(List<String> recipients) {
        nextRecipients = recipients == null ? null : new ArrayList<String>(recipients);
    }

    private FacebookCallback<Result> callback;

    /**
     * The activity is ignored.
     */
    public GameRequestDialog(Activity activity) {
    }

    /**
     * The manager is ignored; results go straight to this callback.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        final List<String> recipients = nextRecipients;
        nextRecipients = null;
        final FacebookCallback<Result> target = callback;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (recipients == null || recipients.isEmpty()) {
                    target.onCancel();
                } else {
                    requestCount++;
                    target.onSuccess(new Result("request_" + requestCount, Collections.unmodifiableList(recipients)));
                }
            }
        });
    }
}
