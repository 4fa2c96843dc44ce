/*
 * Holds five ad-unit identifiers, one per page placement and size. It offers a copy constructor
 * and an empty default, both reading values through the plain getters.
 */
package com.lanlanex.carbontv.api.models.responses.items;

public class AdUnitsInfoItem {
    public String home_300x250;
    public String player_300x250;
    public String shows_300x250;
    public String show_300x250;
    public String top_320x50;

    /**
     * Copies all five values field by field. A null argument throws NullPointerException at the
     * first getter call.
     */
    public AdUnitsInfoItem(AdUnitsInfoItem adUnits) {
        home_300x250 = adUnits.getHome_300x250();
        player_300x250 = adUnits.getPlayer_300x250();
        shows_300x250 = adUnits.getShows_300x250();
        show_300x250 = adUnits.getShow_300x250();
        top_320x50 = adUnits.getTop_320x50();
    }

    /**
     * Starts every unit as an empty string, so getters return non-null values until a field is
     * reassigned.
     */
    public AdUnitsInfoItem() {
        home_300x250 = "";
        player_300x250 = "";
        shows_300x250 = "";
        show_300x250 = "";
        top_320x50 = "";
    }

    public String getHome_300x250() {
        return home_300x250;
    }

    public String getPlayer_300x250() {
        return player_300x250;
    }

    public String getShows_300x250() { return shows_300x250; }

    public String getShow_300x250() { return show_300x250; }

    public String getTop_320x50() {
        return top_320x50;
    }
}
