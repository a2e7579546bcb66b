/*
 * Lets the signed-in user change their password against both the server and the local user record.
 * onCreate fills hostel_id, user_id and curr_pwd from the stored user row, then routes the reset
 * button and the Done key of the confirm field into getPasswordDetail. That method validates the
 * three fields, checks connectivity, shows a progress dialog and calls reset_pwd, which posts the
 * change through the Retrofit ApiService. On a "success" message the local row gets the new
 * password and a dialog sends the user back. getUserData must run before any reset, since the
 * later steps read the fields it fills.
 */
package com.mireto.hostel;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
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

public class ResetPasswordActivity extends AppCompatActivity {
    EditText edttxt_currpassword, edttxt_newpassword, edttxt_cnfpassword;
    Button btn_reset;
    Common commonobj;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    ResetPasswordActivity activeClass = this;
    ProgressDialog prDialog;
    /**
     * Only curr_pwd starts as ""; hostel_id and user_id stay null when the user record has no row.
     */
    String hostel_id, user_id,curr_pwd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView img_home = (ImageView) findViewById(R.id.img_home);
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activeClass, MainActivity.class);
                startActivity(i);
            }
        });

        // cd and commonobj must exist before getUserData, which reads the user row through
        // commonobj.
        cd = new ConnectionDetector(activeClass);
        commonobj = new Common(activeClass);
        getUserData();

        edttxt_currpassword = (EditText) findViewById(R.id.edttxt_currpassword);
        edttxt_newpassword = (EditText) findViewById(R.id.edttxt_newpassword);
        edttxt_cnfpassword = (EditText) findViewById(R.id.edttxt_cnfpassword);
        btn_reset = (Button) findViewById(R.id.btn_reset);

        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPasswordDetail();
            }
        });

        edttxt_cnfpassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action unconsumed, so the keyboard's default
                // Done handling still runs after validation starts.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    getPasswordDetail();
                return false;
            }
        });

    }

    private  void getPasswordDetail(){
        // Checks run in order and the first failure stops the attempt, so later fields are not
        // examined until earlier ones pass.
        if(!commonobj.check_empty(edttxt_currpassword,"empty","")){
            return;
        }
        if(!commonobj.check_empty(edttxt_newpassword,"empty","")){
            return;
        }
        if(!commonobj.check_empty(edttxt_cnfpassword,"empty","")){
            return;
        }
        if(!commonobj.validate_len(edttxt_newpassword,"8","new password")){
            return;
        }
        String currpwd = edttxt_currpassword.getText().toString().trim();
        String newpwd = edttxt_newpassword.getText().toString().trim();
        String cnfpwd = edttxt_cnfpassword.getText().toString().trim();

        // Earlier error marks are cleared first, so only the field that fails in this pass shows
        // an error.
        edttxt_currpassword.setError(null);
        edttxt_newpassword.setError(null);
        edttxt_cnfpassword.setError(null);

        // The trimmed input is compared with the password held locally from getUserData. With no
        // stored row, curr_pwd is "" and a non-empty entry never matches, so every attempt stops
        // here.
        if(!currpwd.equals(curr_pwd)){
            edttxt_currpassword.setError("Please enter correct current password");
            edttxt_currpassword.requestFocus();
            return;
        }

        // Any of the three characters anywhere rejects the password; for example "abc-1234" fails
        // on the hyphen.
        if(newpwd.contains("*") || newpwd.contains("/") || newpwd.contains("-")){
            edttxt_newpassword.setError("Please do not use *, /,-");
            edttxt_newpassword.requestFocus();
            return;
        }
        if(!cnfpwd.equals(newpwd)){
            edttxt_cnfpassword.setError("Confirm password and new password does not match");
            edttxt_cnfpassword.requestFocus();
            return;
        }


        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // The button stays disabled while the request is pending, and every callback path
            // re-enables it, which blocks a second submission.
            btn_reset.setEnabled(false);
            prDialog = new ProgressDialog(activeClass);
            prDialog.setMessage("Please wait...");
            prDialog.show();
            prDialog.setCancelable(false);
            prDialog.setCanceledOnTouchOutside(false);
            prDialog.setMax(15);
            reset_pwd(currpwd,newpwd,cnfpwd);
        } else {
            commonobj.internetNotfoundshowToast();
        }
    }


    private  void  reset_pwd(final String currpwd,final  String newpwd, String cnfpwd){
        ApiService service = Api.getClient().create(ApiService.class);
        String device_id=commonobj.getDeviceId();
        // Only currpwd and newpwd are sent; the confirm value has already been checked equal to
        // newpwd in getPasswordDetail.
        service.reset_pwd("15",newpwd,user_id,hostel_id,device_id,currpwd).enqueue(new Callback<InsertTempResponseModel>() {
            @Override
            public void onResponse(Call<InsertTempResponseModel> call, Response<InsertTempResponseModel> response) {
                // A missing body leaves msg null, and "success".equals(msg) tolerates null, so
                // such responses fall into the else branch.
                String msg = response.body() == null ? null : response.body().getMessage();
                if ("success".equals(msg)) {
                    prDialog.dismiss();
                    btn_reset.setEnabled(true);
                    // The local row is updated so the next attempt's current-password check
                    // compares against the new value.
                    DBAdapter dbAdapter = new DBAdapter(activeClass);
                    dbAdapter.open();
                    dbAdapter.reset_pwd(hostel_id,newpwd);
                    dbAdapter.close();
                    showSuccessAlert("Your password has been reset successfully");

                } else {
                    prDialog.dismiss();
                    btn_reset.setEnabled(true);
                    commonobj.showAlertDialogBox("Please try after some time");
                }
            }

            @Override
            public void onFailure(Call<InsertTempResponseModel> call, Throwable t) {
                btn_reset.setEnabled(true);
                prDialog.dismiss();
                commonobj.showAlertDialogBox("Please try after some time");
            }
        });
    }

    private void showSuccessAlert(String message){
        final Dialog dialog = new Dialog(activeClass);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog can't be cancelled, so the user must press its button, which dismisses it and
        // then leaves the screen through onBackPressed.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.show_dialog_design);

        TextView text_dialog = (TextView)dialog.findViewById(R.id.text_dialog);
        text_dialog.setText(message);

        Button btn_dialog = (Button)dialog.findViewById(R.id.btn_dialog);
        btn_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        dialog.show();
    }


    private void getUserData() {
        Cursor rs = commonobj.getUserData1();
        // Only the first row is read. Column 1 feeds hostel_id, 36 user_id, 8 curr_pwd and 2 the
        // title shown in the toolbar.
        if (rs.moveToFirst()) {
            hostel_id=rs.getString(1);
            user_id=rs.getString(36);
            curr_pwd = rs.getString(8);
            String hostel_title = rs.getString(2);
            TextView text_appname = (TextView) findViewById(R.id.text_appname);
            text_appname.setText(hostel_title);
        }
        // The cursor is closed whether or not a row was found.
        rs.close();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            // The toolbar up arrow enabled in onCreate behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
