/*
 * Resets a forgotten password by mobile number. The typed number is checked for presence and
 * length. A local record of earlier requests for this device, number and day then decides whether
 * to refuse, ask the user to wait, or send. Sending disables the submit button, shows a blocking
 * progress dialog and posts an asynchronous Retrofit call; the callback re-enables the button and
 * dismisses that dialog on every outcome. A "success" reply stores the attempt through DBAdapter
 * and shows a dialog whose button opens LoginActivity. The progress dialog field is shared between
 * the sending code and the callback, so it is created before each call starts.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPwdActivity extends AppCompatActivity {

    EditText edttxt_mobile_no;
    Button btn_submit;
    /**
     * Kept as the Context for dialogs, helpers and intents, because inside the anonymous listeners
     * "this" would mean the listener.
     */
    ForgotPwdActivity activeClass = this;
    Common commonobj;
    ConnectionDetector cd;
    /**
     * A new dialog is created for each send, and whichever callback runs dismisses it.
     */
    ProgressDialog prDialog;
    Boolean isInternetPresent=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar1));
        ((ImageView)findViewById(R.id.img_home)).setVisibility(View.GONE);
        cd = new ConnectionDetector(activeClass);
        commonobj=new Common(activeClass);
        edttxt_mobile_no=(EditText)findViewById(R.id.edttxt_mobile_no);
        btn_submit=(Button)findViewById(R.id.btn_submit);
        // Returning false leaves the Done action unconsumed, so the keyboard's default handling
        // still runs after forgotPwd().
        edttxt_mobile_no.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId== EditorInfo.IME_ACTION_DONE){
                    forgotPwd();
                }
                return false;
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forgotPwd();
            }
        });
    }

    /**
     * Runs from both the Done key and the button. The checks are nested, so the first failing
     * check ends the method after showing its own message.
     */
    private void forgotPwd() {
        if (commonobj.check_empty(edttxt_mobile_no,"empty","")) {
            if (commonobj.validate_len(edttxt_mobile_no, "10", "mobile number")) {
                final String mobile_no = edttxt_mobile_no.getText().toString().trim();
                final String device_id = commonobj.getDeviceId();
                final String today_date = commonobj.getTodayDate();
                final String today_tmstamp = commonobj.getCurrentTimestamp1();
                // The cursor holds earlier request rows matched on these four values. Its row
                // count and the last row's timestamp drive the limits below, and it is closed at
                // the end whichever branch ran.
                Cursor c=commonobj.getForgotPwdDetail(device_id,mobile_no,today_date,today_tmstamp);

                // Two or more matching rows block the request outright, with no network use.
                if (c.getCount()>=2) //two or more attempts
                {
                    commonobj.showAlertDialogBox("You have done 2 unsuccessful attempts. Please try after 24 hours");
                }
                else
                {
                    if (c.getCount()>=0)
                    {
                        // With a previous row, the time elapsed since its stored timestamp is
                        // checked; with none, the request goes straight to the connectivity check
                        // in the else branch.
                        if (c.moveToLast()) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // Column 4 of the row is read as the earlier request's timestamp,
                            // parsed with the same pattern as today_tmstamp.
                            String checking_tmstamp = c.getString(4);
                            try {
                                Date cur_tmstp = simpleDateFormat.parse(today_tmstamp);
                                Date chkng_tmstmp = simpleDateFormat.parse(checking_tmstamp);

                                // Elapsed milliseconds are split into day, hour, minute and second
                                // parts; for example, 90,000 ms gives days 0, hours 0, minutes 1,
                                // seconds 30.
                                long difference = cur_tmstp.getTime() - chkng_tmstmp.getTime();
                                long seconds = difference / 1000 % 60;
                                long minutes = difference / (60 * 1000) % 60;
                                long hours = difference / (60 * 60 * 1000) % 24;
                                long days = difference / (24 * 60 * 60 * 1000);

                                // The minutes part wraps at 60, so days and hours must both be
                                // zero for the wait to apply. An elapsed 90 s (minutes 1) must
                                // wait, while 3 h 1 min (hours 3, minutes 1) is let through.
                                if (days == 0 && hours == 0 && minutes<2){
                                    commonobj.showAlertDialogBox("Please try after 2 minutes");
                                }
                                else {
                                    isInternetPresent = cd.isConnectingToInternet();
                                    if (isInternetPresent) {
                                        btn_submit.setEnabled(false);
                                        prDialog = new ProgressDialog(activeClass);
                                        prDialog.setMessage("Please wait...");
                                        prDialog.show();
                                        prDialog.setCancelable(false);
                                        prDialog.setCanceledOnTouchOutside(false);
                                        prDialog.setMax(6);
                                        forgot_pwd(mobile_no, device_id, today_date, today_tmstamp);
                                    } else {
                                        commonobj.internetNotfoundshowToast();
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        else{
                            isInternetPresent = cd.isConnectingToInternet();
                            if (isInternetPresent) {
                                btn_submit.setEnabled(false);
                                prDialog = new ProgressDialog(activeClass);
                                prDialog.setMessage("Please wait...");
                                prDialog.show();
                                prDialog.setCancelable(false);
                                prDialog.setCanceledOnTouchOutside(false);
                                prDialog.setMax(6);
                                forgot_pwd(mobile_no, device_id, today_date, today_tmstamp);
                            } else {
                                commonobj.internetNotfoundshowToast();
                            }
                        }
                    }
                }
                c.close();
            }
        }
    }

    private void forgot_pwd(final String mobile_no, final String device_id, final String today_date, final String tmstamp) {
        ApiService apiService= Api.getClient().create(ApiService.class);
        // The leading "16" is a fixed argument passed with every call to this endpoint. The
        // timestamp is not sent; it is kept only for the local row written on success.
        final Call<InsertTempResponseModel> call= apiService.forgot_pwd("16", mobile_no, device_id,today_date);
        call.enqueue(new Callback<InsertTempResponseModel>() {
            @Override
            public void onResponse(Call<InsertTempResponseModel> call, Response<InsertTempResponseModel> response) {
                // A reply with no body, or a body with no message, takes the last branch below.
                String message = response.body() == null ? null : response.body().getMessage();
                if ("success".equals(message)) {
                    prDialog.dismiss();
                    btn_submit.setEnabled(true);
                    // Only a "success" reply writes a row here, so refused or failed requests
                    // leave the local record unchanged.
                    DBAdapter db = new DBAdapter(activeClass);
                    db.open();
                    db.insertForgotPwdDetail(mobile_no, device_id, tmstamp, today_date);
                    db.close();
                    String msg = "Your password has been sent to registered mobile number " + mobile_no + ". Please check your messages.";
                    showSuccessAlert(msg);
                } else if ("not_registered".equals(message)) {
                    prDialog.dismiss();
                    btn_submit.setEnabled(true);
                    commonobj.showAlertDialogBox("This mobile number is not registered. Please register first.");
                } else if ("smserror".equals(message)) {
                    prDialog.dismiss();
                    btn_submit.setEnabled(true);
                    commonobj.showAlertDialogBox("Please try after some time");
                } else {
                    prDialog.dismiss();
                    btn_submit.setEnabled(true);
                    commonobj.showAlertDialogBox("Please try after some time");
                }
            }

            @Override
            public void onFailure(Call<InsertTempResponseModel> call, Throwable t) {
                btn_submit.setEnabled(true);
                prDialog.dismiss();
                commonobj.showAlertDialogBox("Please try after some time");
            }
        });
    }

    /**
     * Not cancellable, so Back or an outside tap can't close it. Its button is the only way out,
     * and it starts LoginActivity without finishing this screen.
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
                Intent intent=new Intent(activeClass,LoginActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }
}
