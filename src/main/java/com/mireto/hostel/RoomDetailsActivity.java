/*
 * Shows a hostel's rooms, each with its beds and tenants, loaded from a remote API, and lets the
 * user search them and add a room through a dialog. onCreate reads the hostel and user ids with
 * getUserData and then calls getRoomListData, which fills roomDetailsModel and builds the list and
 * the search suggestions. roomDetailsModel is the shared state: the load replaces it, a saved room
 * is added to it, and a search builds filtered copies from it without changing it. The add-room
 * dialog writes its choices into fields through listeners, and insertRoomDetails reads those
 * fields when it sends the new room.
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
import com.mireto.hostel.modelClass.BedDetailsModel;
import com.mireto.hostel.modelClass.InsertTempResponseModel;
import com.mireto.hostel.modelClass.RoomDetailsModel;
import com.mireto.hostel.retrofitApi.Api;
import com.mireto.hostel.utility.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnItemSelectedListener so the room-type spinner in the add-room dialog can report its
 * choice to onItemSelected.
 */
public class RoomDetailsActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    /**
     * Holds the full room list as loaded, plus rooms saved on this screen. A search never replaces
     * it, so clear can rebuild the full list from it.
     */
    ArrayList<RoomDetailsModel> roomDetailsModel=new ArrayList<>();
    /**
     * Kept as a field so the anonymous listeners and callbacks below can use the activity as a
     * Context.
     */
    RoomDetailsActivity activeClass=this;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    Button btn_addroom,btn_save;
    AutoCompleteTextView autocmplt_search;
    Dialog dialog_roomdetails;
    Common commonobj;
    ConnectionDetector cd;
    ProgressDialog prDialog;
    /**
     * Checked again before each network call, not only at start-up.
     */
    Boolean isInternetPresent=false;
    /**
     * hostel_id and user_id stay empty if getUserData finds no row. auto_roomno is the last
     * suggestion picked in the search box.
     */
    String hostel_id="",user_id="",auto_roomno="";
    /**
     * openRoomDialog empties these fields each time the dialog opens. Each then keeps the last
     * radio or spinner choice made in that dialog.
     */
    String room_type="",att_washroom="",closet="",study_table="",hot_water="";
    /**
     * Holds room numbers in the same order as roomDetailsModel, so index i here is room i there.
     * getSearchList depends on this to find a room by its number.
     */
    ArrayList<String> search_arr_roomno=new ArrayList<>();

    /**
     * Sets up the toolbar and the buttons, reads the user data, and starts the room list load when
     * a connection is present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_details);

        Toolbar bar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(bar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView img=findViewById(R.id.img_home);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Intent intent=new Intent(activeClass,MainActivity.class);
              startActivity(intent);
            }
        });

        // One dialog is created here and reused by every openRoomDialog call. The title feature is
        // requested before any content is set, as Android requires.
        dialog_roomdetails=new Dialog(this);
        dialog_roomdetails.setCanceledOnTouchOutside(true);
        dialog_roomdetails.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cd=new ConnectionDetector(activeClass);
        commonobj=new Common(activeClass);
        btn_addroom=findViewById(R.id.btn_addroom);
        autocmplt_search=findViewById(R.id.autocmplt_search);

        // This has to run before getRoomListData, because the load sends hostel_id.
        getUserData();
        isInternetPresent=cd.isConnectingToInternet();
        // With no connection nothing is fetched, so the list stays empty and the search box gets
        // no suggestions.
        if (isInternetPresent) {
            // The progress dialog is dismissed in both getRoomListData callbacks. It can be
            // cancelled, but cancelling it does not cancel the request.
            prDialog=new ProgressDialog(activeClass);
            prDialog.setMessage("Please wait...");
            prDialog.show();
            prDialog.setCancelable(true);
            prDialog.setCanceledOnTouchOutside(true);
            prDialog.setMax(10);
            getRoomListData();
        }else{
            commonobj.internetNotfoundshowToast();
        }

        btn_addroom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              openRoomDialog();
            }
        });

        // Picking a suggestion filters the list at once and hides the keyboard.
        autocmplt_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The picked text can be a room number or a tenant name. getSearchList decides
               // which one it is.
               auto_roomno= (String) parent.getItemAtPosition(position);
                getSearchList(auto_roomno);
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(autocmplt_search.getWindowToken(), 0);
            }
        });

        TextView txt_header2=findViewById(R.id.header2);
        txt_header2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            Intent intent=new Intent(activeClass,UnoccupiedBedsActivity.class);
            startActivity(intent);
            }
        });
   }

    /**
     * Empties the search box and puts the full roomDetailsModel back in the list, undoing any
     * search. insertRoomDetails calls it with null, and the view argument is not used. Any
     * exception while building the list is ignored.
     */
    public void clear(View view){
        autocmplt_search.setText("");
        try{
            recyclerView =  findViewById(R.id.recyclerView);
            adapter = new roomlist_details_adapter(roomDetailsModel,user_id,hostel_id,"2",activeClass);
            layoutManager = new LinearLayoutManager(activeClass);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            recyclerView.setNestedScrollingEnabled(false);
        }catch (Exception e){}
    }

    /**
     * Fetches all rooms of hostel_id, then sets up the search suggestions and the list. If the
     * request fails, only the progress dialog is dismissed and the stack trace printed.
     */
    private void getRoomListData(){
        ApiService api =Api.getClient().create(ApiService.class);
        Call<ArrayList<RoomDetailsModel>> roomcall=api.getRoomDetails("7",hostel_id);
        roomcall.enqueue(new Callback<ArrayList<RoomDetailsModel>>() {
            @Override
            public void onResponse(Call<ArrayList<RoomDetailsModel>> call, Response<ArrayList<RoomDetailsModel>> response) {
                prDialog.dismiss();
                // Replaces the whole list, so rooms added earlier on this screen are dropped if
                // the load finishes after them.
                roomDetailsModel=response.body()==null?new ArrayList<RoomDetailsModel>():response.body();
                try {
                    // An empty room list (a reply with no body counts as one) throws here and is
                    // swallowed by the catch below, so the search box and the list stay unset. A
                    // first room with an empty id is treated the same way: nothing is shown.
                    String room_id= roomDetailsModel.get(0).getRoom_id();
                    if (!room_id.equals("")) {
                        setSearchList();

                        recyclerView =  findViewById(R.id.recyclerView);
                        // Qualified with the outer class so it sets the activity's adapter field,
                        // as clear and getSearchList do.
                        RoomDetailsActivity.this.adapter = new roomlist_details_adapter(roomDetailsModel,user_id,hostel_id,"2",activeClass);
                        layoutManager = new LinearLayoutManager(activeClass);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(RoomDetailsActivity.this.adapter);
                        recyclerView.setNestedScrollingEnabled(false);
                    }
                }catch (Exception e){}
            }
            @Override
            public void onFailure(Call<ArrayList<RoomDetailsModel>> call, Throwable t) {
                prDialog.dismiss();
                t.printStackTrace();
            }
        });
    }

    /**
     * Builds the search suggestions from roomDetailsModel: when the list loads and when a room is
     * added.
     */
    private void setSearchList(){
        // sort_roomNo collects room numbers and tenant names for the suggestions.
        // search_arr_roomno gets only the room numbers, in list order.
        ArrayList<String> sort_roomNo=new ArrayList<>();
        search_arr_roomno.clear();sort_roomNo.clear();
        int room_count=roomDetailsModel.size();
        for(int i=0; i<room_count; i++){
            search_arr_roomno.add(roomDetailsModel.get(i).getRoom_no());
            sort_roomNo.add(roomDetailsModel.get(i).getRoom_no());
            // Each room must have a non-null bed list here, or this call throws.
            int bed_count = roomDetailsModel.get(i).getBedDetailsModel().size();
            for (int j = 0; j < bed_count; j++) {
                sort_roomNo.add(roomDetailsModel.get(i).getBedDetailsModel().get(j).getTenant_name());
            }
        }
        // Passing the entries through a HashSet removes duplicates. Two rooms numbered "101", or a
        // tenant whose name equals a room number, give one suggestion. The suggestions then follow
        // the set's order, not the list order.
        HashSet<String> hs = new HashSet<>();
        hs.addAll(sort_roomNo);sort_roomNo.clear();
        sort_roomNo.addAll(hs);

        ArrayAdapter<String> adapter=new ArrayAdapter<String>(activeClass,R.layout.spinner_row,sort_roomNo);
        adapter.setDropDownViewResource(R.layout.spinner_row);
        // Suggestions appear after one typed character.
        autocmplt_search.setThreshold(1);
        autocmplt_search.setAdapter(adapter);
    }

    private void openRoomDialog(){
        // The dialog object is reused. Setting the layout each time gives fresh, empty inputs and
        // new listener wiring on every opening, and the values the listeners write start empty.
        room_type=att_washroom=closet=study_table=hot_water="";
        dialog_roomdetails.setContentView(R.layout.custom_room_details);
        LinearLayout ll1 = (LinearLayout) dialog_roomdetails.findViewById(R.id.ll1);
        LinearLayout ll2 = (LinearLayout) dialog_roomdetails.findViewById(R.id.ll2);
        Spinner spinner_type = (Spinner) dialog_roomdetails.findViewById(R.id.spinner_type);
        // Spinner events go to this activity's onItemSelected, which checks the spinner id.
        spinner_type.setOnItemSelectedListener(activeClass);
        RadioGroup rg_washroom=(RadioGroup) dialog_roomdetails.findViewById(R.id.rg_washroom);
        RadioGroup rg_closet=(RadioGroup) dialog_roomdetails.findViewById(R.id.rg_closet);
        RadioGroup rg_studytable=(RadioGroup) dialog_roomdetails.findViewById(R.id.rg_studytable);
        RadioGroup rg_hotwater=(RadioGroup) dialog_roomdetails.findViewById(R.id.rg_hotwater);
        // Kept in a field so insertRoomDetails can turn the button back on when the reply arrives.
        btn_save = (Button) dialog_roomdetails.findViewById(R.id.btn_save);
        Button btn_cancel = (Button) dialog_roomdetails.findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              dialog_roomdetails.dismiss();
            }
        });

        // "--Select--" at position 0 is a placeholder. onItemSelected turns it into an empty
        // room_type.
        final List<String> type_list = new ArrayList<>();
        type_list.add("--Select--");
        type_list.add("AC");type_list.add("Non-AC");type_list.add("Air Coolers");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activeClass, R.layout.spinner_row, type_list);
        adapter.setDropDownViewResource(R.layout.spinner_row);
        spinner_type.setAdapter(adapter);

        dialog_roomdetails.show();
        dialog_roomdetails.getWindow().setBackgroundDrawableResource(android.R.color.background_light);
        // The dialog window is sized to 97% of the screen in each direction, cut down to whole
        // pixels. A screen 1080 pixels wide gives (int)(1047.6) = 1047.
        int width = (int)(getResources().getDisplayMetrics().widthPixels*0.97);
        int height = (int)(getResources().getDisplayMetrics().heightPixels*0.97);
        dialog_roomdetails.getWindow().setLayout(width, height);

        rg_washroom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The label of the checked button is the value that is saved. Each group changes
                // only its own field.
                RadioButton rb=(RadioButton) dialog_roomdetails.findViewById(checkedId);
                att_washroom=(String) rb.getText();
            }
        });

        rg_closet.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb=(RadioButton) dialog_roomdetails.findViewById(checkedId);
                closet=(String) rb.getText();
            }
        });

        rg_studytable.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb=(RadioButton) dialog_roomdetails.findViewById(checkedId);
                study_table=(String) rb.getText();
            }
        });

        rg_hotwater.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb=(RadioButton) dialog_roomdetails.findViewById(checkedId);
                hot_water=(String) rb.getText();
            }
        });

        // Tapping ll1 shows ll2. Nothing here hides it again, but the next opening sets the layout
        // afresh.
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll2.setVisibility(View.VISIBLE);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               getRoomDetails();
            }
        });
  }

    /**
     * Checks the inputs in the add-room dialog and starts the save when a connection is present.
     */
    private void getRoomDetails(){
        EditText edttxt_roomno = (EditText) dialog_roomdetails.findViewById(R.id.edttxt_roomno);
        EditText edttxt_bed = (EditText) dialog_roomdetails.findViewById(R.id.edttxt_bed);
        EditText edttxt_other = (EditText) dialog_roomdetails.findViewById(R.id.edttxt_other);
            // The room number and bed count are both passed to check_empty, and the save goes on
            // only if both calls return true. The extra note is not checked.
            if (commonobj.check_empty(edttxt_roomno, "empty", "") && commonobj.check_empty(edttxt_bed, "empty", "")) {
                String roomno=edttxt_roomno.getText().toString().trim();
                String beds=edttxt_bed.getText().toString().trim();
                String other=edttxt_other.getText().toString().trim();
                // The character class matches '*', '|', '/', '&' and '-', and each one becomes a
                // space. For example "A-12/B" becomes "A 12 B".
                String room_no=roomno.replaceAll("[\\*|/|&|-]", " ");
                String total_beds=beds.replaceAll("[\\*|/|&|-]", " ");
                String other_cmt=other.replaceAll("[\\*|/|&|-]", " ");
                isInternetPresent = cd.isConnectingToInternet();
                 if (isInternetPresent) {
                     // While a request is pending, a second tap cannot send a second insert. Both
                     // callbacks turn the button back on.
                     btn_save.setEnabled(false);
                     prDialog=new ProgressDialog(activeClass);
                     prDialog.setMessage("Please wait...");
                     prDialog.show();
                     // Unlike the load dialog, this one cannot be cancelled, so the user waits for
                     // the reply.
                     prDialog.setCancelable(false);
                     prDialog.setCanceledOnTouchOutside(false);
                     prDialog.setMax(6);
                     insertRoomDetails(room_no,total_beds,other_cmt);
                 }else {
                     commonobj.internetNotfoundshowToast();
                 }
            }
    }

    /**
     * Sends the new room with the dialog's facility choices and today's date. On success it adds
     * the room to the list locally, so nothing is reloaded.
     */
    private void insertRoomDetails(String roomno,String totalbeds,String other_cmt){
        String today_date=commonobj.getTodayDate();
        ApiService api = Api.getClient().create(ApiService.class);
        // The facility values come from the fields filled by the dialog's listeners.
        Call<InsertTempResponseModel> roomcall = api.insert_room_details("6",hostel_id,user_id,"99",roomno,totalbeds,
                room_type,att_washroom,closet,study_table,hot_water,other_cmt,today_date,"");
        roomcall.enqueue(new Callback<InsertTempResponseModel>() {
            @Override
            public void onResponse(Call<InsertTempResponseModel> call, Response<InsertTempResponseModel> response) {
                btn_save.setEnabled(true);
                prDialog.dismiss();
                // Any reply other than the two marker strings is taken as the new room's id and
                // stored on the model below. A reply with no body or no message counts as an error.
                String result=response.body()==null?null:response.body().getMessage();
                 try{
                      if ("already_present".equals(result)){
                          commonobj.showAlertDialogBox("This room number is already present");
                      }else if (result==null || result.equals("error")){
                          commonobj.showAlertDialogBox("Please try after some time");
                      }else{
                          // The current size is used as the insert position, so the new room goes
                          // at the end, matching a new last entry in search_arr_roomno after
                          // setSearchList.
                          int room_size=roomDetailsModel.size();
                          RoomDetailsModel mainmodel=new RoomDetailsModel();
                          mainmodel.setAttach_washroom(att_washroom);
                          mainmodel.setBeds(totalbeds);
                          mainmodel.setCloset(closet);
                          // The model gets the same "99" that was sent for the request, so it
                          // matches what the server was given.
                          mainmodel.setFloor_no("99");
                          mainmodel.setHostel_id(hostel_id);
                          mainmodel.setOther(other_cmt);
                          mainmodel.setRoom_id(result);
                          mainmodel.setHot_water(hot_water);
                          mainmodel.setRoom_no(roomno);
                          mainmodel.setRoom_type(room_type);
                          mainmodel.setStudy_table(study_table);
                          mainmodel.setUser_id(user_id);
                          roomDetailsModel.add(room_size,mainmodel);
                          // The full list is shown again, with the new room, even after a search.
                          clear(null);
                          // The suggestions are rebuilt so the new room number can be searched at
                          // once.
                          setSearchList();

                          commonobj.showAlertDialogBox("Your room details saved successfully");
                          dialog_roomdetails.dismiss();
                      }
                }catch (Exception e){
                    // The list could not be updated in place: rebuild it with just the new room
                    roomDetailsModel.clear();
                    // The new room gets an empty bed list, so setSearchList finds a list to loop
                    // over.
                    ArrayList<BedDetailsModel> bedModel=new ArrayList<>();
                    RoomDetailsModel mainmodel1=new RoomDetailsModel();
                    mainmodel1.setAttach_washroom(att_washroom);
                    mainmodel1.setBeds(totalbeds);
                    mainmodel1.setCloset(closet);
                    mainmodel1.setFloor_no("99");
                    mainmodel1.setHostel_id(hostel_id);
                    mainmodel1.setOther(other_cmt);
                    mainmodel1.setRoom_id(result);
                    mainmodel1.setHot_water(hot_water);
                    mainmodel1.setRoom_no(roomno);
                    mainmodel1.setRoom_type(room_type);
                    mainmodel1.setStudy_table(study_table);
                    mainmodel1.setUser_id(user_id);
                    mainmodel1.setBedDetailsModel(bedModel);
                    // The list now holds only this room, so the list and suggestions show just the
                    // new room until the next load.
                    roomDetailsModel.add(0,mainmodel1);
                    setSearchList();

                    recyclerView =  findViewById(R.id.recyclerView);
                    adapter = new roomlist_details_adapter(roomDetailsModel,user_id,hostel_id,"2",activeClass);
                    layoutManager = new LinearLayoutManager(activeClass);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setNestedScrollingEnabled(false);

                    commonobj.showAlertDialogBox("Your room details saved successfully");
                    dialog_roomdetails.dismiss();
                }
            }
            // The dialog stays open with its inputs kept, so the user can tap save again.
            @Override
            public void onFailure(Call<InsertTempResponseModel> call, Throwable t) {
                btn_save.setEnabled(true);
                prDialog.dismiss();
                commonobj.showAlertDialogBox("Please try after some time");
            }
        });
    }

    /**
     * Builds a filtered copy of the list for the picked text and shows it. roomDetailsModel itself
     * is not changed. If the text is a room number, the result is that one room with all its beds.
     * Otherwise the text is treated as a tenant name.
     */
    private void getSearchList(String auto_roomno){
        ArrayList<RoomDetailsModel> addtempdetails = new ArrayList<>();
        // Only the first room with a matching number is used, since indexOf returns the first hit.
        if(search_arr_roomno.contains(auto_roomno)){
            int index=search_arr_roomno.indexOf(auto_roomno);
            RoomDetailsModel roomDetailsModel1=new RoomDetailsModel();
            roomDetailsModel1.setBeds(roomDetailsModel.get(index).getBeds());
            roomDetailsModel1.setAttach_washroom(roomDetailsModel.get(index).getAttach_washroom());
            roomDetailsModel1.setCloset(roomDetailsModel.get(index).getCloset());
            roomDetailsModel1.setOther(roomDetailsModel.get(index).getOther());
            roomDetailsModel1.setHot_water(roomDetailsModel.get(index).getHot_water());
            roomDetailsModel1.setRoom_type(roomDetailsModel.get(index).getRoom_type());
            roomDetailsModel1.setStudy_table(roomDetailsModel.get(index).getStudy_table());
            roomDetailsModel1.setBedDetailsModel(roomDetailsModel.get(index).getBedDetailsModel());
            roomDetailsModel1.setUser_id(roomDetailsModel.get(index).getUser_id());
            roomDetailsModel1.setRoom_no(roomDetailsModel.get(index).getRoom_no());
            roomDetailsModel1.setRoom_id(roomDetailsModel.get(index).getRoom_id());
            roomDetailsModel1.setHostel_id(roomDetailsModel.get(index).getHostel_id());
            roomDetailsModel1.setFloor_no(roomDetailsModel.get(index).getFloor_no());
            addtempdetails.add(roomDetailsModel1);
        }else{
            // In tenant mode every room is kept. Each keeps only the beds whose tenant name
            // matches exactly, case included, and its bed count becomes the number of matches. For
            // example, if one tenant is in a single bed of the second of two rooms, the first room
            // shows 0 beds and the second shows 1.
            ArrayList<BedDetailsModel> tempDetails=new ArrayList<>();
            int size=roomDetailsModel.size();
            for (int i=0; i<size; i++){
                ArrayList<BedDetailsModel> bedDetail = roomDetailsModel.get(i).getBedDetailsModel();
                int bed_size=bedDetail.size();
                RoomDetailsModel roomDetailsModel1=new RoomDetailsModel();
                ArrayList<BedDetailsModel> set_bedArrList=new ArrayList<>();
                // Cleared for each room, and only its size is read, so it counts the matches in
                // the current room only.
                tempDetails.clear();
                for(int j=0; j<bed_size; j++){
                    if (bedDetail.get(j).getTenant_name().equals(auto_roomno)){
                        BedDetailsModel bedDetailsModel1=new BedDetailsModel();
                        bedDetailsModel1.setBed_no(bedDetail.get(j).getBed_no());
                        bedDetailsModel1.setEnd_date(bedDetail.get(j).getEnd_date());
                        bedDetailsModel1.setStart_date(bedDetail.get(j).getStart_date());
                        bedDetailsModel1.setMobile_no(bedDetail.get(j).getMobile_no());
                        bedDetailsModel1.setTenant_name(bedDetail.get(j).getTenant_name());
                        bedDetailsModel1.setSno(bedDetail.get(j).getSno());
                        bedDetailsModel1.setTenant_id(bedDetail.get(j).getTenant_id());
                        bedDetailsModel1.setSubmit_date(bedDetail.get(j).getSubmit_date());
                        bedDetailsModel1.setActive_flag(bedDetail.get(j).getActive_flag());
                        bedDetailsModel1.setRoom_no(bedDetail.get(j).getRoom_no());
                        bedDetailsModel1.setRoom_id(bedDetail.get(j).getRoom_id());
                        bedDetailsModel1.setHostel_id(bedDetail.get(j).getHostel_id());
                        bedDetailsModel1.setUser_id(bedDetail.get(j).getUser_id());
                        bedDetailsModel1.setRemaining_balance(bedDetail.get(j).getRemaining_balance());

                        set_bedArrList.add(bedDetailsModel1);
                        tempDetails.add(bedDetailsModel1);
                    }
                }
                roomDetailsModel1.setBeds(String.valueOf(tempDetails.size()));
                roomDetailsModel1.setAttach_washroom(roomDetailsModel.get(i).getAttach_washroom());
                roomDetailsModel1.setCloset(roomDetailsModel.get(i).getCloset());
                roomDetailsModel1.setOther(roomDetailsModel.get(i).getOther());
                roomDetailsModel1.setHot_water(roomDetailsModel.get(i).getHot_water());
                roomDetailsModel1.setRoom_type(roomDetailsModel.get(i).getRoom_type());
                roomDetailsModel1.setStudy_table(roomDetailsModel.get(i).getStudy_table());
                roomDetailsModel1.setBedDetailsModel(set_bedArrList);
                roomDetailsModel1.setUser_id(roomDetailsModel.get(i).getUser_id());
                roomDetailsModel1.setRoom_no(roomDetailsModel.get(i).getRoom_no());
                roomDetailsModel1.setRoom_id(roomDetailsModel.get(i).getRoom_id());
                roomDetailsModel1.setHostel_id(roomDetailsModel.get(i).getHostel_id());
                roomDetailsModel1.setFloor_no(roomDetailsModel.get(i).getFloor_no());

                addtempdetails.add(roomDetailsModel1);
            }
        }

        // A new adapter is built over the filtered copy. clear later puts the full list back.
        recyclerView =  findViewById(R.id.recyclerView);
        adapter = new roomlist_details_adapter(addtempdetails,user_id,hostel_id,"2",activeClass);
        layoutManager = new LinearLayoutManager(activeClass);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Reads the first row of the local user data: column 1 is the hostel id, column 36 the user id
     * and column 2 the name shown in the header. With no row the ids stay empty. The cursor is
     * closed in both cases.
     */
    private void getUserData(){
        Cursor res = commonobj.getUserData1();
        if(res.moveToFirst()){
            hostel_id= res.getString(1);
            user_id=res.getString(36);
            String appname = res.getString(2);
            TextView text_appname=findViewById(R.id.text_appname);
            text_appname.setText(appname);
        }
        res.close();
    }

   /**
    * Only the room-type spinner is handled here. Choosing "AC" sets room_type to "AC", while the
    * "--Select--" placeholder sets it to empty.
    */
   @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView.getId() == R.id.spinner_type) {
            room_type=adapterView.getItemAtPosition(i).toString();
            if (room_type.equals("--Select--")){
                room_type="";
            }
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it also opens MainActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Back starts MainActivity instead of calling super or finish, so this call does not close the
     * screen.
     */
    @Override
    public void onBackPressed() {
        Intent i_main = new Intent(activeClass,MainActivity.class);
        startActivity(i_main);
    }

    /**
     * Shows a message that cannot be cancelled. Its button closes the message and the add-room
     * dialog, then starts a new instance of this activity, which loads the room list again.
     */
    private void showSuccessAlert(String alert_message){
        final Dialog dialog = new Dialog(activeClass);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.show_dialog_design);
        TextView txt_pop_dialog = (TextView) dialog.findViewById(R.id.text_dialog);
        txt_pop_dialog.setText(alert_message);

        Button btn_alert = (Button) dialog.findViewById(R.id.btn_dialog);
        btn_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_roomdetails.dismiss();
                dialog.dismiss();
                Intent room_intent=new Intent(activeClass,RoomDetailsActivity.class);
                 startActivity(room_intent);
            }
        });
        dialog.show();
    }
}
