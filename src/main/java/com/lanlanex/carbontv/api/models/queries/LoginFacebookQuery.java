/*
 * Wraps an access token and fixes the origin field to the value android.
 */
package com.lanlanex.carbontv.api.models.queries;

public class LoginFacebookQuery {
    public String access_token;
    String from;
    public LoginFacebookQuery(String token){
        access_token = token;
        from = "android";
    }
}
