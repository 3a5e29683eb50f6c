/**
 * Stand-in for the Facebook SDK: CallbackManager, which the activity hands every activity result
 * to. The stand-in dialogs answer their callbacks directly, so no result waits here and none is
 * consumed.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false; the SDK dispatches to registered callbacks.
                    return false;
                }
            };
        }
    }
}
