/*
 * Handles the server's reply to a rating sent from the feedback dialog. Both callbacks first
 * dismiss the progress dialog and then the feedback dialog, so the rating dialog closes whether or
 * not the rating was saved. A success toast appears only when a body is present and reports
 * success. On failure, connection, timeout and SSL errors share the no-internet message, and any
 * other error shows its own message.
 */
package in.zensanex.esanjeevaniopd.activities.printprescription;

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

class FeedbackRatingCallback implements Callback<FeedbackReponse> {
    final PrintPrescription activity;
    final ProgressDialog progressDialog;
    final Dialog dialogFeedback;

    FeedbackRatingCallback(final PrintPrescription activity, final ProgressDialog progressDialog, final Dialog dialogFeedback) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.dialogFeedback = dialogFeedback;
    }

    @Override
    public void onResponse(final Call<FeedbackReponse> call, final Response<FeedbackReponse> response) {
        this.progressDialog.dismiss();
        this.dialogFeedback.dismiss();
        // A null body or a body without success ends silently, with no toast and no retry.
        if (response.body() != null && response.body().getSuccess()) {
            Common.showToast(this.activity.mActivity, this.activity.getString(R.string.feedback_submitted));
        }
    }

    @Override
    public void onFailure(final Call<FeedbackReponse> call, final Throwable t) {
        this.progressDialog.dismiss();
        this.dialogFeedback.dismiss();
        // Failures of other kinds, such as parse errors, show the throwable's raw message instead.
        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
            Common.showToast(this.activity.mActivity, this.activity.getString(R.string.no_internet_connection));
        } else {
            Common.showToast(this.activity.mActivity, t.getMessage());
        }
    }
}
