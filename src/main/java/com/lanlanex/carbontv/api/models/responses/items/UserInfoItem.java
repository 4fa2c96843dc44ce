/*
 * Describes a user by key, numeric id, first and last name, and email.
 */
package com.lanlanex.carbontv.api.models.responses.items;

public class UserInfoItem {
    public String key;
    public int id;
    public String first_name;
    public String last_name;
    public String email;
}
