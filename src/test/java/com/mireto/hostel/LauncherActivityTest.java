/*
 * Drives the splash screen under Robolectric's paused main looper. It checks that MainActivity is
 * started at the two-second mark and not before. It then checks that the home screen, with no
 * stored login, shows the default title and only the login menu entry.
 */
package com.mireto.hostel;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void splashOpensLoggedOutHomeAfterTwoSeconds() {
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        // Advancing the clock 1900 ms starts nothing, so the delay is not shorter than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(launcher).peekNextStartedActivity());
        // The last 100 ms bring the clock to 2000 ms, and the posted start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Builds home from the captured intent so it receives whatever the launcher put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("My Hostel", ((TextView) main.findViewById(R.id.text_appname)).getText().toString());
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Logged out, the drawer offers login but hides logout and reset password.
        assertTrue(menu.findItem(R.id.nav_login).isVisible());
        assertFalse(menu.findItem(R.id.nav_logout).isVisible());
        assertFalse(menu.findItem(R.id.nav_resetpwd).isVisible());
    }
}
