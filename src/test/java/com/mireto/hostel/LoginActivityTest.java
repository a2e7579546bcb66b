/*
 * Registers an owner and logs in through TestServer. It then checks that home shows the registered
 * hostel's name in place of the default title. It also checks that the login request built by
 * ApiService keeps the password out of its URL.
 */
package com.mireto.hostel;

import android.widget.TextView;

import com.mireto.hostel.apiservices.ApiService;
import com.mireto.hostel.retrofitApi.Api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        // Gets the shared TestServer before each test, ahead of the register and login calls.
        TestServer.get();
    }

    @Test
    public void loginStoresTheUserAndHomeShowsTheHostel() throws Exception {
        TestServer.register("9800000001", "secret123", "Sunrise Hostel");
        MainActivity main = TestServer.login("9800000001", "secret123");
        // The title shows the registered hostel name instead of the logged-out "My Hostel".
        assertEquals("Sunrise Hostel", ((TextView) main.findViewById(R.id.text_appname)).getText().toString());
        // The password travels in the request's body, not in its URL, which logs and caches keep.
        String url = Api.getClient().create(ApiService.class).getUserDetails("14", "9800000001", "secret123", "").request().url().toString();
        assertFalse(url.contains("secret123"));
    }
}
