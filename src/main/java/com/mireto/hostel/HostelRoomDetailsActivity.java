/*
 * Shows hostel and room details as two tabs over a ViewPager, whose adapter is sized from the tab
 * count. Selecting a tab moves the pager to that page; only the tab-to-page direction is wired
 * here. The toolbar shows an app name read from the local user row, and its home image opens
 * MainActivity.
 */
package com.mireto.hostel;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.hostel.general.Common;
import com.mireto.hostel.tab.HostelRoomPager;

public class HostelRoomDetailsActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    HostelRoomDetailsActivity activeClass = this;
    Common commonobj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hostel_room_details);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar1));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        commonobj=new Common(activeClass);
        //Initializing the tablayout
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        //Adding the tabs using addTab() method
        tabLayout.addTab(tabLayout.newTab().setText("Hostel Details"));
        // The adapter is created after both tabs exist, because it receives getTabCount(), which
        // is 2 here.
        tabLayout.addTab(tabLayout.newTab().setText("Room Details"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        //Initializing viewPager
        viewPager = (ViewPager) findViewById(R.id.pager);
        //Creating our pager adapter
        HostelRoomPager adapter = new HostelRoomPager(getSupportFragmentManager(), tabLayout.getTabCount());
        //Adding adapter to pager
        viewPager.setAdapter(adapter);
        //Adding onTabSelectedListener to swipe views
        tabLayout.setOnTabSelectedListener(this);

        getUserData();
        ImageView img_home=(ImageView)findViewById(R.id.img_home);
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activeClass, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions 0 and 1 map straight to pager pages 0 and 1.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Column 2 of the first user row is shown as the app name. With no row, the title keeps its
     * layout text.
     */
    private void getUserData() {
        Cursor uc = commonobj.getUserData1();
        if (uc.moveToFirst()) {
            String appname = uc.getString(2);
            TextView appName = (TextView) findViewById(R.id.text_appname);
            appName.setText(appname);
        }
        uc.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate goes through onBackPressed(), so it behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
