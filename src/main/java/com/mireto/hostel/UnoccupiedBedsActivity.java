/*
 * Lists a hostel's rooms fetched from a web API, lets the user narrow the list to one room through
 * an autocomplete box, and adds rooms through a dialog that posts to the API. onCreate first reads
 * hostel_id and user_id from the local user row, then, when online, fetches rooms into
 * roomDetailsModel. setSearchList copies their room numbers into search_arr_roomno in the same
 * order, so an index means the same room in both lists. The dialog's spinner and radio listeners
 * fill shared fields that insertRoomDetails sends. A successful insert appends a local model and
 * redraws the full list without fetching again.
 */
package com.mireto.hostel;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.mireto.hostel.adapter.roomlist_details_adapter;
import com.mireto.hostel.apiservices.ApiService;
import com.mireto.hostel.general.Common;
import com.mireto.hostel.modelClass.InsertTempResponseModel;
import com.mireto.hostel.modelClass.RoomDetailsModel;
import com.mireto.hostel.retrofitApi.Api;
import com.mireto.hostel.utility.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnoccupiedBedsActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {


    ConnectionDetector cd;
    /**
     * Checked again before the save request, so a connection lost after the screen opened is
     * noticed at save time.
     */
    Boolean isInternetPresent = false;

    Common commonobj;
    Dialog dialog_roomdetails;

    Button btn_addroom, btn_save;

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * The ids come from getUserData and go with every request. The five room attributes are filled
     * by the dialog listeners and read by insertRoomDetails, which is why openRoomDialog resets
     * them on each open.
     */
    String hostel_id = "", user_id = "", room_type = "", att_washroom = "", closet = "", study_table = "", hot_water = "";

    ProgressDialog prDialog;
    UnoccupiedBedsActivity activeClass = this;
    /**
     * Holds the full room list from the server and grows locally after each save;
     * search_arr_roomno keeps its room numbers in the same order.
     */
    ArrayList<RoomDetailsModel> roomDetailsModel = new ArrayList<>();

    AutoCompleteTextView autocmplt_search;


    ArrayList<String> search_arr_roomno = new ArrayList<>();
    String auto_roomno = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unoccupied_beds);


        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView img_home = findViewById(R.id.img_home);
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i1 = new Intent(activeClass, MainActivity.class);
                startActivity(i1);
            }
        });

        // One dialog instance is reused; openRoomDialog sets its content view again on every open,
        // so its inputs start fresh each time.
        dialog_roomdetails = new Dialog(this);
        dialog_roomdetails.setCanceledOnTouchOutside(true);
        dialog_roomdetails.requestWindowFeature(Window.FEATURE_NO_TITLE);


        cd = new ConnectionDetector(activeClass);
        commonobj = new Common(activeClass);

        btn_addroom = findViewById(R.id.btn_addroom);
        autocmplt_search = findViewById(R.id.autocmplt_search);
        // Must run before getRoomListData because that request sends hostel_id, which stays empty
        // if the local cursor has no row.
        getUserData();

        isInternetPresent = cd.isConnectingToInternet();

        if (isInternetPresent) {

            // Cancelable, so the user can dismiss the wait; both callbacks dismiss it as well.
            prDialog = new ProgressDialog(activeClass);
            prDialog.setMessage("Please wait...");
            prDialog.show();
            prDialog.setCancelable(true);
            prDialog.setCanceledOnTouchOutside(true);
            prDialog.setMax(10);

            getRoomListData();
        } else {
            commonobj.internetNotfoundshowToast();
        }

        btn_addroom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRoomDialog();
            }
        });

        autocmplt_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The picked text is a room number from the dropdown built by setSearchList, so
                // getSearchList can find it by index.
                auto_roomno = (String) adapterView.getItemAtPosition(i);
                getSearchList(auto_roomno);


                // Hides the soft keyboard once a suggestion is chosen.
                InputMethodManager imm = (InputMethodManager) getSystemService(activeClass.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(autocmplt_search.getWindowToken(), 0);
            }
        });

    }

    /**
     * Empties the search box and shows the whole roomDetailsModel again with a fresh adapter. The
     * View argument is never read, so insertRoomDetails passes null.
     */
    public void clear(View v) {

        autocmplt_search.setText("");
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new roomlist_details_adapter(roomDetailsModel, user_id, hostel_id, "2", activeClass);
        layoutManager = new LinearLayoutManager(activeClass);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void getRoomListData() {
        ApiService apiService = Api.getClient().create(ApiService.class);

        Call<ArrayList<RoomDetailsModel>> call = apiService.getRoomDetails("13", hostel_id);
        call.enqueue(new Callback<ArrayList<RoomDetailsModel>>() {
            @Override
            public void onResponse(Call<ArrayList<RoomDetailsModel>> call, Response<ArrayList<RoomDetailsModel>> response) {

                prDialog.dismiss();
                // A null body becomes an empty list, so the later size and get calls never see
                // null.
                roomDetailsModel = response.body() == null ? new ArrayList<RoomDetailsModel>() : response.body();

                // On an empty list, get(0) throws and the catch swallows it, leaving no rows and
                // no suggestions. A first room with an empty id also shows nothing.
                try {
                    if (!roomDetailsModel.get(0).getRoom_id().equals("")) {

                        // Suggestions are built from the same list just before the adapter,
                        // keeping both in the same order.
                        setSearchList();

                        recyclerView = findViewById(R.id.recyclerView);
                        adapter = new roomlist_details_adapter(roomDetailsModel, user_id, hostel_id, "2", activeClass);
                        layoutManager = new LinearLayoutManager(activeClass);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setNestedScrollingEnabled(false);

                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<ArrayList<RoomDetailsModel>> call, Throwable t) {

                // Only the wait dialog is closed; the user gets no message and the list stays
                // unset.
                prDialog.dismiss();
                t.printStackTrace();
            }
        });
    }


    /**
     * Rebuilds suggestions from roomDetailsModel in index order. With a threshold of 1 they appear
     * after one typed character: typing 1 offers 101 and 102 if those numbers are loaded.
     */
    private void setSearchList() {
        search_arr_roomno.clear();

        for (int i = 0, n = roomDetailsModel.size(); i < n; i++) {
            search_arr_roomno.add(roomDetailsModel.get(i).getRoom_no());
        }

        ArrayAdapter adapter_search = new ArrayAdapter(activeClass,
                R.layout.spinner_row, search_arr_roomno);
        adapter_search.
                setDropDownViewResource(R.layout.spinner_row);

        autocmplt_search.setThreshold(1);
        autocmplt_search.setAdapter(adapter_search);
    }

    //  Dialog Box - Start


    private void openRoomDialog() {

        // Clears choices left from the previous open, so a save sends only what was picked this
        // time; an untouched group is sent as an empty string.
        room_type = att_washroom = closet = study_table = hot_water = "";
        dialog_roomdetails.setContentView(R.layout.custom_room_details);

        LinearLayout ll1, ll2;
        Spinner spinner_type;
        RadioGroup rg_aw, rg_cs, rg_st, rg_hw;
        Button btn_cancel;

        ll1 = dialog_roomdetails.findViewById(R.id.ll1);
        ll2 = dialog_roomdetails.findViewById(R.id.ll2);
        spinner_type = dialog_roomdetails.findViewById(R.id.spinner_type);
        // The activity itself handles this spinner in onItemSelected, which turns the placeholder
        // entry into an empty room_type.
        spinner_type.setOnItemSelectedListener(activeClass);

        rg_aw = dialog_roomdetails.findViewById(R.id.rg_washroom);
        rg_cs = dialog_roomdetails.findViewById(R.id.rg_closet);
        rg_st = dialog_roomdetails.findViewById(R.id.rg_studytable);
        rg_hw = dialog_roomdetails.findViewById(R.id.rg_hotwater);

        btn_cancel = dialog_roomdetails.findViewById(R.id.btn_cancel);
        btn_save = dialog_roomdetails.findViewById(R.id.btn_save);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_roomdetails.dismiss();
            }
        });

        List<String> spinner_arr_type = new ArrayList<>();
        // The placeholder comes first, so the spinner starts with no real type selected.
        spinner_arr_type.add("--Select--");
        spinner_arr_type.add("AC");
        spinner_arr_type.add("Non-AC");
        spinner_arr_type.add("Air Coolers");

        ArrayAdapter adapter_type = new ArrayAdapter(activeClass,
                R.layout.spinner_row, spinner_arr_type);
        adapter_type.
                setDropDownViewResource(R.layout.spinner_row);


        spinner_type.setAdapter(adapter_type);


        dialog_roomdetails.show();
        dialog_roomdetails.getWindow().setBackgroundDrawableResource(android.R.color.background_light);

        // The dialog takes 97% of each screen side, truncated to whole pixels: a width of 1080
        // gives 1047.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.97);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.97);
        dialog_roomdetails.getWindow().setLayout(width, height);


        rg_aw.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            // Each group stores the visible text of its checked button in its field, and that text
            // is the value later sent to the server.
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // find which radio button is selected

                RadioButton rb = dialog_roomdetails.findViewById(checkedId);
                att_washroom = (String) rb.getText();

            }
        });
        rg_cs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // find which radio button is selected

                RadioButton rb = dialog_roomdetails.findViewById(checkedId);
                closet = (String) rb.getText();

            }
        });
        rg_st.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // find which radio button is selected

                RadioButton rb = dialog_roomdetails.findViewById(checkedId);
                study_table = (String) rb.getText();

            }
        });
        rg_hw.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // find which radio button is selected

                RadioButton rb = dialog_roomdetails.findViewById(checkedId);
                hot_water = (String) rb.getText();

            }
        });

        // Tapping the first section reveals the second; nothing in this method hides it again.
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll2.setVisibility(View.VISIBLE);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRoomDetails();
            }
        });

    }

    /**
     * Runs when save is tapped. It requires a room number and a bed count through
     * Common.check_empty, cleans the three texts and, only when online, locks the save button and
     * posts them.
     */
    private void getRoomDetails() {

        EditText edttxt_roomno, edttxt_beds, edttxt_other;

        edttxt_roomno = dialog_roomdetails.findViewById(R.id.edttxt_roomno);
        edttxt_beds = dialog_roomdetails.findViewById(R.id.edttxt_bed);
        edttxt_other = dialog_roomdetails.findViewById(R.id.edttxt_other);


        if (commonobj.check_empty(edttxt_roomno, "empty", "")
                && commonobj.check_empty(edttxt_beds, "empty", "")) {

            String roomno = edttxt_roomno.getText().toString().trim();
            String beds = edttxt_beds.getText().toString().trim();
            String other = edttxt_other.getText().toString().trim();

            // Each *, |, /, & or - becomes a space: "A-12/B" turns into "A 12 B".
            roomno = roomno.replaceAll("[\\*|/|&|-]", " ");
            beds = beds.replaceAll("[\\*|/|&|-]", " ");
            other = other.replaceAll("[\\*|/|&|-]", " ");

            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {

                // Save stays disabled until one of the callbacks runs, so repeated taps don't send
                // a second request while one is pending.
                btn_save.setEnabled(false);
                prDialog = new ProgressDialog(activeClass);
                prDialog.setMessage("Please wait...");
                prDialog.show();
                prDialog.setCancelable(false);
                prDialog.setCanceledOnTouchOutside(false);
                prDialog.setMax(6);
                insertRoomDetails(roomno, beds, other);
            } else {
                commonobj.internetNotfoundshowToast();
            }
        }
    }

    private void insertRoomDetails(String roomno, String total_beds, String other_cmt) {
        // Sends the cleaned texts together with the dialog's choices and today's date. The local
        // model built on success copies the same values, so the list updates without a new fetch.
        String todayDate = commonobj.getTodayDate();

        ApiService apiService = Api.getClient().create(ApiService.class);
        Call<InsertTempResponseModel> call = apiService.insert_room_details("6", hostel_id, user_id, "99",
                roomno, total_beds, room_type, att_washroom, closet, study_table, hot_water, other_cmt, todayDate, "");
        call.enqueue(new Callback<InsertTempResponseModel>() {
            @Override
            public void onResponse(Call<InsertTempResponseModel> call, Response<InsertTempResponseModel> response) {

                btn_save.setEnabled(true);
                prDialog.dismiss();
                // A null body is handled like an error reply.
                String message = response.body() == null ? null : response.body().getMessage();

                // "already_present" marks a duplicate room number and "error" or null marks a
                // failure. Any other message means success and is used as the new room's id.
                if ("already_present".equals(message)) {

                    commonobj.showAlertDialogBox("This room number is already present");
                } else if (message == null || message.equals("error")) {
                    commonobj.showAlertDialogBox("Please try after some time");
                } else {

                    // The index equals the size, so add puts the model at the end.
                    int position = roomDetailsModel.size();
                    RoomDetailsModel model = new RoomDetailsModel();

                    model.setAttach_washroom(att_washroom);
                    model.setBeds(total_beds);
                    model.setCloset(closet);
                    // Same floor value that the request sent.
                    model.setFloor_no("99");
                    model.setHostel_id(hostel_id);
                    model.setOther(other_cmt);
                    model.setRoom_id(message);
                    model.setHot_water(hot_water);
                    model.setRoom_no(roomno);
                    model.setRoom_type(room_type);
                    model.setStudy_table(study_table);
                    model.setUser_id(user_id);

                    roomDetailsModel.add(position, model);
                    setSearchList();
                    // After the add, the full list is shown again and the search box is cleared,
                    // so the new room appears even if a search filter was active.
                    clear(null);

                    commonobj.showAlertDialogBox("Your room details saved successfully");
                    dialog_roomdetails.dismiss();
                }
            }

            @Override
            public void onFailure(Call<InsertTempResponseModel> call, Throwable t) {
                btn_save.setEnabled(true);
                prDialog.dismiss();
                commonobj.showAlertDialogBox("Please try after some time");
            }
        });
    }

    //  Dialog Box - End

    private void getSearchList(String roomno) {

        ArrayList<RoomDetailsModel> newroomDetailsModel = new ArrayList<>();
        // indexOf works because search_arr_roomno mirrors the order of roomDetailsModel; with
        // duplicate room numbers the first match wins.
        int search_pos = search_arr_roomno.indexOf(roomno);

        // Copies the matching room's fields, its bed details included, into a new model and shows
        // it as a one-row list. roomDetailsModel itself is left as it was.
        RoomDetailsModel model = new RoomDetailsModel();

        model.setBeds(roomDetailsModel.get(search_pos).getBeds());
        model.setAttach_washroom(roomDetailsModel.get(search_pos).getAttach_washroom());
        model.setCloset(roomDetailsModel.get(search_pos).getCloset());
        model.setOther(roomDetailsModel.get(search_pos).getOther());
        model.setHot_water(roomDetailsModel.get(search_pos).getHot_water());
        model.setRoom_type(roomDetailsModel.get(search_pos).getRoom_type());
        model.setStudy_table(roomDetailsModel.get(search_pos).getStudy_table());
        model.setBedDetailsModel(roomDetailsModel.get(search_pos).getBedDetailsModel());
        model.setUser_id(roomDetailsModel.get(search_pos).getUser_id());
        model.setRoom_no(roomDetailsModel.get(search_pos).getRoom_no());
        model.setRoom_id(roomDetailsModel.get(search_pos).getRoom_id());
        model.setHostel_id(roomDetailsModel.get(search_pos).getHostel_id());
        model.setFloor_no(roomDetailsModel.get(search_pos).getFloor_no());

        newroomDetailsModel.add(model);

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new roomlist_details_adapter(newroomDetailsModel, user_id, hostel_id, "2", activeClass);
        layoutManager = new LinearLayoutManager(activeClass);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }


    //  Common Methods

    private void getUserData() {

        // Reads the first local user row: column 1 gives hostel_id, 36 gives user_id and 2 gives
        // the name shown in the toolbar. With no row, the ids stay empty and the name is not set.
        Cursor cr = commonobj.getUserData1();
        if (cr.moveToFirst()) {
            hostel_id = cr.getString(1);
            user_id = cr.getString(36);

            String app_name = cr.getString(2);
            TextView text_appname = findViewById(R.id.text_appname);
            text_appname.setText(app_name);
        }
        cr.close();
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // Only the room-type spinner is handled; any other view falls through.
        switch (adapterView.getId()) {
            case R.id.spinner_type:
                room_type = adapterView.getItemAtPosition(i).toString();
                if (room_type.equals("--Select--")) {
                    room_type = "";
                }

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back key.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
