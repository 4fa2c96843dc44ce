package com.lanlanex.carbontv;

/**
 * Tabs of each tabbed screen, in the order their pager adapters show them. The screens read only
 * the lengths, so each array must keep one entry per tab.
 */
public class CarbonConfiguration {

    public static final String[] DASHBOARD_TABS = {
            "showcase", "channels", "shows", "cams", "networks", "following", "playlist"};

    public static final String[] CHANNELS_TABS = {"featured", "all"};

    public static final String[] NETWORK_TABS = {"featured", "all"};

    public static final String[] CAMS_TABS = {"home", "caught_on_camera"};

    public static final String[] SHOW_TABS = {"home", "episodes", "clips", "ymal"};

    public static final String[] PROFILE_TABS = {"edit_name", "change_password"};
}
