/*
 * Opens the OPD timings screen from the home screen's OPD check, then replaces the server's
 * timings between pull-to-refresh calls. Six entries are loaded first, then one, then none. When
 * the server returns an empty list, the screen finishes and opens TCWebViewActivity, and the test
 * checks that the web view loads the URL passed in that intent.
 */
package in.zensanex.esanjeevaniopd.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.Screens;
import in.zensanex.esanjeevaniopd.Stub;
import in.zensanex.esanjeevaniopd.activities.LoginCheckOPD;
import in.zensanex.esanjeevaniopd.activities.OPDTimingActivity_Expandable;
import in.zensanex.esanjeevaniopd.activities.TCWebViewActivity;

/** The OPD timings list per state, its pull to refresh, and the web page when the server has none. */
@RunWith(RobolectricTestRunner.class)
public class OpdTimingTest {

    @Before
    public void cleanServer() {
        // Clears the server state so the first load returns the six timings the first wait
        // expects.
        Reg.reset();
    }

    @Test
    public void timingsListRefreshesAndFallsBackToWebPage() {
        Reg.home().findViewById(R.id.btn_next).performClick();
        LoginCheckOPD check = Screens.follow(LoginCheckOPD.class, Reg.WAIT);
        Reg.click(check, R.id.btn_opdtiming_checkopd);
        OPDTimingActivity_Expandable timings = Reg.next(check, OPDTimingActivity_Expandable.class);
        RecyclerView list = timings.findViewById(R.id.recyclerView_state_time_expand);
        Screens.waitUntil("the timing list", Reg.WAIT, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        Reg.waitForText(timings, "Maharashtra");

        // This replaces the server's timing list with one Maharashtra entry, so the refreshed list
        // must shrink from six items to one and show its text.
        Stub.call("POST", "/stub/opdTimings", Map.of("lstModel", List.of(Map.of("stateId", 27, "stateName", "Maharashtra",
                "displayText", "<b>General OPD:</b> Monday to Sunday, 07:00 AM to 09:00 PM"))));
        refresh(timings);
        Screens.waitUntil("the refreshed list", Reg.WAIT, () -> list.getAdapter().getItemCount() == 1);
        Reg.waitForText(timings, "Monday to Sunday, 07:00 AM to 09:00 PM");

        // An empty list from the server sends the screen to the web page instead of showing
        // nothing.
        Stub.call("POST", "/stub/opdTimings", Map.of("lstModel", List.of()));
        refresh(timings);
        Intent web = Reg.started(timings, TCWebViewActivity.class);
        String url = web.getStringExtra(TCWebViewActivity.TC_URL);
        // The URL must be an https address ending with the screen's opd_timings_url_web string.
        assertTrue(url, url.startsWith("https://") && url.endsWith(timings.getString(R.string.opd_timings_url_web)));
        assertTrue(timings.isFinishing());
        // The intent the timings screen started is replayed into TCWebViewActivity, so the check
        // sees the URL the app really passed.
        TCWebViewActivity page = Screens.start(TCWebViewActivity.class, web);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview_tc)).getLastLoadedUrl());
    }

    /** Pull to refresh: the layout's refresh listener, as the swipe gesture calls it. */
    private static void refresh(OPDTimingActivity_Expandable timings) {
        // Reg.pullToRefresh calls the swipe layout's refresh listener, because Robolectric does
        // not replay the gesture.
        Reg.pullToRefresh(timings.findViewById(R.id.swipe_opd_time_expand));
    }
}
