/*
 * Carries a combined user-and-hostel record as String fields that Gson maps to and from JSON
 * through @SerializedName keys, and each key equals its field name. It covers the user's identity
 * and login fields, the hostel's description and address, counts and room text, six numbered image
 * slots, and client and device fields. No field is typed as anything but String, so counts, flags
 * and dates reach callers as text and must be parsed where they are used. The accessors neither
 * convert nor validate, and a key absent from the JSON leaves its field null.
 */
package com.mireto.hostel.modelClass;

import com.google.gson.annotations.SerializedName;

public class UserHostelModel {
    
    @SerializedName("user_id")
    private String user_id;
    
    /**
     * Uses the same JSON key, hostel_id, as the matching field in TenantDetailsModel.
     */
    @SerializedName("hostel_id")
    private String hostel_id;

    @SerializedName("user_type")
    private String user_type;

    @SerializedName("first_name")
    private String first_name;

    @SerializedName("last_name")
    private String last_name;

    @SerializedName("user_mobile")
    private String user_mobile;

    /**
     * Gson serializes non-transient fields by default, so this value is included whenever the
     * object is written back to JSON.
     */
    @SerializedName("user_password")
    private String user_password;

    /**
     * A String whose format is not set here; it is not converted on read, so parse it before
     * comparing it as a date.
     */
    @SerializedName("submit_date")
    private String submit_date;

    /**
     * Stored as text, so any check against it is a string comparison rather than a boolean test.
     */
    @SerializedName("active_flag")
    private String active_flag;

    @SerializedName("hostel_name")
    private String hostel_name;

    @SerializedName("hostel_type")
    private String hostel_type;

    @SerializedName("about_hostel")
    private String about_hostel;

    @SerializedName("hostel_street")
    private String hostel_street;

    @SerializedName("hostel_city")
    private String hostel_city;

    @SerializedName("hostel_state")
    private String hostel_state;

    @SerializedName("hostel_country")
    private String hostel_country;

    @SerializedName("hostel_pincode")
    private String hostel_pincode;

    @SerializedName("hostel_number")
    private String hostel_number;

    /**
     * facilities and room_details are each a single String, so any inner structure has to be split
     * apart by the caller.
     */
    @SerializedName("facilities")
    private String facilities;

    /**
     * The floor and room counts arrive as text. Integer.parseInt throws NumberFormatException on
     * an empty or non-numeric value, so check the value before using it in arithmetic.
     */
    @SerializedName("no_of_floors")
    private String no_of_floors;

    @SerializedName("no_of_rooms")
    private String no_of_rooms;

    @SerializedName("room_details")
    private String room_details;

     
    /**
     * Images use six fixed has_imageN/image_pathN pairs instead of a list. Slot N's flag and path
     * are read separately, and adding a slot needs a new field, annotation and accessor pair for
     * both.
     */
    @SerializedName("has_image1")
    private String has_image1;
    @SerializedName("image_path1")
    private String image_path1;

    @SerializedName("has_image2")
    private String has_image2;
    @SerializedName("image_path2")
    private String image_path2;

    @SerializedName("has_image3")
    private String has_image3;
    @SerializedName("image_path3")
    private String image_path3;

    @SerializedName("has_image4")
    private String has_image4;
    @SerializedName("image_path4")
    private String image_path4;

    @SerializedName("has_image5")
    private String has_image5;
    @SerializedName("image_path5")
    private String image_path5;

    @SerializedName("has_image6")
    private String has_image6;
    @SerializedName("image_path6")
    private String image_path6;


    /**
     * client_type and mobile_device_id are plain text like the other fields, and nothing in this
     * class checks them against the running device.
     */
    @SerializedName("client_type")
    private String client_type;

    @SerializedName("mobile_device_id")
    private String mobile_device_id;

    /**
     * The accessors below return and assign the stored references unchanged; no setter trims or
     * validates its argument.
     */
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getHostel_id() {
        return hostel_id;
    }

