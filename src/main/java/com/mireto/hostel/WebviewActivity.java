/*
 * Shows a server web page in a WebView, chosen by the "type1" extra and built with the hostel id
 * from the local user row. The inner WebViewClient shows a wait dialog when a page starts and
 * dismisses it when the page finishes. It loads clicked links in the same view, so browsing stays
 * inside this activity.
 */
package com.mireto.hostel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.hostel.general.Common;

public class WebviewActivity extends AppCompatActivity {

    /**
     * Raised to at least 1 on each page start and incremented for each link followed; it is only
     * printed and never affects the dialog.
     */
    private int running = 0;
    ProgressDialog prDialog;
    WebView webView;
    Common commonobj;
    String hostel_id = "";
    WebviewActivity activeClass = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView img_home = findViewById(R.id.img_home);
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i1 = new Intent(activeClass, MainActivity.class);
                startActivity(i1);
            }
        });

        commonobj = new Common(activeClass);
        webView = (WebView) findViewById(R.id.webView);
        // Must come before the URL is built, because each URL appends hostel_id; with no local
        // user row it stays empty.
        getUserData();

        Intent i1 = getIntent();
        String type = i1.getStringExtra("type1");

        // Default page for any type other than "1", "3" or "4".
        String url = "https://www.hostel-admin.example/hostel_admin/index.php?hostel_id=" + hostel_id;

        if (type.equals("1")) {

            url = "https://www.hostel-admin.example/hostel_admin/payment_report.php?hostel_id=" + hostel_id;
        } else if (type.equals("3")) {

            url = "https://www.hostel-admin.example/hostel_admin/checkout_report.php?hostel_id=" + hostel_id;
        } else if (type.equals("4")) {

            // Type "4" takes both hostel and tenant ids from the intent extras; this local
            // hostel_id hides the field read from the user row.
            String hostel_id = i1.getStringExtra("hostel_id");
            String tenant_id = i1.getStringExtra("tenant_id");

            url = "https://www.hostel-admin.example/hostel_admin/tenant_profile.php?hostel_id=" + hostel_id + "&tenant_id=" + tenant_id;
        }

        WebSettings webSettings = webView.getSettings();
        MyWebViewClient myClient = new MyWebViewClient();
        webView.setWebViewClient(myClient);
        webSettings.setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // With caching off, each visit fetches the report page again rather than showing a stored
        // copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.loadUrl(url);
    }

    private class MyWebViewClient extends WebViewClient {


        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            running = Math.max(running, 1);
            super.onPageStarted(view, url, favicon);
            System.out.println("Page Start");

            // The dialog is created once and then reused for every later page start.
            if (prDialog == null) {
                prDialog = new ProgressDialog(activeClass);
                prDialog.setMessage("Please wait ...");
                prDialog.setCancelable(false);
                prDialog.setCanceledOnTouchOutside(true);
            }
            prDialog.show();
        }

        /**
         * Loads each clicked link in this same WebView and returns true, so the system doesn't
         * hand the link to another app.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            running++;

            System.out.println("Page Load");
            System.out.println("Running " + running);
            view.loadUrl(url);

            return true;
        }


        public void onReceivedError(WebView wv, int errorCode,
                                    String description, String failingUrl) {
            System.out.println("Error Page");
            super.onReceivedError(wv, errorCode, description, failingUrl);

        }

        /**
         * Each finished page closes the dialog that onPageStarted showed.
         */
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            prDialog.dismiss();

            System.out.println("Running --" + running);
        }
    }


    //  Common Method

    private void getUserData() {

        Cursor cr = commonobj.getUserData1();
        if (cr.moveToFirst()) {
            hostel_id = cr.getString(1);

            String app_name = cr.getString(2);
            TextView text_appname = findViewById(R.id.text_appname);
            text_appname.setText(app_name);
        }
        cr.close();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
