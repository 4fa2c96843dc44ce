/*
 * Wraps a single show item; the field is null until assigned.
 */
package com.lanlanex.carbontv.api.models.responses;

import com.lanlanex.carbontv.api.models.responses.items.ShowInfoItem;

public class ShowResponse {
    public ShowInfoItem show;
}
