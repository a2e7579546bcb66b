/*
 * Robolectric tests of the screen opened from the home screen's Bed-availability tile. That screen
 * lists only rooms with at least one free bed, and each room row shows its beds with any tenant's
 * name. The tests seed rooms on the test server, then check the listing and its order, the search
 * box and its clear button, and rooms added through the screen's own room dialog. The last test
 * opens the screen with its list load failing, then checks that a failed save of a new room asks
 * the user to try later and that a later save is still shown.
 */
package com.mireto.hostel;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.mireto.hostel.Fixture.bed;
import static com.mireto.hostel.Fixture.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UnoccupiedBedsActivityTest {

    /** Home, Bed-availability tile: the rooms with a free bed (13). */
    private static UnoccupiedBedsActivity openFreeBeds(String mobile) throws Exception {
        // Fixture.open logs in with the given mobile and taps the tile. The wait lets the list
        // reply be handled before the rows are read.
        UnoccupiedBedsActivity screen = Fixture.open(mobile, R.id.ll_bedavail, UnoccupiedBedsActivity.class);
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    private static RecyclerView list(UnoccupiedBedsActivity screen) {
        return Fixture.layout(screen.getWindow().getDecorView(), R.id.recyclerView);
    }

    private static String roomNo(UnoccupiedBedsActivity screen, int position) {
        // Row text1 holds the room number, read from the view holder at that adapter position.
        return text(list(screen).findViewHolderForAdapterPosition(position).itemView, R.id.text1);
    }

    /**
     * Saves a two-bed room through the add-room dialog and waits for the success message. When
     * ticked is true, Fixture.facilities is applied to the dialog before the room number is typed.
     */
    private static void addRoom(UnoccupiedBedsActivity screen, String roomNo, boolean ticked) throws Exception {
        screen.findViewById(R.id.btn_addroom).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (ticked) Fixture.facilities(dialog);
        ((EditText) dialog.findViewById(R.id.edttxt_roomno)).setText(roomNo);
        ((EditText) dialog.findViewById(R.id.edttxt_bed)).setText("2");
        dialog.findViewById(R.id.btn_save).performClick();
        TestServer.waitFor(() -> "Your room details saved successfully".equals(Fixture.shown()));
    }

    @Test
    public void freeBedsListsOnlyRoomsWithAFreeBedSearchesClearsAndAdds() throws Exception {
        String hostel = Fixture.hostel("9500000008", "Free Hostel");
        // Room 101 has one bed and it is taken, so it is left out. Room 102 has one of its two
        // beds free, and room 103 has its single bed free, so the list holds 2 rows in the order
        // 102, 103.
        Fixture.tenant(hostel, Fixture.room(hostel, "101", "1"), "1", "Ravi Kumar", "9400000081");
        Fixture.tenant(hostel, Fixture.room(hostel, "102", "2"), "1", "Meena Shah", "9400000082");
        Fixture.room(hostel, "103", "1");
        UnoccupiedBedsActivity screen = openFreeBeds("9500000008");
        assertEquals(2, list(screen).getAdapter().getItemCount());
        assertEquals("102", roomNo(screen, 0));
        assertEquals("103", roomNo(screen, 1));
        assertEquals("Meena Shah", text(bed(screen, 0, 0), R.id.text3));
        // Room 102's second bed has no tenant, so its name text is empty.
        assertEquals("", text(bed(screen, 0, 1), R.id.text3));

        Fixture.pick((AutoCompleteTextView) screen.findViewById(R.id.autocmplt_search), "103");
        assertEquals(1, list(screen).getAdapter().getItemCount());
        assertEquals("103", roomNo(screen, 0));
        // Clearing the search brings back both rooms.
        screen.findViewById(R.id.img_clear).performClick();
        assertEquals(2, list(screen).getAdapter().getItemCount());

        addRoom(screen, "104", false);
        // The new room is added after the existing rows, at position 2, and is stored on the
        // server as the fourth room (index 3).
        assertEquals("104", roomNo(screen, 2));
        assertEquals("104", Fixture.rooms(hostel)[3].getRoom_no());
    }

    @Test
    public void roomsAddedWhenNoBedIsFreeAreShownSearchableAndStartBlank() throws Exception {
        String hostel = Fixture.hostel("9500000009", "Packed Hostel");
        Fixture.tenant(hostel, Fixture.room(hostel, "101", "1"), "1", "Ravi Kumar", "9400000091");
        UnoccupiedBedsActivity screen = openFreeBeds("9500000009");
        // Every bed is taken, so the list starts empty, and the added room becomes its only row.
        addRoom(screen, "102", true);
        assertEquals(1, list(screen).getAdapter().getItemCount());
        assertEquals("102", roomNo(screen, 0));
        addRoom(screen, "202", false);
        // The room added with facilities ticked and the one added without both store a choices
        // string. The blank one keeps the same four separators.
        assertEquals("Non-AC|Yes|||No", Fixture.choices(Fixture.rooms(hostel)[1]));
        assertEquals("||||", Fixture.choices(Fixture.rooms(hostel)[2]));

        Fixture.pick((AutoCompleteTextView) screen.findViewById(R.id.autocmplt_search), "202");
        assertEquals(1, list(screen).getAdapter().getItemCount());
        assertEquals("202", roomNo(screen, 0));
    }

    @Test
    public void aRoomSavedAfterTheListFailedToLoadIsShownAndAFailedSaveAsksToTryLater() throws Exception {
        Fixture.hostel("9500001702", "Down Free Hostel");
        // Both the room dialog and openFailed come from RoomDetailsActivityTest. The dialog is
        // filled with room 101 and 2 beds.
        UnoccupiedBedsActivity screen = RoomDetailsActivityTest.openFailed("9500001702", R.id.ll_bedavail, UnoccupiedBedsActivity.class);
        Dialog dialog = RoomDetailsActivityTest.roomDialog(screen, "101", "2");
        // The first save runs under Fixture.failing and gets the try-later message. The same
        // dialog is then saved again.
        Fixture.failing(() -> dialog.findViewById(R.id.btn_save).performClick());
        assertEquals("Please try after some time", Fixture.shown());
        dialog.findViewById(R.id.btn_save).performClick();
        assertEquals("Your room details saved successfully", Fixture.message());
        // The room saved second becomes row 0 of the list.
        assertEquals("101", roomNo(screen, 0));
    }
}
