/*
 * Drives the navigation drawer of a started MainActivity and checks the analytics events by
 * scanning Robolectric's captured log for the FlurryAgent tag. The rate test lets only a browser
 * resolve the Play Store web URI and turns on activity checking, so the market intent fails and
 * the web URI is used. Checking is turned off again for the more-apps item. The drawer slides, so
 * the back test draws frames between steps before it reads the drawer's state.
 */
package com.nordelor.GamesWallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;

import com.nordelor.GamesWallpapers.fragments.BrowseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The drawer and menus, and the analytics events they log.
 */
@RunWith(RobolectricTestRunner.class)
public class MenusTest extends AppTestSupport {

    /**
     * The match is on the whole message, so events with parameters must be written as the logged
     * Map text, such as "RATE_APP_ACTION {PLACE=DRAWER}".
     */
    private static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            if (item.msg.equals(event)) {
                return true;
            }
        }
        return false;
    }

    /** The drawer slides as frames are drawn. */
    private static void settle(MainActivity activity) {
        // Three rounds of 300 ms, each with a render, and then 100 ms more let the slide run to
        // its end.
        for (int frame = 0; frame < 3; frame++) {
            idleFor(300);
            render(activity);
        }
        idleFor(100);
    }

    @Test
    public void drawerItemsRateWithWebFallbackAndMoreApps() {
        MainActivity activity = startWithList();
        // no market app answers, a browser does
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.nordelor.GamesWallpapers");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so only the browser-backed web URI can start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        drawer.performIdentifierAction(R.id.nav_rate, 0);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(logged("RATE_APP_ACTION {PLACE=DRAWER}"));

        // Off again, so the more-apps intent starts with no handler registered for it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        drawer.performIdentifierAction(R.id.nav_more, 0);
        // The started intent's data is the more_apps string itself.
        assertEquals(activity.getString(R.string.more_apps), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(logged("MORE_APPS_ACTION"));

        drawer.performIdentifierAction(R.id.nav_recent, 0);
        idleFor(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frContainer) instanceof BrowseFragment);
    }

    @Test
    public void backClosesTheOpenDrawerFirst() {
        MainActivity activity = startWithList();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        settle(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertTrue(logged("MENU_OPENED"));

        // The first back only closes the open drawer; the second one finishes the activity.
        activity.onBackPressed();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
