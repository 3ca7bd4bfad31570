package in.zensanex.esanjeevaniopd.otp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives the SMS User Consent broadcast. On success it hands the consent intent (which asks the
 * user to share the OTP message) to the listener; on timeout or any other status it reports a
 * failure.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    public SmsBroadcastReceiverListener smsBroadcastReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        Status status = extras == null ? null : (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS) {
            Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
            if (smsBroadcastReceiverListener != null) {
                if (consentIntent != null) {
                    smsBroadcastReceiverListener.onSuccess(consentIntent);
                } else {
                    smsBroadcastReceiverListener.onFailure();
                }
            }
        } else if (smsBroadcastReceiverListener != null) {
            smsBroadcastReceiverListener.onFailure();
        }
    }
}
