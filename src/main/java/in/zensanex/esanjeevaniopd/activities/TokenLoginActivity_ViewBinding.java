/*
 * Binds the login layout's views into fields on TokenLoginActivity, following ButterKnife's
 * binding pattern. The constructor looks up each view id in the given root and casts it to the
 * field's type. findRequiredViewAsType fails when a view is missing or has another type, and its
 * message names the field. unbind clears the target and every bound field, and it may be called
 * only once.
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

public class TokenLoginActivity_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind, and used to tell whether unbind has already run.
   */
  private TokenLoginActivity target;

  @UiThread
  public TokenLoginActivity_ViewBinding(TokenLoginActivity target) {
    // Binds against the window's decor view, so the layout must already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TokenLoginActivity_ViewBinding(TokenLoginActivity target, View source) {
    this.target = target;

    target.tilPhone = Utils.findRequiredViewAsType(source, R.id.tilPhone, "field 'tilPhone'", TextInputLayout.class);
    target.tiltoken = Utils.findRequiredViewAsType(source, R.id.tiltoken, "field 'tiltoken'", TextInputLayout.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_token = Utils.findRequiredViewAsType(source, R.id.et_token, "field 'et_token'", EditText.class);
    // The login button field is bound to the btn_next id; the quoted field name is used only in
    // error messages.
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnLogin'", Button.class);
    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'",RelativeLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'",TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'",ProgressBar.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'",ImageView.class);
    target.tv_forgottoken = Utils.findRequiredViewAsType(source, R.id.tv_forgottoken, "field 'tv_forgottoken'",TextView.class);
    target.tv_canceltoken = Utils.findRequiredViewAsType(source, R.id.tv_canceltoken, "field 'tv_canceltoken'",TextView.class);



  }

  @Override
  @CallSuper
  public void unbind() {
    TokenLoginActivity target = this.target;
    // A second unbind throws, because the first call nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views once the binding is
    // released.
    target.tilPhone = null;
    target.tiltoken = null;
    target.et_phone = null;
    target.et_token = null;
    target.btnLogin = null;
    target.ll_main = null;
    target.tv_title = null;
    target.progressBar = null;
    target.iv_back = null;
    target.tv_forgottoken =null;
    target.tv_canceltoken =null;
  }
}
