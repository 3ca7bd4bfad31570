/*
 * Fills a CommentsAdapter.ViewHolder's six view fields from an inflated chat row, and clears them
 * again. The constructor looks up each view by id and by type, so a row layout that lacks one of
 * these ids fails when the holder is built, not later. unbind nulls the same six fields and may
 * run only once. A second call finds target already null and throws.
 */
package in.zensanex.esanjeevaniopd.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.zensanex.esanjeevaniopd.R;

public class CommentsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommentsAdapter.ViewHolder target;

  public CommentsAdapter$ViewHolder_ViewBinding(CommentsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.txtMessageDoc = Utils.findRequiredViewAsType(source, R.id.txtMessageDoc, "field 'txtMessageDoc'", TextView.class);
    target.txtTimeD = Utils.findRequiredViewAsType(source, R.id.txtTimeD, "field 'txtTimeD'", TextView.class);
    target.txtMessagePat = Utils.findRequiredViewAsType(source, R.id.txtMessagePat, "field 'txtMessagePat'", TextView.class);
    target.txtTimeP = Utils.findRequiredViewAsType(source, R.id.txtTimeP, "field 'txtTimeP'", TextView.class);
    target.ll_server = Utils.findRequiredViewAsType(source, R.id.ll_server, "field 'll_server'", LinearLayout.class);
    target.ll_client = Utils.findRequiredViewAsType(source, R.id.ll_client, "field 'll_client'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CommentsAdapter.ViewHolder target = this.target;
    // A null target marks a finished unbind, so a repeat call fails rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtMessageDoc = null;
    target.txtTimeD = null;
    target.txtMessagePat = null;
    target.txtTimeP = null;
    target.ll_server = null;
    target.ll_client = null;
  }
}
