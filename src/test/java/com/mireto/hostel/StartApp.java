package com.mireto.hostel;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn -q test -Dtest=StartApp): launches the app as its host does,
 * against the server's stand-in, and prints what the home screen shows. It asserts nothing and the
 * default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Starting the server first sets hostel.base_url before LauncherActivity can make Api
        // build its Retrofit.
        System.out.println("server stand-in: " + TestServer.get().baseUrl());
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        // Two seconds of main-looper time let the launcher's delayed work run, so it has started
        // its next screen before that intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // Whatever intent the launcher started is opened as MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("activity: " + main.getClass().getSimpleName());
        System.out.println("title: " + ((TextView) main.findViewById(R.id.text_appname)).getText());
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                // Only visible entries are printed, comma-separated, with no comma before the
                // first.
                entries.append(entries.length() == 0 ? "" : ", ").append(item.getTitle());
            }
        }
        System.out.println("drawer: " + entries);
    }
}
