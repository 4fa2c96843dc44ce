/*
 * Wraps a single cam item; the field is null until assigned.
 */
package com.lanlanex.carbontv.api.models.responses;

import com.lanlanex.carbontv.api.models.responses.items.CamInfoItem;

public class CamResponse {
    public CamInfoItem cam;
}
