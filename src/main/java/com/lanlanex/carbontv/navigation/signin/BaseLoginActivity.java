/*
 * Runs a combined sign-up and log-in screen whose layout and post-login step are supplied by
 * subclasses. The email buttons and the Facebook callback each build a request Observable from
 * SessionManager and pass it to attemptLogin. attemptLogin shows a progress dialog, runs the
 * request on a new thread and handles the result on the main thread. The loginSubscription field
 * is the shared state: it blocks a second request, onStop unsubscribes it, and onStart cleans up
 * or goes straight to loginSuccess when a session is already open. A radio group switches the
 * screen between its sign-up and log-in tabs.
 */
package com.lanlanex.carbontv.navigation.signin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.AnalyticsHelper;
import com.lanlanex.carbontv.managers.SessionManager;
import com.lanlanex.carbontv.utils.FieldValidator;
import com.lanlanex.carbontv.utils.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Activity allowing user to login or to request an account if it is not registered yet.
 */
public abstract class BaseLoginActivity extends AppCompatActivity
{
    /**
     * Picks the progress text, the error title and the analytics event. loginFacebook logs nothing
     * on completion because its event is logged before the request starts.
     */
    enum LoginType
    {
        signIn,
        logInNormal,
        loginFacebook
    }

    private Button btnLogin;
    private EditText txtEmail;
    private EditText txtPassword;
    private TextView lblForgot;
    private Button btnJoin;
    private ViewGroup layoutContainer;
    private LoginButton btnLoginFB;
    /**
     * Made visible when a request starts and hidden again only in onError.
     */
    private ImageButton loginTappedButton;
    private View signUpSelectedView;
    private View loginSelectedView;
    private ViewSwitcher actionButtonSwitcher;

    /**
     * Non-null only while a login request is in flight. attemptLogin ignores new requests while it
     * is set, and onStart uses it to tell that a request was dropped by onStop.
     */
    Subscription loginSubscription;
    /**
     * Created by attemptLogin together with loginSubscription, so onStart can dismiss it whenever
     * that field is still set.
     */
    ProgressDialog loginProgress;
    /**
     * Receives the results that onActivityResult forwards, which is how facebookLoginCallback gets
     * called.
     */
    CallbackManager callbackManager;

    // layout resource used as content view in onCreate
    protected abstract int getScreenLayoutResource();

    // Delegate called on successful login
    public abstract void loginSuccess();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Every id looked up below must exist in the subclass layout, because findViewById returns
        // null for a missing id and the casts and listener calls that follow would then fail.
        setContentView(getScreenLayoutResource());

