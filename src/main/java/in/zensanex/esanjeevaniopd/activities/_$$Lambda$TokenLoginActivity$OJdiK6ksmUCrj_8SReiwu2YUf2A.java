package in.zensanex.esanjeevaniopd.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Click listener that holds the activity and seven of its views, captured when the listener was
 * created. On each click it hands them to _lambda$onCreate$6$TokenLoginActivity.
 */
public final class _$$Lambda$TokenLoginActivity$OJdiK6ksmUCrj_8SReiwu2YUf2A implements View.OnClickListener {
    public final TokenLoginActivity f$0;
    public final EditText f$1;
    public final EditText f$2;
    public final TextInputLayout f$3;
    public final Button f$4;
    public final Button f$5;
    public final TextInputLayout f$6;
    public final RelativeLayout f$7;

    public _$$Lambda$TokenLoginActivity$OJdiK6ksmUCrj_8SReiwu2YUf2A(TokenLoginActivity tokenLoginActivity, EditText editText, EditText editText2, TextInputLayout textInputLayout, Button button, Button button2, TextInputLayout textInputLayout2, RelativeLayout relativeLayout) {
        this.f$0 = tokenLoginActivity;
        this.f$1 = editText;
        this.f$2 = editText2;
        this.f$3 = textInputLayout;
        this.f$4 = button;
        this.f$5 = button2;
        this.f$6 = textInputLayout2;
        this.f$7 = relativeLayout;
    }

    @Override
    public final void onClick(View view) {
        // Passes f$1 to f$7 in order, with the clicked view last. The order must match that
        // method's parameters.
        this.f$0._lambda$onCreate$6$TokenLoginActivity(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, view);
    }
}
