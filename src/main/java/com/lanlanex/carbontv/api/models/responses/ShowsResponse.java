/*
 * Wraps an array of show items; the array is null until assigned.
 */
package com.lanlanex.carbontv.api.models.responses;

import com.lanlanex.carbontv.api.models.responses.items.ShowInfoItem;

public class ShowsResponse {
    public ShowInfoItem[] shows;
}
