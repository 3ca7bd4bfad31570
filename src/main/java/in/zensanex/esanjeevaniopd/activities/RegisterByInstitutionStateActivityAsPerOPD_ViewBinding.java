/*
 * Looks up the views of one registration screen by resource id and stores each in a field of the
 * given activity, then clears those same fields again on request. Both constructors end in one
 * lookup pass over a root view, and each lookup names its field in a text description. The stored
 * target shows whether the binding is live, so unbind works once and then refuses. The list of
 * fields nulled in unbind mirrors, in the same order, the list assigned in the constructor.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import in.zensanex.esanjeevaniopd.R;

/**
 * Implements Unbinder so the owning activity can keep this object and call unbind when its views
 * should no longer be held.
 */
public class RegisterByInstitutionStateActivityAsPerOPD_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and set to null by unbind, so it doubles as the flag
   * that blocks a second unbind.
   */
  private RegisterByInstitutionStateActivityAsPerOPD target;

  /**
   * Binds against the activity's whole window, so the layout holding every id below must already
   * be set as the content view, or the first required lookup fails.
   */
  public RegisterByInstitutionStateActivityAsPerOPD_ViewBinding(
      RegisterByInstitutionStateActivityAsPerOPD target) {
    // Passes the window's decor view as the search root; every lookup then searches the full view
    // tree under it.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes an explicit root view, which lets the views be searched for under any container rather
   * than only the activity window.
   */
  public RegisterByInstitutionStateActivityAsPerOPD_ViewBinding(
      RegisterByInstitutionStateActivityAsPerOPD target, View source) {
    // The target is saved before any lookup, so if a lookup throws partway, the fields assigned
    // before it stay set on the activity.
    this.target = target;

    // Each call finds the view with the given id under source and casts it to the given class; a
    // missing id or a view of another type makes it throw, and the quoted text names the field in
    // that error.
    target.tilfname = Utils.findRequiredViewAsType(source, R.id.tilfname_reg_asperopd, "field 'tilfname'", TextInputLayout.class);
    target.tilmname = Utils.findRequiredViewAsType(source, R.id.tilmname_reg_asperopd, "field 'tilmname'", TextInputLayout.class);
    target.tillname = Utils.findRequiredViewAsType(source, R.id.tillname_reg_asperopd, "field 'tillname'", TextInputLayout.class);
    target.tilemail = Utils.findRequiredViewAsType(source, R.id.tilemail_reg_asperopd, "field 'tilemail'", TextInputLayout.class);
    target.tiladdress = Utils.findRequiredViewAsType(source, R.id.tiladdress_reg_asperopd, "field 'tiladdress'", TextInputLayout.class);
    target.tilpin = Utils.findRequiredViewAsType(source, R.id.tilpin_reg_asperopd, "field 'tilpin'", TextInputLayout.class);
    // The edit texts are bound separately from the text input layouts above, so the activity holds
    // both each wrapper and its inner field.
    target.et_fname = Utils.findRequiredViewAsType(source, R.id.et_fname_reg_asperopd, "field 'et_fname'", EditText.class);
    target.et_mname = Utils.findRequiredViewAsType(source, R.id.et_mname_reg_asperopd, "field 'et_mname'", EditText.class);
    target.et_lname = Utils.findRequiredViewAsType(source, R.id.et_lname_reg_asperopd, "field 'et_lname'", EditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email_reg_asperopd, "field 'et_email'", EditText.class);
    target.et_address = Utils.findRequiredViewAsType(source, R.id.et_address_reg_asperopd, "field 'et_address'", EditText.class);
    target.et_pin = Utils.findRequiredViewAsType(source, R.id.et_pin_reg_asperopd, "field 'et_pin'", EditText.class);
    // Six spinners, from age through block, hold the personal and address choices; their items and
    // listeners are not set here.
    target.sp_age = Utils.findRequiredViewAsType(source, R.id.sp_age_reg_asperopd, "field 'sp_age'", Spinner.class);
    target.sp_gender = Utils.findRequiredViewAsType(source, R.id.sp_gender_reg_asperopd, "field 'sp_gender'", Spinner.class);
    target.sp_state = Utils.findRequiredViewAsType(source, R.id.sp_state_reg_asperopd, "field 'sp_state'", Spinner.class);
    target.sp_city = Utils.findRequiredViewAsType(source, R.id.sp_city_reg_asperopd, "field 'sp_city'", Spinner.class);
    target.sp_district = Utils.findRequiredViewAsType(source, R.id.sp_district_reg_asperopd, "field 'sp_district'", Spinner.class);
    target.sp_block = Utils.findRequiredViewAsType(source, R.id.sp_block_reg_asperopd, "field 'sp_block'", Spinner.class);
    // Two buttons are bound here, and a third button for image upload is bound further down.
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next_reg_asperopd, "field 'btn_next'", Button.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btnRegister_reg_asperopd, "field 'btnRegister'", Button.class);
    target.ll_personal = Utils.findRequiredViewAsType(source, R.id.ll_personal_reg_asperopd, "field 'll_personal'", LinearLayout.class);
    target.ll_address = Utils.findRequiredViewAsType(source, R.id.ll_address_reg_asperopd, "field 'll_address'", LinearLayout.class);
    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main_reg_asperopd, "field 'll_main'", LinearLayout.class);
    // These three ids, like the mandal ids further down, carry no screen suffix; if the tree under
    // source holds more than one view with such an id, the first one found is the one bound.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    // Three preview slots follow the same pattern: a container, a thumbnail image and a cross
    // image, for one, two and three in turn.
    target.rl_preview_one = Utils.findRequiredViewAsType(source, R.id.rl_preview_one_reg_asperopd, "field 'rl_preview_one'", RelativeLayout.class);
    target.ivThumbnail_one = Utils.findRequiredViewAsType(source, R.id.ivThumbnail_one_reg_asperopd, "field 'ivThumbnail_one'", ImageView.class);
    target.iv_cross_one = Utils.findRequiredViewAsType(source, R.id.iv_cross_one_reg_asperopd, "field 'iv_cross_one'", ImageView.class);
    target.rl_preview_two = Utils.findRequiredViewAsType(source, R.id.rl_preview_two_reg_asperopd, "field 'rl_preview_two'", RelativeLayout.class);
    target.ivThumbnail_two = Utils.findRequiredViewAsType(source, R.id.ivThumbnail_two_reg_asperopd, "field 'ivThumbnail_two'", ImageView.class);
    target.iv_cross_two = Utils.findRequiredViewAsType(source, R.id.iv_cross_two_reg_asperopd, "field 'iv_cross_two'", ImageView.class);
    target.rl_preview_three = Utils.findRequiredViewAsType(source, R.id.rl_preview_three_reg_asperopd, "field 'rl_preview_three'", RelativeLayout.class);
    target.ivThumbnail_three = Utils.findRequiredViewAsType(source, R.id.ivThumbnail_three_reg_asperopd, "field 'ivThumbnail_three'", ImageView.class);
    target.iv_cross_three = Utils.findRequiredViewAsType(source, R.id.iv_cross_three_reg_asperopd, "field 'iv_cross_three'", ImageView.class);
    target.btnUploadImg = Utils.findRequiredViewAsType(source, R.id.btnUploadImg_reg_asperopd, "field 'btnUploadImg'", Button.class);
    target.ll_fam_member = Utils.findRequiredViewAsType(source, R.id.ll_fam_member_reg_asperopd, "field 'll_fam_member'", LinearLayout.class);
    target.sp_familymember = Utils.findRequiredViewAsType(source, R.id.sp_familymember_reg_asperopd, "field 'sp_familymember'", Spinner.class);
    target.tv_registration_type_value = Utils.findRequiredViewAsType(source, R.id.tv_registration_type_value, "field 'tv_registration_type_value'", TextView.class);
    target.lv_registration_type_selected = Utils.findRequiredViewAsType(source, R.id.lv_registration_type_selected_reg_asperopd, "field 'lv_registration_type_selected'", LinearLayout.class);
    target.lv_specialization_selected = Utils.findRequiredViewAsType(source, R.id.lv_specialization_selected_reg_asperopd, "field 'lv_specialization_selected'", LinearLayout.class);
    target.tv_specialization_value = Utils.findRequiredViewAsType(source, R.id.tv_specialization_value, "field 'tv_specialization_value'", TextView.class);
    target.tvuploadHealthRecord = Utils.findRequiredViewAsType(source, R.id.tvuploadHealthRecord_reg_asperopd, "field 'tvuploadHealthRecord'", TextView.class);
    // The mobnumber field is bound late in the list with no wrapping input layout, unlike the
    // name, email, address and pin fields.
    target.et_mnumber = Utils.findRequiredViewAsType(source, R.id.et_mnumber_reg_asperopd, "field 'et_mnumber'", EditText.class);
    target.tv_opd_type_value = Utils.findRequiredViewAsType(source, R.id.tv_opd_type_value, "field 'tv_opd_type_value'", TextView.class);
    target.tv_hosp_dept_clinic_value = Utils.findRequiredViewAsType(source, R.id.tv_hosp_dept_clinic_value, "field 'tv_hosp_dept_clinic_value'", TextView.class);
    target.rdg_self_family = Utils.findRequiredViewAsType(source, R.id.rdg_self_family_reg_asperopd, "field 'rdg_self_family'", RadioGroup.class);
    // The mandal type, mandal and secretariat spinners sit with their own container, separate from
    // the block container bound last.
    target.sp_mandal_type = Utils.findRequiredViewAsType(source, R.id.sp_mandal_type, "field 'sp_mandal_type'", Spinner.class);
    target.sp_mandal = Utils.findRequiredViewAsType(source, R.id.sp_mandal, "field 'sp_mandal'", Spinner.class);
    target.sp_secretariat = Utils.findRequiredViewAsType(source, R.id.sp_secretariat, "field 'sp_secretariat'", Spinner.class);
    target.lvMandalData = Utils.findRequiredViewAsType(source, R.id.lvMandalData, "field 'lvMandalData'", LinearLayout.class);
    target.lvblock_reg = Utils.findRequiredViewAsType(source, R.id.lvblock_reg, "field 'lvblock_reg'", LinearLayout.class);
  }

  /**
   * Releases every view reference this binding put on the activity; it may be called only once per
   * binding.
   */
  @Override
  public void unbind() {
    // Copies the field to a local so the check and the clearing below work on one value even after
    // the field is nulled.
    RegisterByInstitutionStateActivityAsPerOPD target = this.target;
    // A second call, or a call after the field is already cleared, ends here with an exception
    // instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the activity fields, so the binding counts as unbound from this point on.
    this.target = null;

    // After this, code in the activity that reads any of these fields gets null, so view access
    // must stop once unbind is called.
    target.tilfname = null;
    target.tilmname = null;
    target.tillname = null;
    target.tilemail = null;
    target.tiladdress = null;
    target.tilpin = null;
    target.et_fname = null;
    target.et_mname = null;
    target.et_lname = null;
    target.et_email = null;
    target.et_address = null;
    target.et_pin = null;
    target.sp_age = null;
    target.sp_gender = null;
    target.sp_state = null;
    target.sp_city = null;
    target.sp_district = null;
    target.sp_block = null;
    target.btn_next = null;
    target.btnRegister = null;
    target.ll_personal = null;
    target.ll_address = null;
    target.ll_main = null;
    target.tv_title = null;
    target.progressBar = null;
    target.iv_back = null;
    target.rl_preview_one = null;
    target.ivThumbnail_one = null;
    target.iv_cross_one = null;
    target.rl_preview_two = null;
    target.ivThumbnail_two = null;
    target.iv_cross_two = null;
    target.rl_preview_three = null;
    target.ivThumbnail_three = null;
    target.iv_cross_three = null;
    target.btnUploadImg = null;
    target.ll_fam_member = null;
    target.sp_familymember = null;
    target.tv_registration_type_value = null;
    target.lv_registration_type_selected = null;
    target.lv_specialization_selected = null;
    target.tv_specialization_value = null;
    target.tvuploadHealthRecord = null;
    target.et_mnumber = null;
    target.tv_opd_type_value = null;
    target.tv_hosp_dept_clinic_value = null;
    target.rdg_self_family = null;
    target.sp_mandal_type = null;
    target.sp_mandal = null;
    target.sp_secretariat = null;
    target.lvMandalData = null;
    // Last of the fields; any field added to the constructor lookups needs a matching null here,
    // or the activity keeps that view after unbind.
    target.lvblock_reg = null;
  }
}
