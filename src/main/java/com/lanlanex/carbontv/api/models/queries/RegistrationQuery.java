/*
 * Collects sign-up details, turns the notify flag into a 0/1 integer and fixes the origin field to
 * android.
 */
package com.lanlanex.carbontv.api.models.queries;

public class RegistrationQuery {
    String username;
    String password;
    int agreed_to_terms;
    int email_notify_for_site;
    String first_name;
    String last_name;
    String from;
    public RegistrationQuery(String username, String password, String firstName, String lastName, boolean isNotify){
        this.username = username;
        this.password = password;
        // Terms agreement is always recorded as 1, since no constructor argument can set it
        // otherwise.
        agreed_to_terms = 1;
        // Maps true to 1 and false to 0.
        email_notify_for_site = isNotify ? 1 : 0;
        first_name = firstName;
        last_name = lastName;
        from = "android";
    }
}
