/*
 * Stand-in for the update library's Build (the settings of one update check), which no registry
 * serves.
 */
package com.update;

import android.content.Context;

public class Build {

    final Context context;
    final UpdateLib.EventCallback eventCallback;
    final boolean test;

    private Build(Builder builder) {
        context = builder.context;
        eventCallback = builder.eventCallback;
        test = builder.test;
    }

    public static class Builder {
        private final Context context;
        private UpdateLib.EventCallback eventCallback;
        private boolean test;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setEventCallback(UpdateLib.EventCallback eventCallback) {
            this.eventCallback = eventCallback;
            return this;
        }

        public Builder isTest(boolean test) {
            this.test = test;
            return this;
        }

        public Build build() {
            return new Build(this);
        }
    }
}
