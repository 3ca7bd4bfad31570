/*
 * Handles the server's answer to a feedback submission made from the waiting room. The progress
 * dialog and the feedback dialog are dismissed first in both callbacks. After that, every outcome
 * ends in a logout call on the activity. Only a body whose success flag is true takes the
 * after-rating logout path. Any other response, and every network failure, takes the plain logout
 * path, and a failure also shows a toast first.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.app.Dialog;
import android.app.ProgressDialog;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.model.FeedbackReponse;
import in.zensanex.esanjeevaniopd.utils.Common;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FeedbackSubmitCallback implements Callback<FeedbackReponse> {
    final ProgressDialog progressDialog;
    final Dialog dialogFeedback;
    final WaitingRoomActivity waitingRoomActivity;

    /**
     * The two dialogs are dismissed by this callback, not by the activity, so the caller must hand
     * over the same instances it showed.
     */
    FeedbackSubmitCallback(WaitingRoomActivity waitingRoomActivity, ProgressDialog progressDialog, Dialog dialogFeedback) {
        this.waitingRoomActivity = waitingRoomActivity;
        this.progressDialog = progressDialog;
        this.dialogFeedback = dialogFeedback;
    }

    @Override
    public void onResponse(Call<FeedbackReponse> call, Response<FeedbackReponse> response) {
        progressDialog.dismiss();
        dialogFeedback.dismiss();
        // getSuccess is checked for null before it is unboxed, so a missing body, a missing flag
        // and an explicit false all fall through to logoutCall; for example, an error response
        // with no body logs out without the after-rating step.
        if (response != null && response.body() != null && response.body().getSuccess() != null && response.body().getSuccess()) {
            waitingRoomActivity.aftersubmitRatinglogoutCall();
        } else {
            waitingRoomActivity.logoutCall();
        }

    }

    @Override
    public void onFailure(Call<FeedbackReponse> call, Throwable t) {
        progressDialog.dismiss();
        dialogFeedback.dismiss();
        // Connection refusals, socket or general timeouts and TLS failures all show the shared
        // no-internet text; any other throwable shows its own message instead.
        if (t instanceof ConnectException || t instanceof SocketTimeoutException || t instanceof TimeoutException || t instanceof SSLException) {
            Common.showToast(waitingRoomActivity.mActivity, waitingRoomActivity.getString(R.string.no_internet_connection));
        } else {
            Common.showToast(waitingRoomActivity.mActivity, t.getMessage());
        }
        // Logout runs after the toast in every failure case, so the user cannot stay in the
        // waiting room after a failed submission.
        waitingRoomActivity.logoutCall();

    }
}
