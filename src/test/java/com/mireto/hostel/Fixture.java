package com.mireto.hostel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.mireto.hostel.modelClass.RoomDetailsModel;
import com.mireto.hostel.retrofitApi.Api;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.robolectric.Shadows.shadowOf;

/**
 * Puts a hostel's rooms and tenants into the stand-in through its own HTTP API and reads them back,
 * and does what a user does on the lists: lays them out, picks a search suggestion, reads the latest message.
 */
public final class Fixture {

    /** Logs in, taps a home tile and opens the screen it starts. */
    public static <T extends Activity> T open(String mobile, int tile, Class<T> screen) throws Exception {
        // Every fixture account uses "secret123", so hostel() and open() must keep the same
        // password.
        MainActivity main = TestServer.login(mobile, "secret123");
        main.findViewById(tile).performClick();
        // Under Robolectric the tile's click only records an intent, so the screen is built from
        // that intent.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Registers a hostel owner and returns the new hostel_id. */
    public static String hostel(String mobile, String name) throws Exception {
        return TestServer.register(mobile, "secret123", name);
    }

    /** Adds a room and returns its room_id. */
    public static String room(String hostelId, String roomNo, String beds) throws Exception {
        // An empty room_id adds a new room. The reply's "message" field carries the new room_id.
        return message(call(true, "dm_c", "6", "hostel_id", hostelId, "room_no", roomNo, "beds", beds, "room_id", ""));
    }

    /** Puts a tenant in a bed (8 type 1) and returns the tenant_id. */
    public static String tenant(String hostelId, String roomId, String bedNo, String name, String mobile) throws Exception {
        // The reply is a JSON array whose first object holds tenant_id.
        return new JsonParser().parse(call(true, "dm_c", "8", "type1", "1", "hostel_id", hostelId, "room_id", roomId,
                "bed_no", bedNo, "hostler_name", name, "mobile_no", mobile, "start_date", "1-1-2025", "end_date", "31-12-2025"))
                .getAsJsonArray().get(0).getAsJsonObject().get("tenant_id").getAsString();
    }

    /**
     * Index order follows the server's reply, and the tests rely on it (room 100 at 0, room 200 at
     * 1).
     */
    public static RoomDetailsModel[] rooms(String hostelId) throws Exception {
        return new Gson().fromJson(call(false, "dm_c", "7", "hostel_id", hostelId), RoomDetailsModel[].class);
    }

    public static String message(String reply) {
        return new JsonParser().parse(reply).getAsJsonObject().get("message").getAsString();
    }

    /**
     * fields are name/value pairs. An odd count throws at fields[i + 1]. POST puts them in a form
     * body and GET in the query string.
     */
    public static String call(boolean post, String... fields) throws Exception {
        String url = TestServer.get().baseUrl() + "js_php_controller.php";
        HttpUrl.Builder query = HttpUrl.parse(url).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            if (post) form.add(fields[i], fields[i + 1]);
            else query.addQueryParameter(fields[i], fields[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(query.build());
        if (post) request.post(form.build());
        // This sends on its own OkHttpClient, outside Retrofit, so failing() never reaches these
        // calls.
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }

    /**
     * Runs a step whose server calls get an HTTP 500 with no body (Retrofit's body() is then null), and hands
     * their replies to the screen before it returns; later calls reach the stand-in again.
     */
    public static void failing(Runnable step) throws Exception {
        // retrofit is static, so get and set take null as their target.
        Field retrofit = Api.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        // The direct executor runs enqueued calls on this thread, so every reply exists before
        // step returns. The interceptor answers each call with 500 without touching the network.
        OkHttpClient client = new OkHttpClient.Builder().dispatcher(new Dispatcher(MoreExecutors.newDirectExecutorService()))
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(500).message("Internal Server Error").body(ResponseBody.create(null, "")).build()).build();
        // Retrofit's newBuilder keeps the base URL and converters and swaps only the HTTP client.
        retrofit.set(null, Api.getClient().newBuilder().client(client).build());
        try {
            step.run();
            // Retrofit delivers its callbacks through the main looper, so idling hands the 500s to
            // the screen while the swap is still in place.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // This runs in finally so a step that throws never leaves the 500 client behind.
            retrofit.set(null, null);
        }
    }

    /** Lays a list out as a screen would, so its rows (and the bed grids inside them) are bound. */
    public static RecyclerView layout(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // findViewHolderForAdapterPosition returns null for unbound rows. An exact 1080 by 6000
        // size is tall enough to bind every row these small fixtures make.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /** Types into a search box, opens its suggestions and taps the only one left. */
    public static void pick(AutoCompleteTextView box, String text) throws Exception {
        box.setText(text);
        // Filtering runs asynchronously. Tapping before one suggestion remains could pick from a
        // stale list.
        TestServer.waitFor(() -> box.getAdapter().getCount() == 1);
        box.showDropDown();
        ListView items = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // performItemClick fires the box's item listener the same way a tap on row 0 does.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
    }

    /** The text of the latest message dialog (show_dialog_design), or null while another dialog is latest. */
    public static String shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Form and picker dialogs have no text_dialog, so they yield null.
        TextView text = dialog == null ? null : dialog.findViewById(R.id.text_dialog);
        return text == null ? null : text.getText().toString();
    }

    /** The text of the message dialog shown last, once one is up. */
    public static String message() throws Exception {
        TestServer.waitFor(() -> shown() != null);
        return shown();
    }

    /** In the open room dialog, shows more details and picks Non-AC, attached washroom Yes and hot water No. */
    public static void facilities(Dialog room) {
        // Spinner position 2 is Non-AC, per the comment above.
        room.findViewById(R.id.ll1).performClick();
        ((Spinner) room.findViewById(R.id.spinner_type)).setSelection(2);
        ((RadioGroup) room.findViewById(R.id.rg_washroom)).check(R.id.rb_wyes);
        ((RadioGroup) room.findViewById(R.id.rg_hotwater)).check(R.id.rb_hno);
        // Idling lets the selection and check listeners run before a save reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A stored room's type, washroom, closet, study table and hot water, joined by "|". */
    public static String choices(RoomDetailsModel room) {
        // Empty values leave adjacent bars. Example: "Non-AC|Yes|||No" has no closet or study
        // table.
        return String.join("|", room.getRoom_type(), room.getAttach_washroom(), room.getCloset(), room.getStudy_table(), room.getHot_water());
    }

    /** Taps a date field and sets the date in the picker it opens (month from 0, as the picker counts). */
    public static void date(EditText field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so (2025, 5, 30) is shown as 30-6-2025.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses Yes on the latest confirmation (support AlertDialog). */
    public static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The bed row of a room's grid, after a layout pass. */
    public static View bed(Activity screen, int room, int bed) {
        // The list is laid out again on each call because a reload or filter may have rebound it.
        RecyclerView list = layout(screen.getWindow().getDecorView(), R.id.recyclerView);
        RecyclerView grid = list.findViewHolderForAdapterPosition(room).itemView.findViewById(R.id.recyclerView1);
        return grid.findViewHolderForAdapterPosition(bed).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
