/*
 * Attaches the views of a HealthIdAadhaarSelection layout to that screen's fields and later
 * detaches them, using the ButterKnife Unbinder contract. The constructor looks up each view by
 * resource id under a root view, casts it to the widget type given, and writes it straight into
 * the target's fields, so the target's own code reads them afterwards. unbind nulls all of those
 * fields and the stored target, and works once per binding object. Binding must happen after the
 * screen's layout is in place, and unbind after the target stops touching its views.
 */
package in.zensanex.esanjeevaniopd.activities.healthid;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.zensanex.esanjeevaniopd.R;

public class HealthIdAadhaarSelection_ViewBinding implements Unbinder {
  /**
   * Screen whose fields get filled; unbind sets this to null, and that null is how a repeated
   * unbind is detected.
   */
  private HealthIdAadhaarSelection target;

  /**
   * Activity form: searches the whole window starting from its decor view, so the content layout
   * must already be set or the first required lookup throws.
   */
  public HealthIdAadhaarSelection_ViewBinding(HealthIdAadhaarSelection target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredViewAsType call throws IllegalStateException naming the quoted field if the
   * id is absent under source or the view is not of the given class, so a layout missing any of
   * these views fails at bind time rather than later with a NullPointerException.
   */
  public HealthIdAadhaarSelection_ViewBinding(HealthIdAadhaarSelection target, View source) {
    this.target = target;

    // Field name and resource id differ here: the generic iv_back id feeds iv_back_healthId, so
    // renaming either side must keep this mapping in step.
    target.iv_back_healthId = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back_healthId'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.ll_main_healthid_reg_aadhaar = Utils.findRequiredViewAsType(source, R.id.ll_main_healthid_reg_aadhaar, "field 'll_main_healthid_reg_aadhaar'", LinearLayout.class);
    target.ll_personal_healthid_reg_aadhaar = Utils.findRequiredViewAsType(source, R.id.ll_personal_healthid_reg_aadhaar, "field 'll_personal_healthid_reg_aadhaar'", LinearLayout.class);
    target.ll_member_details_aadhaar = Utils.findRequiredViewAsType(source, R.id.ll_member_details_aadhaar, "field 'll_member_details_aadhaar'", LinearLayout.class);
    target.rdg_mobile_aadhaar = Utils.findRequiredViewAsType(source, R.id.rdg_mobile_aadhaar, "field 'rdg_mobile_aadhaar'", RadioGroup.class);
    target.rdg_membertype_aadhaar = Utils.findRequiredViewAsType(source, R.id.rdg_membertype_aadhaar, "field 'rdg_membertype_aadhaar'", RadioGroup.class);
    target.sp_familymember_healthid_aadhaar = Utils.findRequiredViewAsType(source, R.id.sp_familymember_healthid_aadhaar, "field 'sp_familymember_healthid_aadhaar'", Spinner.class);
    target.ed_ti_aadhaar = Utils.findRequiredViewAsType(source, R.id.ed_ti_aadhaar, "field 'ed_ti_aadhaar'", EditText.class);
    target.btn_verify_aadhaar = Utils.findRequiredViewAsType(source, R.id.btn_verify_aadhaar, "field 'btn_verify_aadhaar'", Button.class);
    // The id carries an _aadhaar suffix the field lacks; the quoted text in any error message
    // follows the field name, not the id.
    target.ll_generateOTPHealthId = Utils.findRequiredViewAsType(source, R.id.ll_generateOTPHealthId_aadhaar, "field 'll_generateOTPHealthId'", LinearLayout.class);
    target.ed_ti_generateOTPHealthId_aadhaar = Utils.findRequiredViewAsType(source, R.id.ed_ti_generateOTPHealthId_aadhaar, "field 'ed_ti_generateOTPHealthId_aadhaar'", EditText.class);
    target.btn_verify_generateOTPHealthId = Utils.findRequiredViewAsType(source, R.id.btn_verify_generateOTPHealthId_aadhaar, "field 'btn_verify_generateOTPHealthId'", Button.class);
    target.btn_resend_generateOTPHealthId_aadhaar = Utils.findRequiredViewAsType(source, R.id.btn_resend_generateOTPHealthId_aadhaar, "field 'btn_resend_generateOTPHealthId_aadhaar'", Button.class);
    target.ll_aadhaar = Utils.findRequiredViewAsType(source, R.id.ll_aadhaar, "field 'll_aadhaar'", LinearLayout.class);
    target.consentcb1 = Utils.findRequiredViewAsType(source, R.id.consentcb1, "field 'consentcb1'", CheckBox.class);
    target.tvaadhaarConsent1 = Utils.findRequiredViewAsType(source, R.id.tvaadhaarConsent1, "field 'tvaadhaarConsent1'", TextView.class);
    target.consentcb2 = Utils.findRequiredViewAsType(source, R.id.consentcb2, "field 'consentcb2'", CheckBox.class);
    target.tvaadhaarConsent2 = Utils.findRequiredViewAsType(source, R.id.tvaadhaarConsent2, "field 'tvaadhaarConsent2'", TextView.class);
    target.consentcb3 = Utils.findRequiredViewAsType(source, R.id.consentcb3, "field 'consentcb3'", CheckBox.class);
    target.tvaadhaarConsent3 = Utils.findRequiredViewAsType(source, R.id.tvaadhaarConsent3, "field 'tvaadhaarConsent3'", TextView.class);
    target.consentcb4 = Utils.findRequiredViewAsType(source, R.id.consentcb4, "field 'consentcb4'", CheckBox.class);
    target.tvaadhaarConsent4 = Utils.findRequiredViewAsType(source, R.id.tvaadhaarConsent4, "field 'tvaadhaarConsent4'", TextView.class);
    // Lookups are independent, but one failure aborts the rest and leaves the fields bound before
    // it already assigned on the target.
    target.nscroll = Utils.findRequiredViewAsType(source, R.id.nscroll, "field 'nscroll'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    // Held in a local so the fields can still be cleared after this.target is released just below.
    HealthIdAadhaarSelection target = this.target;
    // A second call finds target null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the views and their context be collected even if the
    // target lives on; target code that reads these fields after unbind will get null.
    target.iv_back_healthId = null;
    target.progressBar = null;
    target.ll_main_healthid_reg_aadhaar = null;
    target.ll_personal_healthid_reg_aadhaar = null;
    target.ll_member_details_aadhaar = null;
    target.rdg_mobile_aadhaar = null;
    target.rdg_membertype_aadhaar = null;
    target.sp_familymember_healthid_aadhaar = null;
    target.ed_ti_aadhaar = null;
    target.btn_verify_aadhaar = null;
    target.ll_generateOTPHealthId = null;
    target.ed_ti_generateOTPHealthId_aadhaar = null;
    target.btn_verify_generateOTPHealthId = null;
    target.btn_resend_generateOTPHealthId_aadhaar = null;
    target.ll_aadhaar = null;
    target.consentcb1 = null;
    target.tvaadhaarConsent1 = null;
    target.consentcb2 = null;
    target.tvaadhaarConsent2 = null;
    target.consentcb3 = null;
    target.tvaadhaarConsent3 = null;
    target.consentcb4 = null;
    target.tvaadhaarConsent4 = null;
    target.nscroll = null;
  }
}
