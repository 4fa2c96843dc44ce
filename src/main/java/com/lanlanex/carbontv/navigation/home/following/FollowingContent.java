/*
 * Read-only view of a followed item: title, description, thumbnail URL, subscription type and an
 * identity.
 */
package com.lanlanex.carbontv.navigation.home.following;

import com.lanlanex.carbontv.models.IdentificableItem;
import com.lanlanex.carbontv.models.SubscriptionType;

public interface FollowingContent extends IdentificableItem
{
    String getTitle();
    String getDescription();
    String getThumbUrl();
    SubscriptionType getType();
}
