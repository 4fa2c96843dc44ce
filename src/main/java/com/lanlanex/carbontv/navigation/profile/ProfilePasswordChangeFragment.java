/*
 * Lets the logged-in user change their password through three fields and a save button that is
 * enabled only while all three hold text. A click runs the field validators, then sends the old
 * and new passwords through SessionManager, which runs on a new thread and reports on the main
 * thread while a progress dialog is shown. The changePasswordSubscription field marks a request in
 * flight: it blocks a second submit, is cleared by either result callback, is unsubscribed in
 * onStop, and is dropped in onStart.
 */
package com.lanlanex.carbontv.navigation.profile;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ProfilePasswordChangeFragment extends Fragment {

    EditText txtOldPassword, txtNewPassword, txtConfirmPassword;
    Button btnSaveChanges;
    ProgressDialog updateProgress;
    /**
     * Non-null exactly while a password request is pending or was cut off by onStop.
     */
    Subscription changePasswordSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_profile_password_change, container, false);

        txtOldPassword = (EditText) layout.findViewById(R.id.txt_old_password);
        txtNewPassword = (EditText) layout.findViewById(R.id.txt_new_password);
        txtConfirmPassword = (EditText) layout.findViewById(R.id.txt_confirm_password);
        btnSaveChanges = (Button) layout.findViewById(R.id.btn_save_changes);

        // On a fresh create all fields are empty, so the button starts disabled; from then on the
        // shared watcher recomputes it on every edit.
        if (savedInstanceState == null)
            btnSaveChanges.setEnabled(false);

        // One watcher serves all three fields, and only afterTextChanged does any work.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validateSaveButton();
            }
        };

        txtOldPassword.addTextChangedListener(textWatcher);
        txtNewPassword.addTextChangedListener(textWatcher);
        txtConfirmPassword.addTextChangedListener(textWatcher);

        btnSaveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && chain stops at the first failing check, and the last check compares new
                // against confirmation, so nothing is sent unless all four pass.
                if (FieldValidator.validatePassword(txtOldPassword) &&
                        FieldValidator.validatePassword(txtNewPassword) &&
                        FieldValidator.validatePassword(txtConfirmPassword) &&
                        FieldValidator.validateMatchesPassword(txtNewPassword, txtConfirmPassword))
                    updatePassword(txtOldPassword.getText().toString(), txtNewPassword.getText().toString());
            }
        });

        return layout;
    }

    /**
     * Only emptiness is checked here; password rules and the match check wait for the click.
     */
    private void validateSaveButton(){
        btnSaveChanges.setEnabled(
                txtOldPassword.getText().length() > 0 &&
                txtNewPassword.getText().length() > 0 &&
                txtConfirmPassword.getText().length() > 0);
    }

    private void updatePassword(String oldPassword, String newPassword){
        // A second tap while a request is pending is ignored.
        if (changePasswordSubscription != null)
            return;

        updateProgress = ProgressDialog.show(ProfilePasswordChangeFragment.this.getContext(),
                getString(R.string.profile_updating_password), getString(R.string.please_wait));

        // Because results are delivered on the main thread, which is still busy in this method,
        // the assignment finishes before any callback can reset the field to null.
        changePasswordSubscription = SessionManager.getSharedInstance().requestUpdateUserPassword(oldPassword, newPassword)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        updateProgress.dismiss();
                        changePasswordSubscription = null;
                        // Each setText fires the watcher; with all three fields empty, the final
                        // validateSaveButton leaves the button disabled.
                        txtOldPassword.setText("");
                        txtNewPassword.setText("");
                        txtConfirmPassword.setText("");
                        validateSaveButton();
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateProgress.dismiss();
                        changePasswordSubscription = null;
                        // On failure the typed passwords stay in place so the user can retry
                        // without retyping.
                        Utils.showDialogFromRetrofitError(getContext(), getString(R.string.api_error), (RetrofitError) e);
                    }

                    @Override
                    public void onNext(String success) {
                        // The server's message is shown here, and onCompleted then clears the
                        // form.
                        Utils.showDialog(ProfilePasswordChangeFragment.this.getContext(), getString(R.string.success), success);
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStop unsubscribed any pending request, so it will never call back. Forget it, close
        // its dialog, and re-check the button so the user can save again.
        if (changePasswordSubscription != null){
            changePasswordSubscription = null;
            updateProgress.dismiss();
            validateSaveButton();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The field is left non-null after unsubscribing so that onStart can tell a request was
        // cut off.
        if (changePasswordSubscription != null)
            changePasswordSubscription.unsubscribe();
    }
}
