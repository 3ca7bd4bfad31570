/*
 * Connects the iv_back ImageView of an OuterPrescription screen to its field and disconnects it
 * later, following ButterKnife's Unbinder contract.
 */
package in.zensanex.esanjeevaniopd.activities.outerprescription;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.zensanex.esanjeevaniopd.R;

public class OuterPrescription_ViewBinding implements Unbinder {
    private OuterPrescription target;

    public OuterPrescription_ViewBinding(OuterPrescription target) {
        // Searches the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public OuterPrescription_ViewBinding(OuterPrescription target, View source) {
        this.target = target;

        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    }

    @Override
    public void unbind() {
        OuterPrescription target = this.target;
        // Unbinding twice throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_back = null;
    }
}
