/*
 * Gson fills each field from its SerializedName key, and a plain getter and setter pair exposes
 * it. The field names can change as long as the annotations keep the JSON keys.
 */
package com.mireto.hostel.modelClass;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson binding for one occupied bed: the occupancy (sno), its tenant and its dates. It is
 * Serializable because the room's list of these is passed to TenantPayDetailsActivity in an
 * Intent. remaining_balance holds at most one payment, the tenant's latest for this bed, whose
 * rem_balance is the balance carried forward; it is empty when nothing has been paid yet.
 */
public class BedDetailsModel implements Serializable {

    /**
     * sno identifies this occupancy, not the bed; the bed is bed_no.
     */
    @SerializedName("sno")
    private String sno;

    @SerializedName("tenant_id")
    private String tenant_id;

    @SerializedName("tenant_name")
    private String tenant_name;

    @SerializedName("mobile_no")
    private String mobile_no;

    @SerializedName("start_date")
    private String start_date;

    @SerializedName("end_date")
    private String end_date;

    @SerializedName("submit_date")
    private String submit_date;

    /**
     * active_flag holds the flag as sent, as a String, so it must be compared as text, not as a
     * number.
     */
    @SerializedName("active_flag")
    private String active_flag;

    @SerializedName("room_no")
    private String room_no;

    @SerializedName("room_id")
    private String room_id;

    @SerializedName("hostel_id")
    private String hostel_id;

    @SerializedName("user_id")
    private String user_id;

    @SerializedName("bed_no")
    private String bed_no;

    /**
     * remaining_balance has no initializer, so a reply without this key leaves it null rather than
     * empty, unlike the bed list in RoomDetailsModel.
     */
    @SerializedName("remaining_balance")
    private List<PayDetailsModal> remaining_balance;

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getTenant_id() {
        return tenant_id;
    }

    public void setTenant_id(String tenant_id) {
        this.tenant_id = tenant_id;
    }

    public String getTenant_name() {
        return tenant_name;
    }

    public void setTenant_name(String tenant_name) {
        this.tenant_name = tenant_name;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getSubmit_date() {
        return submit_date;
    }

    public void setSubmit_date(String submit_date) {
        this.submit_date = submit_date;
    }

    public String getActive_flag() {
        return active_flag;
    }

    public void setActive_flag(String active_flag) {
        this.active_flag = active_flag;
    }

    public String getRoom_no() {
        return room_no;
    }

    public void setRoom_no(String room_no) {
        this.room_no = room_no;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getHostel_id() {
        return hostel_id;
    }

    public void setHostel_id(String hostel_id) {
        this.hostel_id = hostel_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getBed_no() {
        return bed_no;
    }

    public void setBed_no(String bed_no) {
        this.bed_no = bed_no;
    }

    /**
     * getRemaining_balance returns the stored list itself, so changes made through it change this
     * model.
     */
    public List<PayDetailsModal> getRemaining_balance() {
        return remaining_balance;
    }

    /**
     * Any list can be passed to setRemaining_balance, null included, and later readers then get
     * that value.
     */
    public void setRemaining_balance(List<PayDetailsModal> remaining_balance) {
        this.remaining_balance = remaining_balance;
    }
}
