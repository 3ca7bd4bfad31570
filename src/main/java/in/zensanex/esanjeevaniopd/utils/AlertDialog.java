package in.zensanex.esanjeevaniopd.utils;

import android.app.Activity;

/**
 * A one-button message dialog: with(activity).setText(message).setCallback(() -> ...).show().
 * It cannot be cancelled; OK closes it and then runs the callback.
 */
public class AlertDialog {

    /** Runs when the user confirms the message. */
    public interface Callback {
        void onOk();
    }

    private final Activity activity;
    private String text = "";
    private Callback callback;

    private AlertDialog(Activity activity) {
        this.activity = activity;
    }

    public static AlertDialog with(Activity activity) {
        return new AlertDialog(activity);
    }

    public AlertDialog setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public AlertDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /** Nothing is shown for a missing or finishing activity. */
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onOk();
                    }
                })
                .show();
    }
}
