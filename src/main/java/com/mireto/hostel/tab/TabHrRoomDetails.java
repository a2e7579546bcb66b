/*
 * Shows a hostel's rooms in a list and lets the user search them and add new ones. onCreateView
 * reads the hostel and user ids from the local user cursor, then fetches the room list; the
 * response fills roomDetailsModel and the parallel search_arr_roomno that feeds the autocomplete.
 * Picking a suggestion swaps the list for a one-room list, and clear restores the full list. The
 * add-room dialog writes the chosen options into shared string fields through its spinner and
 * radio listeners; saving validates the inputs, posts them with those fields and, on success,
 * appends the room locally instead of reloading.
 */
package com.mireto.hostel.tab;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.mireto.hostel.R;
import com.mireto.hostel.UnoccupiedBedsActivity;
import com.mireto.hostel.adapter.roomlist_details_adapter;
import com.mireto.hostel.apiservices.ApiService;
import com.mireto.hostel.general.Common;
import com.mireto.hostel.modelClass.BedDetailsModel;
import com.mireto.hostel.modelClass.InsertTempResponseModel;
import com.mireto.hostel.modelClass.RoomDetailsModel;
import com.mireto.hostel.retrofitApi.Api;
import com.mireto.hostel.utility.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment itself is the listener for the room-type spinner in the dialog; onItemSelected
 * filters events by the spinner's view id.
 */
public class TabHrRoomDetails extends Fragment implements AdapterView.OnItemSelectedListener{

    ConnectionDetector cd;

    Common commonobj;
    ProgressDialog prDialog;

    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;

    Button btn_addroom, btn_save;
    AutoCompleteTextView autocmplt_search;

    //Custom dialog
    Dialog dialog_roomdetails;

    /**
     * Refreshed before each network call, so a lost connection is noticed when saving as well as
     * when loading.
     */
    Boolean isInternetPresent=false;

    View rootView;
    /**
     * hostel_id and user_id come from getUserData and stay empty if the cursor has no row. The
     * five option fields are written by the dialog listeners and read when the insert is sent.
     * auto_roomno holds the last room number picked from the search box.
     */
    String hostel_id="", user_id="", room_type="", att_washroom="", closet="", study_table="",hot_water="", auto_roomno ="";

    /**
     * The full room list as the server returned it, plus rooms added locally; it stays null until
     * a load succeeds.
     */
    ArrayList<RoomDetailsModel> roomDetailsModel;
    /**
     * Parallel to roomDetailsModel: entry i is the room number of room i.
     */
    ArrayList<String> search_arr_roomno=new ArrayList<>();

    public  View onCreateView(final LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.tab_hr_room_details, container, false);

        // Initialize the custom dialog box object
        dialog_roomdetails = new Dialog(getActivity());
        dialog_roomdetails.setCanceledOnTouchOutside(true);
        dialog_roomdetails.requestWindowFeature(Window.FEATURE_NO_TITLE);

        cd = new ConnectionDetector(getActivity());
        commonobj = new Common(getActivity());

        btn_addroom = (Button) rootView.findViewById(R.id.btn_addroom);
        autocmplt_search = (AutoCompleteTextView) rootView.findViewById(R.id.autocmplt_search);

        // Must run before getRoomListData, because the request sends hostel_id.
        getUserData();

        isInternetPresent = cd.isConnectingToInternet();

