/*
 * Robolectric test showing that, for each of three report pages, the home screen tile and the
 * matching drawer entry both start WebviewActivity, and that the web view loads the same page URL,
 * which ends with the logged-in hostel's id.
 */
package com.mireto.hostel;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    /**
     * Builds the started WebviewActivity from its intent and returns the URL its web view last
     * loaded.
     */
    private static String pageOf(Intent intent) {
        WebView page = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get().findViewById(R.id.webView);
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void reportTilesAndDrawerEntriesLoadTheHostelsReportPages() throws Exception {
        String hostel = Fixture.hostel("9500000010", "Report Hostel");
        MainActivity main = TestServer.login("9500000010", "secret123");
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Each pair is a home tile id and a drawer item id, matched by index to the page name in
        // pages.
        int[][] entries = {{R.id.ll_payrpts, R.id.nav_payrpt}, {R.id.ll_tenant, R.id.nav_userrpt}, {R.id.ll_checkout, R.id.nav_checkout}};
        String[] pages = {"payment_report.php", "index.php", "checkout_report.php"};
        for (int i = 0; i < pages.length; i++) {
            // The expected URL is the report path, the page name, then ?hostel_id= with the
            // registered hostel's id.
            String url = "https://www.hostel-admin.example/hostel_admin/" + pages[i] + "?hostel_id=" + hostel;
            main.findViewById(entries[i][0]).performClick();
            assertEquals(url, pageOf(shadowOf(main).getNextStartedActivity()));
            // The drawer item is fired through its menu, so no drawer needs to be opened.
            drawer.getMenu().performIdentifierAction(entries[i][1], 0);
            assertEquals(url, pageOf(shadowOf(main).getNextStartedActivity()));
        }
    }
}
