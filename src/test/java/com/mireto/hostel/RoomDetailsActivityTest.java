/*
 * Exercises the Check-pay screen end to end. Rooms and tenants are seeded through Fixture's HTTP
 * calls, the screen is opened from the home tile, and the bed grids are laid out and read row by
 * row. The tests cover occupied and vacant rows and search, adding a room and then placing,
 * editing, calling, viewing and discharging tenants, recovery when the first load and a save get
 * HTTP 500, and the mobile lookup that fills in a name and refuses a tenant who already holds a
 * bed. The helpers below share the login password that Fixture.hostel registers.
 */
package com.mireto.hostel;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.mireto.hostel.modelClass.RoomDetailsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.mireto.hostel.Fixture.bed;
import static com.mireto.hostel.Fixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoomDetailsActivityTest {

    /** Home, Check-pay tile: the rooms with their bed grids (7). */
    static RoomDetailsActivity openRooms(String mobile) throws Exception {
        // Fixture.open logs in with "secret123", so the mobile must have been registered through
        // Fixture.hostel first.
        RoomDetailsActivity rooms = Fixture.open(mobile, R.id.ll_check_pay, RoomDetailsActivity.class);
        RecyclerView list = rooms.findViewById(R.id.recyclerView);
        // The adapter is set only once the room list reply is handled, so rows are read only after
        // this wait.
        TestServer.waitFor(() -> list.getAdapter() != null);
        return rooms;
    }

    /** Logs in and taps a home tile, the screen's first load answered by an HTTP 500. */
    static <T extends Activity> T openFailed(String mobile, int tile, Class<T> screen) throws Exception {
        // Logs in and taps the tile outside the failure, so only the new screen's own calls get
        // the 500.
        MainActivity main = TestServer.login(mobile, "secret123");
        main.findViewById(tile).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // A one-element array lets the lambda hand out the activity it builds.
        Object[] opened = new Object[1];
        // The activity is built inside Fixture.failing, so its first load fails and the looper is
        // idled before returning; later calls reach the server again.
        Fixture.failing(() -> opened[0] = Robolectric.buildActivity(screen, open).setup().get());
        return screen.cast(opened[0]);
    }

    /** Taps Add room and types the room number and bed count into its dialog. */
    static Dialog roomDialog(Activity screen, String roomNo, String beds) {
        screen.findViewById(R.id.btn_addroom).performClick();
        // The latest dialog is the add-room dialog this tap just opened.
        Dialog room = ShadowDialog.getLatestDialog();
        ((EditText) room.findViewById(R.id.edttxt_roomno)).setText(roomNo);
        ((EditText) room.findViewById(R.id.edttxt_bed)).setText(beds);
        // Returns without saving, so callers can set facilities or save under a failure.
        return room;
    }

    static int rooms(RoomDetailsActivity screen) {
        // Counts the adapter's rooms after a layout pass of the screen's list.
        return Fixture.layout(screen.getWindow().getDecorView(), R.id.recyclerView).getAdapter().getItemCount();
    }

    /** The filter that tints the bed picture of an occupied (yellow1) or vacant (green) row. */
    static PorterDuffColorFilter tint(RoomDetailsActivity screen, int color) {
        // PorterDuffColorFilter compares by color and mode, so a freshly built filter can be
        // checked against a row's background filter.
        return new PorterDuffColorFilter(screen.getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    /** Taps a vacant bed row's Tenant and saves a new occupant; returns the dialog's bed number. */
    static String occupy(RoomDetailsActivity screen, int room, int row, String name, String mobile) throws Exception {
        // text1 on a bed row opens the tenant form for that bed.
        bed(screen, room, row).findViewById(R.id.text1).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.edttxt_mobile_no)).setText(mobile);
        // Typing the mobile starts a lookup that shows a dialog. Waiting until it is no longer
        // showing lets the lookup finish before the name is typed.
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) form.findViewById(R.id.edttxt_person_name)).setText(name);
        ((EditText) form.findViewById(R.id.edttxt_start_dt)).setText("1-1-2025");
        ((EditText) form.findViewById(R.id.edttxt_end_dt)).setText("30-6-2025");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("Your bed occupant details saved successfully", Fixture.message());
        // The header has the form "Bed No. : n", which gives the bed number the form chose for the
        // new tenant.
        return text(form.getWindow().getDecorView(), R.id.txt_header);
    }

    @Test
    public void checkAndPayShowsBedGridsAndSearchesByRoomAndTenant() throws Exception {
        // Room 101 has two beds with Ravi Kumar in bed 1.
        String hostel = Fixture.hostel("9500000003", "Grid Hostel");
        Fixture.tenant(hostel, Fixture.room(hostel, "101", "2"), "1", "Ravi Kumar", "9400000031");
        // Room 102 has one bed, left empty.
        Fixture.room(hostel, "102", "1");
        // Room 103 has one bed, held by a second Ravi Kumar with another mobile.
        Fixture.tenant(hostel, Fixture.room(hostel, "103", "1"), "1", "Ravi Kumar", "9400000032");
        RoomDetailsActivity screen = openRooms("9500000003");

        // Room 0 is 101: its row 0 is the tenant's bed and row 1 is the free bed.
        View taken = bed(screen, 0, 0), free = bed(screen, 0, 1);
        assertEquals("Ravi Kumar", text(taken, R.id.text3));
        assertEquals("9400000031", text(taken, R.id.text4));
        // The checkout text is the end date that Fixture.tenant seeds, 31-12-2025.
        assertEquals("Checkout : 31-12-2025", text(taken, R.id.text5));
        assertEquals("", text(free, R.id.text3));
        // A vacant row leaves the name blank and hides the mobile.
        assertEquals(View.INVISIBLE, free.findViewById(R.id.text4).getVisibility());
        // Occupied beds are tinted yellow1 and vacant ones green.
        assertEquals(tint(screen, R.color.yellow1), taken.findViewById(R.id.ll2).getBackground().getColorFilter());
        assertEquals(tint(screen, R.color.green), free.findViewById(R.id.ll2).getBackground().getColorFilter());
        // Room 102's single bed is empty.
        assertEquals("", text(bed(screen, 1, 0), R.id.text3));

        AutoCompleteTextView search = screen.findViewById(R.id.autocmplt_search);
        // The search text "102" narrows the suggestions to one, and picking it filters the list to
        // that room.
        Fixture.pick(search, "102");
        assertEquals(1, rooms(screen));
        assertEquals("", text(bed(screen, 0, 0), R.id.text3));

        // Clearing the search restores all three rooms.
        screen.findViewById(R.id.img_clear).performClick();
        assertEquals(3, rooms(screen));

        // two tenants of one name: each room shows its own
        Fixture.pick(search, "Ravi Kumar");
        // Picking the shared name keeps all three rooms listed.
        assertEquals(3, rooms(screen));
        // Rooms 0 and 2 each show their own tenant's mobile, not the first match's.
        assertEquals("9400000031", text(bed(screen, 0, 0), R.id.text4));
        assertEquals("9400000032", text(bed(screen, 2, 0), R.id.text4));
        RecyclerView list = Fixture.layout(screen.getWindow().getDecorView(), R.id.recyclerView);
        // Room 102, with no tenant of that name, stays in the list with text2 reading "0".
        assertEquals("0", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.text2));
    }

    @Test
    public void aRoomAddedOnScreenTakesATenantWhoIsUpdatedCalledAndLeaves() throws Exception {
        // Room 100 is seeded so the room added on screen becomes the second entry.
        String hostel = Fixture.hostel("9500000004", "Bed Hostel");
        Fixture.room(hostel, "100", "1");
        RoomDetailsActivity screen = openRooms("9500000004");
        screen.findViewById(R.id.btn_addroom).performClick();
        Dialog room = ShadowDialog.getLatestDialog();
        ((EditText) room.findViewById(R.id.edttxt_roomno)).setText("200");
        ((EditText) room.findViewById(R.id.edttxt_bed)).setText("3");
        // The new room 200 has three beds.
        room.findViewById(R.id.btn_save).performClick();
        assertEquals("Your room details saved successfully", Fixture.message());

        // a vacant row below the first: the dialog and the stand-in give the lowest free bed number
        bed(screen, 1, 2).findViewById(R.id.text1).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // The tapped row was 2, yet the form offers bed 1, the lowest free number.
        assertEquals("Room No. / 200", text(form.getWindow().getDecorView(), R.id.txt_roomno));
        assertEquals("Bed No. : 1", text(form.getWindow().getDecorView(), R.id.txt_header));
        ((EditText) form.findViewById(R.id.edttxt_mobile_no)).setText("9400000042");
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) form.findViewById(R.id.edttxt_person_name)).setText("Kiran Rao");
        // Months count from 0 here, so 0 is January and 5 is June, giving 1-1-2025 and 30-6-2025
        // without zero padding.
        Fixture.date(form.findViewById(R.id.edttxt_start_dt), 2025, 0, 1);
        Fixture.date(form.findViewById(R.id.edttxt_end_dt), 2025, 5, 30);
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("Your bed occupant details saved successfully", Fixture.message());
        assertEquals("Kiran Rao", text(bed(screen, 1, 0), R.id.text3));
        assertEquals("Checkout : 30-6-2025", text(bed(screen, 1, 0), R.id.text5));
        // Index 1 is room 200, the second room stored.
        RoomDetailsModel stored = Fixture.rooms(hostel)[1];
        assertEquals("9400000042", stored.getBedDetailsModel().get(0).getMobile_no());
        assertEquals("1-1-2025", stored.getBedDetailsModel().get(0).getStart_date());
        assertEquals("1", stored.getBedDetailsModel().get(0).getBed_no());
        // Tapping row 2 again now yields bed 2, since bed 1 is taken.
        assertEquals("Bed No. : 2", occupy(screen, 1, 2, "Latha Nair", "9400000043"));

        bed(screen, 1, 0).findViewById(R.id.text1).performClick();
        form = ShadowDialog.getLatestDialog();
        // Editing an existing tenant locks the mobile field.
        assertFalse(form.findViewById(R.id.edttxt_mobile_no).isFocusable());
        ((EditText) form.findViewById(R.id.edttxt_person_name)).setText("Kiran Rao Iyer");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("Your bed occupant details updated successfully", Fixture.message());
        assertEquals("Kiran Rao Iyer", text(bed(screen, 1, 0), R.id.text3));
        assertEquals("Kiran Rao Iyer", Fixture.rooms(hostel)[1].getBedDetailsModel().get(0).getTenant_name());

        // The call permission is granted before the mobile text is tapped, and the tap then fires
        // an ACTION_DIAL intent with a tel: URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        bed(screen, 1, 0).findViewById(R.id.text4).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9400000042", dial.getDataString());

        bed(screen, 1, 0).findViewById(R.id.text1).performClick();
        form = ShadowDialog.getLatestDialog();
        // ll1 in the tenant form starts WebviewActivity on the tenant's profile page, keyed by
        // hostel_id and tenant_id.
        form.findViewById(R.id.ll1).performClick();
        WebView page = Robolectric.buildActivity(WebviewActivity.class, shadowOf(screen).getNextStartedActivity())
                .setup().get().findViewById(R.id.webView);
        assertEquals("https://www.hostel-admin.example/hostel_admin/tenant_profile.php?hostel_id=" + hostel + "&tenant_id="
                + stored.getBedDetailsModel().get(0).getTenant_id(), shadowOf(page).getLastLoadedUrl());

        // Leaving asks for confirmation first, and Fixture.confirm presses Yes.
        form.findViewById(R.id.btn_leaving).performClick();
        Fixture.confirm();
        assertEquals("Status changed successfully", Fixture.message());
        // Once Kiran Rao leaves, Latha Nair, who is in bed 2, moves up to row 0.
        assertEquals("Latha Nair", text(bed(screen, 1, 0), R.id.text3));
        // The next occupant gets bed 1, which Kiran Rao freed.
        assertEquals("Bed No. : 1", occupy(screen, 1, 1, "Mohan Das", "9400000044"));
        stored = Fixture.rooms(hostel)[1];
        // The stored order is Latha Nair in bed 2, then Mohan Das in bed 1.
        assertEquals("Latha Nair 2, Mohan Das 1", stored.getBedDetailsModel().get(0).getTenant_name() + " "
                + stored.getBedDetailsModel().get(0).getBed_no() + ", " + stored.getBedDetailsModel().get(1).getTenant_name()
                + " " + stored.getBedDetailsModel().get(1).getBed_no());
    }

    @Test
    public void roomsSavedAfterTheListFailedToLoadAreShownAndEachStartsBlank() throws Exception {
        // A new hostel with no rooms.
        String hostel = Fixture.hostel("9500001701", "Down Hostel");
        // The first room list load gets a 500, so the screen starts with no rows.
        RoomDetailsActivity screen = openFailed("9500001701", R.id.ll_check_pay, RoomDetailsActivity.class);
        Dialog room = roomDialog(screen, "101", "2");
        // Sets Non-AC, attached washroom Yes and hot water No on the first room only.
        Fixture.facilities(room);
        // This save gets a 500. shown() reads the message at once, because failing idled the
        // looper.
        Fixture.failing(() -> room.findViewById(R.id.btn_save).performClick());
        assertEquals("Please try after some time", Fixture.shown());
        // The same dialog stays open with its input, so saving again succeeds.
        room.findViewById(R.id.btn_save).performClick();
        assertEquals("Your room details saved successfully", Fixture.message());
        // The room still appears in a list whose first load failed.
        assertEquals(1, rooms(screen));

        roomDialog(screen, "102", "1").findViewById(R.id.btn_save).performClick();
        assertEquals("Your room details saved successfully", Fixture.message());
        assertEquals(2, rooms(screen));
        // The first room stores Non-AC, Yes and No, with closet and study table blank. The second
        // room stores all five fields blank, so nothing carries over from the earlier dialog.
        assertEquals("Non-AC|Yes|||No ||||", Fixture.choices(Fixture.rooms(hostel)[0]) + " " + Fixture.choices(Fixture.rooms(hostel)[1]));
    }

    @Test
    public void aKnownMobileFillsTheNameAndOneHoldingABedIsRefused() throws Exception {
        String hostel = Fixture.hostel("9500000005", "Busy Hostel");
        // Meena Shah holds bed 1 of room 100's two beds.
        Fixture.tenant(hostel, Fixture.room(hostel, "100", "2"), "1", "Meena Shah", "9400000051");
        RoomDetailsActivity screen = openRooms("9500000005");

        // Row 1 is the vacant bed.
        bed(screen, 0, 1).findViewById(R.id.text1).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        EditText name = form.findViewById(R.id.edttxt_person_name);
        ((EditText) form.findViewById(R.id.edttxt_start_dt)).setText("1-2-2025");
        ((EditText) form.findViewById(R.id.edttxt_end_dt)).setText("1-8-2025");
        ((EditText) form.findViewById(R.id.edttxt_mobile_no)).setText("940000005");
        name.setText("Al");
        form.findViewById(R.id.btn_save).performClick();
        // The name "Al" is rejected, and the error is set on the name field.
        assertEquals("Please enter valid hostler name", name.getError().toString());

        ((EditText) form.findViewById(R.id.edttxt_mobile_no)).append("1");
        TestServer.waitFor(() -> name.getText().toString().equals("Meena Shah"));
        form.findViewById(R.id.btn_save).performClick();
        // Saving is refused because this mobile already holds bed 1 of room 100.
        assertEquals("This tenant is already registered for bed number 1 of 100 room number", Fixture.message());
        // The refusal stores nothing, so the room still has one tenant.
        assertEquals(1, Fixture.rooms(hostel)[0].getBedDetailsModel().size());
    }
}
