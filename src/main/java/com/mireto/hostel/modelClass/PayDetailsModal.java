/*
 * Gson fills the fields by their keys. hostel_id, bed_no, tenant_id, total_amount, total_due_amt
 * and comments have setters but no getters, so Java code can set them but read them back only
 * through the serialized form.
 */
package com.mireto.hostel.modelClass;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson binding for one rent payment of a tenant's bed. Amounts and dates are Strings as the
 * server sends them; rem_balance is the balance left after this payment. It is Serializable
 * because BedDetailsModel carries one inside the list passed in an Intent.
 */
public class PayDetailsModal implements Serializable {

    /**
     * sno identifies this payment row, unlike the sno of the BedDetailsModel that carries it.
     */
    @SerializedName("sno")
    private String sno;

    @SerializedName("hostel_id")
    private String hostel_id;

    @SerializedName("room_id")
    private String room_id;

    @SerializedName("bed_no")
    private String bed_no;

    @SerializedName("tenant_id")
    private String tenant_id;

    @SerializedName("from_date")
    private String from_date;

    @SerializedName("to_date")
    private String to_date;

    /**
     * total_amount and total_due_amt are plain text, so any sum or difference needs them parsed
     * first.
     */
    @SerializedName("total_amount")
    private String total_amount;

    @SerializedName("total_due_amt")
    private String total_due_amt;

    /**
     * paid_amount and rem_balance are text too; a caller doing arithmetic with them must parse
     * both and decide what an empty or null value means.
     */
    @SerializedName("paid_amount")
    private String paid_amount;

    @SerializedName("rem_balance")
    private String rem_balance;

    /**
     * pay_date is kept exactly as the server formats it, with no parsing here.
     */
    @SerializedName("pay_date")
    private String pay_date;

    @SerializedName("comments")
    private String comments;

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public void setHostel_id(String hostel_id) {
        this.hostel_id = hostel_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public void setBed_no(String bed_no) {
        this.bed_no = bed_no;
    }

    public void setTenant_id(String tenant_id) {
        this.tenant_id = tenant_id;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public void setTotal_due_amt(String total_due_amt) {
        this.total_due_amt = total_due_amt;
    }

    public String getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    public String getRem_balance() {
        return rem_balance;
    }

    public void setRem_balance(String rem_balance) {
        this.rem_balance = rem_balance;
    }

    public String getPay_date() {
        return pay_date;
    }

    public void setPay_date(String pay_date) {
        this.pay_date = pay_date;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
