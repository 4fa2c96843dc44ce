/*
 * Wraps a single network item; the field is null until assigned.
 */
package com.lanlanex.carbontv.api.models.responses;

import com.lanlanex.carbontv.api.models.responses.items.NetworkInfoItem;

public class NetworkResponse {
    public NetworkInfoItem network;
}
