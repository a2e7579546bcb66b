/*
 * Validates the registration form, asks the server to text a code, then sends the whole form with
 * the typed code to create the account. Both buttons in the code step run checkForm first, so the
 * form must stay valid throughout. sendCode counts today's stored sends in the local database
 * before calling send_otp, and only a successful send adds a row. On a successful check, checkOtp
 * replaces the local hostel table with the new user's row and opens the next screen. hostel_type
 * is set by the radio listener and read by checkForm and checkOtp. prDialog is created by
 * showProgress and dismissed by hideProgress, so each request must call them as a pair.
 */
package com.mireto.hostel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mireto.hostel.apiservices.ApiService;
import com.mireto.hostel.database.DBAdapter;
import com.mireto.hostel.general.Common;
import com.mireto.hostel.modelClass.InsertTempResponseModel;
import com.mireto.hostel.retrofitApi.Api;
import com.mireto.hostel.utility.ConnectionDetector;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The owner registers the hostel: the form, an SMS code sent to the mobile number (dm_c 1, resend
 * 3), and the code typed back (dm_c 2), which creates the user and the hostel on the server. The
 * user row is then stored as LoginActivity stores it and HostelDetailsActivity follows.
 */
public class RegisterActivity extends AppCompatActivity {

    /**
     * Passed as the context inside the anonymous listeners and callbacks, where `this` would be
     * the listener itself.
     */
    RegisterActivity activeClass = this;
    EditText edttxt_hostel_name, edttxt_first_name, edttxt_last_name, edttxt_mobile_no, edttxt_pwd,
            edttxt_street, edttxt_city, edttxt_state, edttxt_country, edttxt_pincode, edttxt_otp;
    RadioGroup rg_hostel_type;
    Button btn_send_code, btn_verify, btn_resend;
    LinearLayout ll_otp;
    Common commonobj;
    ConnectionDetector cd;
    ProgressDialog prDialog;
    /**
     * Read again from the ConnectionDetector just before each request, so its starting value never
     * decides anything.
     */
    Boolean isInternetPresent = false;
    /**
     * Empty until a radio button is checked, and checkForm refuses an empty type with a dialog.
     */
    String hostel_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar1));
        ((ImageView) findViewById(R.id.img_home)).setVisibility(View.GONE);
        // Both helpers are built here, before any listener can fire, because every click handler
        // uses them.
        cd = new ConnectionDetector(activeClass);
        commonobj = new Common(activeClass);

        edttxt_hostel_name = (EditText) findViewById(R.id.edttxt_hostel_name);
        edttxt_first_name = (EditText) findViewById(R.id.edttxt_first_name);
        edttxt_last_name = (EditText) findViewById(R.id.edttxt_last_name);
        edttxt_mobile_no = (EditText) findViewById(R.id.edttxt_mobile_no);
        edttxt_pwd = (EditText) findViewById(R.id.edttxt_pwd);
        edttxt_street = (EditText) findViewById(R.id.edttxt_street);
        edttxt_city = (EditText) findViewById(R.id.edttxt_city);
        edttxt_state = (EditText) findViewById(R.id.edttxt_state);
        edttxt_country = (EditText) findViewById(R.id.edttxt_country);
        edttxt_pincode = (EditText) findViewById(R.id.edttxt_pincode);
        edttxt_otp = (EditText) findViewById(R.id.edttxt_otp);
        rg_hostel_type = (RadioGroup) findViewById(R.id.rg_hostel_type);
        btn_send_code = (Button) findViewById(R.id.btn_send_code);
        btn_verify = (Button) findViewById(R.id.btn_verify);
        btn_resend = (Button) findViewById(R.id.btn_resend);
        ll_otp = (LinearLayout) findViewById(R.id.ll_otp);

        rg_hostel_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The button's label ("Boys", "Girls" or "Both") is the type sent and stored.
                hostel_type = ((RadioButton) findViewById(checkedId)).getText().toString();
            }
        });

        btn_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // send_otp treats "1" as the first send and any other value as a resend.
                sendCode("1");
            }
        });

        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A resend goes through sendCode too, so it counts toward the same daily limit as
                // the first send.
                sendCode("3");
            }
        });

        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // verifyCode validates the form again, so edits made after the code was sent are
                // checked before they reach the server.
                verifyCode();
            }
        });
    }

    /**
     * The same checks the other forms make: every field filled, the lengths TabHrHostelDetails
     * asks for, names of letters only, a 10-digit mobile and a password of at least 8.
     */
    private boolean checkForm() {
        // The && chain stops at the first field that fails, so later fields are not checked until
        // that one passes.
        if (commonobj.check_empty(edttxt_hostel_name, "empty", "") && commonobj.check_empty(edttxt_first_name, "empty", "")
                && commonobj.check_empty(edttxt_last_name, "empty", "") && commonobj.check_empty(edttxt_mobile_no, "empty", "")
                && commonobj.check_empty(edttxt_pwd, "empty", "") && commonobj.check_empty(edttxt_street, "empty", "")
                && commonobj.check_empty(edttxt_city, "empty", "") && commonobj.check_empty(edttxt_state, "empty", "")
                && commonobj.check_empty(edttxt_country, "empty", "") && commonobj.check_empty(edttxt_pincode, "empty", "")) {

            // State and country are checked only for emptiness, never for length. The length
            // limits are passed as Strings, for example "10" for the mobile and "6" for the
            // pincode.
            if (commonobj.validate_len(edttxt_hostel_name, "3", "hostel name") && commonobj.validate_len(edttxt_first_name, "3", "first name")
                    && commonobj.validate_len(edttxt_last_name, "3", "last name") && commonobj.validate_len(edttxt_mobile_no, "10", "mobile number")
                    && commonobj.validate_len(edttxt_pwd, "8", "password") && commonobj.validate_len(edttxt_street, "3", "street")
                    && commonobj.validate_len(edttxt_city, "3", "city") && commonobj.validate_len(edttxt_pincode, "6", "pincode")) {

                // Only the first invalid name gets the error and the focus.
                if (!commonobj.validateName(edttxt_first_name.getText().toString().trim())) {
                    edttxt_first_name.setError("Please enter valid first name");
                    edttxt_first_name.requestFocus();
                } else if (!commonobj.validateName(edttxt_last_name.getText().toString().trim())) {
                    edttxt_last_name.setError("Please enter valid last name");
                    edttxt_last_name.requestFocus();
                } else if (hostel_type.equals("")) {
                    commonobj.showAlertDialogBox("Please select hostel type");
                } else {
                    return true;
                }
            }
        }
        // Every branch that reports a problem falls through to this return.
        return false;
    }

    /**
     * Sends the code (type "1") or sends it again ("3"). As ForgotPwdActivity does with its own
     * sends, only successful ones are stored, and a third one on the same device and day is
     * refused before any network call.
     */
    private void sendCode(final String type) {
        // The whole form must be valid even to send a code, not just the mobile number.
        if (checkForm()) {
            final String mobile_no = edttxt_mobile_no.getText().toString().trim();
            final String device_id = commonobj.getDeviceId();
            final String today_date = commonobj.getTodayDate();
            // The cursor is only counted and is closed straight away, so no rows are read from it.
            Cursor c = commonobj.getOtpDetails(device_id, mobile_no, today_date);
            int count = c.getCount();
            c.close();

            // Worked example: the first send sees count 0 and one resend sees 1, and both go out.
            // After both succeed, two rows are stored, so the next click sees 2 and is refused
            // here.
            if (count >= 2) {
                commonobj.showAlertDialogBox("You have already requested the verification code 2 times today. Please try after 24 hours");
            } else {
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    showProgress();
                    // The progress dialog opens before the request is queued, and both callbacks
                    // call hideProgress, so exactly one dismiss matches it.
                    send_otp(type, mobile_no, device_id, today_date);
                } else {
                    commonobj.internetNotfoundshowToast();
                }
            }
        }
    }

    /**
     * The device id and date passed in are the ones sendCode queried with, so the stored row
     * matches the key the next count uses.
     */
    private void send_otp(String type, final String mobile_no, final String device_id, final String today_date) {
        ApiService apiService = Api.getClient().create(ApiService.class);
        Call<InsertTempResponseModel> call;
        if (type.equals("1"))
            call = apiService.send_otp(type, mobile_no);
        else
            call = apiService.resend_otp(type, mobile_no);

        call.enqueue(new Callback<InsertTempResponseModel>() {
            @Override
            public void onResponse(Call<InsertTempResponseModel> call, Response<InsertTempResponseModel> response) {
                // This runs first on every outcome, so the buttons are re-enabled whatever the
                // reply.
                hideProgress();
                // A reply with no body, as after a non-2xx status, becomes a null message and ends
                // in the generic retry dialog.
                String message = response.body() == null ? null : response.body().getMessage();
                if ("success".equals(message)) {
                    // Only this branch writes a send row, so a failed or refused send does not
                    // count toward the limit.
                    DBAdapter db = new DBAdapter(activeClass);
                    db.open();
                    db.insertOTPDetails(mobile_no, device_id, today_date);
                    db.close();
                    // After a successful send, the send button is hidden and the code panel is
                    // shown.
                    btn_send_code.setVisibility(View.GONE);
                    ll_otp.setVisibility(View.VISIBLE);
                    commonobj.showAlertDialogBox("A verification code has been sent to " + mobile_no + ". Please enter it below.");
                } else if ("already_registered".equals(message)) {
                    commonobj.showAlertDialogBox("This mobile number is already registered. Please login.");
                } else {
                    commonobj.showAlertDialogBox("Please try after some time");
                }
            }

            @Override
            public void onFailure(Call<InsertTempResponseModel> call, Throwable t) {
                hideProgress();
                commonobj.showAlertDialogBox("Please try after some time");
            }
        });
    }

    /**
     * The code field is checked only after the whole form passes.
     */
    private void verifyCode() {
        if (checkForm() && commonobj.check_empty(edttxt_otp, "empty", "")) {
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                showProgress();
                checkOtp();
            } else {
                commonobj.internetNotfoundshowToast();
            }
        }
    }

    private void checkOtp() {
        // As the other forms do, * / & | - become spaces in the text sent; the password is sent as
        // typed, since login sends it that way.
        final String hostel_name = clean(edttxt_hostel_name);
        final String first_name = clean(edttxt_first_name);
        final String last_name = clean(edttxt_last_name);
        final String mobile_no = clean(edttxt_mobile_no);
        final String password = edttxt_pwd.getText().toString().trim();
        final String street = clean(edttxt_street);
        final String city = clean(edttxt_city);
        final String state = clean(edttxt_state);
        final String country = clean(edttxt_country);
        final String pincode = clean(edttxt_pincode);
        final String otp = edttxt_otp.getText().toString().trim();
        // Every account made on this screen is an owner.
        final String user_type = "owner";
        final String submit_date = commonobj.getTodayDate();
        final String device_id = commonobj.getDeviceId();

        ApiService apiService = Api.getClient().create(ApiService.class);
        // The arguments are positional and must match ApiService.checkOtp's parameter order. The
        // "2" selects the check, and mobile_no and device_id are each passed twice.
        Call<ArrayList<InsertTempResponseModel>> call = apiService.checkOtp("2", otp, mobile_no, hostel_name, hostel_type,
                user_type, first_name, last_name, mobile_no, password, street, city, state, country, pincode, submit_date,
                device_id, "", "", "0", "0", device_id);
        call.enqueue(new Callback<ArrayList<InsertTempResponseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<InsertTempResponseModel>> call, Response<ArrayList<InsertTempResponseModel>> response) {
                hideProgress();
                ArrayList<InsertTempResponseModel> data = response.body();
                // A null or empty list is a failure, and only the first element is read.
                String message = data == null || data.isEmpty() ? null : data.get(0).getMessage();
                if ("success".equals(message)) {
                    String hostel_id = data.get(0).getHostel_id();
                    String user_id = data.get(0).getUser_id();

                    // The same row, in the same order, as LoginActivity stores; a new hostel has no
                    // profile, facilities or images yet.
                    DBAdapter dba = new DBAdapter(activeClass);
                    dba.open();
                    // The table is emptied before the insert, so the new user's row is the one
                    // later reads find.
                    dba.deleteHostelTable();
                    // Values go in insertHostelDetails' column order. For example, hostel_id lands
                    // in the first stored column and user_id in the last.
                    dba.insertHostelDetails(hostel_id, hostel_name, hostel_type, user_type, first_name, last_name,
                            mobile_no, password, "", "0", "", street,
                            city, state, country, pincode, "", "",
                            "", "", "", submit_date, "1", "1", device_id,
                            "0", "", "0", "", "0", "", "0", "",
                            "0", "", user_id);
                    dba.close();

                    Intent go = new Intent(activeClass, HostelDetailsActivity.class);
                    startActivity(go);
                    // The activity finishes, so Back from the next screen does not return to the
                    // filled form.
                    finish();
                } else if ("invalid_otp".equals(message)) {
                    commonobj.showAlertDialogBox("Please enter valid verification code");
                } else {
                    commonobj.showAlertDialogBox("Please try after some time");
                }
            }

            @Override
            public void onFailure(Call<ArrayList<InsertTempResponseModel>> call, Throwable t) {
                hideProgress();
                commonobj.showAlertDialogBox("Please try after some time");
            }
        });
    }

    /**
     * Trims the field and turns each character of the class * | / & - into a space. For example,
     * "A-1/B" becomes "A 1 B".
     */
    private String clean(EditText field) {
        return field.getText().toString().trim().replaceAll("[\\*|/|&|-]", " ");
    }

    // The buttons stay disabled while a request is in flight, so only one is sent at a time.
    private void showProgress() {
        btn_send_code.setEnabled(false);
        btn_verify.setEnabled(false);
        btn_resend.setEnabled(false);
        // A new dialog is made on each call, and hideProgress dismisses whichever one was made
        // last.
        prDialog = new ProgressDialog(activeClass);
        prDialog.setMessage("Please wait...");
        prDialog.show();
        prDialog.setCancelable(false);
        prDialog.setCanceledOnTouchOutside(false);
        prDialog.setMax(6);
    }

    /**
     * hideProgress needs showProgress to have run first, or prDialog is still null.
     */
    private void hideProgress() {
        prDialog.dismiss();
        btn_send_code.setEnabled(true);
        btn_verify.setEnabled(true);
        btn_resend.setEnabled(true);
    }
}
