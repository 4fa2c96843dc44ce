package com.lanlanex.carbontv.models;

/**
 * The logged-in user of the session. The name is the user's email, which is what the session
 * stores and the profile shows.
 */
public class User {

    int id;
    String key;
    String email;
    String firstName;
    String lastName;

    public User(int id, String key, String email, String firstName, String lastName) {
        this.id = id;
        this.key = key;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public int getId() {
        return id;
    }

    /**
     * The session key sent with the user's requests.
     */
    public String getKey() {
        return key;
    }

    public String getName() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