    public void setHostel_id(String hostel_id) {
        this.hostel_id = hostel_id;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    /**
     * Returns the stored password text exactly as received, with no hashing or masking in this
     * class.
     */
    public String getUser_password() {
        return user_password;
    }

    public void setUser_password(String user_password) {
        this.user_password = user_password;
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

    public String getHostel_name() {
        return hostel_name;
    }

    public void setHostel_name(String hostel_name) {
        this.hostel_name = hostel_name;
    }

    public String getHostel_type() {
        return hostel_type;
    }

    public void setHostel_type(String hostel_type) {
        this.hostel_type = hostel_type;
    }

    public String getAbout_hostel() {
        return about_hostel;
    }

    public void setAbout_hostel(String about_hostel) {
        this.about_hostel = about_hostel;
    }

    public String getHostel_street() {
        return hostel_street;
    }

    public void setHostel_street(String hostel_street) {
        this.hostel_street = hostel_street;
    }

    public String getHostel_city() {
        return hostel_city;
    }

    public void setHostel_city(String hostel_city) {
        this.hostel_city = hostel_city;
    }

    public String getHostel_state() {
        return hostel_state;
    }

    public void setHostel_state(String hostel_state) {
        this.hostel_state = hostel_state;
    }

    public String getHostel_country() {
        return hostel_country;
    }

    public void setHostel_country(String hostel_country) {
        this.hostel_country = hostel_country;
    }

    public String getHostel_pincode() {
        return hostel_pincode;
    }

    public void setHostel_pincode(String hostel_pincode) {
        this.hostel_pincode = hostel_pincode;
    }

    public String getHostel_number() {
        return hostel_number;
    }

    public void setHostel_number(String hostel_number) {
        this.hostel_number = hostel_number;
    }

    public String getFacilities() {
        return facilities;
    }

    public void setFacilities(String facilities) {
        this.facilities = facilities;
    }

    public String getNo_of_floors() {
        return no_of_floors;
    }

    public void setNo_of_floors(String no_of_floors) {
        this.no_of_floors = no_of_floors;
    }

    public String getNo_of_rooms() {
        return no_of_rooms;
    }

    public void setNo_of_rooms(String no_of_rooms) {
        this.no_of_rooms = no_of_rooms;
    }

    public String getRoom_details() {
        return room_details;
    }

    public void setRoom_details(String room_details) {
        this.room_details = room_details;
    }

    /**
     * Each numbered getter reads only its own slot, so code that walks every image must call all
     * six pairs, has_image1 through has_image6.
     */
    public String getHas_image1() {
        return has_image1;
    }

    public void setHas_image1(String has_image1) {
        this.has_image1 = has_image1;
    }

    public String getImage_path1() {
        return image_path1;
    }

    public void setImage_path1(String image_path1) {
        this.image_path1 = image_path1;
    }

    public String getHas_image2() {
        return has_image2;
    }

    public void setHas_image2(String has_image2) {
        this.has_image2 = has_image2;
    }

    public String getImage_path2() {
        return image_path2;
    }

    public void setImage_path2(String image_path2) {
        this.image_path2 = image_path2;
    }

    public String getHas_image3() {
        return has_image3;
    }

    public void setHas_image3(String has_image3) {
        this.has_image3 = has_image3;
    }

    public String getImage_path3() {
        return image_path3;
    }

    public void setImage_path3(String image_path3) {
        this.image_path3 = image_path3;
    }

    public String getHas_image4() {
        return has_image4;
    }

    public void setHas_image4(String has_image4) {
        this.has_image4 = has_image4;
    }

    public String getImage_path4() {
        return image_path4;
    }

    public void setImage_path4(String image_path4) {
        this.image_path4 = image_path4;
    }

    public String getHas_image5() {
        return has_image5;
    }

    public void setHas_image5(String has_image5) {
        this.has_image5 = has_image5;
    }

    public String getImage_path5() {
        return image_path5;
    }

    public void setImage_path5(String image_path5) {
        this.image_path5 = image_path5;
    }

    public String getHas_image6() {
        return has_image6;
    }

    public void setHas_image6(String has_image6) {
        this.has_image6 = has_image6;
    }

    public String getImage_path6() {
        return image_path6;
    }

    public void setImage_path6(String image_path6) {
        this.image_path6 = image_path6;
    }

    public String getClient_type() {
        return client_type;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    /**
     * Like the other getters, this returns null when the JSON had no mobile_device_id key.
     */
    public String getMobile_device_id() {
        return mobile_device_id;
    }

    public void setMobile_device_id(String mobile_device_id) {
        this.mobile_device_id = mobile_device_id;
    }
}
