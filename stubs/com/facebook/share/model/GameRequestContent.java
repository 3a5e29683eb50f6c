/**
 * Stand-in for the Facebook SDK: GameRequestContent, a game request and its Builder.
 */
package com.facebook.share.model;

public final class GameRequestContent {

    private GameRequestContent() {
    }

    public static final class Builder {

        /**
         * The message is discarded.
         */
        public Builder setMessage(String message) {
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent();
        }
    }
}
