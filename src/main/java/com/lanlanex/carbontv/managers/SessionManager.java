/*
 * Keeps the signed-in user in memory and in a private SharedPreferences file, and wraps the
 * backend login, sign-up, logout and account calls as RxJava observables. Each login-style request
 * sends its response through LoginSubscriber. LoginSubscriber calls createNewSession, which builds
 * the User, saves it through the shared editor and notifies the registered SessionListeners on a
 * background thread. isSessionOpened rebuilds the in-memory user from preferences when the stored
 * flag is set but no user is held yet. closeSession notifies listeners, starts the logout request
 * without waiting for it, and resets every stored value.
 */
package com.lanlanex.carbontv.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanlanex.carbontv.api.BackEndConnector;
import com.lanlanex.carbontv.api.models.responses.LogInUserResponse;
import com.lanlanex.carbontv.api.models.responses.MessageResponse;
import com.lanlanex.carbontv.api.models.responses.items.UserInfoItem;
import com.lanlanex.carbontv.models.User;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SessionManager implements Session {

    /**
     * Set by each constructor call, so getSharedInstance returns null until a SessionManager has
     * been built, and after that returns the most recently built one.
     */
    private static SessionManager sharedInstace;

    // Shared Preferences file name
    private static final String PREF_NAME = "CarbonTVSessionPreferences";
    // All Shared Preferences Keys
    private static final String KEY_LOGGED_IN = "loggedIn";
    private static final String KEY_ID = "id";
    private static final String KEY_KEY = "key";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_FIRST_NAME = "firstName";
    private static final String KEY_LAST_NAME = "lastName";
    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    User loggedUser;

    private BackEndConnector.SessionApis beConnector;

    List<SessionListener> listeners;

    public SessionManager(Context context, BackEndConnector.SessionApis beConnector){
        sharedInstace = this;

        this.beConnector = beConnector;

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is reused by every write, and values put on it are persisted only by the next
        // commit.
        editor = pref.edit();

        // Thread-safe, as logins notify the listeners on a scheduler thread.
        listeners = new CopyOnWriteArrayList<>();
    }

    public static Session getSharedInstance(){
        return sharedInstace;
    }

    @Override
    public boolean isSessionOpened() {
        boolean sessionOpened = pref.getBoolean(KEY_LOGGED_IN, false);
        // The flag is set but no user is in memory, as when the process was restarted, so the user
        // is rebuilt from preferences. That rebuild also notifies listeners, and it returns false
        // if the stored id or key was cleared.
        if(sessionOpened && loggedUser == null)
            return loadStoredSession();

        return sessionOpened;
    }

    @Override
    public void addSessionListener(SessionListener listener) {
        // A repeated registration is ignored, so each listener receives each event once.
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeSessionListener(SessionListener listener) {
        if(listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public Observable<Void> requestLogInUser(final String email, final String password) {
        // Observable.create defers the backend call until subscription, so each subscription sends
        // a new request. The caller's observable emits no items: success arrives as onCompleted
        // after LoginSubscriber.onNext has opened the session, and failure arrives as onError.
        return Observable.create(new Observable.OnSubscribe<Void>(){
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                beConnector.requestLogin(email, password)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new LoginSubscriber(subscriber));
            }
        });
    }

    @Override
    public Observable<Void> requestLogInFacebookUser(final String accessToken) {
        return Observable.create(new Observable.OnSubscribe<Void>(){
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                beConnector.requestFacebookLogin(accessToken)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new LoginSubscriber(subscriber));
            }
        });
    }

    @Override
    public Observable<Void> requestSignInUser(final String email, final String password, final String firstName, final String lastName, final boolean receiveMails) {
        return Observable.create(new Observable.OnSubscribe<Void>(){
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                // The sign-up response goes through the same LoginSubscriber, so a successful
                // sign-up also opens a session.
                beConnector.requestSignUp(email, password, firstName, lastName, receiveMails)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new LoginSubscriber(subscriber));
            }
        });
    }

    /**
     * Replaces any current user without closing the old session first. Listeners are called
     * synchronously on whichever thread invoked this method: the login callback thread, or a
     * thread calling isSessionOpened or createUserSession.
     */
    private void createNewSession(int id, String key, String email, String firstName, String lastName){
        loggedUser = new User(id, key, email, firstName, lastName);

        // The flag is put before saveUserInfo so that its single commit persists the flag together
        // with the user fields.
        editor.putBoolean(KEY_LOGGED_IN, true);
        saveUserInfo(loggedUser);

        for(SessionListener listener : listeners) {
            listener.onSessionOpened(loggedUser);
        }
    }

    private void saveUserInfo(User user){
        editor.putInt(KEY_ID, user.getId());
        editor.putString(KEY_KEY, user.getKey());
        editor.putString(KEY_EMAIL, user.getName());
        editor.putString(KEY_FIRST_NAME, user.getFirstName());
        editor.putString(KEY_LAST_NAME, user.getLastName());
        // commit writes synchronously, blocking the calling thread until the preferences are
        // stored.
        editor.commit();
    }

    private boolean loadStoredSession(){
        // Cleared first so that the return value reflects only whether this load created a user.
        loggedUser = null;

        // A stored id of 0 or an empty key means there is no usable session, and closeSession
        // writes exactly these values. For example, id 42 with key "k1" rebuilds the user. Id 42
        // with an empty key leaves loggedUser null and returns false, while KEY_LOGGED_IN stays
        // true.
        if(pref.getInt(KEY_ID, 0) != 0 && !pref.getString(KEY_KEY, "").isEmpty()){
            createNewSession(pref.getInt(KEY_ID, 0), pref.getString(KEY_KEY, ""), pref.getString(KEY_EMAIL, ""), pref.getString(KEY_FIRST_NAME, ""), pref.getString(KEY_LAST_NAME, ""));
        }

        return (loggedUser == null) ? false : true;
    }

    @Override
    public void closeSession() {
        // Listeners are notified before the logout request is sent and before the user is cleared,
        // so getLoggedUser still returns the old user inside onSessionClosed.
        for(SessionListener listener : listeners) {
            listener.onSessionClosed();
        }

        // The logout result is only logged. Local state is cleared right after subscribing,
        // whether or not the request later succeeds.
        beConnector.requestLogout()
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(new Subscriber<MessageResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d("LogOut", "User logged out success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("LogOut", "User logged out error");
                    }

                    @Override
                    public void onNext(MessageResponse messageResponse) {

                    }
                });

        loggedUser = null;

        // These reset values are exactly what loadStoredSession treats as having no stored
        // session.
        editor.putBoolean(KEY_LOGGED_IN, false);
        editor.putInt(KEY_ID, 0);
        editor.putString(KEY_KEY, "");
        editor.putString(KEY_EMAIL, "");
        editor.putString(KEY_FIRST_NAME, "");
        editor.putString(KEY_LAST_NAME, "");
        editor.commit();
    }

    @Override
    public User getLoggedUser() {
        return loggedUser;
    }

    @Override
    public void createUserSession(UserInfoItem userInfo) {
        // A null userInfo is ignored and leaves the current session untouched.
        if(userInfo != null){
            createNewSession(userInfo.id, userInfo.key, userInfo.email, userInfo.first_name, userInfo.last_name);
        }
    }

    @Override
    public Observable<String> requestUpdateUserInfo(final String firstName, final String lastName){
        return Observable.create(new Observable.OnSubscribe<String>(){
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // Reads loggedUser at subscription time, so a session must be open when the caller
                // subscribes. Passes null in both password slots.
                beConnector.updateUserAccount(loggedUser.getId(), loggedUser.getKey(), null, null, firstName, lastName)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<MessageResponse>() {
                            @Override
                            public void onCompleted() {
                                // The local user and the stored preferences change only after the
                                // server call completes without error. onError leaves them as they
                                // were.
                                loggedUser.setFirstName(firstName);
                                loggedUser.setLastName(lastName);
                                saveUserInfo(loggedUser);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(MessageResponse messageResponse) {
                                // Each server message is forwarded as a String item before
                                // completion.
                                subscriber.onNext(messageResponse.message);
                            }
                        });
            }
        });
    }

    @Override
    public Observable<String> requestUpdateUserPassword(final String oldPassword, final String newPassword){
        return Observable.create(new Observable.OnSubscribe<String>(){
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // Same flow as the name update, but the name slots are null and nothing local
                // changes on success.
                beConnector.updateUserAccount(loggedUser.getId(), loggedUser.getKey(), oldPassword, newPassword, null, null)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<MessageResponse>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(MessageResponse messageResponse) {
                                subscriber.onNext(messageResponse.message);
                            }
                        });
            }
        });
    }

    @Override
    public Observable<String> requestForgotPasswordRequest(final String email){
        return Observable.create(new Observable.OnSubscribe<String>(){
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // Needs no open session; it only forwards the server message and the terminal
                // events.
                beConnector.requestForgotPassword(email)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                .subscribe(new Subscriber<MessageResponse>() {
                    @Override
                    public void onCompleted() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(MessageResponse messageResponse) {
                        subscriber.onNext(messageResponse.message);
                    }
                });
            }
        });
    }

    /**
     * Adapts a login response stream to the caller's Void subscriber: response items become
     * session state, and terminal events pass straight through.
     */
    private class LoginSubscriber extends Subscriber<LogInUserResponse>{

        Subscriber<? super Void> subscriber;

        public LoginSubscriber(Subscriber<? super Void> subscriber){
            this.subscriber = subscriber;
        }

        @Override
        public void onCompleted() {
            subscriber.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            subscriber.onError(e);
        }

        @Override
        public void onNext(LogInUserResponse logInUserResponse) {
            // Each response item opens a session from its user data. The item is not forwarded,
            // because the outer subscriber learns only of completion or error.
            createNewSession(logInUserResponse.user.id, logInUserResponse.user.key, logInUserResponse.user.email, logInUserResponse.user.first_name, logInUserResponse.user.last_name);
        }
    }

}
