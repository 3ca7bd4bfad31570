package in.zensanex.esanjeevaniopd.activities;

import android.util.Log;

/**
 * The institution dashboard of the doctor-side app, as far as the shared hub code reads it. The
 * hub's RedirectToRefferredGrid and RedirectToReceivedGrid events refresh the dashboard only while
 * its referred or received list is the one shown. This patient app has no institution dashboard,
 * so neither list is ever shown here and both flags stay false.
 */
public class HomeFragmentDoc {

    /** True while the dashboard shows the institution's referred list. */
    public static boolean isRefferedListInstitution = false;
    /** True while the dashboard shows the institution's received list. */
    public static boolean isReceivedListInstitution = false;

    /**
     * Reloads the institution dashboard. With no dashboard in this app there is nothing to reload;
     * the request is only logged.
     */
    public static void refInstitutionDashboard() {
        Log.d("HomeFragmentDoc", "Institution dashboard refresh requested; no dashboard in the patient app");
    }
}
