/*
 * Holds one tenant record as plain String fields that Gson fills from, or writes to, JSON using
 * the key in each @SerializedName, and each key matches its field name exactly. The getter/setter
 * pairs only read and assign, with no conversion or checks. A key missing from the JSON leaves its
 * field null, and its getter then returns null.
 */
package com.mireto.hostel.modelClass;

import com.google.gson.annotations.SerializedName;

public class TenantDetailsModel {

    @SerializedName("tenant_id")
    private String tenant_id;

    /**
     * Uses the same JSON key, hostel_id, as the matching field in UserHostelModel.
     */
    @SerializedName("hostel_id")
    private String hostel_id;

    /**
     * Kept as a String, so any leading zeros or a leading plus sign come through exactly as
     * received.
     */
    @SerializedName("mobile_no")
    private String mobile_no;

    @SerializedName("tenant_name")
    private String tenant_name;

    @SerializedName("street_address")
    private String street_address;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    @SerializedName("country")
    private String country;

    /**
     * Also a String, so any leading zeros are kept rather than dropped as they would be in a
     * number.
     */
    @SerializedName("pincode")
    private String pincode;

    /**
     * The flag is text rather than a boolean, so callers must compare strings. image_path below is
     * stored as a separate field next to it.
     */
    @SerializedName("has_image")
    private String has_image;

    @SerializedName("image_path")
    private String image_path;

    public String getTenant_id() {
        return tenant_id;
    }

    public void setTenant_id(String tenant_id) {
        this.tenant_id = tenant_id;
    }

    public String getHostel_id() {
        return hostel_id;
    }

    public void setHostel_id(String hostel_id) {
        this.hostel_id = hostel_id;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getTenant_name() {
        return tenant_name;
    }

    public void setTenant_name(String tenant_name) {
        this.tenant_name = tenant_name;
    }

    public String getStreet_address() {
        return street_address;
    }

    public void setStreet_address(String street_address) {
        this.street_address = street_address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getHas_image() {
        return has_image;
    }

    public void setHas_image(String has_image) {
        this.has_image = has_image;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }
}
