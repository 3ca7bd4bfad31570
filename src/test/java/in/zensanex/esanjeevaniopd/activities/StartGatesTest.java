/*
 * Each test clears the server through Stub and sets any Remote Config values it needs. It then
 * starts the splash with no intent and follows, through Screens, the activities the splash
 * launches by itself. The configured flags decide whether the splash leads to the welcome flow,
 * the maintenance screen or the update screen. One test points the Remote Config URL at an address
 * that does not answer, to reach the network dialog.
 */
package in.zensanex.esanjeevaniopd.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.Screens;
import in.zensanex.esanjeevaniopd.Stub;
import in.zensanex.esanjeevaniopd.activities.appupdate.AppMaintenance;
import in.zensanex.esanjeevaniopd.activities.appupdate.UpdateNow;

/** The launcher's gates, through the splash as the manifest starts it, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartGatesTest {

    /**
     * Runs before every test so that Remote Config flags and server state set by one test cannot
     * change which screen another test's splash opens.
     */
    @Before
    public void cleanServer() {
        Stub.reset();
    }

    @Test
    public void firstStartShowsWelcomeThenHomeAndSecondStartGoesHome() {
        // A null intent starts the splash the way the launcher would, with no extras.
        Screens.start(SplashActivityInAppUpdate.class, null);
        FlowStartActivity welcome = Screens.follow(FlowStartActivity.class, 20000);
        welcome.findViewById(R.id.btn_getstarted).performClick();
        // The home screen must start within 5 seconds of tapping Get Started, and its three entry
        // buttons must be visible.
        EntryActivityInAppUpdate home = Screens.follow(EntryActivityInAppUpdate.class, 5000);
        for (int id : new int[]{R.id.btn_next, R.id.btn_enterwaitingroom, R.id.btn_getprescrition}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }

        // A second launch in the same test must go straight to the home screen and skip
        // FlowStartActivity, relying on what the first pass through the welcome flow left behind.
        Screens.start(SplashActivityInAppUpdate.class, null);
        Screens.follow(EntryActivityInAppUpdate.class, 20000);
    }

    @Test
    public void maintenanceFlagOpensMaintenanceScreenWhoseButtonReturnsToSplash() {
        Stub.remoteConfig("force_appmaintenance_status", "true");
        Screens.start(SplashActivityInAppUpdate.class, null);
        AppMaintenance maintenance = Screens.follow(AppMaintenance.class, 20000);
        maintenance.findViewById(R.id.btn_appmaintenance).performClick();
        // No idling happens between the click and reading the started intent, so the button must
        // start the splash directly inside its click handler.
        Intent back = Screens.nextStarted();
        assertEquals(SplashActivityInAppUpdate.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void forceUpdateForNewerVersionShowsUpdateNowWithCurrentVersionAndOpensStore() {
        // Version name 1.0.23 and code 25 are set as the required release; the screen is then
        // expected to show 1.0.22 rather than the configured 1.0.23.
        Stub.remoteConfig("force_update_required", "true", "force_update_current_version", "1.0.23",
                "force_update_current_version_code", "25");
        Screens.start(SplashActivityInAppUpdate.class, null);
        UpdateNow updateNow = Screens.follow(UpdateNow.class, 20000);
        assertTrue(Screens.allText(updateNow).contains("1.0.22"));
        updateNow.findViewById(R.id.btn).performClick();
        Intent store = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The VIEW intent's data must end with the app's own package name, which is how the store
        // link is recognised.
        assertTrue(store.getDataString().endsWith(updateNow.getPackageName()));
    }

    @Test
    public void unreachableServerShowsNetworkIssueDialog() {
        // The original property value is kept so the finally block can put it back, so later tests
        // reach the normal Remote Config endpoint.
        String url = System.getProperty("firebase.remoteconfig.url");
        System.setProperty("firebase.remoteconfig.url", "http://127.0.0.1:9/firebase/remoteconfig");
        try {
            Screens.start(SplashActivityInAppUpdate.class, null);
            // The dialog appears asynchronously after the failed fetch, so the test polls for it
            // instead of checking right after start.
            Screens.waitUntil("the network dialog", 20000, () -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(String.join(" ", Screens.texts(dialog.getWindow().getDecorView())).contains("Network Issue"));
        } finally {
            System.setProperty("firebase.remoteconfig.url", url);
        }
    }
}
