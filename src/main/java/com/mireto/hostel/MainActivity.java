/*
 * Home screen with a navigation drawer and six tiles whose feature screens are gated on a hostel
 * id read from the local database. getUserData runs in onCreate and again after logout. It reads
 * the first stored row: if one exists, it sets hostel_id, shows the hostel name, switches the
 * drawer to its logged-in items and loads that hostel's page in the embedded WebView; otherwise it
 * resets everything to the logged-out state. Tile and drawer handlers open a feature screen only
 * when hostel_id is non-empty; otherwise they show a dialog whose button opens LoginActivity. The
 * inner web client shares prDialog and running with the activity.
 */
package com.mireto.hostel;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mireto.hostel.database.DBAdapter;
import com.mireto.hostel.general.Common;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

	/**
	 * An empty hostel_id means no stored login; every gated tile and drawer handler tests exactly
	 * this.
	 */
	String hostel_id = "", user_id = "";
	MainActivity activeClass = this;
	LinearLayout ll_hostel, ll_check_pay, ll_tenant, ll_bedavail, ll_checkout, ll_payrpts;
	ProgressDialog prDialog;
	Common commonobj;
	MenuItem nav_login, nav_logout, nav_resetpwd;
	View header;
	WebView webView;
	/**
	 * Raised to at least 1 when a page starts and incremented on each intercepted link; its value
	 * is only printed.
	 */
	private int running = 0;

	/**
	 * Counts back presses made while the drawer is closed; it is never reset, so the second such
	 * press at any time exits.
	 */
	int exit_counter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();

		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		// Kept so getUserData can write the hostel name into the drawer header.
		header = navigationView.getHeaderView(0);

		// These three items are cached so getUserData can toggle their visibility between the
		// logged-in and logged-out states.
		Menu nav_Menu = navigationView.getMenu();
		nav_login = nav_Menu.findItem(R.id.nav_login);
		nav_logout = nav_Menu.findItem(R.id.nav_logout);
		nav_resetpwd = nav_Menu.findItem(R.id.nav_resetpwd);

		commonobj = new Common(activeClass);

		ll_hostel = (LinearLayout) findViewById(R.id.ll_hostel);
		ll_check_pay = (LinearLayout) findViewById(R.id.ll_check_pay);
		ll_tenant = (LinearLayout) findViewById(R.id.ll_tenant);
		ll_bedavail = (LinearLayout) findViewById(R.id.ll_bedavail);
		ll_checkout = (LinearLayout) findViewById(R.id.ll_checkout);
		ll_payrpts = (LinearLayout) findViewById(R.id.ll_payrpts);
		webView = (WebView) findViewById(R.id.webView);

		// Must run after the header, the menu items and the WebView are looked up, since
		// getUserData touches all of them.
		getUserData();

		ll_hostel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!hostel_id.equals("")) {
					Intent go = new Intent(activeClass, HostelRoomDetailsActivity.class);
					startActivity(go);
				} else {
					showSuccessAlert("Please login first");
				}
			}
		});

		ll_bedavail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!hostel_id.equals("")) {
					Intent go = new Intent(activeClass, UnoccupiedBedsActivity.class);
					startActivity(go);
				} else {
					showSuccessAlert("Please login first");
				}
			}
		});

		ll_payrpts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ll_payrpts and nav_payrpt both pass type1 "1", ll_tenant and nav_userrpt pass
				// "2", ll_checkout and nav_checkout pass "3"; WebviewActivity tells the three
				// apart only by this extra.
				if (!hostel_id.equals("")) {
					Intent go = new Intent(activeClass, WebviewActivity.class);
					go.putExtra("type1","1");
					startActivity(go);
				} else {
					showSuccessAlert("Please login first");
				}
			}
		});

		ll_tenant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!hostel_id.equals("")) {
					Intent go = new Intent(activeClass, WebviewActivity.class);
					go.putExtra("type1","2");
					startActivity(go);
				} else {
					showSuccessAlert("Please login first");
				}
			}
		});

		ll_check_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!hostel_id.equals("")) {
					Intent go = new Intent(activeClass, RoomDetailsActivity.class);
					startActivity(go);
				} else {
					showSuccessAlert("Please login first");
				}
			}
		});

		ll_checkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!hostel_id.equals("")) {
					Intent go = new Intent(activeClass, WebviewActivity.class);
					go.putExtra("type1","3");
					startActivity(go);
				} else {
					showSuccessAlert("Please login first");
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			exit_counter++;
			// The first press shows a toast and the second sends the task to the back and ends the
			// process.
			if (exit_counter > 1) {
				this.moveTaskToBack(true);
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(1);
			} else {
				Toast.makeText(activeClass, "Press again to exit", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();

		// Each feature branch repeats the hostel_id gate used by the tiles; login and
		// reset-password open without it.
		if (id == R.id.nav_hostel) {
			if (!hostel_id.equals("")) {
				Intent go = new Intent(activeClass, HostelRoomDetailsActivity.class);
				startActivity(go);
			} else {
				showSuccessAlert("Please login first");
			}
		} else if (id == R.id.nav_room) {
			if (!hostel_id.equals("")) {
				Intent go = new Intent(activeClass, RoomDetailsActivity.class);
				startActivity(go);
			} else {
				showSuccessAlert("Please login first");
			}
		} else if (id == R.id.nav_payrpt) {
			if (!hostel_id.equals("")) {
				Intent go = new Intent(activeClass, WebviewActivity.class);
				go.putExtra("type1","1");
				startActivity(go);
			} else {
				showSuccessAlert("Please login first");
			}
		} else if (id == R.id.nav_userrpt) {
			if (!hostel_id.equals("")) {
				Intent go = new Intent(activeClass, WebviewActivity.class);
				go.putExtra("type1","2");
				startActivity(go);
			} else {
				showSuccessAlert("Please login first");
			}
		} else if (id == R.id.nav_checkout) {
			if (!hostel_id.equals("")) {
				Intent go = new Intent(activeClass, WebviewActivity.class);
				go.putExtra("type1","3");
				startActivity(go);
			} else {
				showSuccessAlert("Please login first");
			}
		} else if (id == R.id.nav_login) {
			Intent go = new Intent(activeClass, LoginActivity.class);
			startActivity(go);
		} else if (id == R.id.nav_resetpwd) {
			Intent go = new Intent(activeClass, ResetPasswordActivity.class);
			startActivity(go);
		} else if (id == R.id.nav_logout) {
			// Logout deletes the stored row, clears hostel_id, and lets getUserData find no row,
			// so the screen switches to its logged-out state.
			DBAdapter dba = new DBAdapter(activeClass);
			dba.open();
			dba.deleteHostelTable();
			dba.close();

			hostel_id = "";
			getUserData();
		}

		// The drawer closes after every item, and returning true marks the item as selected.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	private void getUserData() {
		Cursor user_data = commonobj.getUserData1();
		// On an empty table moveToFirst returns false and the logged-out branch runs; the indexes
		// 1, 36 and 2 are column positions and must match the table's column order.
		if (user_data.moveToFirst()) {
			hostel_id = user_data.getString(1);
			user_id = user_data.getString(36);
			String hostel_name = user_data.getString(2);

			nav_logout.setVisible(true);
			nav_resetpwd.setVisible(true);
			nav_login.setVisible(false);

			TextView appname = (TextView) findViewById(R.id.text_appname);
			appname.setText(hostel_name);

			TextView nav_toptext = (TextView) header.findViewById(R.id.textView_nv);
			nav_toptext.setText(hostel_name);

			webView.setVisibility(View.VISIBLE);
			// The page is chosen by appending the stored hostel id as a query parameter.
			String url = "https://www.portal.example/hostel_admin/index1.php?hostel_id=" + hostel_id;

			final WebSettings webSettings = webView.getSettings();
			// Force links and redirects to open in the WebView instead of in a
			// browser
			webView.setWebViewClient(new MyWebViewClient());

			webSettings.setBuiltInZoomControls(true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebChromeClient(new WebChromeClient());
			// LOAD_NO_CACHE makes every load fetch the page afresh instead of using cached copies.
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.loadUrl(url);
		} else {
			hostel_id = "";

			nav_login.setVisible(true);
			nav_logout.setVisible(false);
			nav_resetpwd.setVisible(false);

			webView.setVisibility(View.GONE);

			TextView appname = (TextView) findViewById(R.id.text_appname);
			appname.setText("My Hostel");

			TextView nav_toptext = (TextView) header.findViewById(R.id.textView_nv);
			nav_toptext.setText("My Hostel");
		}
		// The cursor is closed after both branches.
		user_data.close();
	}

	/**
	 * The dialog is not cancelable, so only its button closes it, and that button always opens
	 * LoginActivity whatever the message; every caller here passes "Please login first".
	 */
	private void showSuccessAlert(String message) {
		final Dialog dialog = new Dialog(activeClass);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.show_dialog_design);

		TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
		text.setText(message);

		Button btn_dialog = (Button) dialog.findViewById(R.id.btn_dialog);
		btn_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent in = new Intent(activeClass, LoginActivity.class);
				startActivity(in);
			}
		});

		dialog.show();
	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Math.max keeps the counter at 1 or more without undoing increments already made by
			// intercepted links.
			running = Math.max(running, 1); // First request move it to 1
			super.onPageStarted(view, url, favicon);
			System.out.println("Page Start");
			// The progress dialog is created once and reused; it is shown on every page start and
			// dismissed on every page finish.
			if (prDialog == null) {
				prDialog = new ProgressDialog(activeClass);
				prDialog.setMessage("Please wait ...");
				prDialog.setCancelable(false);
				prDialog.setCanceledOnTouchOutside(true);
			}
			prDialog.show();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every intercepted link is counted and then loaded in this same WebView; returning
			// true tells the WebView that the load is already handled.
			running++;
			System.out.println("Page Load");
			System.out.println("Running " + running);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			System.out.println("Error Page");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			prDialog.dismiss();
			System.out.println("Running --" + running);
		}
	}
}
