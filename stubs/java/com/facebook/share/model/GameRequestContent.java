/*
 * Stand-in for the Facebook SDK's GameRequestContent (a sign-in service: not rebuilt): not the
 * real library. What a game request says.
 */
package com.facebook.share.model;

public final class GameRequestContent {
    private final String message;
    private final String title;

    private GameRequestContent(Builder builder) {
        this.message = builder.message;
        this.title = builder.title;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public static class Builder {
        private String message;
        private String title;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
