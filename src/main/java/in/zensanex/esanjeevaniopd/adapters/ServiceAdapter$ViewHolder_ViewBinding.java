/*
 * Connects ServiceAdapter.ViewHolder's icon, token text and marker fields to the views of a
 * waiting-list row, and clears them again. A missing id or a wrong view type fails when the holder
 * is built.
 */
package in.zensanex.esanjeevaniopd.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.zensanex.esanjeevaniopd.R;

public class ServiceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ServiceAdapter.ViewHolder target;

  public ServiceAdapter$ViewHolder_ViewBinding(ServiceAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivService = Utils.findRequiredViewAsType(source, R.id.iv_usericon, "field 'ivService'", ImageView.class);
    target.txtServiceName = Utils.findRequiredViewAsType(source, R.id.tv_usertoken, "field 'txtServiceName'", TextView.class);
    target.iv_ident = Utils.findRequiredViewAsType(source, R.id.iv_ident, "field 'iv_ident'", ImageView.class);
  }

  @Override
  public void unbind() {
    ServiceAdapter.ViewHolder target = this.target;
    // unbind works only once. The first call nulls target, so a second call throws instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivService = null;
    target.txtServiceName = null;
    target.iv_ident = null;
  }
}
