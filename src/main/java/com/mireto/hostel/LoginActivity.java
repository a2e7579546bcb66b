/*
 * Collects a mobile number and password, checks them on the device, and when online sends them to
 * a remote user-details service. The first record returned replaces the locally stored hostel row,
 * and then the home screen opens. The login button and the keyboard Done action on the password
 * field both go through getLoginDetails. That method validates the input, shows a progress dialog
 * and disables the button before send_login_details starts the asynchronous call. Both callbacks
 * dismiss the dialog, and every failure path re-enables the button so the user can retry.
 */
package com.mireto.hostel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mireto.hostel.apiservices.ApiService;
import com.mireto.hostel.database.DBAdapter;
import com.mireto.hostel.general.Common;
import com.mireto.hostel.modelClass.UserHostelModel;
import com.mireto.hostel.retrofitApi.Api;
import com.mireto.hostel.utility.ConnectionDetector;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

	/**
	 * Keeps a reference to the activity so the anonymous listeners below can pass it as a Context.
	 */
	LoginActivity activeClass = this;

	ProgressDialog prDialog;
	EditText edttxt_mobile, edttxt_pwd;
	TextView txt_forgot_pwd, txt_register, btn_login, btn_register;
	Common commonobj;
	ConnectionDetector cd;
	/**
	 * Overwritten on every login attempt; it is only read right after it is set.
	 */
	Boolean isInternetPresent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		commonobj = new Common(activeClass);
		cd = new ConnectionDetector(activeClass);

		edttxt_mobile = (EditText) findViewById(R.id.edttxt_mobile);
		edttxt_pwd = (EditText) findViewById(R.id.edttxt_pwd);
		txt_register = (TextView) findViewById(R.id.txt_register);
		txt_forgot_pwd = (TextView) findViewById(R.id.txt_forgot_pwd);
		btn_login = (TextView) findViewById(R.id.btn_login);
		btn_register = (TextView) findViewById(R.id.btn_register);

		txt_forgot_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent go = new Intent(activeClass, ForgotPwdActivity.class);
				startActivity(go);
			}
		});

		txt_register.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent go = new Intent(activeClass, RegisterActivity.class);
				startActivity(go);
			}
		});

		// The Done key on the password keyboard starts the same login path as the button;
		// returning false in both branches reports the action as not consumed.
		edttxt_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					getLoginDetails();
					return false;
				}
				return false;
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getLoginDetails();
			}
		});

		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent go = new Intent(activeClass, RegisterActivity.class);
				startActivity(go);
			}
		});
	}

	private void getLoginDetails() {
		// The four checks short-circuit left to right, so once one fails the later ones do not run
		// and no request is sent.
		if (commonobj.check_empty(edttxt_mobile, "empty", "") && commonobj.check_empty(edttxt_pwd, "empty", "")
				&& commonobj.validate_len(edttxt_mobile, "10", "mobile number")
				&& commonobj.validate_len(edttxt_pwd, "8", "password")) {
			// Trimming happens before the substitution below, so edge spaces are removed but
			// replaced characters in the middle stay as spaces, e.g. "98-76" is sent as "98 76".
			String usermobile = edttxt_mobile.getText().toString().trim();
			String password = edttxt_pwd.getText().toString().trim();

			// replace the characters * | / & - in the mobile number with spaces
			String mobile_no = usermobile.replaceAll("[\\*|/|&|-]", " ");

			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				// Disabled before the request so repeated taps cannot start parallel logins; only
				// the failure paths re-enable it, so it stays disabled after a successful login.
				btn_login.setEnabled(false);

				prDialog = new ProgressDialog(activeClass);
				prDialog.setMessage("Please wait...");
				prDialog.show();
				// Not cancelable, so back and outside taps cannot close the dialog; only the two
				// callbacks dismiss it.
				prDialog.setCancelable(false);
				prDialog.setCanceledOnTouchOutside(false);
				prDialog.setMax(6);

				send_login_details(mobile_no, password);
			} else {
				commonobj.internetNotfoundshowToast();
			}
		}
	}

	private void send_login_details(String mobile_no, String password) {
		// A fixed selector sent as the first argument of every login request; the last argument is
		// always an empty string.
		String menu_id = "14";
		// Retrofit's enqueue runs the request off the main thread and delivers the callbacks on
		// the main thread on Android, so the UI changes inside them are allowed.
		Api.getClient().create(ApiService.class).getUserDetails(menu_id, mobile_no, password, "").enqueue(new Callback<List<UserHostelModel>>() {
			@Override
			public void onResponse(Call<List<UserHostelModel>> call, Response<List<UserHostelModel>> response) {
				// Dismissed before anything else so the dialog closes on success, on rejection and
				// on exceptions alike.
				prDialog.dismiss();
				// A null body, an empty list or a null hostel id all throw here and fall into the
				// catch, which shows the same message as rejected credentials.
				try {

					List<UserHostelModel> data = response.body();
					String res = data.get(0).getHostel_id();

					// A first record with an empty hostel id is treated as a failed login.
					if(!res.equals(""))
					{

						String hostel_id = data.get(0).getHostel_id();
						String	hostel_name = data.get(0).getHostel_name();
						String	hostel_type = data.get(0).getHostel_type();
						String	user_type = data.get(0).getUser_type();
						String	first_name = data.get(0).getFirst_name();
						String	last_name = data.get(0).getLast_name();
						String	user_mobile = data.get(0).getUser_mobile();
						String	user_password = data.get(0).getUser_password();
						String	about_hostel = data.get(0).getAbout_hostel();
						String	has_image1 = data.get(0).getHas_image1();
						String	image_path1 = data.get(0).getImage_path1();
						String	hostel_street = data.get(0).getHostel_street();
						String	hostel_city = data.get(0).getHostel_city();
						String	hostel_state = data.get(0).getHostel_state();
						String	hostel_country = data.get(0).getHostel_country();
						String	hostel_pincode = data.get(0).getHostel_pincode();
						String	hostel_number = data.get(0).getHostel_number();
						String	facilities = data.get(0).getFacilities();
						String	no_of_floors= data.get(0).getNo_of_floors();
						String	no_of_rooms = data.get(0).getNo_of_rooms();
						String	room_details = data.get(0).getRoom_details();
						String	submit_date = data.get(0).getSubmit_date();
						String	active_flag= data.get(0).getActive_flag();
						String	mobile_device_id= data.get(0).getMobile_device_id();
						String	has_image2 = data.get(0).getHas_image2();
						String	image_path2 = data.get(0).getImage_path2();
						String	has_image3 = data.get(0).getHas_image3();
						String	image_path3 = data.get(0).getImage_path3();
						String	has_image4 = data.get(0).getHas_image4();
						String	image_path4 = data.get(0).getImage_path4();
						String	has_image5 = data.get(0).getHas_image5();
						String	image_path5 = data.get(0).getImage_path5();
						String	has_image6 = data.get(0).getHas_image6();
						String	image_path6 = data.get(0).getImage_path6();
						String	user_id = data.get(0).getUser_id();

						DBAdapter		dba = new DBAdapter(activeClass);

						dba.open();

						// The table is cleared first so it holds only the newest login;
						// MainActivity reads only the first row.
						dba.deleteHostelTable();
						// Arguments are positional and must match the parameter order of
						// insertHostelDetails, or values land in the wrong columns; the "1" after
						// submit_date is a fixed value, not taken from the server.
						dba.insertHostelDetails(hostel_id , hostel_name , hostel_type , user_type , first_name , last_name ,
								user_mobile , user_password , about_hostel , has_image1 , image_path1 , hostel_street ,
								hostel_city , hostel_state , hostel_country , hostel_pincode , hostel_number , facilities ,
								no_of_floors , no_of_rooms , room_details , submit_date , "1" , active_flag , mobile_device_id,
								has_image2 , image_path2 , has_image3 , image_path3 , has_image4 , image_path4 , has_image5, image_path5,
								has_image6 , image_path6 , user_id);
						dba.close();
						

						// for going to Home Screen
						Intent go2Home = new Intent(activeClass, MainActivity.class);
						// This activity is not finished, so it stays on the back stack beneath the
						// home screen.
						startActivity(go2Home);

					}
					else {
						btn_login.setEnabled(true);
						commonobj.showAlertDialogBox("Please enter valid mobile number and password");
					}
				}catch(Exception e){
					btn_login.setEnabled(true);
					commonobj.showAlertDialogBox("Please enter valid mobile number and password");
				}
			}

			@Override
			public void onFailure(Call<List<UserHostelModel>> call, Throwable t) {
				// Network and conversion failures show the same credentials message as a rejected
				// login.
				prDialog.dismiss();
				t.printStackTrace();
				btn_login.setEnabled(true);
				commonobj.showAlertDialogBox("Please enter valid mobile number and password");
			}
		});
	}
}
