/*
 * Ties the widgets of a HealthIdSharePrescription_Selection screen to its fields and releases them
 * again. Construction looks up each widget by id under a root view and assigns it to the matching
 * field of the target. Unbind sets those fields back to null. The target is held from construction
 * until unbind, and unbind throws if called once more.
 */
package in.zensanex.esanjeevaniopd.activities.healthidsharepres;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import in.zensanex.esanjeevaniopd.R;

public class HealthIdSharePrescription_Selection_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value tells unbind the work is already done.
   */
  private HealthIdSharePrescription_Selection target;

  /**
   * For an activity target, the window's decor view serves as the search root, and it holds the
   * layout only once setContentView has run.
   */
  public HealthIdSharePrescription_Selection_ViewBinding(
      HealthIdSharePrescription_Selection target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every field here is required: a missing id or a view of the wrong class makes the lookup
   * throw, and the quoted string names the field in that message. Assignment is sequential, so an
   * exception leaves the fields before the failing one set and the rest untouched.
   */
  public HealthIdSharePrescription_Selection_ViewBinding(
      HealthIdSharePrescription_Selection target, View source) {
    this.target = target;

    // The back arrow reuses the common iv_back id instead of an id specific to this screen.
    target.iv_back_healthId_share_presc = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back_healthId_share_presc'", ImageView.class);
    target.ll_main_healthid_share_presc = Utils.findRequiredViewAsType(source, R.id.ll_main_healthid_share_presc, "field 'll_main_healthid_share_presc'", LinearLayout.class);
    target.ll_personal_healthid_share_presc = Utils.findRequiredViewAsType(source, R.id.ll_personal_healthid_share_presc, "field 'll_personal_healthid_share_presc'", LinearLayout.class);
    target.ll_member_details_share_presc = Utils.findRequiredViewAsType(source, R.id.ll_member_details_share_presc, "field 'll_member_details_share_presc'", LinearLayout.class);
    target.rdg_membertype_share_presc = Utils.findRequiredViewAsType(source, R.id.rdg_membertype_share_presc, "field 'rdg_membertype_share_presc'", RadioGroup.class);
    target.sp_familymember_healthid_share_presc = Utils.findRequiredViewAsType(source, R.id.sp_familymember_healthid_share_presc, "field 'sp_familymember_healthid_share_presc'", Spinner.class);
    target.ti_healthid_share_presc = Utils.findRequiredViewAsType(source, R.id.ti_healthid_share_presc, "field 'ti_healthid_share_presc'", TextInputLayout.class);
    target.ed_ti_healthid_share_presc = Utils.findRequiredViewAsType(source, R.id.ed_ti_healthid_share_presc, "field 'ed_ti_healthid_share_presc'", EditText.class);
    target.ll_healthid_share_presc = Utils.findRequiredViewAsType(source, R.id.ll_healthid_share_presc, "field 'll_healthid_share_presc'", LinearLayout.class);
    target.btn_next_healthid_share_presc = Utils.findRequiredViewAsType(source, R.id.btn_next_healthid_share_presc, "field 'btn_next_healthid_share_presc'", Button.class);
    target.ll_generateOTPHealthId_share_presc = Utils.findRequiredViewAsType(source, R.id.ll_generateOTPHealthId_share_presc, "field 'll_generateOTPHealthId_share_presc'", LinearLayout.class);
    target.ed_ti_generateOTPHealthId_share_presc = Utils.findRequiredViewAsType(source, R.id.ed_ti_generateOTPHealthId_share_presc, "field 'ed_ti_generateOTPHealthId_share_presc'", EditText.class);
    target.btn_resend_generateOTPHealthId_share_presc = Utils.findRequiredViewAsType(source, R.id.btn_resend_generateOTPHealthId_share_presc, "field 'btn_resend_generateOTPHealthId_share_presc'", Button.class);
    target.btn_verify_generateOTPHealthId_share_presc = Utils.findRequiredViewAsType(source, R.id.btn_verify_generateOTPHealthId_share_presc, "field 'btn_verify_generateOTPHealthId_share_presc'", Button.class);
  }

  @Override
  public void unbind() {
    // Copying the target out and nulling the field first means any later unbind sees null and
    // throws.
    HealthIdSharePrescription_Selection target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field lets the views be released with the window; these fields must not be
    // read after unbind.
    target.iv_back_healthId_share_presc = null;
    target.ll_main_healthid_share_presc = null;
    target.ll_personal_healthid_share_presc = null;
    target.ll_member_details_share_presc = null;
    target.rdg_membertype_share_presc = null;
    target.sp_familymember_healthid_share_presc = null;
    target.ti_healthid_share_presc = null;
    target.ed_ti_healthid_share_presc = null;
    target.ll_healthid_share_presc = null;
    target.btn_next_healthid_share_presc = null;
    target.ll_generateOTPHealthId_share_presc = null;
    target.ed_ti_generateOTPHealthId_share_presc = null;
    target.btn_resend_generateOTPHealthId_share_presc = null;
    target.btn_verify_generateOTPHealthId_share_presc = null;
  }
}
