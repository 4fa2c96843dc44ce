/*
 * Holds a new password, the old one, and first and last names, each stored exactly as passed, null
 * included.
 */
package com.lanlanex.carbontv.api.models.queries;

public class UpdateUserQuery {
    String password;
    String old_password;
    String first_name;
    String last_name;
    /**
     * The new password comes first and the old one second; both are Strings, so swapped arguments
     * still compile.
     */
    public UpdateUserQuery(String password , String old_password , String first_name, String last_name){
        this.password = password;
        this.old_password = old_password;
        this.first_name = first_name;
        this.last_name = last_name;
    }
}
