/*
 * Sends a password-reset request for an email address the user types in. A tap validates the field
 * with FieldValidator and then calls resetEmail. resetEmail shows a progress dialog and subscribes
 * to SessionManager's request, using resetSubscription as the flag for a request in flight. On
 * success the server's message appears in a dialog whose OK button closes the screen, and on
 * failure an error dialog is shown. onPause cancels a pending request.
 */
package com.lanlanex.carbontv.navigation.signin;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.SessionManager;
import com.lanlanex.carbontv.utils.FieldValidator;
import com.lanlanex.carbontv.utils.Utils;

import retrofit.RetrofitError;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResetPasswordActivity extends AppCompatActivity {
    private EditText txtEmail;
    private Button btnReset;

    /**
     * The dialog and the subscription are set together in resetEmail and cleared together by the
     * callbacks or onPause.
     */
    ProgressDialog resetProgress;
    Subscription resetSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        txtEmail = (EditText) findViewById(R.id.txt_email);
        btnReset = (Button) findViewById(R.id.btn_reset);

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An invalid address sends nothing.
                if (FieldValidator.validateEmail(txtEmail)) {
                    resetEmail(txtEmail.getText().toString());
                }
            }
        });
    }

    private void resetEmail(String email) {
        // A tap while a request is pending is ignored, which prevents duplicate reset emails.
        if (resetSubscription != null) {
            return;
        }

        resetProgress = ProgressDialog.show(this, getString(R.string.reset_sending_reset), getString(R.string.please_wait));

        // The request runs on a new thread, and results are delivered on the main thread because
        // the callbacks show and dismiss dialogs.
        resetSubscription = SessionManager.getSharedInstance()
                .requestForgotPasswordRequest(email)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // Completion only tidies up; the screen is closed from the success
                        // dialog's OK button in onNext.
                        resetProgress.dismiss();
                        resetSubscription = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        resetProgress.dismiss();
                        // Clearing the field lets the user try again after the error dialog.
                        resetSubscription = null;
                        Utils.showDialogFromRetrofitError(ResetPasswordActivity.this, getString(R.string.api_error), (RetrofitError) e);
                    }

                    @Override
                    public void onNext(String s) {
                        // The server's response string becomes the dialog body, and pressing OK
                        // finishes the activity.
                        Utils.showDialog(ResetPasswordActivity.this, getString(R.string.reset_password_ok), s, new Utils.DialogCallback() {
                            @Override
                            public void onOkPressed() {
                                finish();
                            }
                        });
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen cancels the pending request and closes its progress dialog. Because
        // the field is cleared, a new reset can be sent after returning.
        if (resetSubscription != null) {
            resetSubscription.unsubscribe();
            resetSubscription = null;
            resetProgress.dismiss();
        }
    }
}