        layoutContainer = (ViewGroup) findViewById(R.id.layout_container);
        txtEmail = (EditText) findViewById(R.id.txt_email);
        txtPassword = (EditText) findViewById(R.id.txt_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing is sent unless both fields pass validateLoginFields.
                if ( validateLoginFields() )
                {
                    Observable<Void> obs = SessionManager.getSharedInstance().requestLogInUser(
                        txtEmail.getText().toString(), txtPassword.getText().toString() );

                    attemptLogin(obs, LoginType.logInNormal );
                }
            }
        });

        lblForgot = (TextView) findViewById(R.id.lbl_forgot);
        lblForgot.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticsHelper.getSharedInstance( getApplicationContext() ).logEvent("button_press", "forgot_password" );

                showResetPasswordScreen();
            }
        });

        btnJoin = (Button) findViewById(R.id.btn_join);
        btnJoin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if ( validateLoginFields() )
                {
                    // Creating an account uses the same two fields as logging in. The two null
                    // arguments and the true flag are passed to SessionManager as they stand.
                    Observable<Void> obs = SessionManager.getSharedInstance().requestSignInUser(
                        txtEmail.getText().toString(),
                        txtPassword.getText().toString(),
                        null, null, true);

                    attemptLogin(obs, LoginType.signIn );
                }
            }
        });


        // Facebook login
        callbackManager = CallbackManager.Factory.create();
        btnLoginFB = (LoginButton) findViewById(R.id.login_button);
        // Requests only the "user_friends" read permission from the Facebook login.
        btnLoginFB.setReadPermissions("user_friends");
        btnLoginFB.registerCallback(callbackManager, facebookLoginCallback);

        signUpSelectedView = findViewById(R.id.loginSignUpSelectedView);
        loginSelectedView = findViewById( R.id.loginLogInSelectedView);
        actionButtonSwitcher = (ViewSwitcher) findViewById(R.id.buttonSwitcher);

        // The sign-up tab is styled as selected at start. This first call also advances
        // actionButtonSwitcher once.
        updateSelectedTab(R.id.loginSignUpRadioButton);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.loginRadioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                updateSelectedTab(checkedId);
            }
        });

        loginTappedButton = (ImageButton) findViewById(R.id.loginTappedButton);

        TextWatcher textWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing here
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // One watcher serves both fields because it reads both lengths on every change.
                // The buttons are enabled only when each field has at least one character, and
                // until the first edit they keep whatever state the layout gives them.
                boolean enabled = txtEmail.length() > 0 && txtPassword.length() > 0;

                btnJoin.setEnabled(enabled);
                btnLogin.setEnabled(enabled);
            }
        };

        txtEmail.addTextChangedListener( textWatcher );
        txtPassword.addTextChangedListener( textWatcher );
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Clears error marks left by an earlier validation.
        txtEmail.setError(null);
        txtPassword.setError(null);
        txtEmail.requestFocus();

        // An open session skips the form and hands control straight to the subclass's
        // loginSuccess.
        if (SessionManager.getSharedInstance().isSessionOpened())
        {
            loginSuccess();
        }
        else if ( loginSubscription != null )
        {
            // a login was pending when the activity was stopped
            loginProgress.dismiss();
            // onStop unsubscribed this request, so its callbacks never ran. Clearing the field
            // lets attemptLogin start a new request.
            loginSubscription = null;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

        if ( loginSubscription != null )
        {
            // Unsubscribing drops the result. The field stays set so onStart can close the dialog
            // and reset the state.
            loginSubscription.unsubscribe();
        }
    }


    /**
     * Validate login form and display error messages on fields with invalid values.
     *
     * @return true if all fields are valid, false otherwise.
     */
    private boolean validateLoginFields()
    {
        // validateFilled runs only when the email passes, so an invalid email leaves the password
        // unchecked. Once valid is true, the &= simply takes the password result.
        boolean valid = FieldValidator.validateEmail(txtEmail);

        if (valid)
        {
            valid &= FieldValidator.validateFilled(txtPassword);
        }

        return valid;
    }


    private void attemptLogin(Observable<Void> obs, final LoginType type )
    {

        // A second tap while a request is running returns without opening another dialog or
        // request.
        if ( loginSubscription != null )
        {
            return;
        }

        // Only signIn shows the signing-up text. Both log-in types show the logging-in text.
        String mesg = getString( (type == LoginType.signIn) ? R.string.login_signing_up: R.string.login_logging_in);

        loginProgress = ProgressDialog.show(this, mesg, getString(R.string.please_wait));
        loginTappedButton.setVisibility(View.VISIBLE);

        // subscribeOn keeps the network call off the UI thread. observeOn brings the callbacks
        // back to the main thread so they can touch the dialog and views.
        loginSubscription =
        obs
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Void>()
            {

                @Override
                public void onCompleted()
                {
                    if ( type == LoginType.signIn )
                    {
                        AnalyticsHelper.getSharedInstance( getApplicationContext() ).logEvent("button_press", "signup" );
                    }
                    else if ( type == LoginType.logInNormal )
                    {
                        AnalyticsHelper.getSharedInstance( getApplicationContext() ).logEvent("button_press", "login" );
                    }

                    // The field is cleared before loginSuccess runs, so the guard in attemptLogin
                    // is open again if the subclass keeps this screen.
                    loginSubscription = null;
                    loginProgress.dismiss();
                    loginSuccess();
                }

                @Override
                public void onError(Throwable e)
                {
                    loginTappedButton.setVisibility( View.GONE );
                    loginProgress.dismiss();
                    loginSubscription = null;

                    // Facebook failures fall into the log-in title along with normal log-in.
                    int titleId = (type == LoginType.signIn ) ? R.string.login_error_signup: R.string.login_error_login;

                    Utils.showDialogFromRetrofitError( BaseLoginActivity.this, getString(titleId), (RetrofitError) e );
                }

                @Override
                public void onNext(Void aVoid) {
                    // do nothing;
                }
            });
    }


    /**
     * Facebook callback on login success or failure.
     */
    FacebookCallback<LoginResult> facebookLoginCallback = new FacebookCallback<LoginResult>()
    {
        @Override
        public void onSuccess(LoginResult loginResult)
        {
            // This event is logged as soon as the Facebook SDK succeeds, before the back-end
            // request, so it is counted even if that request later fails.
            AnalyticsHelper.getSharedInstance( getApplicationContext() ).logEvent("button_press", "connect_with_facebook" );

            // The Facebook access token goes to SessionManager. From here on, the flow matches the
            // email buttons.
            Observable<Void> obs = SessionManager.getSharedInstance().requestLogInFacebookUser( loginResult.getAccessToken().getToken() );
            attemptLogin( obs, LoginType.loginFacebook );
        }

        @Override
        public void onCancel()
        {
            // Unsubscribes and clears any pending request so that attemptLogin accepts a new one.
            if ( loginSubscription != null )
            {
                loginSubscription.unsubscribe();
                loginSubscription = null;
            }
        }

        @Override
        public void onError(FacebookException error)
        {
            // Facebook SDK errors are shown with the log-in title and the exception message. No
            // back-end request was started in this case.
            Utils.showDialog( BaseLoginActivity.this, getString(R.string.login_error_login), error.getMessage() );
        }
    };

    /**
     * Open the reset password screen.
     */
    private void showResetPasswordScreen()
    {
        startActivity( new Intent( this, ResetPasswordActivity.class ) );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // This forwarding is what delivers the LoginButton's result to facebookLoginCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Colours the two tab indicators, and the forgot-password label is visible only on the log-in
     * tab. For example, loginLogInRadioButton gives the login view the selected colour, the
     * sign-up view the unselected colour, and a visible label. An unknown id leaves both views
     * unselected and hides the label.
     */
    protected void updateSelectedTab(int checkedId)
    {
        int forgotVisibility = View.INVISIBLE;
        int loginColor;
        int signUpColor;

        switch(checkedId)
        {
            case R.id.loginLogInRadioButton:
            {
                forgotVisibility = View.VISIBLE;
                loginColor = R.color.login_tab_selected;
                signUpColor = R.color.login_tab_unselected;
                break;
            }

            case R.id.loginSignUpRadioButton:
            {
                loginColor = R.color.login_tab_unselected;
                signUpColor = R.color.login_tab_selected;
                break;
            }

            default:
            {
                loginColor = R.color.login_tab_unselected;
                signUpColor = R.color.login_tab_unselected;
                break;
            }
        }

        // Called for every id, including the default case, so the switcher moves to its next child
        // on each call rather than choosing a child by id.
        actionButtonSwitcher.showNext();
        signUpSelectedView.setBackgroundResource(signUpColor);
        loginSelectedView.setBackgroundResource(loginColor);
        lblForgot.setVisibility(forgotVisibility);
    }
}
