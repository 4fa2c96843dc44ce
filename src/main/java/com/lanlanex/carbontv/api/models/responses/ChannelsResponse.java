/*
 * Wraps an array of channel items; the array is null until assigned.
 */
package com.lanlanex.carbontv.api.models.responses;

import com.lanlanex.carbontv.api.models.responses.items.ChannelInfoItem;

public class ChannelsResponse {
    public ChannelInfoItem[] channels;
}
