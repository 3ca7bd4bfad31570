/*
 * Fills and clears the view fields of LoginActivityServices. The constructors look up each view by
 * ID under a source view, check it against the field's declared type, and assign it to that field.
 * unbind nulls the same eleven fields and refuses a second call.
 */
package in.zensanex.esanjeevaniopd.activities.services;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import in.zensanex.esanjeevaniopd.R;

public class LoginActivityServices_ViewBinding implements Unbinder {
    private LoginActivityServices target;

    public LoginActivityServices_ViewBinding(LoginActivityServices target) {
        // Uses the window's decor view as the source, so the whole view hierarchy of the activity
        // is searched.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivityServices_ViewBinding(LoginActivityServices target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the ID is absent or the view has a different type. The
        // quoted field name appears in that error message.
        target.tilPhone_service = Utils.findRequiredViewAsType(source, R.id.tilPhone_service, "field 'tilPhone_service'", TextInputLayout.class);
        target.tilotp_service = Utils.findRequiredViewAsType(source, R.id.tilotp_service, "field 'tilotp_service'", TextInputLayout.class);
        target.et_phone_service = Utils.findRequiredViewAsType(source, R.id.et_phone_service, "field 'et_phone_service'", EditText.class);
        target.et_otp_service = Utils.findRequiredViewAsType(source, R.id.et_otp_service, "field 'et_otp_service'", EditText.class);
        target.btnLogin_service = Utils.findRequiredViewAsType(source, R.id.btn_next_service, "field 'btnLogin_service'", Button.class);
        target.btnVerifyOTP_service = Utils.findRequiredViewAsType(source, R.id.btn_verifyotp_service, "field 'btnVerifyOTP_service'", Button.class);
        target.ll_main_service = Utils.findRequiredViewAsType(source, R.id.ll_main_service, "field 'll_main_service'", RelativeLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.tv_resend_otp_service = Utils.findRequiredViewAsType(source, R.id.tv_resend_otp_service, "field 'tv_resend_otp_service'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginActivityServices target = this.target;
        // The target is nulled before the fields, so a second unbind hits this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tilPhone_service = null;
        target.tilotp_service = null;
        target.et_phone_service = null;
        target.et_otp_service = null;
        target.btnLogin_service = null;
        target.btnVerifyOTP_service = null;
        target.ll_main_service = null;
        target.progressBar = null;
        target.iv_back = null;
        target.tv_resend_otp_service = null;
        target.tv_title = null;
    }
}
