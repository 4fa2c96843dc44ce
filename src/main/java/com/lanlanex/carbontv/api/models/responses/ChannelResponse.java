/*
 * Wraps a single channel item; the field is null until assigned.
 */
package com.lanlanex.carbontv.api.models.responses;

import com.lanlanex.carbontv.api.models.responses.items.ChannelInfoItem;

public class ChannelResponse {
    public ChannelInfoItem channel;
}
