/*
 * Declares the login and account requests the app calls, and the listener mechanism through which
 * other components learn of logins and logouts. Listeners added with addSessionListener receive
 * onSessionOpened with the logged user, and onSessionClosed when the session ends.
 * ContentSubscriptionManager in this package registers itself this way to load and clear its data.
 */
package com.lanlanex.carbontv.managers;

import com.lanlanex.carbontv.api.models.responses.items.UserInfoItem;
import com.lanlanex.carbontv.models.User;

import rx.Observable;

public interface Session {

    interface SessionListener {

        public void onSessionOpened(User user);

        public void onSessionClosed();

    }

    public Observable requestSignInUser(String email, String password, String firstName, String lastName, boolean receiveNewsletter);

    public Observable requestLogInUser(String email, String password);

    public Observable requestLogInFacebookUser(String facebookId);

    public Observable requestForgotPasswordRequest(String email);

    public Observable requestUpdateUserInfo(String name, String email);

    public Observable requestUpdateUserPassword(String oldPassword, String newPassword);

    public void createUserSession(UserInfoItem userInfo);

    public void closeSession();

    public void addSessionListener(SessionListener sessionListener);

    public void removeSessionListener(SessionListener sessionListener);

    public User getLoggedUser();

    public boolean isSessionOpened();

}
