package in.zensanex.esanjeevaniopd.utils;

import android.widget.EditText;

import java.util.regex.Pattern;

import in.zensanex.esanjeevaniopd.R;

/**
 * Input checks for the forms.
 */
public class Validations {

    /** A 10-digit Indian mobile number, starting with 6 to 9. */
    private static final Pattern MOBILE = Pattern.compile("^[6-9][0-9]{9}$");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9+_.%-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * True when the field holds a valid mobile number; otherwise the field shows the
     * enter_valid_mobile_number error.
     */
    public boolean checkValidation(EditText editText) {
        if (editText == null) {
            return false;
        }
        String mobile = editText.getText() == null ? "" : editText.getText().toString().trim();
        if (MOBILE.matcher(mobile).matches()) {
            editText.setError(null);
            return true;
        }
        editText.setError(editText.getContext().getString(R.string.enter_valid_mobile_number));
        editText.requestFocus();
        return false;
    }

    public boolean validateEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
