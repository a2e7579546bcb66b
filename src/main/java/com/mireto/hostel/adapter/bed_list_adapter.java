/*
 * Drives a RecyclerView that draws one row per bed of a single room, chosen by pos in the room
 * list. Rows whose index is below the room's occupant count show that occupant; the remaining rows
 * up to the room's capacity show as vacant. Taps on a row open one shared dialog to add or edit a
 * tenant, open the payment screen, or start the dialer. Dialog actions go through Retrofit calls
 * for inserting details, looking up a tenant by mobile number and marking a tenant as leaving.
 * Their callbacks change the occupant list and notify the adapter. The dialog, its buttons, the
 * edit fields and prDialog are fields that are reassigned each time a dialog opens or a request
 * starts, so each callback acts on whatever was set last.
 */
package com.mireto.hostel.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.hostel.R;
import com.mireto.hostel.TenantPayDetailsActivity;
import com.mireto.hostel.WebviewActivity;
import com.mireto.hostel.apiservices.ApiService;
import com.mireto.hostel.general.Common;
import com.mireto.hostel.modelClass.BedDetailsModel;
import com.mireto.hostel.modelClass.InsertTempResponseModel;
import com.mireto.hostel.modelClass.RoomDetailsModel;
import com.mireto.hostel.modelClass.TenantDetailsModel;
import com.mireto.hostel.retrofitApi.Api;
import com.mireto.hostel.utility.ConnectionDetector;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class bed_list_adapter extends RecyclerView.Adapter<bed_list_adapter.RecyclerViewHolder> {

    /**
     * One Dialog is reused for every row. openBedDialog replaces its content view each time, so
     * the button and edit-text fields below always refer to the views of the most recently opened
     * dialog.
     */
    Dialog dialog_beddetails;
    Button btn_save,btn_leaving;
    EditText edttxt_person_name,edttxt_mobile_no,edttxt_start_dt,edttxt_end_dt;
    ArrayList<RoomDetailsModel> roomDetailsModel;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    Context ctx;
    String user_id,hostel_id;
    /**
     * Index of this adapter's room in roomDetailsModel, fixed at construction. onBindViewHolder
     * and the holder's onClick use a parameter or local with the same name for the row index, so
     * room lookups there go through this.pos or bed_list_adapter.this.pos.
     */
    int pos;
    /**
     * Occupant list of the room, read once in the constructor. Its size decides which rows draw as
     * occupied, and insert and leave change it directly.
     */
    ArrayList<BedDetailsModel> bedDetailsModel;
    Common commonobj;
    /**
     * Replaced with a new ProgressDialog before each network call and dismissed in that call's
     * callback.
     */
    ProgressDialog prDialog;
    /**
     * Request code passed to requestPermissions for CALL_PHONE, so the Activity's
     * permission-result handler receives it.
     */
    static final Integer CALL = 2;

    public bed_list_adapter(ArrayList<RoomDetailsModel> roomDetailsModel, String user_id, String hostel_id,int pos, Context ctx) {
        this.roomDetailsModel = roomDetailsModel;
        this.user_id = user_id;
        this.hostel_id = hostel_id;
        this.pos=pos;
        this.ctx = ctx;

        this.dialog_beddetails = new Dialog(ctx);
        dialog_beddetails.setCanceledOnTouchOutside(true);
        dialog_beddetails.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cd = new ConnectionDetector(ctx);

        commonobj = new Common(ctx);

        // pos must be a valid index into roomDetailsModel, or construction fails with
        // IndexOutOfBoundsException.
        bedDetailsModel=roomDetailsModel.get(pos).getBedDetailsModel();

    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        // The holder receives the same list and ids so that its click handling can reach the room
        // data.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_bed_list, viewGroup, false);
        return new RecyclerViewHolder(view,ctx,roomDetailsModel,user_id,hostel_id);


    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, final int pos) {
        // Holders are recycled, so ll1 is made visible again on every bind.
        holder.ll1.setVisibility(View.VISIBLE);
        // pos1 is the 1-based row number, so rows 0 to size-1 are occupied. With 4 beds and 2
        // occupants, rows 0 and 1 give pos1 values 1 and 2, both at most 2, and draw as occupied;
        // rows 2 and 3 draw as vacant.
        int pos1=pos+1;

        // Any exception here, for example from a null occupant list, lands in the catch. The catch
        // draws the green icon but leaves the texts as they were.
        try {
                if (pos1 <= bedDetailsModel.size()) {

                    // Occupied bed: yellow icon with tenant details
                    Drawable bedDrawable = ctx.getResources().getDrawable(R.drawable.ic_action_bed).mutate();
                    // mutate gives this row its own drawable state, so the color filter does not
                    // tint other rows that load the same resource.
                    bedDrawable.setColorFilter(ctx.getResources().getColor(R.color.yellow1), PorterDuff.Mode.SRC_ATOP);
                    holder.ll2.setBackground(bedDrawable);

                    // The vacant branch hides text4, so it must be shown again when a recycled
                    // holder binds an occupied row.
                    holder.text4.setVisibility(View.VISIBLE);
                    holder.text3.setText(roomDetailsModel.get(this.pos).getBedDetailsModel().get(pos).getTenant_name());
                    holder.text4.setText(roomDetailsModel.get(this.pos).getBedDetailsModel().get(pos).getMobile_no());
                    holder.text5.setText("Checkout : "+roomDetailsModel.get(this.pos).getBedDetailsModel().get(pos).getEnd_date());


                } else
                {
                    // Vacant bed: green icon, no details
                    Drawable bedDrawable = ctx.getResources().getDrawable(R.drawable.ic_action_bed).mutate();
                    bedDrawable.setColorFilter(ctx.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);
                    holder.ll2.setBackground(bedDrawable);

                    // The texts are cleared so that a recycled holder does not keep the previous
                    // occupant's name and checkout.
                    holder.text3.setText("");
                    holder.text4.setVisibility(View.INVISIBLE);
                    holder.text5.setText("");
                }

        } catch (Exception e) {
            // Fallback for any failure above: the row at least shows a vacant-coloured icon.
            Drawable bedDrawable = ctx.getResources().getDrawable(R.drawable.ic_action_bed).mutate();
            bedDrawable.setColorFilter(ctx.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);
            holder.ll2.setBackground(bedDrawable);
        }

    }

    @Override
    public int getItemCount() {
        // The row count is the room's capacity, parsed from the string returned by getBeds, not
        // the occupant count. For example, "3" gives 3 rows. A non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(roomDetailsModel.get(pos).getBeds());
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ArrayList<RoomDetailsModel> roomDetailsModel;
        String user_id,hostel_id;
        LinearLayout ll1,ll2;
        TextView text1,text2,text3,text4,text5;
        Context ctx;

        public RecyclerViewHolder(View itemView, final Context ctx, ArrayList<RoomDetailsModel> roomDetailsModel, String user_id, String hostel_id) {
            super(itemView);
            this.roomDetailsModel = roomDetailsModel;
            this.user_id = user_id;
            this.hostel_id = hostel_id;
            this.ctx = ctx;

            ll1 = (LinearLayout) itemView.findViewById(R.id.ll1);
            ll2 = (LinearLayout) itemView.findViewById(R.id.ll2);
            text1= (TextView) itemView.findViewById(R.id.text1);
            text2= (TextView) itemView.findViewById(R.id.text2);
            text3= (TextView) itemView.findViewById(R.id.text3);
            text4= (TextView) itemView.findViewById(R.id.text4);
            text5= (TextView) itemView.findViewById(R.id.text5);
            // Only text1, text2 and text4 react to taps; text3 and text5 only display data.
            this.text1.setOnClickListener(this);
            this.text2.setOnClickListener(this);
            this.text4.setOnClickListener(this);

        }
        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current index. This local hides the adapter's pos
            // field, which is why the room index is read as bed_list_adapter.this.pos.
            int pos = getAdapterPosition();
            // text1 picks the dialog mode. A row index below the occupant count is an occupied row
            // and opens an update (type 2); otherwise it opens a new entry (type 1). With 2
            // occupants, row 1 gives 2 > 1, so update; row 2 gives new.
            if( v.getId()==R.id.text1) {
                // Exceptions are swallowed, so a failure while building the dialog shows nothing
                // to the user.
                try {
                    if (roomDetailsModel.get(bed_list_adapter.this.pos).getBedDetailsModel().size() > pos) {
                        openBedDialog(pos, 2);
                    } else {
                        openBedDialog(pos, 1);
                    }

                }catch (Exception e)
                {
                }
            }
            else if( v.getId()==R.id.text2) {
                try {
                // Payment details open only for occupied rows; a vacant row gets an alert instead.
                if(roomDetailsModel.get(bed_list_adapter.this.pos).getBedDetailsModel().size()>pos)
                {
                    Intent intent=new Intent(ctx,TenantPayDetailsActivity.class);
                    // Passes the whole occupant list, plus the row index and room index as
                    // strings, so the receiving activity can find this tenant.
                    intent.putExtra("mylist",bedDetailsModel);
                    intent.putExtra("position", String.valueOf(pos));
                    intent.putExtra("pos", String.valueOf(bed_list_adapter.this.pos));
                    intent.putExtra("bed_no",bedDetailsModel.get(pos).getBed_no());
                    ctx.startActivity(intent);
                }
                else
                {
                    commonobj.showAlertDialogBox("Please first maintain tenant details.");
                }
                } catch (Exception e) {
                }
            }

            else if( v.getId()==R.id.text4) {
                // text4 is visible only on occupied rows, so pos normally falls inside the
                // occupant list here; this branch has no try block.
                String mobileno=bedDetailsModel.get(pos).getMobile_no();
                askForPermission(Manifest.permission.CALL_PHONE,CALL,mobileno);

            }
        }
    }

    /**
     * Dials only when CALL_PHONE is already granted. Otherwise both branches request the
     * permission and return without dialing, and the outcome goes to the Activity's
     * onRequestPermissionsResult. ctx is cast to Activity, so a context that is not an Activity
     * throws ClassCastException.
     */
    public void askForPermission(String permission, Integer requestCode,String mobileno) {
        if (ContextCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) ctx, permission)) {

                ActivityCompat.requestPermissions((Activity) ctx, new String[]{permission}, requestCode);

            } else {

                ActivityCompat.requestPermissions((Activity) ctx, new String[]{permission}, requestCode);

            }
        } else {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+mobileno));
            ctx.startActivity(intent);
        }
    }

    /**
     * type 1 adds a tenant to a vacant row and type 2 edits the occupant at position.
     * setContentView inflates fresh views each time, so listeners from an earlier opening do not
     * carry over.
     */
    private void openBedDialog(final int position, final int type) {
        dialog_beddetails.setContentView(R.layout.custom_bed_details);

        TextView txt_roomno = dialog_beddetails.findViewById(R.id.txt_roomno);
        TextView txt_header = dialog_beddetails.findViewById(R.id.txt_header);
        btn_save = dialog_beddetails.findViewById(R.id.btn_save);
        btn_leaving = dialog_beddetails.findViewById(R.id.btn_leaving);
        Button btn_cancel=dialog_beddetails.findViewById(R.id.btn_cancel);
        LinearLayout ll1=dialog_beddetails.findViewById(R.id.ll1);

        edttxt_start_dt=dialog_beddetails.findViewById(R.id.edttxt_start_dt);
        edttxt_end_dt=dialog_beddetails.findViewById(R.id.edttxt_end_dt);
        edttxt_person_name=dialog_beddetails.findViewById(R.id.edttxt_person_name);
        edttxt_mobile_no=dialog_beddetails.findViewById(R.id.edttxt_mobile_no);

        // In edit mode the fields are pre-filled, and the leaving button and the ll1 link are
        // shown. In new mode they stay as the layout defines them.
        if(type==2)
        {
            btn_save.setText("Update");
            btn_leaving.setVisibility(View.VISIBLE);
            ll1.setVisibility(View.VISIBLE);
            edttxt_person_name.setText(roomDetailsModel.get(pos).getBedDetailsModel().get(position).getTenant_name());
            edttxt_mobile_no.setText(roomDetailsModel.get(pos).getBedDetailsModel().get(position).getMobile_no());
            edttxt_start_dt.setText(roomDetailsModel.get(pos).getBedDetailsModel().get(position).getStart_date());
            edttxt_end_dt.setText(roomDetailsModel.get(pos).getBedDetailsModel().get(position).getEnd_date());

            // Being non-focusable keeps the keyboard away, so an existing tenant's number cannot
            // be changed from this dialog.
            edttxt_mobile_no.setFocusable(false);

        }

        // The watcher is added after the pre-fill, so the setText calls above do not start a
        // lookup. It fires a lookup each time the trimmed text is exactly 10 characters long.
        edttxt_mobile_no.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String mobileno=edttxt_mobile_no.getText().toString().trim();
                if(mobileno.length()==10) {
                    // With no connection the lookup is skipped silently; no toast is shown, unlike
                    // on save.
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent)
                    {
                        btn_leaving.setEnabled(false);
                        prDialog= new ProgressDialog(ctx);
                        prDialog.setMessage("Please wait...");
                        prDialog.show();
                        prDialog.setCancelable(false);
                        prDialog.setCanceledOnTouchOutside(false);
                        prDialog.setMax(6);

                        getMobTenant(position,mobileno);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_beddetails.dismiss();
            }
        });

        edttxt_start_dt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Common.getDate is given the field to fill; the date fields react to taps rather
                // than typing.
                commonobj.getDate(edttxt_start_dt);
            }
        });

        edttxt_end_dt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                commonobj.getDate(edttxt_end_dt);
            }
        });

        // No row index hides pos here, so this reads this adapter's room.
        txt_roomno.setText("Room No. / " + roomDetailsModel.get(pos).getRoom_no());
        // The bed number shown is the one insertBedDetails sends (see bedNo).
        txt_header.setText("Bed No. : " + bedNo(position));

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save validates and submits with the same row and mode the dialog was opened
                // with.
                getBedDetails(position,type);
            }
        });

        btn_leaving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation cannot be cancelled by tapping outside, so the user must choose
                // Yes or No.
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("Leaving Bed");
                builder.setMessage("Are you sure you want to leave this bed ? ");
                builder.setCancelable(false);

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Connectivity is checked when Yes is pressed, not when the dialog opens.
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent)
                        {
                            btn_leaving.setEnabled(false);
                            prDialog= new ProgressDialog(ctx);
                            prDialog.setMessage("Please wait...");
                            prDialog.show();
                            prDialog.setCancelable(false);
                            prDialog.setCanceledOnTouchOutside(false);
                            prDialog.setMax(6);

                            updateTenantLeavingStatus(position);
                        }
                        else
                            commonobj.internetNotfoundshowToast();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.show();
            }
        });


        // ll1 is shown only in edit mode, which matters because get(position) needs an occupied
        // row. It opens a web view for this tenant, passing the fixed type1 value and the ids.
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ctx,WebviewActivity.class);
                intent.putExtra("type1","4");
                intent.putExtra("hostel_id",hostel_id);
                intent.putExtra("tenant_id",roomDetailsModel.get(pos).getBedDetailsModel().get(position).getTenant_id());
                ctx.startActivity(intent);
            }
        });

        dialog_beddetails.show();
        // The background is set after show.
        dialog_beddetails.getWindow().setBackgroundDrawableResource(android.R.color.background_light);

        // Getting device dimension
        int width = (int) (ctx.getResources().getDisplayMetrics().widthPixels * 0.97);
        int height = (int) (ctx.getResources().getDisplayMetrics().heightPixels * 0.90);

        dialog_beddetails.getWindow().setLayout(width, height);
    }

    /**
     * An occupied row's bed number is its occupant's own bed_no. A vacant row gets the lowest bed
     * number of the room that no current occupant holds.
     */
    private String bedNo(int position) {
        // An occupied row returns at once and skips the search below.
        if (position < bedDetailsModel.size())
            return bedDetailsModel.get(position).getBed_no();
        ArrayList<String> taken = new ArrayList<>();
        for (BedDetailsModel bed : bedDetailsModel)
            taken.add(bed.getBed_no());
        // Numbers are compared as strings, so a stored "01" does not count as bed 1. For example,
        // if the occupants hold "1" and "3", the loop moves past 1 and returns "2".
        int bed_no = 1;
        while (taken.contains(String.valueOf(bed_no)))
            bed_no++;
        return String.valueOf(bed_no);
    }

    /**
     * Looks up a tenant by the 10-digit mobile number and, if one is found, fills in the name
     * field. The first argument is a fixed value sent with every call.
     */
    private void getMobTenant(final int position, String mobileno)
    {
        ApiService service = Api.getClient().create(ApiService.class);
        Call<ArrayList<TenantDetailsModel>> call = service.getMobTenant("18",mobileno);

        call.enqueue(new Callback<ArrayList<TenantDetailsModel>>()
        {
            @Override
            public void onResponse(Call<ArrayList<TenantDetailsModel>> call, Response<ArrayList<TenantDetailsModel>> response)
            {
                // Retrofit delivers this on the Android main thread, so the dialog views can be
                // updated directly.
                prDialog.dismiss();
                ArrayList<TenantDetailsModel> tenant_details = response.body();
                prDialog.dismiss();

                try
                {
                    // The name is filled in only when the first result has a non-empty tenant_id.
                    // A null body or an empty list throws, the exception is swallowed, and the
                    // typed name is kept.
                    if(!tenant_details.get(0).getTenant_id().equals(""))
                    {
                        edttxt_person_name.setText(tenant_details.get(0).getTenant_name());
                    }
                }
                catch (Exception e)
                {

                }

            }

            @Override
            public void onFailure(Call<ArrayList<TenantDetailsModel>>call, Throwable t) {
                prDialog.dismiss();
                t.printStackTrace();

            }
        });
    }

    /**
     * Looks up the edit fields again from the current dialog through locals that hide the fields
     * of the same name. Each validation runs only if every earlier one passed, so only the first
     * failing check is reached.
     */
    private void getBedDetails(int position,int type) {
        EditText edttxt_person_name = dialog_beddetails.findViewById(R.id.edttxt_person_name);
        EditText edttxt_start_dt = dialog_beddetails.findViewById(R.id.edttxt_start_dt);
        EditText edttxt_end_dt = dialog_beddetails.findViewById(R.id.edttxt_end_dt);
        EditText edttxt_mobile_no = dialog_beddetails.findViewById(R.id.edttxt_mobile_no);

        boolean flagvalid = commonobj.check_empty(edttxt_person_name, "empty", "");
        if (flagvalid)
            flagvalid = commonobj.check_empty(edttxt_start_dt, "empty", "");
        if (flagvalid)
            flagvalid = commonobj.check_empty(edttxt_end_dt, "empty", "");
        if (flagvalid)
            flagvalid = commonobj.check_empty(edttxt_mobile_no, "empty", "");
        if (flagvalid) {
            // The length checks pass "3" for the name and "10" for the mobile number to
            // Common.validate_len.
            flagvalid = commonobj.validate_len(edttxt_person_name, "3", "hostler name");
        }
        if (flagvalid) {
            flagvalid = commonobj.validate_len(edttxt_mobile_no, "10", "mobile number");

        }
        if(flagvalid)
        {
            String person_name = edttxt_person_name.getText().toString().trim();
            String start_date = edttxt_start_dt.getText().toString().trim();
            String end_date = edttxt_end_dt.getText().toString().trim();
            String mobile_no = edttxt_mobile_no.getText().toString().trim();

            // Inside the brackets the pipes are literal characters, so the class matches *, |, /
            // and &, and for the name and mobile also -. Each match becomes a space, so "A-B"
            // becomes "A B". The date patterns leave - untouched.
            person_name=person_name.replaceAll("[\\*|/|&|-]"," ");
            mobile_no=mobile_no.replaceAll("[\\*|/|&|-]"," ");
            start_date=start_date.replaceAll("[\\*|/|&]"," ");
            end_date=end_date.replaceAll("[\\*|/|&]"," ");

           // Connectivity is checked only after validation passes.
           isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent)
            {
                // Save stays disabled until one of the insert callbacks re-enables it, which
                // blocks a double submit.
                btn_save.setEnabled(false);
                prDialog= new ProgressDialog(ctx);
                prDialog.setMessage("Please wait...");
                prDialog.show();
                prDialog.setCancelable(false);
                prDialog.setCanceledOnTouchOutside(false);
                prDialog.setMax(6);
                insertBedDetails(person_name, start_date, end_date, mobile_no,type,position);

            }
            else
                commonobj.internetNotfoundshowToast();

        }
    }

    /**
     * type 1 sends an empty sno and tenant_id, and the server returns new ones. type 2 sends the
     * row's existing values so that record is updated. The first argument is a fixed value; room
     * id and number come from this adapter's room.
     */
    private void insertBedDetails(String person_name, String start_date, String end_date,
                                  String mobile_no,int type,int position)
    {
        // Each submit is stamped with today's date and this device's id.
        String submit_date=commonobj.getTodayDate();
        String device_id=commonobj.getDeviceId();
        // bed_no is stored on the record, but the list position, not bed_no, decides where a
        // tenant is drawn.
        String bed_no= bedNo(position);

        String sno="";
        String tenant_id="";
        if(type==2) {
            sno=roomDetailsModel.get(pos).getBedDetailsModel().get(position).getSno();
            tenant_id=roomDetailsModel.get(pos).getBedDetailsModel().get(position).getTenant_id();

        }

        ApiService service = Api.getClient().create(ApiService.class);
        Call<ArrayList<InsertTempResponseModel>> call = service.insert_bed_details("8",roomDetailsModel.get(this.pos).getRoom_id(),
                hostel_id,roomDetailsModel.get(this.pos).getRoom_no(),person_name,mobile_no,
                start_date,end_date,submit_date,user_id,device_id,String.valueOf(type),bed_no,sno,tenant_id);

        call.enqueue(new Callback<ArrayList<InsertTempResponseModel>>()
        {
            @Override
            public void onResponse(Call<ArrayList<InsertTempResponseModel>> call, Response<ArrayList<InsertTempResponseModel>> response) {
                // Both callbacks re-enable Save and dismiss the progress dialog first, so the user
                // can retry.
                btn_save.setEnabled(true);
                prDialog.dismiss();
                ArrayList<InsertTempResponseModel> insertResponse = response.body();

                try
                {
                    // The outcome comes from the message of the first element. A null body or an
                    // empty list throws and ends in the catch's retry alert.
                    String result = insertResponse.get(0).getMessage();
                    // A message other than error, already_present or success shows nothing and
                    // leaves the dialog open.
                    if (result.equals("error"))
                    {
                        commonobj.showAlertDialogBox("Please try after some time");
                        dialog_beddetails.dismiss();
                    }
                    else if(result.equals("already_present"))
                    {
                        commonobj.showAlertDialogBox("This tenant is already registered for bed number "+insertResponse.get(0).getBed_no()+" of "+insertResponse.get(0).getRoom_no()+" room number");
                        dialog_beddetails.dismiss();
                    }
                    else if (result.equals("success"))
                    {
                        if(type==1)
                        {
                            // Using the current size as the index means add appends at the end of
                            // the list.
                            int sizeofarray=roomDetailsModel.get(pos).getBedDetailsModel().size();
                            BedDetailsModel newBed=new BedDetailsModel();
                            newBed.setUser_id(user_id);
                            newBed.setEnd_date(end_date);
                            newBed.setStart_date(start_date);
                            newBed.setMobile_no(mobile_no);
                            newBed.setTenant_name(person_name);
                            // tenant_id and sno come from the server response; the later update
                            // and leaving calls send them back.
                            newBed.setTenant_id(insertResponse.get(0).getTenant_id());
                            newBed.setSno(insertResponse.get(0).getSno());
                            newBed.setHostel_id(hostel_id);
                            newBed.setRoom_id(roomDetailsModel.get(pos).getRoom_id());
                            newBed.setRoom_no(roomDetailsModel.get(pos).getRoom_no());
                            newBed.setActive_flag("1");
                            newBed.setSubmit_date(submit_date);
                            newBed.setBed_no(bed_no);

                            // The new occupant is appended at the end of the list, whatever row
                            // was tapped. Tapping the third vacant row when one bed is occupied
                            // therefore shows the tenant in row 1, because rows are filled by list
                            // order; the tenant keeps the bed_no sent above.
                            bedDetailsModel.add(sizeofarray,newBed);

                            // The list is stored on the room again, then every row is redrawn,
                            // because appending changes which row is drawn as occupied.
                            roomDetailsModel.get(pos).setBedDetailsModel(bedDetailsModel);

                            notifyDataSetChanged();

                            commonobj.showAlertDialogBox("Your bed occupant details saved successfully");

                        }
                        else if(type==2) {
                            // An update edits the occupant in place and keeps its sno, tenant_id
                            // and bed_no, so only that row needs rebinding.
                            roomDetailsModel.get(pos).getBedDetailsModel().get(position).setTenant_name(person_name);
                            roomDetailsModel.get(pos).getBedDetailsModel().get(position).setMobile_no(mobile_no);
                            roomDetailsModel.get(pos).getBedDetailsModel().get(position).setStart_date(start_date);
                            roomDetailsModel.get(pos).getBedDetailsModel().get(position).setEnd_date(end_date);

                            notifyItemChanged(position);

                            commonobj.showAlertDialogBox("Your bed occupant details updated successfully");
                        }

                        dialog_beddetails.dismiss();


                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    commonobj.showAlertDialogBox("Please try after some time");
                    dialog_beddetails.dismiss();

                }
            }

            @Override
            public void onFailure(Call<ArrayList<InsertTempResponseModel>>call, Throwable t) {
                btn_save.setEnabled(true);
                prDialog.dismiss();
                commonobj.showAlertDialogBox("Please try after some time");
                dialog_beddetails.dismiss();
            }


        });
    }

    /**
     * Marks the occupant at position as leaving on the server and, on success, removes it from the
     * list. The first argument is a fixed value.
     */
    private void updateTenantLeavingStatus(final int position)
    {
        String submit_date=commonobj.getTodayDate();

          ApiService service = Api.getClient().create(ApiService.class);
        // sno and tenant_id are read from the row before the list changes.
        Call<InsertTempResponseModel> call = service.update_leaving_Status("9",
                roomDetailsModel.get(pos).getBedDetailsModel().get(position).getSno(),
                hostel_id,roomDetailsModel.get(pos).getBedDetailsModel().get(position).getTenant_id(),submit_date);

        call.enqueue(new Callback<InsertTempResponseModel>()
        {
            @Override
            public void onResponse(Call<InsertTempResponseModel> call, Response<InsertTempResponseModel> response) {
                btn_leaving.setEnabled(true);
                prDialog.dismiss();
                InsertTempResponseModel updateResponse = response.body();

                try
                {
                    // This call returns a single object, and only the message "success" removes
                    // the occupant.
                    String result = updateResponse.getMessage();
                    if (result.equals("success"))
                    {

                        // Removing the tenant shifts every later occupant up by one row; they
                        // keep their bed_no, and the freed one goes to the next new tenant. The
                        // capacity in getItemCount is unchanged, so a vacant row appears at the end.
                        bedDetailsModel.remove(position);
                        // The final notifyDataSetChanged rebinds every row, so the calls before it
                        // only add the removal animation.
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position,bedDetailsModel.size());

                        notifyDataSetChanged();

                        commonobj.showAlertDialogBox("Status changed successfully");

                        dialog_beddetails.dismiss();

                    }
                    else
                    {
                        commonobj.showAlertDialogBox("Please try after some time");
                        dialog_beddetails.dismiss();
                    }

                }
                catch (Exception e)
                {
                    // A null body lands here and shows the retry alert.
                    commonobj.showAlertDialogBox("Please try after some time");
                    dialog_beddetails.dismiss();

                }
            }

            @Override
            public void onFailure(Call<InsertTempResponseModel>call, Throwable t) {
                // On network failure the tenant stays in the list and the leaving button is
                // re-enabled.
                btn_leaving.setEnabled(true);
                prDialog.dismiss();
                commonobj.showAlertDialogBox("Please try after some time");
                dialog_beddetails.dismiss();
            }


        });
    }

}
