/*
 * Callback contract: onSuccess receives an Intent, and onFailure reports failure without data.
 */
package in.zensanex.esanjeevaniopd.otp;

import android.content.Intent;

public interface SmsBroadcastReceiverListener {
    void onSuccess(Intent intent);
    void onFailure();
}
