/*
 * Maps subscription kinds to their wire strings and back, by text or by ordinal code. Both parse
 * methods return UNKNOWN for input they cannot match.
 */
package com.lanlanex.carbontv.models;

public enum SubscriptionType {
    FOLLOW_SHOW("follow_show"), FOLLOW_CAM("follow_cam"), PLAYLIST_VIDEO(
            "add_playlist"), UNKNOWN("unknown");

    private String type;

    SubscriptionType(String name) {
        type = name;
    }

    public String asString() {
        return type;
    }

    /**
     * The code is the declaration position, for example FOLLOW_CAM gives 1, so reordering the
     * constants changes every stored code.
     */
    public int asInt() {
        return ordinal();
    }

    public static SubscriptionType parse(int code) {
        if (code >= 0 && code < values().length) {
            return values()[code];
        } else {
            return UNKNOWN;
        }

    }

    /**
     * Matches the wire string case-insensitively. For example, "FOLLOW_SHOW" gives FOLLOW_SHOW,
     * and null gives UNKNOWN.
     */
    public static SubscriptionType parse(String subscriptionTypeString) {
        if (subscriptionTypeString != null) {
            for (SubscriptionType type : values()) {
                if (subscriptionTypeString.equalsIgnoreCase(type.type)) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }

}
