/*
 * Connects the fields of an AddUpdateFamilyMember activity to the views in its layout, and later
 * releases them. The one-argument constructor uses the activity's window decor view as the search
 * root and passes it to the two-argument constructor. That constructor looks up each view by
 * resource id and writes it straight into the matching activity field. The activity's content view
 * must already be set when binding happens. The fields hold views only until unbind, which can run
 * once and sets all of them back to null.
 */
package in.zensanex.esanjeevaniopd.activities.family;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import in.zensanex.esanjeevaniopd.R;

/**
 * Holds the bound activity so that unbind can reach its fields. It implements ButterKnife's
 * Unbinder, so the activity can keep it and release the views later.
 */
public class AddUpdateFamilyMember_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared to null by unbind. A null value marks that the bindings
   * have already been released.
   */
  private AddUpdateFamilyMember target;

  public AddUpdateFamilyMember_ViewBinding(AddUpdateFamilyMember target) {
    // The decor view is the root of the activity's whole window, so every id below is searched in
    // the layout the activity has inflated. If it is called before setContentView, the lookups
    // find nothing and fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes the root view explicitly, so the search can be limited to a given view tree instead of
   * the whole window.
   */
  public AddUpdateFamilyMember_ViewBinding(AddUpdateFamilyMember target, View source) {
    this.target = target;

    // Each lookup fails with an exception whose message uses the quoted description if the id is
    // missing or the view is not of the given class. So a layout change that drops or retypes any
    // of these views stops binding at the first mismatch.
    target.tilfnamefm = Utils.findRequiredViewAsType(source, R.id.tilfnamefm, "field 'tilfnamefm'", TextInputLayout.class);
    target.tilmnamefm = Utils.findRequiredViewAsType(source, R.id.tilmnamefm, "field 'tilmnamefm'", TextInputLayout.class);
    target.tillnamefm = Utils.findRequiredViewAsType(source, R.id.tillnamefm, "field 'tillnamefm'", TextInputLayout.class);
    target.tilemailfm = Utils.findRequiredViewAsType(source, R.id.tilemailfm, "field 'tilemailfm'", TextInputLayout.class);
    target.tiladdressfm = Utils.findRequiredViewAsType(source, R.id.tiladdressfm, "field 'tiladdressfm'", TextInputLayout.class);
    target.tilpinfm = Utils.findRequiredViewAsType(source, R.id.tilpinfm, "field 'tilpinfm'", TextInputLayout.class);
    target.et_fnamefm = Utils.findRequiredViewAsType(source, R.id.et_fnamefm, "field 'et_fnamefm'", EditText.class);
    target.et_mnamefm = Utils.findRequiredViewAsType(source, R.id.et_mnamefm, "field 'et_mnamefm'", EditText.class);
    target.et_lnamefm = Utils.findRequiredViewAsType(source, R.id.et_lnamefm, "field 'et_lnamefm'", EditText.class);
    target.et_emailfm = Utils.findRequiredViewAsType(source, R.id.et_emailfm, "field 'et_emailfm'", EditText.class);
    target.et_addressfm = Utils.findRequiredViewAsType(source, R.id.et_addressfm, "field 'et_addressfm'", EditText.class);
    target.et_pinfm = Utils.findRequiredViewAsType(source, R.id.et_pinfm, "field 'et_pinfm'", EditText.class);
    // The field name and the resource id differ here: field sp_agefmfm takes the view with id
    // sp_agefm.
    target.sp_agefmfm = Utils.findRequiredViewAsType(source, R.id.sp_agefm, "field 'sp_agefmfm'", Spinner.class);
    target.sp_genderfm = Utils.findRequiredViewAsType(source, R.id.sp_genderfm, "field 'sp_genderfm'", Spinner.class);
    target.sp_statefm = Utils.findRequiredViewAsType(source, R.id.sp_statefm, "field 'sp_statefm'", Spinner.class);
    target.sp_cityfm = Utils.findRequiredViewAsType(source, R.id.sp_cityfm, "field 'sp_cityfm'", Spinner.class);
    target.sp_districtfm = Utils.findRequiredViewAsType(source, R.id.sp_districtfm, "field 'sp_districtfm'", Spinner.class);
    target.sp_blockfm = Utils.findRequiredViewAsType(source, R.id.sp_blockfm, "field 'sp_blockfm'", Spinner.class);
    target.btnRegisterfm = Utils.findRequiredViewAsType(source, R.id.btnRegisterfm, "field 'btnRegisterfm'", Button.class);
    target.btnSecondaryOTP = Utils.findRequiredViewAsType(source, R.id.btnSecondaryOTP, "field 'btnSecondaryOTP'", Button.class);
    target.ll_mainfm = Utils.findRequiredViewAsType(source, R.id.ll_mainfm, "field 'll_mainfm'", LinearLayout.class);
    // The back arrow is looked up by the plain id iv_back, not by an id with an fm suffix.
    target.iv_backfm = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_backfm'", ImageView.class);
    target.ll_fam_memberfm = Utils.findRequiredViewAsType(source, R.id.ll_fam_memberfm, "field 'll_fam_memberfm'", LinearLayout.class);
    target.sp_familymemberRelation = Utils.findRequiredViewAsType(source, R.id.sp_familymemberRelation, "field 'sp_familymemberRelation'", Spinner.class);
    target.tilinstitutioncodefm = Utils.findRequiredViewAsType(source, R.id.tilinstitutioncodefm, "field 'tilinstitutioncodefm'", TextInputLayout.class);
    target.et_institutioncodefm = Utils.findRequiredViewAsType(source, R.id.et_institutioncodefm, "field 'et_institutioncodefm'", EditText.class);
    target.tilsecondarymobilefm = Utils.findRequiredViewAsType(source, R.id.tilsecondarymobilefm, "field 'tilsecondarymobilefm'", TextInputLayout.class);
    target.et_secondarymobilefm = Utils.findRequiredViewAsType(source, R.id.et_secondarymobilefm, "field 'et_secondarymobilefm'", EditText.class);
    target.tilsecondarymobileOTPfm = Utils.findRequiredViewAsType(source, R.id.tilsecondarymobileOTPfm, "field 'tilsecondarymobileOTPfm'", TextInputLayout.class);
    target.et_secondarymobileOTPfm = Utils.findRequiredViewAsType(source, R.id.et_secondarymobileOTPfm, "field 'et_secondarymobileOTPfm'", EditText.class);
    // From this line down, the ids carry an _fm suffix that the field names lack: sp_mandal_fm is
    // stored in sp_mandal, and lvMandalData_fm in lvMandalData.
    target.sp_mandal_type = Utils.findRequiredViewAsType(source, R.id.sp_mandal_type_fm, "field 'sp_mandal_type'", Spinner.class);
    target.sp_mandal = Utils.findRequiredViewAsType(source, R.id.sp_mandal_fm, "field 'sp_mandal'", Spinner.class);
    target.sp_secretariat = Utils.findRequiredViewAsType(source, R.id.sp_secretariat_fm, "field 'sp_secretariat'", Spinner.class);
    target.lvMandalData = Utils.findRequiredViewAsType(source, R.id.lvMandalData_fm, "field 'lvMandalData'", LinearLayout.class);
    target.lvblock_fm = Utils.findRequiredViewAsType(source, R.id.lvblock_fm, "field 'lvblock_fm'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copies the field into a local first so that the null check and the clearing below work on
    // the same reference.
    AddUpdateFamilyMember target = this.target;
    // A second call finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the binder's own reference before the fields are cleared, which makes any later call
    // hit the check above.
    this.target = null;

    // Every field assigned in the constructor is set to null here, which drops the activity's
    // references to the views. Any code that reads these fields after unbind gets null.
    target.tilfnamefm = null;
    target.tilmnamefm = null;
    target.tillnamefm = null;
    target.tilemailfm = null;
    target.tiladdressfm = null;
    target.tilpinfm = null;
    target.et_fnamefm = null;
    target.et_mnamefm = null;
    target.et_lnamefm = null;
    target.et_emailfm = null;
    target.et_addressfm = null;
    target.et_pinfm = null;
    target.sp_agefmfm = null;
    target.sp_genderfm = null;
    target.sp_statefm = null;
    target.sp_cityfm = null;
    target.sp_districtfm = null;
    target.sp_blockfm = null;
    target.btnRegisterfm = null;
    target.btnSecondaryOTP = null;
    target.ll_mainfm = null;
    target.iv_backfm = null;
    target.ll_fam_memberfm = null;
    target.sp_familymemberRelation = null;
    target.tilinstitutioncodefm = null;
    target.et_institutioncodefm = null;
    target.tilsecondarymobilefm = null;
    target.et_secondarymobilefm = null;
    target.tilsecondarymobileOTPfm = null;
    target.et_secondarymobileOTPfm = null;
    target.sp_mandal_type = null;
    target.sp_mandal = null;
    target.sp_secretariat = null;
    target.lvMandalData = null;
    target.lvblock_fm = null;
  }
}