        // The progress dialog is created only in the connected branch, and the load callback
        // dismisses it.
        if (isInternetPresent) {
            prDialog = new ProgressDialog(getActivity());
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
            public void onClick(View v) {
                openRoomDialog();
            }
        });

        autocmplt_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter holds the filtered suggestions, so the position is not an index into
                // the full list; the room number text is taken instead and mapped back through
                // search_arr_roomno.
                auto_roomno=(String) parent.getItemAtPosition(position);
                getSearchList(auto_roomno);

                // Hides the keyboard after a pick so the one-room result is not covered.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(autocmplt_search.getWindowToken(), 0);
            }
        });


        // The click handler is passed as a method reference; clear ignores its View argument,
        // which is why insertRoomDetails can call clear(null).
        rootView.findViewById(R.id.img_clear).setOnClickListener(this::clear);
        TextView header = (TextView) rootView.findViewById(R.id.header2);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), UnoccupiedBedsActivity.class);
                startActivity(intent);
            }
        });

        return rootView;
    }

    /**
     * Empties the search box and rebuilds the adapter over the full roomDetailsModel, undoing a
     * one-room search result. Any exception during the rebuild is swallowed and the list on screen
     * stays as it was.
     */
    public void clear(View view) {

        autocmplt_search.setText("");

        try {
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

            adapter = new roomlist_details_adapter(roomDetailsModel, user_id, hostel_id, "1", getActivity());
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            recyclerView.setNestedScrollingEnabled(false);
        }catch (Exception e){

        }

    }

    /**
     * Fetches the rooms of hostel_id asynchronously; the callback both fills the search list and
     * shows the room list.
     */
    private void getRoomListData() {

        ApiService api = Api.getClient().create(ApiService.class);

        Call<ArrayList<RoomDetailsModel>> call = api.getRoomDetails("7", hostel_id);

        call.enqueue(new Callback<ArrayList<RoomDetailsModel>>() {
            @Override
            public void onResponse(Call<ArrayList<RoomDetailsModel>> call, Response<ArrayList<RoomDetailsModel>> response) {
                // Dismissed first, so the dialog closes even when the body below cannot be used.
                prDialog.dismiss();
                // On an error status the body is null; the get(0) below then throws, the catch
                // swallows it, and no list is shown. An empty list ends the same way.
                roomDetailsModel = response.body();

                try {
                    // When the first room has an empty id, the response is treated as holding no
                    // rooms: neither the list nor the search suggestions are set.
                    if (!roomDetailsModel.get(0).getRoom_id().equals("")){
                        // Filled before the adapter, so the autocomplete covers the same rooms the
                        // list shows.
                        setSearchList();

                        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

                        adapter = new roomlist_details_adapter(roomDetailsModel, user_id, hostel_id, "1", getActivity());
                        layoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setNestedScrollingEnabled(false);
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onFailure(Call<ArrayList<RoomDetailsModel>> call, Throwable t) {
                prDialog.dismiss();
                t.printStackTrace();
            }
        });
    }

    /**
     * search_arr_roomno is filled in the same order as roomDetailsModel, so getSearchList can map a
     * room number back to its list index. It is built again whenever a room is added.
     */
    private void setSearchList() {
        // Cleared first so a rebuild after an insert does not duplicate earlier room numbers.
        search_arr_roomno.clear();
        int idLength = roomDetailsModel.size();

        for (int i = 0; i < idLength; i++) {
            search_arr_roomno.add(roomDetailsModel.get(i).getRoom_no());
        }

        ArrayAdapter<String> adapterr = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, search_arr_roomno);
        adapterr.setDropDownViewResource(R.layout.spinner_row);

        // Suggestions appear after one typed character; typing "1" lists every room number
        // containing a match for "1", such as "101" and "102".
        autocmplt_search.setThreshold(1);
        autocmplt_search.setAdapter(adapterr);
    }

    /**
     * Called for each tap on the add button; each call rebinds all listeners to the freshly
     * inflated views.
     */
    private void openRoomDialog() {

        // The content view is set again each time the dialog opens, so the fields and radio groups
        // start fresh, and so do the values that their listeners write.
        room_type = att_washroom = closet = study_table = hot_water = "";
        dialog_roomdetails.setContentView(R.layout.custom_room_details);
        LinearLayout ll = (LinearLayout) dialog_roomdetails.findViewById(R.id.ll1);
        final LinearLayout  ll2 = (LinearLayout) dialog_roomdetails.findViewById(R.id.ll2);
        Spinner spinner = (Spinner) dialog_roomdetails.findViewById(R.id.spinner_type);

        // The spinner reports to onItemSelected, which stores the chosen type in room_type.
        spinner.setOnItemSelectedListener(this);

        final RadioGroup rg_washroom = (RadioGroup) dialog_roomdetails.findViewById(R.id.rg_washroom);
        final RadioGroup rg_closet = (RadioGroup) dialog_roomdetails.findViewById(R.id.rg_closet);
        final RadioGroup rg_study = (RadioGroup) dialog_roomdetails.findViewById(R.id.rg_studytable);
        final RadioGroup rg_hotwater = (RadioGroup) dialog_roomdetails.findViewById(R.id.rg_hotwater);

        btn_save = (Button) dialog_roomdetails.findViewById(R.id.btn_save);
        Button btn_cancel = (Button) dialog_roomdetails.findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_roomdetails.dismiss();
            }
        });

        // The placeholder at index 0 is mapped to an empty room_type in onItemSelected.
        List<String> arr_type = new ArrayList<String>();
        arr_type.add("--Select--");
        arr_type.add("AC");
        arr_type.add("Non-AC");
        arr_type.add("Air Coolers");

        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.spinner_row, arr_type);
        adapter.setDropDownViewResource(R.layout.spinner_row);
        spinner.setAdapter(adapter);

        dialog_roomdetails.show();

        Window window = dialog_roomdetails.getWindow();
        window.setBackgroundDrawableResource(android.R.color.background_light);

        // 97% of the screen; on a screen 1080 px wide this gives (int) 1047.6 = 1047 px.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.97);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.97);

        dialog_roomdetails.getWindow().setLayout(width, height);

        rg_washroom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The label of the checked button is stored as the value sent to the server. A
                // group the user never touches keeps the empty string set on opening.
                RadioButton radioButton = (RadioButton) dialog_roomdetails.findViewById(checkedId);
                att_washroom= (String) radioButton.getText();
            }
        });

        rg_closet.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) dialog_roomdetails.findViewById(checkedId);
                closet= (String) radioButton.getText();
            }
        });

        rg_study.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) dialog_roomdetails.findViewById(checkedId);
                study_table= (String) radioButton.getText();
            }
        });

        rg_hotwater.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) dialog_roomdetails.findViewById(checkedId);
                hot_water= (String) radioButton.getText();
            }
        });

        // Tapping the first section reveals the second; it stays visible until the dialog is
        // opened again and its content is reset.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll2.setVisibility(View.VISIBLE);
            }
        });


        // btn_save is a field so that the insert callback can enable it again.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRoomDetails();
            }
        });

    }

    /**
     * Reads the dialog inputs, validates and cleans them, then starts the insert when online.
     */
    private void getRoomDetails() {

        EditText edttxt_roomno = (EditText) dialog_roomdetails.findViewById(R.id.edttxt_roomno);
        EditText edttxt_bed = (EditText) dialog_roomdetails.findViewById(R.id.edttxt_bed);
        EditText edttxt_other = (EditText) dialog_roomdetails.findViewById(R.id.edttxt_other);


        // Proceeds only when check_empty accepts both the room number and the bed count; the
        // comment field is optional.
        if (commonobj.check_empty(edttxt_roomno, "empty", "") && commonobj.check_empty(edttxt_bed,"empty","")) {

            String roomno = edttxt_roomno.getText().toString().trim();
            String bed = edttxt_bed.getText().toString().trim();
            String other = edttxt_other.getText().toString().trim();

            // The class matches '*', '|', '/', '&' and '-', each replaced by a space; for example
            // "12/A-1" becomes "12 A 1".
            String str_room_no = roomno.replaceAll("[\\*|/|&|-]", " ");
            String Str_no_of_beds = bed.replaceAll("[\\*|/|&|-]", " ");
            String Str_other = other.replaceAll("[\\*|/|&|-]", " ");


            isInternetPresent = cd.isConnectingToInternet();

            if (isInternetPresent) {
            // Disabled until the callback runs, so repeated taps cannot send the same room twice.
            btn_save.setEnabled(false);

            prDialog = new ProgressDialog(getActivity());
            prDialog.setMessage("Please wait...");
            prDialog.show();
            // Not cancelable, so the dialog stays up until the server answers or the call fails.
            prDialog.setCancelable(false);
            prDialog.setCanceledOnTouchOutside(false);
            prDialog.setMax(6);

                insertRoomDetails(str_room_no, Str_no_of_beds,Str_other);

            } else {
                commonobj.internetNotfoundshowToast();
            }
        }

    }

    /**
     * Sends a new room together with the current option fields, then mirrors the saved room into
     * roomDetailsModel so the list updates without another fetch.
     */
    private void insertRoomDetails(final String roomno, final String totalbeds, final String other_cmt) {
        final String current_date=commonobj.getTodayDate();
        ApiService api = Api.getClient().create(ApiService.class);

        // The option fields are read here, at send time; the callback reads them again when it
        // builds the local copy, so both use the same dialog values.
        Call<InsertTempResponseModel> call = api.insert_room_details("6", hostel_id, user_id, "99", roomno, totalbeds, room_type, att_washroom, closet, study_table, hot_water, other_cmt,current_date,"");

        call.enqueue(new Callback<InsertTempResponseModel>() {
            @Override
            public void onResponse(Call<InsertTempResponseModel> call, Response<InsertTempResponseModel> response){
                btn_save.setEnabled(true);
                prDialog.dismiss();

                // An error status has no body; treat it like an error message
                String result= response.body() != null ? response.body().getMessage() : "error";

                try {
                    // The message is either "already_present", "error", or otherwise the new
                    // room's id, which is stored as room_id.
                    if (result.equals("already_present")) {
                        commonobj.showAlertDialogBox("This room number is already present");
                    } else if (result.equals("error")) {
                        commonobj.showAlertDialogBox("Please try after some time");
                    } else {
                        // Inserting at size() appends the new room to the end of the full list,
                        // which is shown again below. The id comes from the server, not from this index.
                        int index_position = roomDetailsModel.size();

                        RoomDetailsModel roomDetails=new RoomDetailsModel();
                        roomDetails.setAttach_washroom(att_washroom);
                        roomDetails.setBeds(totalbeds);
                        roomDetails.setCloset(closet);
                        // Same floor value as the request, so the local copy matches what was
                        // sent.
                        roomDetails.setFloor_no("99");
                        roomDetails.setHostel_id(hostel_id);
                        roomDetails.setOther(other_cmt);
                        roomDetails.setRoom_id(result);
                        roomDetails.setHot_water(hot_water);
                        roomDetails.setRoom_no(roomno);
                        roomDetails.setRoom_type(room_type);
                        roomDetails.setStudy_table(study_table);
                        roomDetails.setUser_id(user_id);

                        roomDetailsModel.add(index_position,roomDetails);

                        // Shows the full list with the new room and clears any search text;
                        // setSearchList then adds its number to the suggestions.
                        clear(null);
                        setSearchList();

                        commonobj.showAlertDialogBox("Your room details saved successfully");
                        dialog_roomdetails.dismiss();
                    }
                }catch (Exception e){
                    // The room list may never have been loaded
                    if (roomDetailsModel == null) {
                        roomDetailsModel = new ArrayList<>();
                    }
                    roomDetailsModel.clear();
                    ArrayList<BedDetailsModel> bedDetailsModels=new ArrayList<>();

                    RoomDetailsModel roomDetails=new RoomDetailsModel();
                    roomDetails.setAttach_washroom(att_washroom);
                    roomDetails.setBeds(totalbeds);
                    roomDetails.setCloset(closet);
                    roomDetails.setFloor_no("99");
                    roomDetails.setHostel_id(hostel_id);
                    roomDetails.setOther(other_cmt);
                    roomDetails.setRoom_id(result);
                    roomDetails.setHot_water(hot_water);
                    roomDetails.setRoom_no(roomno);
                    roomDetails.setRoom_type(room_type);
                    roomDetails.setStudy_table(study_table);
                    roomDetails.setUser_id(user_id);
                    // The room added here starts with an empty bed list.
                    roomDetails.setBedDetailsModel(bedDetailsModels);

                    // Index 0 of a cleared list, so the new room is the only entry.
                    roomDetailsModel.add(0,roomDetails);
                    setSearchList();

                    recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

                    adapter = new roomlist_details_adapter(roomDetailsModel, user_id, hostel_id, "1", getActivity());
                    layoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setNestedScrollingEnabled(false);


                    commonobj.showAlertDialogBox("Your room details saved successfully");
                    dialog_roomdetails.dismiss();
                }
            }

            @Override
            public void onFailure(Call<InsertTempResponseModel> call, Throwable t) {
                // Re-enabled so the user can retry; the dialog stays open with the entered values.
                btn_save.setEnabled(true);
                prDialog.dismiss();
                commonobj.showAlertDialogBox("Please try after some time");
            }
        });
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the room-type spinner is handled; the placeholder becomes "" so an unchosen type is
        // sent empty.
        if (parent.getId()==R.id.spinner_type){
            room_type=parent.getItemAtPosition(position).toString();
            if (room_type.equals("--Select--")){
                room_type="";
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Shows only the room whose number was picked, as a one-element list in a new adapter.
     */
    private void getSearchList(String auto_roomno) {

        ArrayList<RoomDetailsModel> SearchRoomDetailsModel = new ArrayList<>();

        // indexOf returns the first match, so with duplicate room numbers the earliest room is
        // shown. Example: for ["101","102"], picking "102" gives pos 1.
        int pos = search_arr_roomno.indexOf(auto_roomno);


        // A new model is filled field by field from the matched room and passed to a separate
        // list, so the adapter gets a list apart from roomDetailsModel.
        RoomDetailsModel roomDetails=new RoomDetailsModel();
        roomDetails.setBeds(roomDetailsModel.get(pos).getBeds());
        roomDetails.setAttach_washroom(roomDetailsModel.get(pos).getAttach_washroom());
        roomDetails.setCloset(roomDetailsModel.get(pos).getCloset());
        roomDetails.setOther(roomDetailsModel.get(pos).getOther());
        roomDetails.setHot_water(roomDetailsModel.get(pos).getHot_water());
        roomDetails.setRoom_type(roomDetailsModel.get(pos).getRoom_type());
        roomDetails.setStudy_table(roomDetailsModel.get(pos).getStudy_table());

        roomDetails.setBedDetailsModel(roomDetailsModel.get(pos).getBedDetailsModel());

        roomDetails.setUser_id(roomDetailsModel.get(pos).getUser_id());
        roomDetails.setRoom_no(roomDetailsModel.get(pos).getRoom_no());
        roomDetails.setRoom_id(roomDetailsModel.get(pos).getRoom_id());
        roomDetails.setHostel_id(roomDetailsModel.get(pos).getHostel_id());
        roomDetails.setFloor_no(roomDetailsModel.get(pos).getFloor_no());

        SearchRoomDetailsModel.add(roomDetails);


        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        adapter = new roomlist_details_adapter(SearchRoomDetailsModel, user_id, hostel_id, "1", getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);




    }

    /**
     * Reads hostel_id and user_id from the first row of the local user cursor. With no row both
     * stay empty, and later requests send empty ids. The cursor is closed either way.
     */
    private void getUserData() {
        Cursor cursor = commonobj.getUserData1();
        if(cursor.moveToFirst()) {
            hostel_id = cursor.getString(1);
            user_id = cursor.getString(36);
        }
        cursor.close();
    }

}
