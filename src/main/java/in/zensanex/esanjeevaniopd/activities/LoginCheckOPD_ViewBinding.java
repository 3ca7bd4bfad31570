/*
 * Connects eighteen views of the OPD selection layout to fields of LoginCheckOPD by id. The state,
 * speciality, clinic and registration-type spinners, the layout sections, the general and
 * speciality OPD radio buttons and the action buttons are all looked up once, in the constructor.
 * unbind() sets the same eighteen fields to null and may be called only once. A required view that
 * is absent, or of another class, makes construction fail rather than leave a field null.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.zensanex.esanjeevaniopd.R;

/**
 * target is non-null from construction until unbind(). Its nullness is what tells whether the
 * binding has already been cleared.
 */
public class LoginCheckOPD_ViewBinding implements Unbinder {
  private LoginCheckOPD target;

  @UiThread
  public LoginCheckOPD_ViewBinding(LoginCheckOPD target) {
    // Searches from the window's decor view, which holds the whole content layout set by the
    // activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginCheckOPD_ViewBinding(LoginCheckOPD target, View source) {
    // The target is stored before the lookups so that unbind() can later clear exactly the fields
    // assigned below.
    this.target = target;

    // Each lookup casts to the named widget class. A spinner id bound to a different widget type
    // fails here, with the quoted field name in the message.
    target.sp_state = Utils.findRequiredViewAsType(source, R.id.sp_state_checkopd, "field 'sp_state'", Spinner.class);
    target.ll_address = Utils.findRequiredViewAsType(source, R.id.ll_address_checkopd, "field 'll_address'", LinearLayout.class);
    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main_checkopd, "field 'll_main'", LinearLayout.class);
    // tv_title and iv_back use ids without the _checkopd suffix, unlike most ids here. They are
    // found the same way from the source view.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_token_time = Utils.findRequiredViewAsType(source, R.id.tv_token_time_checkopd, "field 'tv_token_time'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.sp_speciality = Utils.findRequiredViewAsType(source, R.id.sp_speciality, "field 'sp_speciality'", Spinner.class);
    target.sp_hosp_dept_clinic = Utils.findRequiredViewAsType(source, R.id.sp_hosp_dept_clinic, "field 'sp_hosp_dept_clinic'", Spinner.class);
    target.sp_registration_type = Utils.findRequiredViewAsType(source, R.id.sp_registration_type, "field 'sp_registration_type'", Spinner.class);
    target.lv_registration_type = Utils.findRequiredViewAsType(source, R.id.lv_registration_type, "field 'lv_registration_type'", LinearLayout.class);
    target.lv_specialization = Utils.findRequiredViewAsType(source, R.id.lv_specialization, "field 'lv_specialization'", LinearLayout.class);
    // The radio group and its two buttons are bound as separate fields, so the activity can read
    // either the group or each button directly.
    target.radiogroup_opd = Utils.findRequiredViewAsType(source, R.id.radiogroup_opd, "field 'radiogroup_opd'", RadioGroup.class);
    target.radio_general_opd = Utils.findRequiredViewAsType(source, R.id.radio_general_opd, "field 'radio_general_opd'", RadioButton.class);
    target.radio_speciality_opd = Utils.findRequiredViewAsType(source, R.id.radio_speciality_opd, "field 'radio_speciality_opd'", RadioButton.class);
    target.lv_opdtiming = Utils.findRequiredViewAsType(source, R.id.lv_opdtiming, "field 'lv_opdtiming'", LinearLayout.class);
    target.lv_after_opd_selection = Utils.findRequiredViewAsType(source, R.id.lv_after_opd_selection, "field 'lv_after_opd_selection'", LinearLayout.class);
    target.btn_verify_mobile_for_selected_state = Utils.findRequiredViewAsType(source, R.id.btn_verify_mobile_for_selected_state, "field 'btn_verify_mobile_for_selected_state'", Button.class);
    // btn_opdtiming uses a _checkopd id, distinct from the _confirmopd button bound to the
    // same-named field of the other login screen.
    target.btn_opdtiming = Utils.findRequiredViewAsType(source, R.id.btn_opdtiming_checkopd, "field 'btn_opdtiming'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the field be nulled before the views are cleared, so a second unbind()
    // throws IllegalStateException rather than running twice.
    LoginCheckOPD target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments every bound field of the activity is null, so the activity must not
    // touch these views once unbound.
    target.sp_state = null;
    target.ll_address = null;
    target.ll_main = null;
    target.tv_title = null;
    target.tv_token_time = null;
    target.iv_back = null;
    target.sp_speciality = null;
    target.sp_hosp_dept_clinic = null;
    target.sp_registration_type = null;
    target.lv_registration_type = null;
    target.lv_specialization = null;
    target.radiogroup_opd = null;
    target.radio_general_opd = null;
    target.radio_speciality_opd = null;
    target.lv_opdtiming = null;
    target.lv_after_opd_selection = null;
    target.btn_verify_mobile_for_selected_state = null;
    target.btn_opdtiming = null;
  }
}
