/*
 * Wraps a single trailer video item; the field is null until assigned.
 */
package com.lanlanex.carbontv.api.models.responses;

import com.lanlanex.carbontv.api.models.responses.items.VideoInfoItem;

public class TrailerResponse {
    public VideoInfoItem trailer;
}
