/*
 * Wraps an array of network items; the array is null until assigned.
 */
package com.lanlanex.carbontv.api.models.responses;

import com.lanlanex.carbontv.api.models.responses.items.NetworkInfoItem;

public class NetworksResponse {
    public NetworkInfoItem[] networks;
}
