/*
 * Connects twelve views of the confirm-state login layout to fields of
 * LoginActivityConfirmStateOPD, looking each one up by id when the binding is constructed.
 * unbind() later sets the same twelve fields back to null. A binding can be unbound only once: the
 * second call throws because target has already been cleared. A missing view or one of the wrong
 * type makes the constructor fail instead of leaving a field null.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import in.zensanex.esanjeevaniopd.R;

public class LoginActivityConfirmStateOPD_ViewBinding implements Unbinder {
  private LoginActivityConfirmStateOPD target;

  @UiThread
  public LoginActivityConfirmStateOPD_ViewBinding(LoginActivityConfirmStateOPD target) {
    // The decor view is the root of the activity's whole window, so every id in its content layout
    // can be found from it. This form only works after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivityConfirmStateOPD_ViewBinding(LoginActivityConfirmStateOPD target, View source) {
    this.target = target;

    // The quoted field description is used in the exception message when the id is missing or the
    // view has a different class than requested.
    target.tilPhone = Utils.findRequiredViewAsType(source, R.id.tilPhone_confirmopd, "field 'tilPhone'", TextInputLayout.class);
    target.tilotp = Utils.findRequiredViewAsType(source, R.id.tilotp_confirmopd, "field 'tilotp'", TextInputLayout.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone_confirmopd, "field 'et_phone'", EditText.class);
    target.et_otp = Utils.findRequiredViewAsType(source, R.id.et_otp_confirmopd, "field 'et_otp'", EditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_next_confirmopd, "field 'btnLogin'", Button.class);
    target.btnVerifyOTP = Utils.findRequiredViewAsType(source, R.id.btn_verifyotp_confirmopd, "field 'btnVerifyOTP'", Button.class);
    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main_confirmopd, "field 'll_main'", RelativeLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title_confirmopd, "field 'tv_title'", TextView.class);
    // progressBar and iv_back use ids without the _confirmopd suffix. They are looked up the same
    // way from the source view.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_resend_otp = Utils.findRequiredViewAsType(source, R.id.tv_resend_otp_confirmopd, "field 'tv_resend_otp'", TextView.class);
    target.btn_opdtiming = Utils.findRequiredViewAsType(source, R.id.btn_opdtiming_confirmopd, "field 'btn_opdtiming'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local and the field is nulled first, so a repeated unbind() finds null
    // and throws IllegalStateException.
    LoginActivityConfirmStateOPD target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's references to the views once unbound. Any use of
    // these fields afterwards sees null.
    target.tilPhone = null;
    target.tilotp = null;
    target.et_phone = null;
    target.et_otp = null;
    target.btnLogin = null;
    target.btnVerifyOTP = null;
    target.ll_main = null;
    target.tv_title = null;
    target.progressBar = null;
    target.iv_back = null;
    target.tv_resend_otp = null;
    target.btn_opdtiming = null;
  }
}
