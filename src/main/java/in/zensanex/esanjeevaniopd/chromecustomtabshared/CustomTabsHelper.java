/*
 * Picks the browser package that should host Custom Tabs by probing the PackageManager. It finds
 * the default handler for a web link, collects every web-viewing package that also exports a
 * Custom Tabs service, and then chooses among them by a fixed order of preference. A non-null
 * answer is kept in a static field and returned on later calls without a new query.
 */
package in.zensanex.esanjeevaniopd.chromecustomtabshared;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the browser package to open Custom Tabs with.
 */
public class CustomTabsHelper {

    private static final String STABLE_PACKAGE = "com.android.chrome";
    private static final String BETA_PACKAGE = "com.chrome.beta";
    private static final String DEV_PACKAGE = "com.chrome.dev";
    private static final String LOCAL_PACKAGE = "com.google.android.apps.chrome";

    private static String sPackageNameToUse;

    private CustomTabsHelper() {
    }

    /**
     * The package of a browser that serves Custom Tabs: the default browser when it does, else
     * the only one, else Chrome (stable, beta, dev, local build), else the first found. Null when
     * no installed browser supports Custom Tabs.
     */
    public static String getPackageNameToUse(Context context) {
        // Only a non-null answer short-circuits. When no browser qualifies, every call repeats the
        // full package query.
        if (sPackageNameToUse != null) {
            return sPackageNameToUse;
        }
        PackageManager pm = context.getPackageManager();
        // The address is only a probe: any http link makes the system list the activities that
        // view web pages.
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0);
        String defaultViewHandlerPackageName = null;
        if (defaultViewHandlerInfo != null && defaultViewHandlerInfo.activityInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;
        }

        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        List<String> packagesSupportingCustomTabs = new ArrayList<>();
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            // A package counts only if it resolves a service for ACTION_CUSTOM_TABS_CONNECTION. A
            // package listed by two activities is added twice.
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
            }
        }

        if (packagesSupportingCustomTabs.isEmpty()) {
            sPackageNameToUse = null;
        } else if (packagesSupportingCustomTabs.size() == 1) {
            // A single supporting package wins without the default handler being consulted.
            sPackageNameToUse = packagesSupportingCustomTabs.get(0);
        } else if (!TextUtils.isEmpty(defaultViewHandlerPackageName)
                && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)) {
            // Example: packages A and B both qualify and A is the default handler, so A is
            // returned even ahead of STABLE_PACKAGE.
            sPackageNameToUse = defaultViewHandlerPackageName;
        } else if (packagesSupportingCustomTabs.contains(STABLE_PACKAGE)) {
            sPackageNameToUse = STABLE_PACKAGE;
        } else if (packagesSupportingCustomTabs.contains(BETA_PACKAGE)) {
            sPackageNameToUse = BETA_PACKAGE;
        } else if (packagesSupportingCustomTabs.contains(DEV_PACKAGE)) {
            sPackageNameToUse = DEV_PACKAGE;
        } else if (packagesSupportingCustomTabs.contains(LOCAL_PACKAGE)) {
            sPackageNameToUse = LOCAL_PACKAGE;
        } else {
            // Reached only when several packages qualify, none is the default and none matches a
            // known package; list order then decides.
            sPackageNameToUse = packagesSupportingCustomTabs.get(0);
        }
        return sPackageNameToUse;
    }
}
