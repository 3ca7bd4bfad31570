package in.zensanex.esanjeevaniopd.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Click listener that holds the activity and seven of its views, captured when the listener was
 * created. On each click it hands them to onCancelDialogResendClicked.
 */
public final class CancelTokenResendListener implements View.OnClickListener {
    public final TokenLoginActivity activity;
    public final EditText phone;
    public final EditText otp;
    public final TextInputLayout otpLayout;
    public final Button okButton;
    public final Button resendButton;
    public final TextInputLayout phoneLayout;
    public final RelativeLayout root;

    public CancelTokenResendListener(TokenLoginActivity activity, EditText phone, EditText otp, TextInputLayout otpLayout, Button okButton, Button resendButton, TextInputLayout phoneLayout, RelativeLayout root) {
        this.activity = activity;
        this.phone = phone;
        this.otp = otp;
        this.otpLayout = otpLayout;
        this.okButton = okButton;
        this.resendButton = resendButton;
        this.phoneLayout = phoneLayout;
        this.root = root;
    }

    @Override
    public final void onClick(View view) {
        // Passes phone to root in order, with the clicked view last. The order must match that
        // method's parameters.
        this.activity.onCancelDialogResendClicked(this.phone, this.otp, this.otpLayout, this.okButton, this.resendButton, this.phoneLayout, this.root, view);
    }
}
