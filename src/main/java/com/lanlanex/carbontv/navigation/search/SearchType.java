/*
 * Search categories, each with a lowercase key used in tab titles. Conversion from an int or a
 * string falls back to ALL on an unknown value.
 */
package com.lanlanex.carbontv.navigation.search;

public enum SearchType {
	ALL("all"),
	SHOWS("shows"),
	CLIPS("clips"),
	EPISODES("episodes");
	
	private String type;
	
	SearchType(String type) {
		this.type = type;
	}
	
	public String asString() {
		return type;
	}
	
	public int asInt(){
		// The int form is the declaration position, so reordering the constants changes stored
		// values.
		return ordinal();
	}
	
	public static SearchType parse(int intType){
		// Out-of-range values map to ALL: parse(1) gives SHOWS, parse(7) gives ALL.
		return intType >= 0 && intType < values().length ?
			values()[intType] :
			ALL;
	}
	
	public static SearchType parse(String type) {
		if (type != null) {
			for (SearchType listType : SearchType.values()) {
				// Matching ignores case, so "Clips" gives CLIPS; null or unknown text gives ALL.
				if (type.equalsIgnoreCase(listType.type)) {
					return listType;
				}
			}
		}
		return ALL;
	}
	
}
