/*
 * Attaches the widgets of a HealthIdLink_Selection screen to that screen's fields and later
 * detaches them. The constructor finds each widget by resource id under one root view and writes
 * it into the matching field of the target. Unbind nulls the same fields. One binding serves one
 * bind and one unbind, and a second unbind throws.
 */
package in.zensanex.esanjeevaniopd.activities.healthidlink;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import in.zensanex.esanjeevaniopd.R;

public class HealthIdLink_Selection_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are cleared.
   */
  private HealthIdLink_Selection target;

  /**
   * Binds against the window's decor view, the root above any content view, so call it only after
   * setContentView or every lookup fails.
   */
  public HealthIdLink_Selection_ViewBinding(HealthIdLink_Selection target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup finds the id under source, casts the view to the given class, and throws if the
   * view is absent or of another class; the quoted text names the field in that error. Fields are
   * set in order, so a throw part way leaves the earlier ones assigned.
   */
  public HealthIdLink_Selection_ViewBinding(HealthIdLink_Selection target, View source) {
    this.target = target;

    // The back icon is looked up by the shared iv_back id, so the layout needs a view with that
    // id.
    target.iv_back_healthId_link = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back_healthId_link'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.ll_main_healthid_reg_link = Utils.findRequiredViewAsType(source, R.id.ll_main_healthid_reg_link, "field 'll_main_healthid_reg_link'", LinearLayout.class);
    target.ll_personal_healthid_reg_link = Utils.findRequiredViewAsType(source, R.id.ll_personal_healthid_reg_link, "field 'll_personal_healthid_reg_link'", LinearLayout.class);
    target.ll_member_details_link = Utils.findRequiredViewAsType(source, R.id.ll_member_details_link, "field 'll_member_details_link'", LinearLayout.class);
    target.rdg_membertype_link = Utils.findRequiredViewAsType(source, R.id.rdg_membertype_link, "field 'rdg_membertype_link'", RadioGroup.class);
    target.sp_familymember_healthid_link = Utils.findRequiredViewAsType(source, R.id.sp_familymember_healthid_link, "field 'sp_familymember_healthid_link'", Spinner.class);
    target.ti_healthid_link = Utils.findRequiredViewAsType(source, R.id.ti_healthid_link, "field 'ti_healthid_link'", TextInputLayout.class);
    target.ed_ti_healthid_link = Utils.findRequiredViewAsType(source, R.id.ed_ti_healthid_link, "field 'ed_ti_healthid_link'", EditText.class);
    target.ll_healthid_link = Utils.findRequiredViewAsType(source, R.id.ll_healthid_link, "field 'll_healthid_link'", LinearLayout.class);
    target.btn_next_healthid_link = Utils.findRequiredViewAsType(source, R.id.btn_next_healthid_link, "field 'btn_next_healthid_link'", Button.class);
    target.ll_generateOTPHealthId_link = Utils.findRequiredViewAsType(source, R.id.ll_generateOTPHealthId_link, "field 'll_generateOTPHealthId_link'", LinearLayout.class);
    target.ed_ti_generateOTPHealthId_link = Utils.findRequiredViewAsType(source, R.id.ed_ti_generateOTPHealthId_link, "field 'ed_ti_generateOTPHealthId_link'", EditText.class);
    target.btn_resend_generateOTPHealthId_link = Utils.findRequiredViewAsType(source, R.id.btn_resend_generateOTPHealthId_link, "field 'btn_resend_generateOTPHealthId_link'", Button.class);
    target.btn_verify_generateOTPHealthId_link = Utils.findRequiredViewAsType(source, R.id.btn_verify_generateOTPHealthId_link, "field 'btn_verify_generateOTPHealthId_link'", Button.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field cleared first, so a repeat call hits the null
    // check and throws.
    HealthIdLink_Selection target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the target's hold on the views; the screen must not use them
    // after this.
    target.iv_back_healthId_link = null;
    target.progressBar = null;
    target.ll_main_healthid_reg_link = null;
    target.ll_personal_healthid_reg_link = null;
    target.ll_member_details_link = null;
    target.rdg_membertype_link = null;
    target.sp_familymember_healthid_link = null;
    target.ti_healthid_link = null;
    target.ed_ti_healthid_link = null;
    target.ll_healthid_link = null;
    target.btn_next_healthid_link = null;
    target.ll_generateOTPHealthId_link = null;
    target.ed_ti_generateOTPHealthId_link = null;
    target.btn_resend_generateOTPHealthId_link = null;
    target.btn_verify_generateOTPHealthId_link = null;
  }
}
