/*
 * Wraps an array of cam items; the array is null until assigned.
 */
package com.lanlanex.carbontv.api.models.responses;

import com.lanlanex.carbontv.api.models.responses.items.CamInfoItem;

public class CamsResponse {
    public CamInfoItem[] cams;
}
