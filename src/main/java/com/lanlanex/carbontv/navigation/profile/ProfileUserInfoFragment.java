/*
 * Edits the logged-in user's first and last name, enabling the save button only while either field
 * differs from the user captured when the view was created. Two watchers keep one changed-flag per
 * field, and validateSaveButton ORs them. Save sends both names through SessionManager on a new
 * thread, with results on the main thread and a progress dialog meanwhile. The
 * changeUserDataSubscription field blocks repeat submits, is cleared by the callbacks, is
 * unsubscribed in onStop, and is dropped in onStart, where the flags are recomputed from the
 * current text.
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
import com.lanlanex.carbontv.models.User;
import com.lanlanex.carbontv.utils.Utils;

import retrofit.RetrofitError;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfileUserInfoFragment extends Fragment {

    EditText txtFirstName, txtLastName;
    Button btnSaveChanges;
    ProgressDialog updateProgress;
    Subscription changeUserDataSubscription;
    /**
     * The user taken in onCreateView is the baseline that both flags compare against.
     */
    User user;
    /**
     * Each flag is true while its field's text differs from the baseline; the button is enabled
     * when either is true.
     */
    boolean firstNameHasChanged = false;
    boolean lastNameHasChanged = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_profile_user_info, container, false);

        txtFirstName = (EditText) layout.findViewById(R.id.txt_first_name);
        txtLastName = (EditText) layout.findViewById(R.id.txt_last_name);
        btnSaveChanges = (Button) layout.findViewById(R.id.btn_save_changes);
        user = SessionManager.getSharedInstance().getLoggedUser();

        // Only a fresh create fills the fields; the watchers are attached afterwards, so this
        // initial fill leaves both flags false and the button disabled.
        if (savedInstanceState == null) {
            txtFirstName.setText(SessionManager.getSharedInstance().getLoggedUser().getFirstName());
            txtLastName.setText(user.getLastName());
            btnSaveChanges.setEnabled(false);
        }

        txtFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, a baseline of "Ann" edited to "Anna" sets the flag, and editing
                // back to "Ann" clears it, which disables the button again if the last name is
                // unchanged too.
                firstNameHasChanged = !s.toString().equals(user.getFirstName());
                validateSaveButton();
            }
        });

        txtLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                lastNameHasChanged = !s.toString().equals(user.getLastName());
                validateSaveButton();
            }
        });

        btnSaveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both names are sent even when only one of them was edited.
                updateUser(txtFirstName.getText().toString(), txtLastName.getText().toString());
            }
        });

        return layout;
    }

    private void validateSaveButton(){
        btnSaveChanges.setEnabled(firstNameHasChanged || lastNameHasChanged);
    }

    private void updateUser(String firstname, String lastname){
        // A second tap while a request is pending is ignored.
        if (changeUserDataSubscription != null)
            return;

        updateProgress = ProgressDialog.show(ProfileUserInfoFragment.this.getContext(),
                getString(R.string.profile_updating_user), getString(R.string.please_wait));

        // Results are delivered on the main thread, which is still inside this method, so the
        // assignment is done before any callback clears the field.
        changeUserDataSubscription = SessionManager.getSharedInstance().requestUpdateUserInfo(firstname, lastname)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        updateProgress.dismiss();
                        changeUserDataSubscription = null;
                        // After success both flags are reset, so the button stays disabled until
                        // the next edit compares the text against the baseline again.
                        firstNameHasChanged = lastNameHasChanged = false;
                        validateSaveButton();
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateProgress.dismiss();
                        changeUserDataSubscription = null;
                        // On failure the flags are left as they were, so the button stays enabled
                        // for a retry.
                        Utils.showDialogFromRetrofitError(getContext(), getString(R.string.api_error), (RetrofitError) e);
                    }

                    @Override
                    public void onNext(String success) {
                        Utils.showDialog(ProfileUserInfoFragment.this.getContext(), getString(R.string.success), success);
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();

        // A request that is still tracked here was unsubscribed in onStop and will never report
        // back. Drop it, close its dialog, and recompute both flags from the current text.
        if (changeUserDataSubscription != null){
            changeUserDataSubscription = null;
            updateProgress.dismiss();
            lastNameHasChanged = !txtLastName.getText().toString().equals(user.getLastName());
            firstNameHasChanged = !txtFirstName.getText().toString().equals(user.getFirstName());
            validateSaveButton();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The subscription stays referenced after unsubscribing so that onStart can detect the
        // abandoned request.
        if (changeUserDataSubscription != null)
            changeUserDataSubscription.unsubscribe();
    }
}
