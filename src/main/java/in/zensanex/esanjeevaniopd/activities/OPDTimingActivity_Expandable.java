/*
 * Shows OPD timing entries fetched from the server in a pull-to-refresh RecyclerView, and falls
 * back to a timings web page when that data can't be shown. onCreate styles the status bar, binds
 * the views and starts the Custom Tabs binding, then calls getOpdTiming if the device is online;
 * each swipe repeats that check and call. getOpdTiming shows a blocking progress dialog and
 * enqueues the request. An unsuccessful reply, an empty list or an exception while reading the
 * reply leads to callOpdTimmingPage, which opens the page in a Custom Tab or else in
 * TCWebViewActivity. Every outcome of a request ends in hideProgress, which clears both the swipe
 * spinner and the dialog.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.adapters.DisplayRoasterDetailsAdapter;
import in.zensanex.esanjeevaniopd.chromecustomtabshared.CustomTabsHelper;
import in.zensanex.esanjeevaniopd.model.roasterdisplaydetails.DisplayRoasterDetails;
import in.zensanex.esanjeevaniopd.server.RestClient;
import in.zensanex.esanjeevaniopd.utils.CommonUtils;
import in.zensanex.esanjeevaniopd.utils.Connectivity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OPDTimingActivity_Expandable extends AppCompatActivity {

    /**
     * Kept as a field so the anonymous listeners and callbacks below can pass this activity as
     * their context.
     */
    Activity mActivity=this;
    Unbinder unbinder;
    /**
     * Holds only the most recently shown dialog, since showProgress replaces it on every call, so
     * hideProgress can dismiss just that one.
     */
    ProgressDialog progressDialog;

    @BindView(R.id.swipe_opd_time_expand) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recyclerView_state_time_expand) RecyclerView recyclerView;
    @BindView(R.id.tv_token_time_expand) TextView tv_token_time_expand;
    @BindView(R.id.ll_opdtime_expand) LinearLayout ll_opdtime_expand;
    @BindView(R.id.iv_back) ImageView iv_back;

    /**
     * Set when the Custom Tabs service connects and cleared on disconnect; both happen
     * asynchronously, after initializeChromeTabs has returned.
     */
    CustomTabsClient mClient;
    CustomTabsSession mCustomTabsSession;
    CustomTabsServiceConnection mCustomTabsServiceConnection;
    /**
     * Built once in initializeChromeTabs and left null if that throws, which sends
     * callOpdTimmingPage straight to the in-app web view.
     */
    CustomTabsIntent customTabsIntent;

    DisplayRoasterDetailsAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor needs API 21, hence the check; the light-status-bar flag asks for dark
        // icons so they stay visible on the white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_opd_timing_expandable);
        // Binding must follow setContentView so the annotated fields can be found in the inflated
        // layout; every view field is null before this line.
        unbinder= ButterKnife.bind(this);

        CommonUtils.setupParent(mActivity, ll_opdtime_expand);

        // Installs a VM policy built with no checks enabled, replacing whatever VM policy was set
        // earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        iv_back.setOnClickListener(v -> onBackPressed());

        // Started before any request so the Custom Tab intent already exists if the first response
        // needs the web page.
        initializeChromeTabs();
        tv_token_time_expand.setSelected(true);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // When offline at start, hideProgress only stops the swipe spinner, because no dialog has
        // been created yet, and a snackbar asks the user to check the connection.
        if (Connectivity.isConnected(mActivity)) {
            getOpdTiming();
        }
        else
        {
            hideProgress();
            CommonUtils.showSnackBar(ll_opdtime_expand,mActivity,mActivity.getResources().getString(R.string.please_check_internet_connection));
        }

        // Each pull repeats the online check; getOpdTiming checks again itself, and both offline
        // branches show the same snackbar.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (Connectivity.isConnected(mActivity)) {
                    getOpdTiming();
                }
                else
                {
                    hideProgress();
                    CommonUtils.showSnackBar(ll_opdtime_expand,mActivity,mActivity.getResources().getString(R.string.please_check_internet_connection));
                }
            }
        });

    }

    /**
     * Back, whether from the toolbar arrow or the system, starts EntryActivityInAppUpdate and then
     * finishes this screen, rather than just finishing it.
     */
    @Override
    public void onBackPressed()
    {
        Intent i = new Intent(mActivity, EntryActivityInAppUpdate.class);
        startActivity(i);
        finish();
    }

    /**
     * The dialog can't be cancelled by back or by touches outside it, so it stays until
     * hideProgress dismisses it; exceptions while creating or showing it are printed and ignored.
     */
    public void showProgress(Context mActivity){
        try {

            progressDialog = new ProgressDialog(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
            progressDialog.setMessage("Loading . . .");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Can be called repeatedly or when nothing is showing: the null and isShowing checks make
     * extra calls do nothing beyond stopping the swipe spinner.
     */
    public void hideProgress(){
        try {
            mSwipeRefreshLayout.setRefreshing(false);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void getOpdTiming() {
        if (Connectivity.isConnected(mActivity)) {

            showProgress(mActivity);
            try {
                // enqueue returns at once; the result arrives later in onResponse or onFailure.
                Call<DisplayRoasterDetails> call = RestClient.getApiInterface().getDisplayRoasterDetails();
                call.enqueue(new Callback<DisplayRoasterDetails>() {
                    @Override
                    public void onResponse(Call<DisplayRoasterDetails> call, Response<DisplayRoasterDetails> response) {
                        hideProgress();
                        // Success needs a body whose success flag is true; any other reply,
                        // including an HTTP error with no body, falls through to the web page.
                        if (response != null && response.body() != null && response.body().getSuccess()) {

                            try

                            {
                                DisplayRoasterDetails displayRoasterDetails = response.body();

                                // A non-empty list replaces the adapter with a new one, and an
                                // empty list opens the web page instead. A null list makes size()
                                // throw, and the catch below also turns that into the web page.
                                if (displayRoasterDetails != null && displayRoasterDetails.getLstModel().size() > 0) {
                                    adapter = new DisplayRoasterDetailsAdapter(displayRoasterDetails.getLstModel(), getApplicationContext());
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    hideProgress();
                                    callOpdTimmingPage();
                                }
                            }catch (Exception e)
                            {
                                hideProgress();
                                callOpdTimmingPage();
                                e.printStackTrace();
                            }
                        } else {
                            callOpdTimmingPage();
                        }
                    }

                    @Override
                    public void onFailure(Call<DisplayRoasterDetails> call, Throwable t) {

                        // Connection, timeout and SSL errors are reported as no internet, and any
                        // other throwable gets the generic error text. Unlike an unusable
                        // response, a failure keeps the user on this screen.
                        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException)
                            CommonUtils.showSnackBar(ll_opdtime_expand,mActivity,getString(R.string.no_internet_connection));
                        else
                            CommonUtils.showSnackBar(ll_opdtime_expand,mActivity,getString(R.string.some_error_occurred));

                        hideProgress();
                    }
                });
            } catch (Exception e) {
                // Reached only when building or enqueuing the call throws; it also falls back to
                // the web page.
                hideProgress();
                callOpdTimmingPage();
                e.printStackTrace();
            }
        } else {
            hideProgress();
            CommonUtils.showSnackBar(ll_opdtime_expand,mActivity,mActivity.getResources().getString(R.string.please_check_internet_connection));
        }

    }

    private void initializeChromeTabs() {
        try {
            // When the service connects, the client is warmed up and a new session is kept in
            // mCustomTabsSession.
            CustomTabsClient.bindCustomTabsService(
                    this, "com.android.chrome", mCustomTabsServiceConnection = new CustomTabsServiceConnection() {
                        @Override
                        public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                            mClient = client;
                            mClient.warmup(0L);
                            mCustomTabsSession = mClient.newSession(null);
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            mClient = null;
                        }
                    });


            // The tab gets the primary-colour toolbar and the page title, hides the URL bar on
            // scroll, and uses fade and slide animations for opening and closing.
            customTabsIntent = new CustomTabsIntent.Builder(mCustomTabsSession)
                    .setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setShowTitle(true).enableUrlBarHiding().setExitAnimations(getApplicationContext(),
                            android.R.anim.slide_in_left,
                            android.R.anim.fade_out)
                    .setStartAnimations(getApplicationContext(),
                            android.R.anim.fade_in,
                            android.R.anim.slide_out_right).build();
        } catch (Exception e) {
            // Any exception here leaves customTabsIntent null.
            e.printStackTrace();
        }
    }

    /**
     * Opens the timings web page, trying a Custom Tab first; every other route ends in
     * openWebView, which also finishes this screen.
     */
    private void callOpdTimmingPage() {

        // The page path comes from a string resource appended to the fixed site root.
        String opdTimings_url = "https://esanjeevaniopd.in/" + getResources().getString(R.string.opd_timings_url_web);

        try

        {
            if (customTabsIntent != null) {
                // The flag is set on the shared intent, so it stays on every later launch made
                // from it.
                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The fallback runs only when no Custom Tabs browser is found; an exception while
                // launching goes to the catch below and also ends in openWebView.
                openCustomTab(this, customTabsIntent, Uri.parse(opdTimings_url), new CustomTabFallback() {
                    @Override
                    public void openUri(Activity activity, Uri uri) {
                        openWebView(uri);
                    }
                });
            }
            else {
                openWebView(Uri.parse(opdTimings_url));
            }
        }catch (Exception e)
        {
            openWebView(Uri.parse(opdTimings_url));
        }
    }

    /**
     * Static, so it uses no state of this screen. It pins the intent to the browser package that
     * CustomTabsHelper picks and launches the URI there; with no such package it hands the URI to
     * fallback, and a null fallback means nothing opens.
     */
    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, CustomTabFallback fallback) {
        String packageName = CustomTabsHelper.getPackageNameToUse(activity);

        //If we cant find a package name, it means there's no browser that supports
        //Chrome Custom Tabs installed. So, we fallback to the webview
        if (packageName == null) {
            if (fallback != null) {
                fallback.openUri(activity, uri);
            }
        } else {
            // setPackage sends the launch to that package instead of the system's default handler
            // for the link.
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
        }
    }

    /**
     * Lets a caller decide how a URI is shown when no Custom Tabs browser exists; here the
     * fallback is always openWebView.
     */
    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }

    /**
     * Passes the URL under TCWebViewActivity.TC_URL. finish() only schedules this screen's
     * removal, so startActivity after it still launches the web view, and back from there won't
     * return to this screen.
     */
    private  void openWebView(Uri uri)
    {
        Intent intent = new Intent(this, TCWebViewActivity.class);
        String url = uri.toString();
        intent.putExtra(TCWebViewActivity.TC_URL, url);
        finish();
        startActivity(intent);
    }
}
