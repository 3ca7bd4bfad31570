/*
 * Fills the annotated view fields of OPDTimingActivity_Expandable from a view tree and clears them
 * again on unbind. The one-argument constructor searches the activity's whole decor view, and the
 * two-argument one searches the given source, failing for any id that is missing or has the wrong
 * view type. unbind nulls the target first, so a second call throws IllegalStateException.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.zensanex.esanjeevaniopd.R;

public class OPDTimingActivity_Expandable_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is what marks the bindings as cleared.
   */
  private OPDTimingActivity_Expandable target;

  public OPDTimingActivity_Expandable_ViewBinding(OPDTimingActivity_Expandable target) {
    this(target, target.getWindow().getDecorView());
  }

  public OPDTimingActivity_Expandable_ViewBinding(OPDTimingActivity_Expandable target, View source) {
    this.target = target;

    target.ll_opdtime_expand = Utils.findRequiredViewAsType(source, R.id.ll_opdtime_expand, "field 'll_opdtime_expand'", LinearLayout.class);
    target.tv_token_time_expand = Utils.findRequiredViewAsType(source, R.id.tv_token_time_expand, "field 'tv_token_time_expand'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_opd_time_expand, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_state_time_expand, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OPDTimingActivity_Expandable target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_opdtime_expand = null;
    target.tv_token_time_expand = null;
    target.iv_back = null;
    target.mSwipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
