/*
 * Records rent payments for one tenant's bed and shows that bed's payment history. onCreate loads
 * the hostel and user ids from the local user row and reads the bed list and selected index from
 * the launching intent. When online, it then fetches earlier payments into a list. Two text
 * watchers derive total due and balance from the period amount, the previous balance and the paid
 * amount. Saving validates the form, sends the payment, appends it to the shown list on success
 * and opens RoomDetailsActivity from a success dialog; the id fields, the history list and its
 * adapter are shared across these steps, so the ids must be set before either request starts.
 */
package com.mireto.hostel;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.hostel.adapter.previous_paydetails_adapter;
import com.mireto.hostel.apiservices.ApiService;
import com.mireto.hostel.general.Common;
import com.mireto.hostel.modelClass.BedDetailsModel;
import com.mireto.hostel.modelClass.InsertTempResponseModel;
import com.mireto.hostel.modelClass.PayDetailsModal;
import com.mireto.hostel.retrofitApi.Api;
import com.mireto.hostel.utility.ConnectionDetector;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TenantPayDetailsActivity extends AppCompatActivity {

    ConnectionDetector cd;
    Common commonobj;
    EditText edttxt_from_dt, edttxt_to_dt, edttxt_total_period, edttxt_total_due, edttxt_paid_amt,
            edttxt_balance, edttxt_comments;
    TextView txt_header, txt_name, txt_mobile, txt_roomno, txt_pre_bal;
    LinearLayout ll1, ll2;
    Button btn_save;

    /**
     * These stay empty until getUserData and the intent parsing in onCreate fill them. Both
     * requests send them as they are, so a missing user row or a bad intent sends empty ids.
     */
    String hostel_id = "", user_id = "", room_id = "", bed_no = "", tenant_id = "";
    /**
     * The previous balance of this screen's tenant. The period amount's watcher reads it to add
     * the previous balance into the total due.
     */
    public String rem_balance1;

    /**
     * Both stay -1 until the intent's "position" and "pos" strings are parsed. position indexes
     * bedDetailsModel for every tenant field this screen shows or sends.
     */
    int position = -1, pos = -1;
    ArrayList<PayDetailsModal> payDetailsModal;
    ArrayList<BedDetailsModel> bedDetailsModel;
    Boolean isInternetPresent = false;
    /**
     * Reused for both requests: the history load's dialog can be cancelled, but the save dialog
     * cannot.
     */
    ProgressDialog prDialog;
    /**
     * Request code passed to askForPermission when the mobile number is tapped.
     */
    static final Integer CALL = 2;

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;

    TenantPayDetailsActivity activeClass = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenant_pay_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ImageView img_home = (ImageView) findViewById(R.id.img_home);
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //on home icon click, it will redirect to MainActivity page
                Intent intent = new Intent(activeClass, MainActivity.class);
                startActivity(intent);
            }
        });

        cd = new ConnectionDetector(activeClass);
        commonobj = new Common(activeClass);

        txt_roomno = findViewById(R.id.txt_roomno);
        txt_header = findViewById(R.id.txt_header);
        txt_name = findViewById(R.id.txt_name);
        txt_mobile = findViewById(R.id.txt_mobile);
        txt_pre_bal = findViewById(R.id.txt_pre_bal);

        edttxt_from_dt = findViewById(R.id.edttxt_from_dt);
        edttxt_to_dt = findViewById(R.id.edttxt_to_dt);
        edttxt_total_period = findViewById(R.id.edttxt_total_period);
        edttxt_total_due = findViewById(R.id.edttxt_total_due);
        edttxt_paid_amt = findViewById(R.id.edttxt_paid_amt);
        edttxt_balance = findViewById(R.id.edttxt_balance);
        edttxt_comments = findViewById(R.id.edttxt_comments);

        btn_save = findViewById(R.id.btn_save);

        ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);

        // Runs before the intent is read and before getPreviousPayDetails, because that request
        // sends hostel_id.
        getUserData();

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getPayRentDetails();
            }
        });

        //here we get the bed and tenant data (tenant id, bed no, room id...etc) passed from the previous Activity
        Intent intent = getIntent();
        try {
            // Any failure here jumps to the catch, which shows a previous balance of 0.00 while
            // the name and room fields may stay unset. Failures include a missing extra, a
            // non-numeric index or an index outside the list.
            position = Integer.parseInt(intent.getStringExtra("position"));
            pos = Integer.parseInt(intent.getStringExtra("pos"));

            bedDetailsModel = (ArrayList<BedDetailsModel>) getIntent().getSerializableExtra("mylist");

            room_id = bedDetailsModel.get(position).getRoom_id();
            bed_no = bedDetailsModel.get(position).getBed_no();
            tenant_id = bedDetailsModel.get(position).getTenant_id();

            txt_roomno.setText("Room No. / " + bedDetailsModel.get(position).getRoom_no());
            txt_header.setText("Bed No. " + bedDetailsModel.get(position).getBed_no());

            txt_name.setText(bedDetailsModel.get(position).getTenant_name());
            txt_mobile.setText(bedDetailsModel.get(position).getMobile_no());

            // Only the first remaining-balance entry is used, and a bed with no entries counts as
            // owing nothing.
            if (bedDetailsModel.get(position).getRemaining_balance().size() == 0) {
                rem_balance1 = "0.00";
            } else {
                rem_balance1 = bedDetailsModel.get(position).getRemaining_balance().get(0).getRem_balance();
            }
            // For example, a stored "1500" is shown as 1500.00. A value that is not a number
            // throws, and the catch shows 0.00 instead.
            txt_pre_bal.setText("Previous Balance = " + String.format("%.2f", Float.parseFloat(rem_balance1)) + " Rs.");

        } catch (Exception e) {
            rem_balance1 = "0.00";
            txt_pre_bal.setText("Previous Balance = " + rem_balance1 + " Rs.");
        }

        // Tapping the first section only reveals the second; nothing in this class hides it again.
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ll2.setVisibility(View.VISIBLE);
            }
        });

        edttxt_from_dt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                commonobj.getDate(edttxt_from_dt);
            }
        });

        edttxt_to_dt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                commonobj.getDate(edttxt_to_dt);
            }
        });

        // Example: a period amount of 3000 with a previous balance of 500.00 gives a total due of
        // 3500.00, and with 2000 paid the balance becomes 1500.00.
        edttxt_total_period.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Clearing the period field resets total due to 0.00, but the parse below then
                    // throws on the empty text and the catch leaves the balance as it was.
                    if (edttxt_total_period.getText().toString().trim().equals("")) {
                        edttxt_total_due.setText("0.00");
                    }
                    // Filling an empty paid field with 0 also fires the paid amount's own watcher,
                    // which recomputes the balance from the current total due.
                    if (edttxt_paid_amt.getText().toString().trim().equals("")) {
                        edttxt_paid_amt.setText("0");
                    }
                    Float total_period_am = Float.parseFloat(edttxt_total_period.getText().toString().trim()) + Float.parseFloat(rem_balance1);
                    edttxt_total_due.setText(String.format("%.2f", total_period_am));

                    // Total due is read back from its field, so the balance uses the value already
                    // rounded to two places just above.
                    Float tot_due_am = Float.parseFloat(edttxt_total_due.getText().toString().trim()) - Float.parseFloat(edttxt_paid_amt.getText().toString().trim());
                    edttxt_balance.setText(String.format("%.2f", tot_due_am));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Recomputes only the balance and leaves total due to the period watcher, so changing the
        // paid amount never re-adds the previous balance.
        edttxt_paid_amt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (edttxt_total_period.getText().toString().trim().equals("")) {
                        edttxt_total_due.setText("0.00");
                    }
                    // Setting "0" here re-enters this same watcher once, and the second pass sees
                    // a non-empty field and only recomputes. Any parse failure, such as a lone "."
                    // typed, is swallowed and leaves the balance unchanged.
                    if (edttxt_paid_amt.getText().toString().trim().equals("")) {
                        edttxt_paid_amt.setText("0");
                    }

                    Float tot_due_am = Float.parseFloat(edttxt_total_due.getText().toString().trim()) - Float.parseFloat(edttxt_paid_amt.getText().toString().trim());
                    edttxt_balance.setText(String.format("%.2f", tot_due_am));
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Without a connection the history is never requested, and adapter stays null until a save
        // binds one.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            prDialog = new ProgressDialog(activeClass);
            prDialog.setMessage("Please wait...");
            prDialog.show();
            prDialog.setCancelable(true);
            prDialog.setCanceledOnTouchOutside(true);
            prDialog.setMax(10);

            getPreviousPayDetails();
        } else {
            commonobj.internetNotfoundshowToast();
        }

        txt_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number comes from the intent's list at click time, not from the text view.
                String number = bedDetailsModel.get(position).getMobile_no();

                askForPermission(Manifest.permission.CALL_PHONE, CALL, number);
            }
        });
    }

    private void getPreviousPayDetails() {
        final ApiService apiService = Api.getClient().create(ApiService.class);
        // Sends the fixed action string with the hostel, room, bed and tenant ids; the response is
        // the list of earlier payments.
        Call<ArrayList<PayDetailsModal>> call = apiService.getPreviousPayDetails("11", hostel_id, room_id, bed_no, tenant_id);

        call.enqueue(new Callback<ArrayList<PayDetailsModal>>() {
            @Override
            public void onResponse(Call<ArrayList<PayDetailsModal>> call, Response<ArrayList<PayDetailsModal>> response) {
                prDialog.dismiss();
                payDetailsModal = response.body();

                try {
                    // A null body or an empty list throws on get(0) and falls into the catch. A
                    // first record with an empty room id binds no list at all.
                    if (!payDetailsModal.get(0).getRoom_id().equals("")) {
                        recyclerView = findViewById(R.id.recyclerView);
                        adapter = new previous_paydetails_adapter(payDetailsModal, user_id, hostel_id, txt_pre_bal, activeClass);
                        layoutManager = new LinearLayoutManager(activeClass);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setNestedScrollingEnabled(false);
                    }
                } catch (Exception e) {
                    // The fallback keeps payDetailsModal and adapter non-null so that a later
                    // insert can add to them and show in the list.
                    bindEmptyList();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<PayDetailsModal>> call, Throwable t) {
                // On a network failure nothing is bound, so payDetailsModal and adapter stay null.
                prDialog.dismiss();
                t.printStackTrace();
            }
        });
    }

    /** Binds an empty history list, so that a saved payment can be added to it and shown. */
    private void bindEmptyList() {
        // A new list instance replaces any earlier one, so the adapter and insertPayRentDetails
        // share this same list.
        payDetailsModal = new ArrayList<>();
        adapter = new previous_paydetails_adapter(payDetailsModal, user_id, hostel_id, txt_pre_bal, activeClass);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activeClass));
        recyclerView.setAdapter(adapter);
    }

    private void getPayRentDetails() {
        // The checks run in order and stop at the first empty field, so only one field is reported
        // per tap.
        Boolean check_value = commonobj.check_empty(edttxt_from_dt, "empty", "")
                && commonobj.check_empty(edttxt_to_dt, "empty", "")
                && commonobj.check_empty(edttxt_total_period, "empty", "");

        if (check_value) {
            String from_dt = edttxt_from_dt.getText().toString().trim(),
                    to_dt = edttxt_to_dt.getText().toString().trim(),
                    period_total = edttxt_total_period.getText().toString().trim(),
                    due_total = edttxt_total_due.getText().toString().trim(),
                    paid_amt = edttxt_paid_amt.getText().toString().trim(),
                    balance = edttxt_balance.getText().toString().trim(),
                    comments = edttxt_comments.getText().toString().trim();

            // The form holds dates as day-month-year and the request sends year-month-day. If
            // either date fails to parse, neither is formatted and both are sent as empty strings.
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            String from_date = "",to_date = "";
            try {
                Date date1 = sdf1.parse(from_dt);
                Date date2 = sdf1.parse(to_dt);
                from_date = sdf2.format(date1);
                to_date = sdf2.format(date2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Each *, /, &, - and | character is replaced with a space before the values are sent.
            // The dates keep the minus because their year-month-day form needs it.
            period_total = period_total.replaceAll("[\\*|/|&|-]", " ");
            comments = comments.replaceAll("[\\*|/|&|-]", " ");
            paid_amt = paid_amt.replaceAll("[\\*|/|&|-]", " ");
            from_date = from_date.replaceAll("[\\*|/|&]", " ");
            to_date = to_date.replaceAll("[\\*|/|&]", " ");

            // A period amount that is not a whole number of up to nine digits, such as "100.50" or
            // "-100" (" 100" once its minus is replaced), is refused before Integer.parseInt throws.
            if (!period_total.matches("\\d{1,9}") || Integer.parseInt(period_total) <= 0 || (Float.parseFloat(period_total) <= 0)) {
                commonobj.showAlertDialogBox("Please enter valid amount for this period");

            } else if ((paid_amt.equals("0") || paid_amt.equals("0.00")) && (Float.parseFloat(balance) > 0)) {
                // Reached when the period amount is valid but nothing was paid while a balance is
                // owed. For example, a due of 3500.00 with 0 paid leaves a balance of 3500.00 and
                // is refused here.
                commonobj.showAlertDialogBox("Please enter valid paid amount");

            } else {
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // The button stays disabled until either callback re-enables it, so a second
                    // tap cannot send the same payment again while the request runs.
                    btn_save.setEnabled(false);

                    prDialog = new ProgressDialog(activeClass);
                    prDialog.setMessage("Please wait...");
                    prDialog.show();
                    prDialog.setCancelable(false);
                    prDialog.setCanceledOnTouchOutside(false);
                    prDialog.setMax(6);

                    insertPayRentDetails(from_date, to_date, period_total, due_total, paid_amt, balance, comments);
                } else {
                    commonobj.internetNotfoundshowToast();
                }
            }
        }
    }

    private void insertPayRentDetails(String from_date, String to_date, String period_total, String due_total,
                                      String paid_amt, String balance, String comments) {
        final ApiService apiService = Api.getClient().create(ApiService.class);
        // The pay date is today's date from Common, not either of the form dates.
        String pay_date = commonobj.getTodayDate();

        Call<InsertTempResponseModel> call = apiService.insert_payrent_details("10", hostel_id, room_id, bed_no,
                tenant_id, from_date, to_date, period_total, due_total, paid_amt, balance,
                pay_date, user_id, comments);

        call.enqueue(new Callback<InsertTempResponseModel>() {
            @Override
            public void onResponse(Call<InsertTempResponseModel> call, Response<InsertTempResponseModel> response) {
                // Runs before the body is read, so the button and dialog recover even when the
                // response cannot be used.
                btn_save.setEnabled(true);
                prDialog.dismiss();

                InsertTempResponseModel insertTempResponseModel = response.body();
                try {
                    // "error" means failure. Any other message is taken as success and stored
                    // below as the new record's serial number.
                    String response_status = insertTempResponseModel.getMessage();
                    if (response_status.equals("error")) {
                        commonobj.showAlertDialogBox("Please try after some time");
                    } else {
                        PayDetailsModal payDetailsModal1 = new PayDetailsModal();

                        payDetailsModal1.setBed_no(bed_no);
                        payDetailsModal1.setComments(comments);
                        payDetailsModal1.setFrom_date(from_date);
                        payDetailsModal1.setHostel_id(hostel_id);
                        payDetailsModal1.setPaid_amount(paid_amt);
                        payDetailsModal1.setPay_date(pay_date);
                        payDetailsModal1.setRem_balance(balance);
                        payDetailsModal1.setRoom_id(room_id);
                        payDetailsModal1.setSno(response_status);
                        payDetailsModal1.setTenant_id(tenant_id);
                        payDetailsModal1.setTo_date(to_date);
                        payDetailsModal1.setTotal_amount(period_total);
                        payDetailsModal1.setTotal_due_amt(due_total);

                        // Appends the saved payment to the history list locally, so the list is
                        // updated without fetching it again. With no list bound yet (no connection
                        // at start, or the history not loaded), one is bound here for it.
                        if (adapter == null) {
                            bindEmptyList();
                        }
                        payDetailsModal.add(payDetailsModal1);
                        adapter.notifyDataSetChanged();
                        showSuccessAlert("Your payment details inserted successfully");
                    }
                } catch (Exception e) {
                    // A null body, as Retrofit returns for a non-success HTTP status, throws on
                    // getMessage and ends here with the retry alert.
                    e.printStackTrace();
                    commonobj.showAlertDialogBox("Please try after some time");
                }
            }

            @Override
            public void onFailure(Call<InsertTempResponseModel> call, Throwable t) {
                btn_save.setEnabled(true);
                prDialog.dismiss();
                System.out.println("++++++++++++++++t.getMessage() : " + t.getMessage());

                commonobj.showAlertDialogBox("Please try after some time");
            }
        });
    }

    /**
     * Dials only when the permission is already held; otherwise both branches request it. Since
     * this class defines no permission result handler, the user must tap the number again after
     * granting.
     */
    public void askForPermission(String permission, Integer requestCode, String Number) {

        if (ContextCompat.checkSelfPermission(activeClass, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(activeClass, permission)) {

                ActivityCompat.requestPermissions(activeClass, new String[]{permission}, requestCode);

            } else {
                ActivityCompat.requestPermissions(activeClass, new String[]{permission}, requestCode);
            }
        } else {

            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + Number));
            startActivity(intent);
        }
    }

    /**
     * Shown only after a successful insert. The dialog cannot be dismissed by back or outside
     * taps, so its button is the only way out.
     */
    public void showSuccessAlert(String str) {

        final Dialog dialog1 = new Dialog(activeClass);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setCancelable(false);
        dialog1.setContentView(R.layout.show_dialog_design);
        TextView text_dialog = dialog1.findViewById(R.id.text_dialog);
        text_dialog.setText(str);

        Button btn_dialog = dialog1.findViewById(R.id.btn_dialog);
        btn_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog1.dismiss();

                // Starts RoomDetailsActivity on top without finishing this screen, so going back
                // can return here.
                Intent intent = new Intent(activeClass, RoomDetailsActivity.class);
                activeClass.startActivity(intent);

            }
        });
        dialog1.show();
    }

    /**
     * Reads the first row of the local user data by column index: the hostel id, the user id and
     * the app name shown in the toolbar. With no row, the ids stay empty.
     */
    private void getUserData(){
        final Cursor cursor = commonobj.getUserData1();

        if (cursor.moveToFirst()) {
            hostel_id = cursor.getString(1);
            user_id = cursor.getString(36);

            String appName = cursor.getString(2);
            TextView text_appname = findViewById(R.id.text_appname);
            text_appname.setText(appName);
        }
        // Closed whether or not a row was found.
        cursor.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();      //the toolbar's up button goes back
        }

        return super.onOptionsItemSelected(menuItem);
    }
}
