/*
 * Bundles a username and password, set by the constructor with no getters or public access.
 */
package com.lanlanex.carbontv.api.models.queries;

public class LogInQuery {
    String username;
    String password;

    public LogInQuery(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
