/*
 * Connects the text inputs, spinners, buttons and layouts of a SelfUpdateProfile screen to its
 * fields, and clears them again. The constructor finds each view by id under a root view, checks
 * its class and writes it to the target. Unbind nulls the same fields in the same order. Each
 * binding object allows one unbind, and calling it again throws.
 */
package in.zensanex.esanjeevaniopd.activities.selfUpdate;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import in.zensanex.esanjeevaniopd.R;

public class SelfUpdateProfile_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null signals that the binding has already been
   * released.
   */
  private SelfUpdateProfile target;

  public SelfUpdateProfile_ViewBinding(SelfUpdateProfile target) {
    // Delegates with the window's decor view as search root, which only contains the layout after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  public SelfUpdateProfile_ViewBinding(SelfUpdateProfile target, View source) {
    // Any lookup throws if its id is missing from source or the view has a different class, and
    // the quoted text names the field in that error. Since assignments run top to bottom, a
    // failure leaves the earlier fields bound.
    this.target = target;

    // Each text input appears twice: its TextInputLayout wrapper in this group and an EditText
    // with the matching name in the next.
    target.tilfnameSelf = Utils.findRequiredViewAsType(source, R.id.tilfnameSelf, "field 'tilfnameSelf'", TextInputLayout.class);
    target.tilmnameSelf = Utils.findRequiredViewAsType(source, R.id.tilmnameSelf, "field 'tilmnameSelf'", TextInputLayout.class);
    target.tillnameSelf = Utils.findRequiredViewAsType(source, R.id.tillnameSelf, "field 'tillnameSelf'", TextInputLayout.class);
    target.tilemailSelf = Utils.findRequiredViewAsType(source, R.id.tilemailSelf, "field 'tilemailSelf'", TextInputLayout.class);
    target.tiladdressSelf = Utils.findRequiredViewAsType(source, R.id.tiladdressSelf, "field 'tiladdressSelf'", TextInputLayout.class);
    target.tilpinSelf = Utils.findRequiredViewAsType(source, R.id.tilpinSelf, "field 'tilpinSelf'", TextInputLayout.class);
    target.et_fnameSelf = Utils.findRequiredViewAsType(source, R.id.et_fnameSelf, "field 'et_fnameSelf'", EditText.class);
    target.et_mnameSelf = Utils.findRequiredViewAsType(source, R.id.et_mnameSelf, "field 'et_mnameSelf'", EditText.class);
    target.et_lnameSelf = Utils.findRequiredViewAsType(source, R.id.et_lnameSelf, "field 'et_lnameSelf'", EditText.class);
    target.et_emailSelf = Utils.findRequiredViewAsType(source, R.id.et_emailSelf, "field 'et_emailSelf'", EditText.class);
    target.et_addressSelf = Utils.findRequiredViewAsType(source, R.id.et_addressSelf, "field 'et_addressSelf'", EditText.class);
    target.et_pinSelf = Utils.findRequiredViewAsType(source, R.id.et_pinSelf, "field 'et_pinSelf'", EditText.class);
    // Field and id names differ here: sp_ageSelfSelf is filled from sp_ageSelf.
    target.sp_ageSelfSelf = Utils.findRequiredViewAsType(source, R.id.sp_ageSelf, "field 'sp_ageSelfSelf'", Spinner.class);
    target.sp_genderSelf = Utils.findRequiredViewAsType(source, R.id.sp_genderSelf, "field 'sp_genderSelf'", Spinner.class);
    target.sp_stateSelf = Utils.findRequiredViewAsType(source, R.id.sp_stateSelf, "field 'sp_stateSelf'", Spinner.class);
    target.sp_citySelf = Utils.findRequiredViewAsType(source, R.id.sp_citySelf, "field 'sp_citySelf'", Spinner.class);
    target.sp_districtSelf = Utils.findRequiredViewAsType(source, R.id.sp_districtSelf, "field 'sp_districtSelf'", Spinner.class);
    target.sp_block_Self = Utils.findRequiredViewAsType(source, R.id.sp_block_Self, "field 'sp_block_Self'", Spinner.class);
    target.btnRegisterSelf = Utils.findRequiredViewAsType(source, R.id.btnRegisterSelf, "field 'btnRegisterSelf'", Button.class);
    target.ll_mainSelf = Utils.findRequiredViewAsType(source, R.id.ll_mainSelf, "field 'll_mainSelf'", LinearLayout.class);
    // The back icon comes from the shared iv_back id, so the layout must hold a view with that id.
    target.iv_backSelf = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_backSelf'", ImageView.class);
    target.ll_fam_memberSelf = Utils.findRequiredViewAsType(source, R.id.ll_fam_memberSelf, "field 'll_fam_memberSelf'", LinearLayout.class);
    target.tv_mobile_Self = Utils.findRequiredViewAsType(source, R.id.tv_mobile_Self, "field 'tv_mobile_Self'", TextView.class);
    // These three spinners and lvMandalData take ids ending in _Self, while their field names lack
    // that suffix.
    target.sp_mandal_type = Utils.findRequiredViewAsType(source, R.id.sp_mandal_type_Self, "field 'sp_mandal_type'", Spinner.class);
    target.sp_mandal = Utils.findRequiredViewAsType(source, R.id.sp_mandal_Self, "field 'sp_mandal'", Spinner.class);
    target.sp_secretariat = Utils.findRequiredViewAsType(source, R.id.sp_secretariat_Self, "field 'sp_secretariat'", Spinner.class);
    target.lvMandalData = Utils.findRequiredViewAsType(source, R.id.lvMandalData_Self, "field 'lvMandalData'", LinearLayout.class);
    target.lvblock_self = Utils.findRequiredViewAsType(source, R.id.lvblock_self, "field 'lvblock_self'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Taking the target into a local and nulling the field first is what makes a repeat unbind
    // throw.
    SelfUpdateProfile target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling all fields releases the screen's references to its views; none of them may be used
    // after unbind.
    target.tilfnameSelf = null;
    target.tilmnameSelf = null;
    target.tillnameSelf = null;
    target.tilemailSelf = null;
    target.tiladdressSelf = null;
    target.tilpinSelf = null;
    target.et_fnameSelf = null;
    target.et_mnameSelf = null;
    target.et_lnameSelf = null;
    target.et_emailSelf = null;
    target.et_addressSelf = null;
    target.et_pinSelf = null;
    target.sp_ageSelfSelf = null;
    target.sp_genderSelf = null;
    target.sp_stateSelf = null;
    target.sp_citySelf = null;
    target.sp_districtSelf = null;
    target.sp_block_Self = null;
    target.btnRegisterSelf = null;
    target.ll_mainSelf = null;
    target.iv_backSelf = null;
    target.ll_fam_memberSelf = null;
    target.tv_mobile_Self = null;
    target.sp_mandal_type = null;
    target.sp_mandal = null;
    target.sp_secretariat = null;
    target.lvMandalData = null;
    target.lvblock_self = null;
  }
}
