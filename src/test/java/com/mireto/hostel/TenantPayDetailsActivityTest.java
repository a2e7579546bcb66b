/*
 * Robolectric tests of the rent screen that opens from a bed's Pay rent control in the room list.
 * Each test seeds a hostel, room and tenant on the test server through Fixture, opens the room
 * list with RoomDetailsActivityTest.openRooms, and then drives the rent screen by its views. The
 * first test covers the header, the previous balance, the history rows, the derived due and
 * balance fields, a save and a delete. The second covers the refusals the save makes, in the order
 * it makes them, then a first payment, then a screen opened with no network. Server replies reach
 * the screen only while TestServer.waitFor runs the main looper, so each network step waits on a
 * dialog closing or a message being shown.
 */
package com.mireto.hostel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.mireto.hostel.Fixture.bed;
import static com.mireto.hostel.RoomDetailsActivityTest.openRooms;
import static com.mireto.hostel.Fixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TenantPayDetailsActivityTest {

    /** The first room's first bed, Pay rent: the tenant's payments loaded (11). */
    private static TenantPayDetailsActivity openRent(RoomDetailsActivity rooms) throws Exception {
        // Row 0, bed 0 is the first room's bed number 1. Tapping its text2 view starts the rent
        // screen, which is then built from the intent the room list recorded.
        bed(rooms, 0, 0).findViewById(R.id.text2).performClick();
        TenantPayDetailsActivity pay = Robolectric.buildActivity(TenantPayDetailsActivity.class,
                shadowOf(rooms).getNextStartedActivity()).setup().get();
        // The screen shows a dialog while it loads, so the payments have been read once the latest
        // dialog stops showing.
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return pay;
    }

    private static String payments(String hostel, String room, String tenant) throws Exception {
        // Reads the tenant's payments straight from the server, apart from any screen, with bed_no
        // fixed at 1. The tests search the raw reply text, and "[]" means no payment is stored.
        return Fixture.call(false, "dm_c", "11", "hostel_id", hostel, "room_id", room, "bed_no", "1", "tenant_id", tenant);
    }

    @Test
    public void rentShowsTheBalanceSavesAPaymentAndDeletesTheFirst() throws Exception {
        // The room has two beds, so the second tenant seeded below has a bed to go in.
        String hostel = Fixture.hostel("9500000006", "Rent Hostel");
        String room = Fixture.room(hostel, "101", "2");
        String tenant = Fixture.tenant(hostel, room, "1", "Ravi Kumar", "9400000061");
        // Seeds a January record whose rem_balance of -200 is the balance the screen later shows
        // as the previous balance.
        Fixture.call(true, "dm_c", "10", "hostel_id", hostel, "room_id", room, "bed_no", "1", "tenant_id", tenant,
                "from_date", "2025-01-01", "to_date", "2025-01-31", "total_amount", "3000", "total_due_amt", "3000",
                "paid_amount", "3200", "rem_balance", "-200", "pay_date", "2025-01-05");
        Fixture.tenant(hostel, room, "2", "Meena Shah", "9400001701");
        RoomDetailsActivity rooms = openRooms("9500000006");
        TenantPayDetailsActivity screen = openRent(rooms);
        // another tenant's screen, opened over this one, leaves this one's previous balance alone
        bed(rooms, 0, 1).findViewById(R.id.text2).performClick();
        // A second rent screen is built for bed 2 while the first stays open. The assertions below
        // read the first screen, to show that the second one's load did not overwrite it.
        Robolectric.buildActivity(TenantPayDetailsActivity.class, shadowOf(rooms).getNextStartedActivity()).setup();
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        View page = screen.getWindow().getDecorView();
        assertEquals("Ravi Kumar", text(page, R.id.txt_name));
        assertEquals("Room No. / 101", text(page, R.id.txt_roomno));
        assertEquals("Bed No. 1", text(page, R.id.txt_header));
        // The previous balance is shown with two decimals: -200 becomes "-200.00".
        assertEquals("Previous Balance = -200.00 Rs.", text(page, R.id.txt_pre_bal));
        View first = Fixture.layout(page, R.id.recyclerView).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("01-01-2025", text(first, R.id.text2));
        // A negative balance is listed as an advance, " Advn :  -200 Rs.", where a positive one is
        // listed as " Bal : ".
        assertEquals(" Advn :  -200 Rs.", text(first, R.id.text5));

        screen.findViewById(R.id.ll1).performClick();
        Fixture.date(screen.findViewById(R.id.edttxt_from_dt), 2025, 1, 1);
        Fixture.date(screen.findViewById(R.id.edttxt_to_dt), 2025, 1, 28);
        ((EditText) screen.findViewById(R.id.edttxt_total_period)).setText("3000");
        // The due amount is the period amount plus the previous balance: 3000 + (-200) = 2800.00.
        assertEquals("2800.00", text(page, R.id.edttxt_total_due));
        ((EditText) screen.findViewById(R.id.edttxt_paid_amt)).setText("2500");
        // The balance is due minus paid: 2800 - 2500 = 300.00.
        assertEquals("300.00", text(page, R.id.edttxt_balance));
        screen.findViewById(R.id.btn_save).performClick();
        TestServer.waitFor(() -> "Your payment details inserted successfully".equals(Fixture.shown()));
        RecyclerView list = Fixture.layout(page, R.id.recyclerView);
        // The saved payment is added after the seeded one, so the list has 2 rows and the new one
        // sits at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(" Bal :  300.00 Rs.", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.text5));
        // The server keeps the from_date of the saved payment as 2025-02-01, for the date set with
        // Fixture.date(2025, 1, 1).
        assertTrue(payments(hostel, room, tenant).contains("\"from_date\":\"2025-02-01\""));

        // text7 on row 0 deletes the seeded January payment once the confirmation is accepted.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text7).performClick();
        Fixture.confirm();
        TestServer.waitFor(() -> "Status changed successfully".equals(Fixture.shown()));
        assertEquals(1, Fixture.layout(page, R.id.recyclerView).getAdapter().getItemCount());
        // With the seeded payment gone, the previous balance is taken from the remaining payment's
        // 300. The expected text uses " : " and no space before "Rs.", unlike the "=" form shown
        // when the screen loads.
        assertEquals("Previous Balance : 300.00Rs.", text(page, R.id.txt_pre_bal));
        assertFalse(payments(hostel, room, tenant).contains("2025-01-01"));
    }

    @Test
    public void rentRefusesAVacantBedMissingDatesABadAmountAndNothingPaidThenListsAFirstPayment() throws Exception {
        String hostel = Fixture.hostel("9500000007", "Strict Hostel");
        String room = Fixture.room(hostel, "101", "2");
        String tenant = Fixture.tenant(hostel, room, "1", "Ravi Kumar", "9400000071");
        RoomDetailsActivity rooms = openRooms("9500000007");
        // Only bed 1 has a tenant, so row 0, bed index 1 (bed number 2) is vacant. Tapping it
        // shows a message, and the rent screen that openRent starts next is for bed 1.
        bed(rooms, 0, 1).findViewById(R.id.text2).performClick();
        assertEquals("Please first maintain tenant details.", Fixture.shown());

        TenantPayDetailsActivity screen = openRent(rooms);
        // With no earlier payment, the previous balance starts at 0.00.
        assertEquals("Previous Balance = 0.00 Rs.", text(screen.getWindow().getDecorView(), R.id.txt_pre_bal));
        screen.findViewById(R.id.btn_save).performClick();
        // An empty from date is refused first, as an error set on the field itself rather than as
        // a shown message.
        assertEquals("Please fill out this field", ((EditText) screen.findViewById(R.id.edttxt_from_dt)).getError().toString());
        ((EditText) screen.findViewById(R.id.edttxt_from_dt)).setText("1-3-2025");
        ((EditText) screen.findViewById(R.id.edttxt_to_dt)).setText("31-3-2025");
        ((EditText) screen.findViewById(R.id.edttxt_total_period)).setText("0");
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter valid amount for this period", Fixture.shown());
        // A decimal amount and a negative amount both get the same refusal as 0.
        for (String bad : new String[] {"100.50", "-100"}) {
            ((EditText) screen.findViewById(R.id.edttxt_total_period)).setText(bad);
            screen.findViewById(R.id.btn_save).performClick();
            assertEquals("Please enter valid amount for this period", Fixture.shown());
        }
        ((EditText) screen.findViewById(R.id.edttxt_total_period)).setText("1000");
        screen.findViewById(R.id.btn_save).performClick();
        // A valid period amount with an empty paid amount is refused with its own message.
        assertEquals("Please enter valid paid amount", Fixture.shown());
        // None of the refused saves reached the server.
        assertEquals("[]", payments(hostel, room, tenant));

        // with no payment before it, a first one shows in the list too
        ((EditText) screen.findViewById(R.id.edttxt_paid_amt)).setText("1000");
        screen.findViewById(R.id.btn_save).performClick();
        TestServer.waitFor(() -> "Your payment details inserted successfully".equals(Fixture.shown()));
        assertEquals(1, Fixture.layout(screen.getWindow().getDecorView(), R.id.recyclerView).getAdapter().getItemCount());

        // opened offline, its past payments unread: a payment the server stores is reported and listed
        ConnectivityManager net = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network the new screen skips reading past payments. The network is
        // restored at once, so only the save that follows goes to the server.
        shadowOf(net).setActiveNetworkInfo(null);
        bed(rooms, 0, 0).findViewById(R.id.text2).performClick();
        TenantPayDetailsActivity offline = Robolectric.buildActivity(TenantPayDetailsActivity.class,
                shadowOf(rooms).getNextStartedActivity()).setup().get();
        shadowOf(net).setActiveNetworkInfo(online);
        ((EditText) offline.findViewById(R.id.edttxt_from_dt)).setText("1-4-2025");
        ((EditText) offline.findViewById(R.id.edttxt_to_dt)).setText("30-4-2025");
        ((EditText) offline.findViewById(R.id.edttxt_total_period)).setText("1000");
        ((EditText) offline.findViewById(R.id.edttxt_paid_amt)).setText("1000");
        offline.findViewById(R.id.btn_save).performClick();
        assertEquals("Your payment details inserted successfully", Fixture.message());
        // The server now holds two payments for this tenant, but the list shows 1 row: only the
        // payment just saved, because the older ones were never loaded.
        assertEquals(1, Fixture.layout(offline.getWindow().getDecorView(), R.id.recyclerView).getAdapter().getItemCount());
    }
}
