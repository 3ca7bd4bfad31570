/*
 * Attaches the views of a SelectedUser_HealthId_Generate_Aadhaar layout to that screen's fields
 * and later detaches them through the ButterKnife Unbinder contract. The constructor resolves
 * twenty-one views by resource id under a root view, casting each to the stated widget type and
 * storing it in the target, and unbind nulls the same twenty-one fields. Several inputs are bound
 * twice over, once as the TextInputLayout wrapper and once as the EditText inside it. Binding must
 * follow the screen's layout being set, and unbind may run once per binding object.
 */
package in.zensanex.esanjeevaniopd.activities.healthid;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import in.zensanex.esanjeevaniopd.R;

public class SelectedUser_HealthId_Generate_Aadhaar_ViewBinding implements Unbinder {
  /**
   * Screen being bound; cleared by unbind, which turns a second unbind into an exception.
   */
  private SelectedUser_HealthId_Generate_Aadhaar target;

  /**
   * Activity form: passes the window's decor view as the search root, so this needs the content
   * layout already attached or the first lookup throws.
   */
  public SelectedUser_HealthId_Generate_Aadhaar_ViewBinding(
      SelectedUser_HealthId_Generate_Aadhaar target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any id missing under source, or a view of the wrong class, makes findRequiredViewAsType throw
   * IllegalStateException quoting the field, which stops binding partway and leaves earlier fields
   * assigned.
   */
  public SelectedUser_HealthId_Generate_Aadhaar_ViewBinding(
      SelectedUser_HealthId_Generate_Aadhaar target, View source) {
    this.target = target;

    // Uses the shared iv_back id for a field named differently, so changing the layout id means
    // changing this lookup too.
    target.iv_back_GenerateHealthId = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back_GenerateHealthId'", ImageView.class);
    target.btnRegister_user_healthid_aadhaar = Utils.findRequiredViewAsType(source, R.id.btnRegister_user_healthid_aadhaar, "field 'btnRegister_user_healthid_aadhaar'", Button.class);
    target.btn_check_user_healthid_aadhaar = Utils.findRequiredViewAsType(source, R.id.btn_check_user_healthid_aadhaar, "field 'btn_check_user_healthid_aadhaar'", Button.class);
    // Field name drops the _registration part present in its id; the error text quotes the field,
    // so search by id when tracing a failure.
    target.ll_main_user_healthid_aadhaar = Utils.findRequiredViewAsType(source, R.id.ll_main_user_healthid_registration_aadhaar, "field 'll_main_user_healthid_aadhaar'", LinearLayout.class);
    target.ll_selected_user_mobile_details_aadhaar = Utils.findRequiredViewAsType(source, R.id.ll_selected_user_mobile_details_aadhaar, "field 'll_selected_user_mobile_details_aadhaar'", LinearLayout.class);
    target.ll_healthid_aadhaar_mobile = Utils.findRequiredViewAsType(source, R.id.ll_healthid_aadhaar_mobile, "field 'll_healthid_aadhaar_mobile'", LinearLayout.class);
    // Wrapper and inner edit text are looked up under separate ids, and the layout must supply
    // both, for this pair, the OTP pair, the health id pair and the two password pairs.
    target.ti_healthid_aadhaar_mobile = Utils.findRequiredViewAsType(source, R.id.ti_healthid_aadhaar_mobile, "field 'ti_healthid_aadhaar_mobile'", TextInputLayout.class);
    target.ed_healthid_aadhaar_mobile = Utils.findRequiredViewAsType(source, R.id.ed_healthid_aadhaar_mobile, "field 'ed_healthid_aadhaar_mobile'", EditText.class);
    target.btn_next_mobile_check_aadhaar = Utils.findRequiredViewAsType(source, R.id.btn_next_mobile_check_aadhaar, "field 'btn_next_mobile_check_aadhaar'", Button.class);
    target.ll_generateOTP_mobile_aadhaar = Utils.findRequiredViewAsType(source, R.id.ll_generateOTP_mobile_aadhaar, "field 'll_generateOTP_mobile_aadhaar'", LinearLayout.class);
    target.ti_generateOTP_mobile_aadhaar = Utils.findRequiredViewAsType(source, R.id.ti_generateOTP_mobile_aadhaar, "field 'ti_generateOTP_mobile_aadhaar'", TextInputLayout.class);
    target.ed_ti_generateOTP_mobile_aadhaar = Utils.findRequiredViewAsType(source, R.id.ed_ti_generateOTP_mobile_aadhaar, "field 'ed_ti_generateOTP_mobile_aadhaar'", EditText.class);
    target.btn_verify_generateOTP_mobile_aadhaar = Utils.findRequiredViewAsType(source, R.id.btn_verify_generateOTP_mobile_aadhaar, "field 'btn_verify_generateOTP_mobile_aadhaar'", Button.class);
    target.ll_selected_user_healthid_registration_aadhaar = Utils.findRequiredViewAsType(source, R.id.ll_selected_user_healthid_registration_aadhaar, "field 'll_selected_user_healthid_registration_aadhaar'", LinearLayout.class);
    target.ti_user_healthid_aadhaar = Utils.findRequiredViewAsType(source, R.id.ti_user_healthid_aadhaar, "field 'ti_user_healthid_aadhaar'", TextInputLayout.class);
    target.ed_ti_user_healthid_aadhaar = Utils.findRequiredViewAsType(source, R.id.ed_ti_user_healthid_aadhaar, "field 'ed_ti_user_healthid_aadhaar'", EditText.class);
    // Password and confirm-password inputs are bound like the others; comparing them is left to
    // the target.
    target.tilpassword_user_healthid_aadhaar = Utils.findRequiredViewAsType(source, R.id.tilpassword_user_healthid_aadhaar, "field 'tilpassword_user_healthid_aadhaar'", TextInputLayout.class);
    target.et_password_user_healthid_aadhaar = Utils.findRequiredViewAsType(source, R.id.et_password_user_healthid_aadhaar, "field 'et_password_user_healthid_aadhaar'", EditText.class);
    target.tilconfirmpassword_user_healthid_aadhaar = Utils.findRequiredViewAsType(source, R.id.tilconfirmpassword_user_healthid_aadhaar, "field 'tilconfirmpassword_user_healthid_aadhaar'", TextInputLayout.class);
    target.et_confirmpassword_user_healthid_aadhaar = Utils.findRequiredViewAsType(source, R.id.et_confirmpassword_user_healthid_aadhaar, "field 'et_confirmpassword_user_healthid_aadhaar'", EditText.class);
    // Last lookup; reaching past it means every view was found with the expected type.
    target.tvHealthIdCode_aadhaar = Utils.findRequiredViewAsType(source, R.id.tvHealthIdCode_aadhaar, "field 'tvHealthIdCode_aadhaar'", TextView.class);
  }

  @Override
  public void unbind() {
    // Kept in a local so fields can still be cleared after this.target is set to null.
    SelectedUser_HealthId_Generate_Aadhaar target = this.target;
    // Guards against a repeated unbind, which would otherwise null fields on a screen no longer
    // owned by this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each reference stops the target from holding views past its layout's life; any
    // later read of these fields in the target returns null.
    target.iv_back_GenerateHealthId = null;
    target.btnRegister_user_healthid_aadhaar = null;
    target.btn_check_user_healthid_aadhaar = null;
    target.ll_main_user_healthid_aadhaar = null;
    target.ll_selected_user_mobile_details_aadhaar = null;
    target.ll_healthid_aadhaar_mobile = null;
    target.ti_healthid_aadhaar_mobile = null;
    target.ed_healthid_aadhaar_mobile = null;
    target.btn_next_mobile_check_aadhaar = null;
    target.ll_generateOTP_mobile_aadhaar = null;
    target.ti_generateOTP_mobile_aadhaar = null;
    target.ed_ti_generateOTP_mobile_aadhaar = null;
    target.btn_verify_generateOTP_mobile_aadhaar = null;
    target.ll_selected_user_healthid_registration_aadhaar = null;
    target.ti_user_healthid_aadhaar = null;
    target.ed_ti_user_healthid_aadhaar = null;
    target.tilpassword_user_healthid_aadhaar = null;
    target.et_password_user_healthid_aadhaar = null;
    target.tilconfirmpassword_user_healthid_aadhaar = null;
    target.et_confirmpassword_user_healthid_aadhaar = null;
    target.tvHealthIdCode_aadhaar = null;
  }
}
