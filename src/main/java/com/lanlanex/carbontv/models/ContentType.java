/*
 * Content kinds paired with their string codes, which convert to and from those strings and from
 * ordinal ints.
 */
package com.lanlanex.carbontv.models;

public enum ContentType {

    SHOW("show"),
    VIDEO("video"),
    DFP_AD("dfp-ad"),
    SPONSORSHIP("sponsorship"),
    UNKNOWN("unknow");

    private String type;

    ContentType(String type) {
        this.type = type;
    }

    public String asString(){
        return type;
    }

    public int asInt(){
        // The ordinal depends on declaration order, so reordering or inserting constants changes
        // which int maps to which type, for both asInt and parse(int).
        return ordinal();
    }

    public static ContentType parse(int id){
        // An out-of-range int, such as -1 or 5, gives UNKNOWN instead of throwing.
        if(id < 0 || id >= ContentType.values().length){
            return UNKNOWN;
        }
        return ContentType.values()[id];
    }

    public static ContentType parse(String type){
        if(type != null){
            for(ContentType ct : ContentType.values()){
                // Matches the code case-insensitively, so "Video" gives VIDEO. A null or unmatched
                // string falls through to UNKNOWN.
                if(type.equalsIgnoreCase(ct.type)){
                    return ct;
                }
            }
        }
        return UNKNOWN;
    }
}
