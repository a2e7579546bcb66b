/*
 * Lists hostel rooms in a RecyclerView and lets the user edit one room's details in a dialog, then
 * sends the change to the server. Each row shows the room number and bed count. When type1 is "2",
 * the row embeds a bed_list_adapter list and hides its update link; otherwise tapping that link
 * opens the edit dialog. openRoomDialog fills one shared Dialog from the model and wires the
 * spinner and radio groups to write into the adapter's room_type, att_washroom, closet,
 * study_table and hot_water fields. getRoomDetails validates and cleans the input, and
 * updateRoomDetails posts it with Retrofit; on success it copies those same values back into the
 * model and refreshes the row.
 */
package com.mireto.hostel.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.mireto.hostel.R;
import com.mireto.hostel.apiservices.ApiService;
import com.mireto.hostel.general.Common;
import com.mireto.hostel.modelClass.InsertTempResponseModel;
import com.mireto.hostel.modelClass.RoomDetailsModel;
import com.mireto.hostel.retrofitApi.Api;
import com.mireto.hostel.utility.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class roomlist_details_adapter extends RecyclerView.Adapter<roomlist_details_adapter.RecyclerViewHolder> implements AdapterView.OnItemSelectedListener {
    ArrayList<RoomDetailsModel> roomDetailsModel;
    Context ctx;
    /**
     * Holds the bed_list_adapter built by the most recent bind; each bind of a type "2" row
     * replaces it.
     */
    RecyclerView.Adapter adapter;
    /**
     * Edit state shared by the open dialog. openRoomDialog seeds these fields from the model, the
     * spinner and radio listeners overwrite them, and updateRoomDetails reads them both for the
     * request and for the model update.
     */
    String room_type = "", att_washroom = "", closet = "", study_table = "", hot_water = "", hostel_id, user_id;
    /**
     * One dialog is created in the constructor and reused for every row; openRoomDialog
     * re-inflates its content on each opening.
     */
    Dialog dialog_roomdetails;
    ProgressDialog prDialog;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    /**
     * Kept as a field so the network callbacks can re-enable the button that getRoomDetails
     * disabled.
     */
    Button btn_update;
    String type1;
    Common commonobj;

    public roomlist_details_adapter(ArrayList<RoomDetailsModel> roomDetailsModel, String user_id, String hostel_id, String type1, Context ctx) {
        this.roomDetailsModel = roomDetailsModel;
        this.user_id = user_id;
        this.hostel_id = hostel_id;
        this.ctx = ctx;
        this.type1 = type1;
        // Built once here: it closes on a touch outside it and has no title bar.
        dialog_roomdetails = new Dialog(ctx);
        dialog_roomdetails.setCanceledOnTouchOutside(true);
        dialog_roomdetails.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cd = new ConnectionDetector(ctx);
        commonobj = new Common(ctx);
    }

    @Override
    @NonNull
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_floors_room, parent, false);
        // Every holder gets the same list reference and ids as the adapter, so holders and adapter
        // read the same models.
        return new RecyclerViewHolder(view, this.ctx, this.roomDetailsModel, this.user_id, this.hostel_id, this.type1);
    }

    @Override
    public int getItemCount() {
        return roomDetailsModel.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        holder.text1.setText(roomDetailsModel.get(position).getRoom_no());
        holder.text2.setText(roomDetailsModel.get(position).getBeds());
        // Only type "2" rows get a nested bed list, built from this room's position. Other rows
        // leave recyclerView without an adapter and rely on the update link.
        if (type1.equals("2")) {
            adapter = new bed_list_adapter(roomDetailsModel, user_id, hostel_id, position, ctx);
            holder.recyclerView.findViewHolderForAdapterPosition(position);
            // A span count of 1 gives a single-column list.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(ctx, 1);
            holder.recyclerView.setLayoutManager(gridLayoutManager);
            holder.recyclerView.setHasFixedSize(true);
            holder.recyclerView.setAdapter(adapter);
            // With nested scrolling off, the inner list does not scroll by itself and moves with
            // the outer list.
            holder.recyclerView.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Non-static so that onClick can reach the adapter's openRoomDialog and shared dialog.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView text1, text2, text3;
        ArrayList<RoomDetailsModel> roomDetailsModel;
        RecyclerView recyclerView;
        Context ctx;
        String hostel_id, user_id, type1;

        public RecyclerViewHolder(@NonNull View itemView, Context ctx, ArrayList<RoomDetailsModel> roomDetailsModel, String user_id, String hostel_id, String type1) {
            super(itemView);
            this.roomDetailsModel = roomDetailsModel;
            this.user_id = user_id;
            this.hostel_id = hostel_id;
            this.ctx = ctx;
            this.type1 = type1;
            text1 = itemView.findViewById(R.id.text1);
            text2 = itemView.findViewById(R.id.text2);
            text3 = itemView.findViewById(R.id.text3);
            text3.setOnClickListener(this);
            recyclerView = itemView.findViewById(R.id.recyclerView1);
            if (type1.equals("2")) {
                // INVISIBLE hides the update link but keeps its space in the row layout.
                text3.setVisibility(View.INVISIBLE);
            } else {
                text3.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Can be NO_POSITION (-1) while the list is changing; the tap is then ignored.
            int position = getAdapterPosition();
            switch (v.getId()) {
                case R.id.text3://Update
                    if (position != RecyclerView.NO_POSITION)
                        openRoomDialog(position);
                    break;
            }
        }
    }

    /**
     * Calling setContentView on each opening inflates new views, so listeners and checked states
     * from an earlier opening do not carry over. The room number field is made unfocusable, so it
     * cannot be typed into. The other fields are pre-filled from the model at this position.
     */
    private void openRoomDialog(int position) {
        dialog_roomdetails.setContentView(R.layout.custom_room_details);
        LinearLayout ll1 = (LinearLayout) dialog_roomdetails.findViewById(R.id.ll1);
        LinearLayout ll2 = (LinearLayout) dialog_roomdetails.findViewById(R.id.ll2);
        TextView txt_header = (TextView) dialog_roomdetails.findViewById(R.id.txt_header);
        Spinner spinner = (Spinner) dialog_roomdetails.findViewById(R.id.spinner_type);
        spinner.setOnItemSelectedListener(this);
        RadioGroup rg_washroom = (RadioGroup) dialog_roomdetails.findViewById(R.id.rg_washroom);
        RadioGroup rg_closet = (RadioGroup) dialog_roomdetails.findViewById(R.id.rg_closet);
        RadioGroup rg_studytable = (RadioGroup) dialog_roomdetails.findViewById(R.id.rg_studytable);
        RadioGroup rg_hotwater = (RadioGroup) dialog_roomdetails.findViewById(R.id.rg_hotwater);
        Button btn_save = (Button) dialog_roomdetails.findViewById(R.id.btn_save);
        Button btn_cancel = (Button) dialog_roomdetails.findViewById(R.id.btn_cancel);
        btn_update = (Button) dialog_roomdetails.findViewById(R.id.btn_update);
        EditText edttxt_roomno = (EditText) dialog_roomdetails.findViewById(R.id.edttxt_roomno);
        EditText edttxt_bed = (EditText) dialog_roomdetails.findViewById(R.id.edttxt_bed);
        EditText edttxt_other = (EditText) dialog_roomdetails.findViewById(R.id.edttxt_other);

        btn_update.setVisibility(View.VISIBLE);
        btn_save.setVisibility(View.GONE);
        edttxt_roomno.setFocusable(false);
        txt_header.setText("Update Room Details");
        edttxt_roomno.setText(roomDetailsModel.get(position).getRoom_no());
        edttxt_bed.setText(roomDetailsModel.get(position).getBeds());
        edttxt_other.setText(roomDetailsModel.get(position).getOther());

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_roomdetails.dismiss();
            }
        });

        // Tapping ll1 reveals ll2.
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll2.setVisibility(View.VISIBLE);
            }
        });

        // The room's stored type comes first, so the spinner opens showing it, followed by the
        // three fixed options. If the stored type matches one of those options, it appears twice.
        List<String> list = new ArrayList<String>();
        list.add(roomDetailsModel.get(position).getRoom_type());
        list.add("AC");
        list.add("Non-AC");
        list.add("Air Coolers");
        // Seeded here so that an update sends the stored type even if the user never changes the
        // spinner.
        room_type = roomDetailsModel.get(position).getRoom_type();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ctx, R.layout.spinner_row, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_row);
        spinner.setAdapter(dataAdapter);

        // The window is sized after show(), to 97% of the screen in each direction. For example, a
        // width of 1080 px gives (int)(1047.6) = 1047.
        dialog_roomdetails.show();
        dialog_roomdetails.getWindow().setBackgroundDrawableResource(android.R.color.background_light);
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        int width = (int) (dm.widthPixels * 0.97);
        int height = (int) (dm.heightPixels * 0.97);
        dialog_roomdetails.getWindow().setLayout(width, height);

        // These fields start from the stored values, so a group the user leaves untouched still
        // sends its stored value.
        att_washroom = roomDetailsModel.get(position).getAttach_washroom();
        closet = roomDetailsModel.get(position).getCloset();
        study_table = roomDetailsModel.get(position).getStudy_table();
        hot_water = roomDetailsModel.get(position).getHot_water();

        // Values other than "Yes" or "No" leave both buttons of the group unchecked. The four
        // blocks run before the change listeners are attached, so these setChecked calls do not
        // reach them.
        if (att_washroom.equals("Yes")) {
            RadioButton yesRadioButton = (RadioButton) dialog_roomdetails.findViewById(R.id.rb_wyes);
            yesRadioButton.setChecked(true);
        } else if (att_washroom.equals("No")) {
            RadioButton noRadioButton = (RadioButton) dialog_roomdetails.findViewById(R.id.rb_wno);
            noRadioButton.setChecked(true);
        }

        if (closet.equals("Yes")) {
            RadioButton yesRadioButton = (RadioButton) dialog_roomdetails.findViewById(R.id.rb_cyes);
            yesRadioButton.setChecked(true);
        } else if (closet.equals("No")) {
            RadioButton noRadioButton = (RadioButton) dialog_roomdetails.findViewById(R.id.rb_cno);
            noRadioButton.setChecked(true);
        }

        if (study_table.equals("Yes")) {
            RadioButton yesRadioButton = (RadioButton) dialog_roomdetails.findViewById(R.id.rb_syes);
            yesRadioButton.setChecked(true);
        } else if (study_table.equals("No")) {
            RadioButton noRadioButton = (RadioButton) dialog_roomdetails.findViewById(R.id.rb_sno);
            noRadioButton.setChecked(true);
        }

        if (hot_water.equals("Yes")) {
            RadioButton yesRadioButton = (RadioButton) dialog_roomdetails.findViewById(R.id.rb_hyes);
            yesRadioButton.setChecked(true);
        } else if (hot_water.equals("No")) {
            RadioButton noRadioButton = (RadioButton) dialog_roomdetails.findViewById(R.id.rb_hno);
            noRadioButton.setChecked(true);
        }

        // Uses the row position captured when the dialog was opened.
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRoomDetails(position);
            }
        });

        // Each group stores the checked button's label text in its field. The values sent to the
        // server therefore depend on the labels in the layout.
        rg_washroom.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton selectedRadioButton = (RadioButton) dialog_roomdetails.findViewById(checkedId);
                        att_washroom = (String) selectedRadioButton.getText();
                    }
                });

        rg_closet.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton selectedRadioButton = (RadioButton) dialog_roomdetails.findViewById(checkedId);
                        closet = (String) selectedRadioButton.getText();
                    }
                });

        rg_studytable.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton selectedRadioButton = (RadioButton) dialog_roomdetails.findViewById(checkedId);
                        study_table = (String) selectedRadioButton.getText();
                    }
                });

        rg_hotwater.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton selectedRadioButton = (RadioButton) dialog_roomdetails.findViewById(checkedId);
                        hot_water = (String) selectedRadioButton.getText();
                    }
                });
    }

    /**
     * Reads the dialog's current fields, validates them and starts the update. It proceeds only
     * when check_empty returns true for both the room number and the bed count. The other-comment
     * field has no emptiness check.
     */
    private void getRoomDetails(int position) {
        EditText edttxt_roomno = (EditText) dialog_roomdetails.findViewById(R.id.edttxt_roomno);
        EditText edttxt_bed = (EditText) dialog_roomdetails.findViewById(R.id.edttxt_bed);
        EditText edttxt_other = (EditText) dialog_roomdetails.findViewById(R.id.edttxt_other);
        if (commonobj.check_empty(edttxt_roomno, "empty", "")) {
            if (commonobj.check_empty(edttxt_bed, "empty", "")) {
                String room_no = edttxt_roomno.getText().toString().trim();
                String room_bed = edttxt_bed.getText().toString().trim();
                String other_cmt = edttxt_other.getText().toString().trim();
                // Inside the character class, |, *, /, & and - are literal. Each occurrence is
                // replaced by a space, so "A-1/2" becomes "A 1 2".
                Pattern pattern = Pattern.compile("[\\*|/|&|-]");
                Matcher matcher1 = pattern.matcher(room_no);
                Matcher matcher2 = pattern.matcher(room_bed);
                Matcher matcher3 = pattern.matcher(other_cmt);
                room_no = matcher1.replaceAll(" ");
                room_bed = matcher2.replaceAll(" ");
                other_cmt = matcher3.replaceAll(" ");
                // count is the number of bed entries listed for the room. beds starts at -1 so
                // that a failed parse falls into the refusal branch.
                int count = 0, beds = -1;
                try {
                    // If this throws, for example on a missing bed list, count stays 0 and any
                    // non-negative bed count passes.
                    count = (roomDetailsModel.get(position).getBedDetailsModel()).size();
                } catch (Exception e) {
                }
                // Text that is no whole number, such as "2a", a value made only of replaced symbols
                // or one too large for an int, leaves beds at -1 and is refused. Example: 3 beds
                // listed on the room and a new count of 2 shows the alert, and 3 or more proceeds.
                try {
                    beds = Integer.parseInt(room_bed);
                } catch (NumberFormatException e) {
                }
                if (beds < 0) {
                    commonobj.showAlertDialogBox("Please enter valid number of beds");
                } else if (count > beds) {
                    commonobj.showAlertDialogBox("You have a total of " + count + " beds occupied. You can't lower the bed count");
                } else {
                    // Connectivity is checked before the request; without it only a toast is shown
                    // and the dialog stays open.
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        // Disabled so that repeated taps cannot send duplicate requests while one
                        // is running. Both callbacks re-enable it.
                        btn_update.setEnabled(false);
                        prDialog = new ProgressDialog(ctx);
                        prDialog.setMessage("Please wait...");
                        prDialog.show();
                        prDialog.setCancelable(false);
                        prDialog.setCanceledOnTouchOutside(false);
                        prDialog.setMax(6);
                        updateRoomDetails(room_no, room_bed, other_cmt, position);
                    } else {
                        commonobj.internetNotfoundshowToast();
                    }
                }
            }
        }
    }

    /**
     * Sends the cleaned room number, bed count and comment together with the shared edit fields.
     * The room id and today's date come from the model and commonobj.
     */
    private void updateRoomDetails(String room_no, String total_bed, String other_cmt, int position) {
        String room_id = roomDetailsModel.get(position).getRoom_id();
        String date_str= commonobj.getTodayDate();
        ApiService api = Api.getClient().create(ApiService.class);
        Call<InsertTempResponseModel> call = api.insert_room_details("6", hostel_id, user_id, "99", room_no, total_bed, room_type, att_washroom, closet, study_table, hot_water, other_cmt,date_str, room_id);
        // enqueue runs the request in the background, and Retrofit delivers these callbacks on the
        // Android main thread, so they can touch views directly.
        call.enqueue(new Callback<InsertTempResponseModel>() {
            @Override
            public void onResponse(Call<InsertTempResponseModel> call, Response<InsertTempResponseModel> response) {
                btn_update.setEnabled(true);
                prDialog.dismiss();
                // An error status has no body; treat it like an error message
                String message = response.body() != null ? response.body().getMessage() : "error";
                // On an "error" message the local model and the dialog are left as they were, so
                // the user can try again.
                if (message.equals("error")) {
                    commonobj.showAlertDialogBox("Please try after some time");
                } else {
                    // The model is changed only after the server has accepted the update, and it
                    // receives exactly the values that were sent.
                    roomDetailsModel.get(position).setStudy_table(study_table);
                    roomDetailsModel.get(position).setRoom_type(room_type);
                    roomDetailsModel.get(position).setHot_water(hot_water);
                    roomDetailsModel.get(position).setOther(other_cmt);
                    roomDetailsModel.get(position).setCloset(closet);
                    roomDetailsModel.get(position).setAttach_washroom(att_washroom);
                    roomDetailsModel.get(position).setBeds(total_bed);
                    // Rebinding this row refreshes its room number and bed count text.
                    notifyItemChanged(position);
                    commonobj.showAlertDialogBox("Your room details updated successfully");
                    dialog_roomdetails.dismiss();
                }
            }

            @Override
            public void onFailure(Call<InsertTempResponseModel> call, Throwable t) {
                // The dialog stays open with the entered values, so another tap on update retries
                // the request.
                btn_update.setEnabled(true);
                prDialog.dismiss();
                commonobj.showAlertDialogBox("Please try after some time");

            }
        });
    }

    /**
     * Only the room type spinner is handled. Its chosen text becomes room_type, and "--Select--"
     * is stored as an empty string.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinner_type:
                room_type = parent.getItemAtPosition(position).toString();
                if (room_type.equals("--Select--")) {
                    room_type = "";
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
