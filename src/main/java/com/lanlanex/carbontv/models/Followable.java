/*
 * Contract for items that can be followed: a follow type, a display name and a view as
 * following-list content.
 */
package com.lanlanex.carbontv.models;

import com.lanlanex.carbontv.navigation.home.following.FollowingContent;

public interface Followable extends IdentificableItem {

    FollowableType getFollowType();

    String getName();

    FollowingContent asFollowingContent();
}
