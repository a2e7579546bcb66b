package com.mireto.hostel.modelClass;

import com.google.gson.annotations.SerializedName;

/**
 * Gson binding for the server's short replies. message is always there; the other keys come only
 * with the replies that carry them (bed_no and room_no with a bed already taken, tenant_id and sno
 * with a bed filled, hostel_id and user_id with a registration), and read as null otherwise.
 */
public class InsertTempResponseModel {

    /**
     * Callers compare this with "success", "already_registered" and "invalid_otp". Any other value
     * is treated as a failure.
     */
    @SerializedName("message")
    private String message;

    @SerializedName("bed_no")
    private String bed_no;

    @SerializedName("room_no")
    private String room_no;

    @SerializedName("tenant_id")
    private String tenant_id;

    @SerializedName("sno")
    private String sno;

    /**
     * Read only after a registration reply whose message is "success".
     */
    @SerializedName("hostel_id")
    private String hostel_id;

    @SerializedName("user_id")
    private String user_id;

    /**
     * There are no setters, so only Gson fills these fields.
     */
    public String getMessage() {
        return message;
    }

    public String getBed_no() {
        return bed_no;
    }

    public String getRoom_no() {
        return room_no;
    }

    public String getTenant_id() {
        return tenant_id;
    }

    public String getSno() {
        return sno;
    }

    public String getHostel_id() {
        return hostel_id;
    }

    public String getUser_id() {
        return user_id;
    }
}
