/*
 * Carries an email address; the public field can be reassigned after construction.
 */
package com.lanlanex.carbontv.api.models.queries;

public class ForgotPasswordQuery {
    public String email;

    public ForgotPasswordQuery(String email) {
        this.email = email;
    }
}
