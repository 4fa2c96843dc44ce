// Stand-in for the Google Cast framework's NotificationOptions (no cast device can be had here):
// keeps what its builder is given.
package com.google.android.gms.cast.framework.media;

import java.util.List;

/**
 * Holds the actions, compat indices and target activity name its Builder is given; setActions
 * checks nothing, unlike Cast's builder, which throws IllegalArgumentException for an out-of-range
 * compat index.
 */
public class NotificationOptions {

    private final List<String> actions;
    private final int[] compatActionIndices;
    private final String targetActivityClassName;

    private NotificationOptions(Builder builder) {
        actions = builder.actions;
        compatActionIndices = builder.compatActionIndices;
        targetActivityClassName = builder.targetActivityClassName;
    }

    public static class Builder {
        private List<String> actions;
        private int[] compatActionIndices;
        private String targetActivityClassName;

        public Builder setActions(List<String> actions, int[] compatActionIndices) {
            this.actions = actions;
            this.compatActionIndices = compatActionIndices;
            return this;
        }

        public Builder setTargetActivityClassName(String targetActivityClassName) {
            this.targetActivityClassName = targetActivityClassName;
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions(this);
        }
    }
}
