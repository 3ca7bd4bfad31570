/*
 * Keeps the app-wide state that screens reach through static members and getInstance(). At
 * startup, onCreate stores the instance, fetches the Firebase Analytics and Crashlytics
 * singletons, and registers lifecycle callbacks that record the current activity. It creates the
 * AppUpdateManager last. A single ConnectivityReceiver is held here across screens: a screen
 * passes itself as the listener and later passes null to drop it. Everything read through
 * getInstance() and the getters is null until onCreate has run.
 */
package in.zensanex.esanjeevaniopd;

import android.app.Activity;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import in.zensanex.esanjeevaniopd.utils.ConnectivityReceiver;

public class AppGlobal extends MultiDexApplication {
    public static FirebaseAnalytics mFirebaseAnalytics;
    public static FirebaseCrashlytics mFirebaseCrashlytics;
    private static AppGlobal mInstance;
    /**
     * Updated on create, start and resume of any activity. The callbacks below never clear it, so
     * after a stop or destroy it still points at the last recorded activity.
     */
    public static Activity mActivity;
    private ConnectivityReceiver mConnectivityReceiver;
    private AppUpdateManager appUpdateManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that any code running later in startup, or from a screen, gets a
        // non-null instance from getInstance().
        mInstance = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseCrashlytics = FirebaseCrashlytics.getInstance();

        // Only the created, started and resumed callbacks do any work. The rest are empty because
        // the interface requires all of them to be overridden.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mActivity = activity;

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });

        // getAppUpdateManager() returns null until this point is reached.
        appUpdateManager = AppUpdateManagerFactory.create(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    public static Activity getmActivity() {
        return mActivity;
    }

    /**
     * Returns null if called before onCreate has assigned mInstance.
     */
    public static synchronized AppGlobal getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // The listener is attached only when the receiver is first created; null drops the receiver
        // (its screen unregistered it), so the next screen creates one with itself as listener.
        if (listener == null) {
            mConnectivityReceiver = null;
        } else if (mConnectivityReceiver == null) {
            mConnectivityReceiver = new ConnectivityReceiver();
            mConnectivityReceiver.connectivityReceiverListener = listener;
        }
    }

    /**
     * Returns null before any listener has been set, and again after
     * setConnectivityListener(null).
     */
    public ConnectivityReceiver getConnectivityReceiver() {
        return mConnectivityReceiver;
    }

    public AppUpdateManager getAppUpdateManager() {
        return appUpdateManager;
    }
}
