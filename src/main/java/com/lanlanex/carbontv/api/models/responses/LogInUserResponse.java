/*
 * Wraps one user item; the field is null until assigned.
 */
package com.lanlanex.carbontv.api.models.responses;

import com.lanlanex.carbontv.api.models.responses.items.UserInfoItem;

public class LogInUserResponse {
    public UserInfoItem user;
}
