/*
 * Splash screen: shows its layout, then starts MainActivity after a delay.
 */
package com.mireto.hostel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.mireto.hostel.general.Common;
import com.mireto.hostel.utility.ConnectionDetector;

public class LauncherActivity extends AppCompatActivity {

    ConnectionDetector cd;
    ProgressDialog prDialog;
    Boolean isInternetPresent=false;
    LauncherActivity activeClass = this;
    Common commonobj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        cd = new ConnectionDetector(activeClass);
        commonobj=new Common(activeClass);

        // Posted on the main thread's looper. After 2000 ms MainActivity starts; this screen isn't
        // finished, so it stays beneath it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                //Move to the main screen after 2 seconds
                Intent intent=new Intent(activeClass, MainActivity.class);
                startActivity(intent);
            }
        }, 2000);
    }
}
