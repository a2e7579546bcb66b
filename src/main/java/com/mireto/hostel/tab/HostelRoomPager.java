/*
 * Supplies the fragments for a two-tab room screen. Position 0 gives the hostel details tab,
 * position 1 gives the room details tab, and getCount returns the tab count the caller passed in.
 */
package com.mireto.hostel.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class HostelRoomPager extends FragmentStatePagerAdapter {

    int tabCount;

    public HostelRoomPager(FragmentManager fm,int tabCount) {
        super(fm);
        this.tabCount=tabCount;
    }


    @Override
    public Fragment getItem(int i) {
        switch (i){
            case 0:
                return new TabHrHostelDetails();
            case 1:
                return new TabHrRoomDetails();
            // Positions past 1 return null, so a caller passing a tabCount above 2 would get null
            // pages.
            default:
                return null;
        }

    }

    @Override
    public int getCount() {
        return tabCount;
    }

}
