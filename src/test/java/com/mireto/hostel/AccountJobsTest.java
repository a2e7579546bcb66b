/*
 * Drives each account task through the real activities under Robolectric, against TestServer,
 * which serves the API and keeps an SMS outbox. Tests share three kinds of state through the
 * helpers at the bottom: the local user row read by row(), the device id set by device(), and the
 * latest dialog read through ShadowDialog and Fixture. next() consumes started intents one by one,
 * so each call reads the next screen opened.
 */
package com.mireto.hostel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.mireto.hostel.database.DBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account's jobs, from start to log out, each run from its start screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        // TestServer is fetched before each test, so the server exists before any screen sends a
        // request.
        TestServer.get();
    }

    @Test
    public void loggedInHomeShowsTheHostelAndLoadsItsDashboard() throws Exception {
        // A fresh registration and login leave one stored row, which fills the title and the
        // drawer header.
        MainActivity main = loggedIn("9700000001", "Lotus Hostel");
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("Lotus Hostel", text(main, R.id.text_appname));
        assertEquals("Lotus Hostel", ((TextView) nav.getHeaderView(0).findViewById(R.id.textView_nv)).getText().toString());
        Menu menu = nav.getMenu();
        assertTrue(menu.findItem(R.id.nav_resetpwd).isVisible() && menu.findItem(R.id.nav_logout).isVisible());
        assertFalse(menu.findItem(R.id.nav_login).isVisible());
        // The dashboard URL carries the hostel_id from the first column of the stored row.
        assertEquals("https://www.portal.example/hostel_admin/index1.php?hostel_id=" + row()[0],
                shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loggedOutTileAsksForLoginAndItsOkOpensLogin() throws Exception {
        // No row has been stored here, so home starts logged out.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.ll_check_pay).performClick();
        assertEquals("Please login first", Fixture.message());
        // Native graphics measures text as a device does: the laid-out message is as tall as all its lines.
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog);
        // The laid-out text height must equal the view's content height, so no line of the message
        // is cut off.
        assertEquals(text.getLayout().getHeight(), text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom());
        ok();
        next(main, LoginActivity.class);
    }

    @Test
    public void logoutDeletesTheRowAndHomeIsLoggedOut() throws Exception {
        MainActivity main = loggedIn("9700000002", "Oak Hostel");
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // The drawer item's handler runs as if the item were tapped.
        menu.performIdentifierAction(R.id.nav_logout, 0);
        assertNull(row());
        assertEquals("My Hostel", text(main, R.id.text_appname));
        assertTrue(menu.findItem(R.id.nav_login).isVisible());
        assertFalse(menu.findItem(R.id.nav_logout).isVisible() || menu.findItem(R.id.nav_resetpwd).isVisible());
        assertEquals(View.GONE, main.findViewById(R.id.webView).getVisibility());
        menu.performIdentifierAction(R.id.nav_hostel, 0);
        assertEquals("Please login first", Fixture.message());
    }

    @Test
    public void registerStoresTheUserAsLoginDoesThenHostelDetails() throws Exception {
        device("dev-a-reg1");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Both the button and the text link must open the registration screen; the first intent is
        // consumed here and the second is used below.
        login.findViewById(R.id.btn_register).performClick();
        next(login, RegisterActivity.class);
        login.findViewById(R.id.txt_register).performClick();
        RegisterActivity reg = next(login, RegisterActivity.class);
        fillRegister(reg, "9700000003");
        reg.findViewById(R.id.btn_send_code).performClick();
        assertEquals("A verification code has been sent to 9700000003. Please enter it below.", Fixture.message());
        // code() keeps only the digits of the latest text sent to this number.
        type(reg, R.id.edttxt_otp, code("9700000003"));
        reg.findViewById(R.id.btn_verify).performClick();
        // The verify reply arrives through a callback, so the test waits until a start is recorded
        // before reading it.
        TestServer.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        next(reg, HostelDetailsActivity.class);

        String[] registered = row();
        assertEquals("Maple Hostel", registered[1]);
        // A new login rewrites the row from the server's data. Equal arrays show that registration
        // stored exactly what login stores.
        TestServer.login("9700000003", "secret123");
        assertArrayEquals(registered, row());
    }

    @Test
    public void registerWrongCodeResendAndTheDailyLimit() throws Exception {
        device("dev-a-reg2");
        RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
        fillRegister(reg, "9700000004");
        reg.findViewById(R.id.btn_send_code).performClick();
        Fixture.message();
        String code = code("9700000004");
        // Appending a digit makes the code wrong, but keeps it digits-only.
        type(reg, R.id.edttxt_otp, code + "9");
        reg.findViewById(R.id.btn_verify).performClick();
        assertEquals("Please enter valid verification code", Fixture.message());
        assertNull(shadowOf(reg).peekNextStartedActivity());
        // Neither failed request stores a send row, so only the first send counts so far.
        Fixture.failing(() -> reg.findViewById(R.id.btn_verify).performClick());
        assertEquals("Please try after some time", Fixture.shown());
        Fixture.failing(() -> reg.findViewById(R.id.btn_resend).performClick());
        assertEquals("Please try after some time", Fixture.shown());

        reg.findViewById(R.id.btn_resend).performClick();
        assertEquals("A verification code has been sent to 9700000004. Please enter it below.", Fixture.message());
        // Two texts: the first send and this resend, since the failed resend texted nothing.
        assertEquals(2, texts("9700000004").size());
        // The resend texts the same code again.
        assertEquals(code, code("9700000004"));
        // Two sends today on this device: the third is refused before any SMS goes out.
        reg.findViewById(R.id.btn_resend).performClick();
        assertEquals("You have already requested the verification code 2 times today. Please try after 24 hours", Fixture.message());
        assertEquals(2, texts("9700000004").size());
    }

    @Test
    public void hostelDetailsGoToTheServerAndTheRowThenHome() throws Exception {
        loggedIn("9700000005", "Cedar Hostel");
        HostelDetailsActivity hd = Robolectric.setupActivity(HostelDetailsActivity.class);
        View save = hd.findViewById(R.id.btn_save);
        // Each save attempt reports the first empty field, so the fields are filled one by one.
        assertEquals("Please fill out this field", errorAfter(save, hd, R.id.edttxt_floors));
        type(hd, R.id.edttxt_floors, "3");
        assertEquals("Please fill out this field", errorAfter(save, hd, R.id.edttxt_rooms));
        type(hd, R.id.edttxt_rooms, "12");
        save.performClick();
        assertEquals("Please select atleast one facilities that your hostel provide.", Fixture.message());
        hd.findViewById(R.id.check2).performClick();
        hd.findViewById(R.id.check3).performClick();
        save.performClick();
        assertEquals("Please select atleast one room facilities.", Fixture.message());
        hd.findViewById(R.id.checkr1).performClick();
        hd.findViewById(R.id.checkr9).performClick();
        type(hd, R.id.edttxt_about, "Quiet place");
        // A failed save leaves nothing stored, and the next click retries it.
        Fixture.failing(save::performClick);
        assertEquals("Please try after some time", Fixture.shown());
        save.performClick();
        assertEquals("Your hostel details is saved successfully", Fixture.message());

        // Expected columns are about, facilities, floors, rooms and room facilities, at row
        // indexes 8 and 17 to 20. The facilities text keeps a trailing comma; the room facilities
        // text does not.
        String[] expected = {"Quiet place", "Mess,TV,", "3", "12", "Attach Washroom,Hot Water"};
        String[] local = row();
        assertArrayEquals(expected, new String[]{local[8], local[17], local[18], local[19], local[20]});
        ok();
        next(hd, MainActivity.class);
        // The new login replaces the local row with the server's, so the second comparison checks
        // what the server saved.
        TestServer.login("9700000005", "secret123");
        String[] served = row();
        assertArrayEquals(expected, new String[]{served[8], served[17], served[18], served[19], served[20]});
    }

    @Test
    public void loginFieldErrorsAndWrongPassword() throws Exception {
        // The account exists on the server, but nothing is stored locally.
        TestServer.register("9700000006", "secret123", "Birch Hostel");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        View button = login.findViewById(R.id.btn_login);
        assertEquals("Please fill out this field", errorAfter(button, login, R.id.edttxt_mobile));
        // Six digits: the mobile error appears only once the password is filled, because the
        // empty-field checks come first.
        type(login, R.id.edttxt_mobile, "970000");
        assertEquals("Please fill out this field", errorAfter(button, login, R.id.edttxt_pwd));
        type(login, R.id.edttxt_pwd, "secret123");
        assertEquals("Please enter valid mobile number", errorAfter(button, login, R.id.edttxt_mobile));
        type(login, R.id.edttxt_mobile, "9700000006");
        // Seven characters is one short of the eight-character minimum.
        type(login, R.id.edttxt_pwd, "secret1");
        assertEquals("Please enter valid password", errorAfter(button, login, R.id.edttxt_pwd));
        // Nine characters passes the length check, so only the server can refuse it.
        type(login, R.id.edttxt_pwd, "secret124");
        button.performClick();
        assertEquals("Please enter valid mobile number and password", Fixture.message());
        assertNull(shadowOf(login).peekNextStartedActivity());
        // A refused login stores no row.
        assertNull(row());
    }

    @Test
    public void forgotPasswordTextsItThenWaitTwoMinutes() throws Exception {
        device("dev-a-fp1");
        TestServer.register("9700000007", "secret123", "Elm Hostel");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.txt_forgot_pwd).performClick();
        ForgotPwdActivity fp = next(login, ForgotPwdActivity.class);
        type(fp, R.id.edttxt_mobile_no, "9700000007");
        fp.findViewById(R.id.btn_submit).performClick();
        assertEquals("Your password has been sent to registered mobile number 9700000007. Please check your messages.", Fixture.message());
        List<String> texts = texts("9700000007");
        // The password is the last word of the latest text.
        assertTrue(texts.get(texts.size() - 1).endsWith(" secret123"));
        ok();
        next(fp, LoginActivity.class);

        // An immediate second request is refused, and no text goes out.
        fp.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please try after 2 minutes", Fixture.message());
        assertEquals(texts.size(), texts("9700000007").size());
    }

    @Test
    public void forgotPasswordUnregisteredAndTwoADay() throws Exception {
        device("dev-a-fp2");
        TestServer.register("9700000008", "secret123", "Pine Hostel");
        ForgotPwdActivity fp = Robolectric.setupActivity(ForgotPwdActivity.class);
        type(fp, R.id.edttxt_mobile_no, "9700000009");
        fp.findViewById(R.id.btn_submit).performClick();
        assertEquals("This mobile number is not registered. Please register first.", Fixture.message());
        Fixture.failing(() -> fp.findViewById(R.id.btn_submit).performClick());
        assertEquals("Please try after some time", Fixture.shown());
        // After a failure the submit button is enabled again.
        assertTrue(fp.findViewById(R.id.btn_submit).isEnabled());

        // Yesterday's request does not count; today's, 61 minutes ago, is more than two minutes old.
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
        // Worked example: the first row is from one minute ago but dated yesterday, so it counts
        // neither toward today's two nor toward the two-minute wait. The second row is dated today
        // but 61 minutes old, so it counts as one of today's two. The next submit is then allowed,
        // and the one after it makes two.
        db.insertForgotPwdDetail("9700000008", "dev-a-fp2", stamp.format(new Date(now - 60000)),
                new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - 86400000L)));
        db.insertForgotPwdDetail("9700000008", "dev-a-fp2", stamp.format(new Date(now - 61 * 60000)),
                new SimpleDateFormat("yyyy-MM-dd").format(new Date(now)));
        db.close();
        type(fp, R.id.edttxt_mobile_no, "9700000008");
        fp.findViewById(R.id.btn_submit).performClick();
        assertTrue(Fixture.message().startsWith("Your password has been sent"));
        int sent = texts("9700000008").size();
        fp.findViewById(R.id.btn_submit).performClick();
        // The request is refused before any text goes out, so the count stays the same.
        assertEquals("You have done 2 unsuccessful attempts. Please try after 24 hours", Fixture.message());
        assertEquals(sent, texts("9700000008").size());
    }

    @Test
    public void resetPasswordFromTheDrawerUpdatesServerAndRow() throws Exception {
        MainActivity main = loggedIn("9700000010", "Teak Hostel");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_resetpwd, 0);
        ResetPasswordActivity rp = next(main, ResetPasswordActivity.class);
        type(rp, R.id.edttxt_currpassword, "secret123");
        type(rp, R.id.edttxt_newpassword, "newpass99");
        type(rp, R.id.edttxt_cnfpassword, "newpass99");
        rp.findViewById(R.id.btn_reset).performClick();
        assertEquals("Your password has been reset successfully", Fixture.message());
        // The password sits at index 7 of the stored row.
        assertEquals("newpass99", row()[7]);
        ok();
        // Pressing OK closes the reset screen.
        assertTrue(rp.isFinishing());
        // The server accepts the new password.
        assertEquals("Teak Hostel", text(TestServer.login("9700000010", "newpass99"), R.id.text_appname));
    }

    @Test
    public void resetPasswordFieldErrorsAndRefusals() throws Exception {
        loggedIn("9700000011", "Ash Hostel");
        ResetPasswordActivity rp = Robolectric.setupActivity(ResetPasswordActivity.class);
        View reset = rp.findViewById(R.id.btn_reset);
        type(rp, R.id.edttxt_currpassword, "secret124");
        type(rp, R.id.edttxt_newpassword, "newpass99");
        type(rp, R.id.edttxt_cnfpassword, "newpass99");
        // The error appears on the current-password field before any reply is awaited.
        assertEquals("Please enter correct current password", errorAfter(reset, rp, R.id.edttxt_currpassword));
        type(rp, R.id.edttxt_currpassword, "secret123");
        type(rp, R.id.edttxt_newpassword, "newpas9");
        assertEquals("Please enter valid new password", errorAfter(reset, rp, R.id.edttxt_newpassword));
        // Each forbidden character gets the same error.
        for (String bad : new String[]{"new*pass99", "new/pass99", "new-pass99"}) {
            type(rp, R.id.edttxt_newpassword, bad);
            assertEquals("Please do not use *, /,-", errorAfter(reset, rp, R.id.edttxt_newpassword));
        }
        type(rp, R.id.edttxt_newpassword, "newpass98");
        assertEquals("Confirm password and new password does not match", errorAfter(reset, rp, R.id.edttxt_cnfpassword));
        // None of the refusals above changed the stored password.
        assertEquals("secret123", row()[7]);

        type(rp, R.id.edttxt_cnfpassword, "newpass98");
        Fixture.failing(reset::performClick);
        assertEquals("Please try after some time", Fixture.shown());
        assertTrue(reset.isEnabled());
        // The server checks the current password too: here it was changed from another device.
        String[] user = row();
        // Index 35 is user_id and index 0 is hostel_id in the stored row.
        Fixture.call(true, "dm_c", "17", "user_id", user[35], "hostel_id", user[0], "user_password", "elsewhere9");
        reset.performClick();
        // The button is enabled again only once the reply has been handled, so this waits for the
        // reply.
        TestServer.waitFor(reset::isEnabled);
        assertEquals("Please try after some time", Fixture.shown());
        assertEquals("secret123", row()[7]);
    }

    /** A hostel registered through the stand-in's API and logged in through LoginActivity: home. */
    private static MainActivity loggedIn(String mobile, String hostelName) throws Exception {
        TestServer.register(mobile, "secret123", hostelName);
        return TestServer.login(mobile, "secret123");
    }

    private static void device(String id) {
        // The device id is set through ANDROID_ID. Tests that count sends each use their own id,
        // so rows stored under another id do not count.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    private static void fillRegister(RegisterActivity reg, String mobile) {
        // The values pass checkForm: names of three or more letters, a 10-digit mobile, an
        // 8-character password and a 6-digit pincode.
        String[] values = {"Maple Hostel", "Asha", "Rao", mobile, "secret123", "MG Road", "Pune", "Maharashtra", "India", "411001"};
        int[] ids = {R.id.edttxt_hostel_name, R.id.edttxt_first_name, R.id.edttxt_last_name, R.id.edttxt_mobile_no,
                R.id.edttxt_pwd, R.id.edttxt_street, R.id.edttxt_city, R.id.edttxt_state, R.id.edttxt_country, R.id.edttxt_pincode};
        for (int i = 0; i < ids.length; i++) {
            type(reg, ids[i], values[i]);
        }
        // Checking this button sets the activity's hostel_type.
        reg.findViewById(R.id.rb_girls).performClick();
    }

    /** The texts the stand-in's SMS outbox holds for this mobile, oldest first. */
    private static List<String> texts(String mobile) throws Exception {
        List<String> out = new ArrayList<>();
        // Each outbox entry is {mobile, text}.
        for (String[] sms : TestServer.get().outbox()) {
            if (sms[0].equals(mobile)) {
                out.add(sms[1]);
            }
        }
        return out;
    }

    private static String code(String mobile) throws Exception {
        List<String> texts = texts(mobile);
        // For example, "Your code is 4821" gives "4821".
        return texts.get(texts.size() - 1).replaceAll("\\D", "");
    }

    /** The stored user row's columns 1..36 (hostel_id .. user_id), or null when there is none. */
    private static String[] row() {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
        Cursor c = db.getUserDetails();
        String[] values = null;
        if (c.moveToFirst()) {
            // Column 0 is skipped, so index i holds column i + 1.
            values = new String[36];
            for (int i = 0; i < 36; i++) {
                values[i] = c.getString(i + 1);
            }
        }
        c.close();
        db.close();
        return values;
    }

    private static void ok() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Presses the button of the latest dialog, which is where flows continue after a message.
        dialog.findViewById(R.id.btn_dialog).performClick();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so consecutive calls read successive starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The target is built with the recorded intent, so any extras reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the button and returns the error the field then shows. */
    private static String errorAfter(View button, Activity activity, int id) {
        button.performClick();
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // A field without an error gives null.
        return error == null ? null : error.toString();
    }
}
