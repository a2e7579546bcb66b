/*
 * Robolectric tests that drive the rooms tab of HostelRoomDetailsActivity through real clicks,
 * seeding hostels, rooms and tenants with Fixture before the tab opens. openRoomsTab finds the
 * tab's fragment and waits for its list. submitRoom fills and presses whichever room dialog is
 * shown last, then returns the message that appears. row reads one cell of a laid-out list row.
 * One test covers adding, updating, searching, clearing and moving to the unoccupied-beds screen.
 * The other checks that each refused change leaves the stored rooms as they were.
 */
package com.mireto.hostel.tab;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.mireto.hostel.Fixture;
import com.mireto.hostel.HostelRoomDetailsActivity;
import com.mireto.hostel.R;
import com.mireto.hostel.TestServer;
import com.mireto.hostel.UnoccupiedBedsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabHrRoomDetailsTest {

    /** Home, Hostel tile, tab 2: the room list as loaded (7). */
    private View openRoomsTab(String mobile) throws Exception {
        HostelRoomDetailsActivity host = Fixture.open(mobile, R.id.ll_hostel, HostelRoomDetailsActivity.class);
        ((TabLayout) host.findViewById(R.id.tabLayout)).getTabAt(1).select();
        View root = null;
        // If no TabHrRoomDetails fragment is attached, root stays null and the next findViewById
        // throws, so the test fails here rather than later.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabHrRoomDetails) root = f.getView();
        }
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // Reading rows before the list has an adapter would find none.
        TestServer.waitFor(() -> list.getAdapter() != null);
        return root;
    }

    /** Fills the open room dialog and presses its Save or Update; returns the message that comes back. */
    private String submitRoom(String roomNo, String beds, int button) throws Exception {
        // The caller must have just opened the add or edit dialog, because only the latest dialog
        // is filled.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null roomNo leaves the room number as the edit dialog filled it, so an update changes
        // only the bed count.
        if (roomNo != null) ((EditText) dialog.findViewById(R.id.edttxt_roomno)).setText(roomNo);
        ((EditText) dialog.findViewById(R.id.edttxt_bed)).setText(beds);
        dialog.findViewById(button).performClick();
        TestServer.waitFor(() -> Fixture.shown() != null);
        return Fixture.shown();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position with no laid-out holder, and that
     * null would throw here.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void roomsTabAddsUpdatesSearchesAndClears() throws Exception {
        String hostel = Fixture.hostel("9500000001", "Tab Hostel");
        // The seeded rooms take positions 0 (101) and 1 (201) in the list.
        Fixture.room(hostel, "101", "2");
        Fixture.room(hostel, "201", "1");
        View root = openRoomsTab("9500000001");

        root.findViewById(R.id.btn_addroom).performClick();
        // Facilities are chosen only before the first save, so room 301 stores "Non-AC|Yes|||No"
        // while 401 stores "||||".
        Fixture.facilities(ShadowDialog.getLatestDialog());
        assertEquals("Your room details saved successfully", submitRoom("301", "4", R.id.btn_save));
        root.findViewById(R.id.btn_addroom).performClick();
        assertEquals("Your room details saved successfully", submitRoom("401", "1", R.id.btn_save));
        RecyclerView list = Fixture.layout(root, R.id.recyclerView);
        // There are 2 seeded plus 2 added rooms, and the added ones follow the seeded ones, so 301
        // sits at position 2.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("301", row(list, 2, R.id.text1));
        assertEquals("4", row(list, 2, R.id.text2));
        assertEquals("Non-AC|Yes|||No", Fixture.choices(Fixture.rooms(hostel)[2]));
        assertEquals("||||", Fixture.choices(Fixture.rooms(hostel)[3]));

        // text3 on row 0 opens the edit dialog for room 101.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text3).performClick();
        // Room 101 keeps its number while its bed count goes from 2 to 3.
        assertEquals("Your room details updated successfully", submitRoom(null, "3", R.id.btn_update));
        assertEquals("3", row(Fixture.layout(root, R.id.recyclerView), 0, R.id.text2));
        assertEquals("3", Fixture.rooms(hostel)[0].getBeds());
        // The update leaves the other rooms in place, so 301 is still third.
        assertEquals("301", Fixture.rooms(hostel)[2].getRoom_no());

        // Picking "401" in the search box narrows the list to that one room.
        Fixture.pick((AutoCompleteTextView) root.findViewById(R.id.autocmplt_search), "401");
        list = Fixture.layout(root, R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("401", row(list, 0, R.id.text1));

        root.findViewById(R.id.img_clear).performClick();
        assertEquals(4, Fixture.layout(root, R.id.recyclerView).getAdapter().getItemCount());
        assertEquals("", ((TextView) root.findViewById(R.id.autocmplt_search)).getText().toString());

        // header2 starts UnoccupiedBedsActivity, which Robolectric records as the next started
        // activity.
        root.findViewById(R.id.header2).performClick();
        assertEquals(UnoccupiedBedsActivity.class.getName(),
                shadowOf((android.app.Activity) root.getContext()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRoomNumberTakenOrABedCountBelowItsTenantsIsRefused() throws Exception {
        String hostel = Fixture.hostel("9500000002", "Full Hostel");
        // Room 101 has 2 beds, and both are filled by the two tenants below.
        String room = Fixture.room(hostel, "101", "2");
        Fixture.tenant(hostel, room, "1", "Ravi Kumar", "9400000021");
        Fixture.tenant(hostel, room, "2", "Meena Shah", "9400000022");
        View root = openRoomsTab("9500000002");

        root.findViewById(R.id.btn_addroom).performClick();
        // The dialog is kept here because the refusal below leaves it in use for a second try with
        // 102.
        Dialog add = ShadowDialog.getLatestDialog();
        assertEquals("This room number is already present", submitRoom("101", "3", R.id.btn_save));
        ((EditText) add.findViewById(R.id.edttxt_roomno)).setText("102");
        // 102 is a free number, so this refusal comes from what Fixture.failing sets up rather
        // than from a duplicate.
        Fixture.failing(() -> add.findViewById(R.id.btn_save).performClick());
        assertEquals("Please try after some time", Fixture.shown());

        RecyclerView list = Fixture.layout(root, R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text3).performClick();
        // The two occupied beds exceed the requested 1, so the lower count is refused.
        assertEquals("You have a total of 2 beds occupied. You can't lower the bed count", submitRoom(null, "1", R.id.btn_update));
        // The edit dialog is reopened before each update attempt.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text3).performClick();
        // 99999999999 is larger than an int can hold (2147483647), and this count draws the
        // validity message, not the occupancy one.
        assertEquals("Please enter valid number of beds", submitRoom(null, "99999999999", R.id.btn_update));
        // After every refusal the hostel still has only room 101, still with 2 beds.
        assertEquals(1, Fixture.rooms(hostel).length);
        assertEquals("2", Fixture.rooms(hostel)[0].getBeds());
    }
}
