/*
 * Checks the text of EditText fields for login-style forms. Each method returns true when its
 * field passes and otherwise sets a localized error on the failing field. validateEmail and
 * validatePassword run validateFilled first, and validateMatchesPassword runs the fill and length
 * checks on both fields before comparing them, so the first check that fails decides which error
 * is shown.
 */
package com.lanlanex.carbontv.utils;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.lanlanex.carbontv.R;

import java.util.regex.Pattern;

public class FieldValidator {

    public static boolean validateFilled(EditText field){
        boolean valid = true;
        if (TextUtils.isEmpty(field.getText())) {
            field.setError(field.getContext().getString(R.string.login_error_field_required));
            field.requestFocus();
            valid = false;
        }
        return valid;
    }

    public static boolean validateEmail(EditText field){
        if (!validateFilled(field)) return false;
        String emailAddress = field.getText().toString();
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        if (!pattern.matcher(emailAddress).matches()) {
            field.setError(field.getContext().getString(R.string.login_error_invalid_email));
            field.requestFocus();
            return false;
        }
        return true;
    }

    public static boolean validatePassword(EditText field){
        boolean valid = validateFilled(field);
        if (!valid) return false;
        // Passwords shorter than four characters fail, and unlike the other checks this one does
        // not request focus.
        if (field.getText().length() < 4) {
            field.setError(field.getContext().getString(R.string.login_error_invalid_password));
            valid = false;
        }
        return valid;
    }

    public static boolean validateMatchesPassword(EditText field, EditText fieldMatching){
        boolean valid = true;
        if (!validateFilled(field) || !validateFilled(fieldMatching)) return false;
        if (!validatePassword(field) || !validatePassword(fieldMatching)) return false;

        // Comparison is on the full strings, so "abcd" against "abce" fails, and the error goes on
        // the second field only.
        if (!field.getText().toString().equals(fieldMatching.getText().toString())){
            fieldMatching.setError(fieldMatching.getContext().getString(R.string.login_error_password_not_matching));
            valid = false;
        }
        return valid;
    }
}
