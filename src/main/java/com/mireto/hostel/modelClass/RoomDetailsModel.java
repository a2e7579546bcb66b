/*
 * The room fields are plain Strings bound by key through Gson, so floor, room and bed numbers are
 * compared and sorted as text unless a caller parses them. Each room owns its bed list, which the
 * getter hands out directly.
 */
package com.mireto.hostel.modelClass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson binding for one room of the hostel, with the active occupants of its beds under the key
 * bedDetailsModel. Every value is a String, beds included, so callers parse the count themselves.
 * The bed list starts empty, so a room made on screen, or one the JSON sends without the key,
 * has no occupants rather than a null list.
 */
public class RoomDetailsModel {

    @SerializedName("room_id")
    private String room_id;

    @SerializedName("hostel_id")
    private String hostel_id;

    @SerializedName("user_id")
    private String user_id;

    @SerializedName("floor_no")
    private String floor_no;

    @SerializedName("room_no")
    private String room_no;

    /**
     * beds is the bed count as text. A caller parses it, for example "4" gives 4 beds to lay out
     * against the occupants in bedDetailsModel.
     */
    @SerializedName("beds")
    private String beds;

    @SerializedName("room_type")
    private String room_type;

    @SerializedName("attach_washroom")
    private String attach_washroom;

    @SerializedName("closet")
    private String closet;

    @SerializedName("study_table")
    private String study_table;

    @SerializedName("hot_water")
    private String hot_water;

    @SerializedName("other")
    private String other;

    /**
     * The list has as many entries as occupied beds, which can be fewer than beds.
     */
    @SerializedName("bedDetailsModel")
    private ArrayList<BedDetailsModel> bedDetailsModel = new ArrayList<>();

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

    public String getFloor_no() {
        return floor_no;
    }

    public void setFloor_no(String floor_no) {
        this.floor_no = floor_no;
    }

    public String getRoom_no() {
        return room_no;
    }

    public void setRoom_no(String room_no) {
        this.room_no = room_no;
    }

    public String getBeds() {
        return beds;
    }

    public void setBeds(String beds) {
        this.beds = beds;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public String getAttach_washroom() {
        return attach_washroom;
    }

    public void setAttach_washroom(String attach_washroom) {
        this.attach_washroom = attach_washroom;
    }

    public String getCloset() {
        return closet;
    }

    public void setCloset(String closet) {
        this.closet = closet;
    }

    public String getStudy_table() {
        return study_table;
    }

    public void setStudy_table(String study_table) {
        this.study_table = study_table;
    }

    public String getHot_water() {
        return hot_water;
    }

    public void setHot_water(String hot_water) {
        this.hot_water = hot_water;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    /**
     * Returns the live list, so adding to it changes this room's occupants.
     */
    public ArrayList<BedDetailsModel> getBedDetailsModel() {
        return bedDetailsModel;
    }

    /**
     * The setter can replace the list with null, which undoes the empty-list default for later
     * readers.
     */
    public void setBedDetailsModel(ArrayList<BedDetailsModel> bedDetailsModel) {
        this.bedDetailsModel = bedDetailsModel;
    }
}
