/*
 * Butter Knife binding for WaitingRoomActivity: the constructor looks up each view of the
 * activity's layout by resource id, casts it to the expected widget type and assigns it to the
 * matching activity field, and unbind() later sets all those fields back to null. The binding
 * keeps the activity in target between the two calls, and once unbind() has run the object cannot
 * be reused, because a second unbind() throws. Binding must happen after the activity's content
 * view is set, because every lookup is required and fails when its view is absent.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.zensanex.esanjeevaniopd.R;

public class WaitingRoomActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this binding fills. The constructor sets it and unbind() clears it, so
   * null means the bindings are already released.
   */
  private WaitingRoomActivity target;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's whole hierarchy
   * can be found. The activity must already have its layout inflated into its window.
   */
  public WaitingRoomActivity_ViewBinding(WaitingRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an explicit root view, so each lookup below searches only under source.
   */
  public WaitingRoomActivity_ViewBinding(WaitingRoomActivity target, View source) {
    this.target = target;

    // Each call finds the view with the given id under source and casts it to the stated class. A
    // missing view or a view of another type makes the call throw, and the quoted field name goes
    // into the error message.
    target.rl_promotions = Utils.findRequiredViewAsType(source, R.id.rl_promotions, "field 'rl_promotions'", RecyclerView.class);
    target.ll_waiting_list = Utils.findRequiredViewAsType(source, R.id.ll_waiting_list, "field 'll_waiting_list'", LinearLayout.class);
    // The refresh control is bound as a TextView, so the layout may put a TextView or any subclass
    // of it, such as a Button, under this id.
    target.btn_ManualWaitingListQueueRefresh = Utils.findRequiredViewAsType(source, R.id.btn_ManualWaitingListQueueRefresh, "field 'btn_ManualWaitingListQueueRefresh'", TextView.class);
    target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    target.tv_mobilenumber = Utils.findRequiredViewAsType(source, R.id.tv_mobilenumber, "field 'tv_mobilenumber'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    target.tv_gender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tv_gender'", TextView.class);
    target.tv_patienid = Utils.findRequiredViewAsType(source, R.id.tv_patienid, "field 'tv_patienid'", TextView.class);
    target.tv_tokennumber = Utils.findRequiredViewAsType(source, R.id.tv_tokennumber, "field 'tv_tokennumber'", TextView.class);
    target.iv_usericon = Utils.findRequiredViewAsType(source, R.id.iv_usericon, "field 'iv_usericon'", ImageView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    target.iv_language = Utils.findRequiredViewAsType(source, R.id.iv_language, "field 'iv_language'", ImageView.class);
    target.rl_base = Utils.findRequiredViewAsType(source, R.id.rl_base, "field 'rl_base'", RelativeLayout.class);
    target.ll_doc_connect = Utils.findRequiredViewAsType(source, R.id.ll_doc_connect, "field 'll_doc_connect'", LinearLayout.class);
    target.iv_dricon = Utils.findRequiredViewAsType(source, R.id.iv_dricon, "field 'iv_dricon'", ImageView.class);
    target.tv_drname = Utils.findRequiredViewAsType(source, R.id.tv_drname, "field 'tv_drname'", TextView.class);
    target.tv_qualf = Utils.findRequiredViewAsType(source, R.id.tv_qualf, "field 'tv_qualf'", TextView.class);
    target.tv_exper = Utils.findRequiredViewAsType(source, R.id.tv_exper, "field 'tv_exper'", TextView.class);
    target.tv_more_details = Utils.findRequiredViewAsType(source, R.id.tv_more_details, "field 'tv_more_details'", TextView.class);
    // These three controls must be Button views, or subclasses of Button, in the layout; a plain
    // TextView under these ids would fail the cast.
    target.btnCountDown = Utils.findRequiredViewAsType(source, R.id.btnCountDown, "field 'btnCountDown'", Button.class);
    target.btnCallNow = Utils.findRequiredViewAsType(source, R.id.btnCallNow, "field 'btnCallNow'", Button.class);
    target.btnUploadImg = Utils.findRequiredViewAsType(source, R.id.btnUploadImg, "field 'btnUploadImg'", Button.class);
    target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
    target.ll_call_counter = Utils.findRequiredViewAsType(source, R.id.ll_call_counter, "field 'll_call_counter'", LinearLayout.class);
    target.rl_chat_screen = Utils.findRequiredViewAsType(source, R.id.rl_chat_screen, "field 'rl_chat_screen'", RelativeLayout.class);
    target.rvComments = Utils.findRequiredViewAsType(source, R.id.rvComments, "field 'rvComments'", RecyclerView.class);
    target.edtMessage = Utils.findRequiredViewAsType(source, R.id.edtMessage, "field 'edtMessage'", EditText.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'btnSend'", Button.class);
    // The field tv_chattitle is filled from the view with id tv_patient_name, not from an id of
    // the same name, so renaming either side must keep this pairing.
    target.tv_chattitle = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tv_chattitle'", TextView.class);
    target.tv_doccount = Utils.findRequiredViewAsType(source, R.id.tv_doccount, "field 'tv_doccount'", TextView.class);
    target.tv_rx_presc = Utils.findRequiredViewAsType(source, R.id.tv_rx_presc, "field 'tv_rx_presc'", TextView.class);
    // Three preview slots follow, named one, two and three, and each is bound as a container
    // layout, a thumbnail image and a cross image. All nine ids must exist in the layout at bind
    // time, whatever their visibility.
    target.rl_preview_onewt = Utils.findRequiredViewAsType(source, R.id.rl_preview_onewt, "field 'rl_preview_onewt'", RelativeLayout.class);
    target.ivThumbnail_onewt = Utils.findRequiredViewAsType(source, R.id.ivThumbnail_onewt, "field 'ivThumbnail_onewt'", ImageView.class);
    target.iv_cross_onewt = Utils.findRequiredViewAsType(source, R.id.iv_cross_onewt, "field 'iv_cross_onewt'", ImageView.class);
    target.rl_preview_twowt = Utils.findRequiredViewAsType(source, R.id.rl_preview_twowt, "field 'rl_preview_twowt'", RelativeLayout.class);
    target.ivThumbnail_twowt = Utils.findRequiredViewAsType(source, R.id.ivThumbnail_twowt, "field 'ivThumbnail_twowt'", ImageView.class);
    target.iv_cross_twowt = Utils.findRequiredViewAsType(source, R.id.iv_cross_twowt, "field 'iv_cross_twowt'", ImageView.class);
    target.rl_preview_threewt = Utils.findRequiredViewAsType(source, R.id.rl_preview_threewt, "field 'rl_preview_threewt'", RelativeLayout.class);
    target.ivThumbnail_threewt = Utils.findRequiredViewAsType(source, R.id.ivThumbnail_threewt, "field 'ivThumbnail_threewt'", ImageView.class);
    target.iv_cross_threewt = Utils.findRequiredViewAsType(source, R.id.iv_cross_threewt, "field 'iv_cross_threewt'", ImageView.class);
    target.ll_docs_layout = Utils.findRequiredViewAsType(source, R.id.ll_docs_layout, "field 'll_docs_layout'", LinearLayout.class);
    target.iv_logout = Utils.findRequiredViewAsType(source, R.id.iv_logout, "field 'iv_logout'", ImageView.class);
    target.iv_patientusericon = Utils.findRequiredViewAsType(source, R.id.iv_patientusericon, "field 'iv_patientusericon'", ImageView.class);
    target.tv_patientusertoken = Utils.findRequiredViewAsType(source, R.id.tv_patientusertoken, "field 'tv_patientusertoken'", TextView.class);
    target.iv_patientident = Utils.findRequiredViewAsType(source, R.id.iv_patientident, "field 'iv_patientident'", ImageView.class);
    target.tv_queueNumber = Utils.findRequiredViewAsType(source, R.id.tv_queueNumber, "field 'tv_queueNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the null assignments below
    // still reach the activity.
    WaitingRoomActivity target = this.target;
    // A second call finds target already null and throws, so unbind() may run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every reference lets the views be released along with the activity's layout. Any
    // use of these fields after unbind() sees null.
    target.rl_promotions = null;
    target.ll_waiting_list = null;
    target.btn_ManualWaitingListQueueRefresh = null;
    target.tv_username = null;
    target.tv_mobilenumber = null;
    target.tv_address = null;
    target.tv_age = null;
    target.tv_gender = null;
    target.tv_patienid = null;
    target.tv_tokennumber = null;
    target.iv_usericon = null;
    target.iv_back = null;
    target.progressBar = null;
    target.tv_title = null;
    target.iv_share = null;
    target.iv_language = null;
    target.rl_base = null;
    target.ll_doc_connect = null;
    target.iv_dricon = null;
    target.tv_drname = null;
    target.tv_qualf = null;
    target.tv_exper = null;
    target.tv_more_details = null;
    target.btnCountDown = null;
    target.btnCallNow = null;
    target.btnUploadImg = null;
    target.rl_bottom = null;
    target.ll_call_counter = null;
    target.rl_chat_screen = null;
    target.rvComments = null;
    target.edtMessage = null;
    target.btnSend = null;
    target.tv_chattitle = null;
    target.tv_doccount = null;
    target.tv_rx_presc = null;
    target.rl_preview_onewt = null;
    target.ivThumbnail_onewt = null;
    target.iv_cross_onewt = null;
    target.rl_preview_twowt = null;
    target.ivThumbnail_twowt = null;
    target.iv_cross_twowt = null;
    target.rl_preview_threewt = null;
    target.ivThumbnail_threewt = null;
    target.iv_cross_threewt = null;
    target.ll_docs_layout = null;
    target.iv_logout = null;
    target.iv_patientusericon = null;
    target.tv_patientusertoken = null;
    target.iv_patientident = null;
    target.tv_queueNumber = null;
  }
}
