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


    /**
     * Only positions 0 and 1 have fragments. If tabCount is greater than 2, any position from 2 up
     * returns null.
     */
    @Override
    public android.support.v4.app.Fragment getItem(int i) {
        switch (i){
            case 0:
                TabHrHostelDetails hostel_details=new TabHrHostelDetails();
                return hostel_details;
            case 1:
                TabHrRoomDetails room_details=new TabHrRoomDetails();
                return room_details;
            default:
                return null;
        }

    }

    @Override
    public int getCount() {
        // Comes straight from the constructor, so the caller has to keep it in step with the cases
        // handled in getItem.
        return tabCount;
    }

}
