/*
 * Saves a hostel's details from two number fields, a free-text field and two groups of checkboxes;
 * the ticked labels in each group are joined into one string. Once the fields and groups pass
 * their checks, symbols in the typed text are replaced with spaces. A blocking progress dialog is
 * then shown and an asynchronous Retrofit call is sent with the hostel id read from the local user
 * row at start-up. Only a "success" reply writes the same values to the local database and opens a
 * dialog leading to MainActivity. The image flags and the ids are fields shared by the request and
 * that local update.
 */
package com.mireto.hostel;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.hostel.apiservices.ApiService;
import com.mireto.hostel.database.DBAdapter;
import com.mireto.hostel.general.Common;
import com.mireto.hostel.modelClass.InsertTempResponseModel;
import com.mireto.hostel.retrofitApi.Api;
import com.mireto.hostel.utility.ConnectionDetector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HostelDetailsActivity extends AppCompatActivity {

    String type1="";
    Button btn_save;
    ConnectionDetector cd;
    ProgressDialog prDialog;
    Boolean isInternetPresent=false;
    HostelDetailsActivity activeClass = this;
    Common commonobj;
    /**
     * These flags stay "0" in this class and are sent and stored as they are.
     */
    String has_image1="0",has_image2="0",has_image3="0",has_image4="0",has_image5="0",has_image6="0";
    /**
     * Filled by getUserData() in onCreate. If the local user table has no row, they stay null and
     * are passed along as null.
     */
    String hostel_id,user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hostel_details);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar1));
        ((ImageView)findViewById(R.id.img_home)).setVisibility(View.GONE);
        cd = new ConnectionDetector(activeClass);
        commonobj= new Common(activeClass);
        btn_save=(Button)findViewById(R.id.btn_save);

        getUserData();

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getHostelDetails();
            }
        });
    }

    /**
     * The views are looked up on every save, so each press reads the current state of all fields
     * and checkboxes.
     */
    private void getHostelDetails() {
        EditText edttxt_floors= (EditText)findViewById(R.id.edttxt_floors);
        EditText edttxt_rooms= (EditText)findViewById(R.id.edttxt_rooms);
        EditText edttxt_about= (EditText)findViewById(R.id.edttxt_about);
        CheckBox check1 = (CheckBox)findViewById(R.id.check1);
        CheckBox check2 = (CheckBox)findViewById(R.id.check2);
        CheckBox check3 = (CheckBox)findViewById(R.id.check3);
        CheckBox check4 = (CheckBox)findViewById(R.id.check4);
        CheckBox check5 = (CheckBox)findViewById(R.id.check5);
        CheckBox check6 = (CheckBox)findViewById(R.id.check6);
        CheckBox check7 = (CheckBox)findViewById(R.id.check7);
        CheckBox check8 = (CheckBox)findViewById(R.id.check8);
        CheckBox check9 = (CheckBox)findViewById(R.id.check9);
        CheckBox check10 = (CheckBox)findViewById(R.id.check10);
        CheckBox check11 = (CheckBox)findViewById(R.id.check11);
        CheckBox check12 = (CheckBox)findViewById(R.id.check12);

        CheckBox checkr1 = (CheckBox)findViewById(R.id.checkr1);
        CheckBox checkr2 = (CheckBox)findViewById(R.id.checkr2);
        CheckBox checkr3 = (CheckBox)findViewById(R.id.checkr3);
        CheckBox checkr4 = (CheckBox)findViewById(R.id.checkr4);
        CheckBox checkr5 = (CheckBox)findViewById(R.id.checkr5);
        CheckBox checkr6 = (CheckBox)findViewById(R.id.checkr6);
        CheckBox checkr7 = (CheckBox)findViewById(R.id.checkr7);
        CheckBox checkr8 = (CheckBox)findViewById(R.id.checkr8);
        CheckBox checkr9 = (CheckBox)findViewById(R.id.checkr9);

        // Each ticked hostel facility adds its label followed by a comma, except the last label,
        // which has none. For example, boxes 1 and 3 give "Dining Area,TV," and boxes 1 and 12
        // give "Dining Area,Warden in premises".
        StringBuffer result= new StringBuffer();

        if(check1.isChecked())
        {
            result.append("Dining Area,");
        }
        if(check2.isChecked())
        {
            result.append("Mess,");
        }
        if(check3.isChecked())
        {
            result.append("TV,");
        }
        if(check4.isChecked())
        {
            result.append("Camera,");
        }
        if(check5.isChecked())
        {
            result.append("Playing Area,");
        }
        if(check6.isChecked())
        {
            result.append("Library,");
        }
        if(check7.isChecked())
        {
            result.append("Security,");
        }
        if(check8.isChecked())
        {
            result.append("Timing,");
        }
        if(check9.isChecked())
        {
            result.append("Guest Room,");
        }
        if(check10.isChecked())
        {
            result.append("Study Table,");
        }
        if(check11.isChecked())
        {
            result.append("Closet,");
        }
        if(check12.isChecked())
        {
            result.append("Warden in premises");
        }

        // An empty string here means no hostel facility was ticked, which the checks below refuse.
        String show= String.valueOf(result);

        // The room facilities follow the same pattern; "Hot Water" is the label added without a
        // comma.
        StringBuffer result1= new StringBuffer();

        if(checkr1.isChecked())
        {
            result1.append("Attach Washroom,");
        }
        if(checkr2.isChecked())
        {
            result1.append("AC,");
        }
        if(checkr3.isChecked())
        {
            result1.append("Non-AC,");
        }
        if(checkr4.isChecked())
        {
            result1.append("Air Cooler,");
        }
        if(checkr5.isChecked())
        {
            result1.append("Single Bed,");
        }
        if(checkr6.isChecked())
        {
            result1.append("Double Bed,");
        }
        if(checkr7.isChecked())
        {
            result1.append("Triple Bed,");
        }
        if(checkr8.isChecked())
        {
            result1.append("Upto 4 Beds,");
        }
        if(checkr9.isChecked())
        {
            result1.append("Hot Water");
        }

        String show1= String.valueOf(result1);

        // Both number fields must be non-empty and pass the length check before the facility
        // groups are examined. The about text isn't required.
        if(commonobj.check_empty(edttxt_floors,"empty","")) {
            if (commonobj.check_empty(edttxt_rooms,"empty","")) {
                if (commonobj.validate_len(edttxt_floors, "1", "total_floors")) {
                    if (commonobj.validate_len(edttxt_rooms, "1", "total_rooms")) {
                        if (show.equals("")){
                            commonobj.showAlertDialogBox("Please select atleast one facilities that your hostel provide.");
                        }
                        else if (show1.equals("")){
                            commonobj.showAlertDialogBox("Please select atleast one room facilities.");
                        }
                        else {
                            String floors = edttxt_floors.getText().toString().trim();
                            String rooms = edttxt_rooms.getText().toString().trim();
                            String about = edttxt_about.getText().toString().trim();
                            // The character class matches *, |, /, & and -, and each match becomes
                            // a space; for example, "3-4" becomes "3 4". The facility strings are
                            // not changed this way.
                            String floor = floors.replaceAll("[\\*|/|&|-]", " ");
                            String room = rooms.replaceAll("[\\*|/|&|-]", " ");
                            String abt = about.replaceAll("[\\*|/|&|-]", " ");
                            commonobj.getDeviceId();
                            isInternetPresent = cd.isConnectingToInternet();
                            if (isInternetPresent) {
                                // The button stays disabled until a callback re-enables it, so a
                                // second tap can't start a parallel request.
                                btn_save.setEnabled(false);
                                prDialog = new ProgressDialog(activeClass);
                                prDialog.setMessage("Please wait...");
                                prDialog.show();
                                prDialog.setCancelable(false);
                                prDialog.setCanceledOnTouchOutside(false);
                                prDialog.setMax(6);
                                insertHosteDetails(floor, room, abt, show, show1);
                            } else {
                                commonobj.internetNotfoundshowToast();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The device id is read again here. It is sent with the fixed "4", the hostel id, the cleaned
     * text, both facility strings and the six image flags; the empty and "0" arguments are passed
     * as they stand.
     */
    private void insertHosteDetails(final String floor, final String room, final String abt, final String show, final String show1) {
        String device_id= commonobj.getDeviceId();
        ApiService apiService= Api.getClient().create(ApiService.class);
        final Call<InsertTempResponseModel> call=apiService.insert_hostel_details("4", hostel_id,abt,"",show,floor,room,show1,has_image1,has_image2,has_image3,has_image4,has_image5,has_image6,device_id,"","","0","0");
        call.enqueue(new Callback<InsertTempResponseModel>() {
            @Override
            public void onResponse(Call<InsertTempResponseModel> call, Response<InsertTempResponseModel> response) {
                btn_save.setEnabled(true);
                // The dialog is dismissed and the button re-enabled before the message is read; any
                // reply other than "success", with or without a body, asks to try again.
                prDialog.dismiss();
                String message=response.body() == null ? null : response.body().getMessage();
                if ("success".equals(message)){
                    DBAdapter db = new DBAdapter(activeClass);
                    db.open();
                    // The local row gets the same values that were sent, keyed by the hostel id
                    // and user id from getUserData().
                    db.updateHostelData1(hostel_id,abt,"",show,floor,room,show1,has_image1,has_image2,has_image3,has_image4,has_image5,has_image6,user_id);
                    db.close();
                    showSuccessAlert("Your hostel details is saved successfully");
                }
                else {
                    btn_save.setEnabled(true);
                    commonobj.showAlertDialogBox("Please try after some time");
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

    /**
     * Only the first row of the user cursor is read: column 1 becomes hostel_id and column 36
     * becomes user_id. The cursor is closed even when it is empty.
     */
    private void getUserData() {
        Cursor uc = commonobj.getUserData1();
        if (uc.moveToFirst()) {
            hostel_id = uc.getString(1);
            user_id = uc.getString(36);
        }
        uc.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * Not cancellable, so only its button closes it. That button opens MainActivity without
     * finishing this screen.
     */
    private void showSuccessAlert(String msg) {
        final Dialog dialog = new Dialog(activeClass);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.show_dialog_design);
        TextView text=(TextView)dialog.findViewById(R.id.text_dialog);
        text.setText(msg);
        Button dialogButton=(Button)dialog.findViewById(R.id.btn_dialog);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent=new Intent(activeClass,MainActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }


}
