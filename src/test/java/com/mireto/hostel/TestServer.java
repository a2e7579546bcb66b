package com.mireto.hostel;

import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import hostelserver.HostelServer;

import static org.robolectric.Shadows.shadowOf;

/** One stand-in server for the whole test run: Api keeps the first Retrofit it builds. */
public final class TestServer {

    /**
     * Started once per JVM and kept for every later test class.
     */
    private static HostelServer server;

    public static synchronized HostelServer get() throws Exception {
        // synchronized, so two callers at once cannot start two servers.
        if (server == null) {
            File root = Files.createTempDirectory("hostel-server").toFile();
            server = HostelServer.start(root);
            // Set before any app code reads it, because Api keeps the first Retrofit it builds.
            System.setProperty("hostel.base_url", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds: Retrofit posts its callbacks there. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Gives up after 10 seconds, polling every 10 ms; each pass first runs what the main
        // looper has queued.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            looper.idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Registers a hostel owner through the stand-in's own API: send_otp, then checkOtp with the texted code; returns the hostel_id. */
    public static String register(String mobile, String password, String hostelName) throws Exception {
        Fixture.call(true, "dm_c", "1", "mobile_no", mobile);
        List<String[]> outbox = get().outbox();
        // The last texted message is taken as this mobile's; stripping every non-digit leaves the
        // code.
        String otp = outbox.get(outbox.size() - 1)[1].replaceAll("\\D", "");
        String reply = Fixture.call(true, "dm_c", "2", "otp_no", otp, "mobile_no", mobile, "hostel_name", hostelName, "hostel_type", "Boys",
                "first_name", "Asha", "last_name", "Rao", "user_mobile", mobile, "user_password", password,
                "hostel_street", "MG Road", "hostel_city", "Pune", "hostel_state", "Maharashtra",
                "hostel_country", "India", "hostel_pincode", "411001");
        // The reply is a JSON array whose first object carries the new hostel_id.
        return new JsonParser().parse(reply).getAsJsonArray().get(0).getAsJsonObject().get("hostel_id").getAsString();
    }

    /** Logs in through LoginActivity as a user does, and opens the home screen it starts. */
    public static MainActivity login(String mobile, String password) throws Exception {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edttxt_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.edttxt_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // peek leaves the intent in place, so the next line can still take it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }
}
