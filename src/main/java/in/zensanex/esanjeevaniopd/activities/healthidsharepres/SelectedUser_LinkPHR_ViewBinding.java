/*
 * Binds the back icon, main layout, record list and share button of a SelectedUser_LinkPHR screen
 * to its fields, and clears them on unbind.
 */
package in.zensanex.esanjeevaniopd.activities.healthidsharepres;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.zensanex.esanjeevaniopd.R;

public class SelectedUser_LinkPHR_ViewBinding implements Unbinder {
  private SelectedUser_LinkPHR target;

  public SelectedUser_LinkPHR_ViewBinding(SelectedUser_LinkPHR target) {
    // Uses the window's decor view as root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SelectedUser_LinkPHR_ViewBinding(SelectedUser_LinkPHR target, View source) {
    this.target = target;

    target.iv_back_LinkPHR = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back_LinkPHR'", ImageView.class);
    target.ll_main_healthid_linkphr = Utils.findRequiredViewAsType(source, R.id.ll_main_healthid_linkphr, "field 'll_main_healthid_linkphr'", LinearLayout.class);
    // The list field is filled from the rv_sharerecords_valuelist id; a lookup throws if its id is
    // missing or the class differs.
    target.mRecyclerViewPrescriptionharerecords = Utils.findRequiredViewAsType(source, R.id.rv_sharerecords_valuelist, "field 'mRecyclerViewPrescriptionharerecords'", RecyclerView.class);
    target.btnshareselectedrecords = Utils.findRequiredViewAsType(source, R.id.btnshareselectedrecords, "field 'btnshareselectedrecords'", Button.class);
  }

  @Override
  public void unbind() {
    // A second unbind finds the target already null and throws.
    SelectedUser_LinkPHR target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The screen must not use these fields after unbind.
    target.iv_back_LinkPHR = null;
    target.ll_main_healthid_linkphr = null;
    target.mRecyclerViewPrescriptionharerecords = null;
    target.btnshareselectedrecords = null;
  }
}
