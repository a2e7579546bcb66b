/*
 * Declares the Retrofit service interface through which the app exchanges hostel, room, tenant,
 * rent, login and OTP data with its server. Retrofit generates the implementation from these
 * annotations, and each method only builds a Call that stays idle until the caller runs execute or
 * enqueue on it. Every endpoint targets the same relative path js_php_controller.php and takes
 * dm_c as its first argument, so requests differ only in HTTP method and in the other parameters.
 * Reads go out as GET query strings, most writes as form-encoded POST bodies, and image files as
 * one multipart POST. The converter registered on the Retrofit instance maps each response body
 * into the model classes named in the return types.
 */
package com.mireto.hostel.apiservices;

import com.mireto.hostel.modelClass.InsertTempResponseModel;
import com.mireto.hostel.modelClass.PayDetailsModal;
import com.mireto.hostel.modelClass.RoomDetailsModel;
import com.mireto.hostel.modelClass.TenantDetailsModel;
import com.mireto.hostel.modelClass.UserHostelModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Fetches the tenants for one mobile number with a GET, so both values are appended to the
     * URL, e.g. js_php_controller.php?dm_c=X&mobile_no=Y, and Retrofit URL-encodes each value. The
     * reply must convert to a list of TenantDetailsModel. When nothing matches, the caller
     * receives whatever the server returns, which may be an empty list or a body that fails
     * conversion, and code reading the result should handle both. This method carries no comment
     * line like its neighbours, but it follows the same pattern as getRoomDetails below.
     */
    @GET("js_php_controller.php")
    Call<ArrayList<TenantDetailsModel>> getMobTenant(@Query("dm_c") String token,
                                                     @Query("mobile_no") String mobile);

    //calling rooms details service
    @GET("js_php_controller.php")
    Call<ArrayList<RoomDetailsModel>> getRoomDetails(@Query("dm_c") String token,
                                                     @Query("hostel_id") String id);

    //calling insert hostel details service
    @FormUrlEncoded
    @POST("js_php_controller.php")
    Call<InsertTempResponseModel> insert_hostel_details(@Field("dm_c") String token,
                                                      @Field("hostel_id") String hostel_id,
                                                      @Field("about_hostel") String about_hostel,
                                                      @Field("hostel_number") String hostel_number,
                                                      @Field("facilities") String facilities,
                                                      @Field("no_of_floors") String no_of_floors,
                                                      @Field("no_of_rooms") String no_of_rooms,
                                                      @Field("room_details") String room_details,
                                                      @Field("has_image1") String has_image1,
                                                      @Field("has_image2") String has_image2 ,
                                                      @Field("has_image3") String has_image3 ,
                                                      @Field("has_image4") String has_image4 ,
                                                      @Field("has_image5") String has_image5 ,
                                                      @Field("has_image6") String has_image6 ,
                                                      @Field("mobile_device_id") String mobile_device_id,
                                                      @Field("text1") String text1,
                                                      @Field("text2") String text2,
                                                      @Field("num1") String num1,
                                                      @Field("num2") String num2
    );

    @Multipart
    @POST("js_php_controller.php")
    Call<InsertTempResponseModel> hostel_upload_image(@Part("dm_c") RequestBody token,
                                               @Part("hostel_id2") RequestBody hostel_id,
                                               @Part("change_image1") RequestBody change_image1,
                                               @Part("change_image2") RequestBody change_image2,
                                               @Part("change_image3") RequestBody change_image3,
                                               @Part("change_image4") RequestBody change_image4,
                                               @Part("change_image5") RequestBody change_image5,
                                               @Part("change_image6") RequestBody change_image6,
                                               @Part List<MultipartBody.Part> files);


    @FormUrlEncoded
    @POST("js_php_controller.php")
    Call<InsertTempResponseModel> update_pay_Status(@Field("dm_c") String token,
                                                    @Field("sno") String sno);
    @FormUrlEncoded
    @POST("js_php_controller.php")
    Call<InsertTempResponseModel> update_leaving_Status(@Field("dm_c") String token,
                                                    @Field("sno") String sno,
                                                    @Field("hostel_id") String hostel_id,
                                                    @Field("tenant_id") String tenant_id,
                                                    @Field("today_date") String today_date);

    //calling previous pay details service
    @GET("js_php_controller.php")
    Call<ArrayList<PayDetailsModal>> getPreviousPayDetails(@Query("dm_c") String token,
                                                           @Query("hostel_id") String hostel_id,
                                                           @Query("room_id") String room_id,
                                                           @Query("bed_no") String bed_no,
                                                           @Query("tenant_id") String tenant_id);

    //calling insert room details service
    @FormUrlEncoded
    @POST("js_php_controller.php")
    Call<InsertTempResponseModel> insert_room_details(@Field("dm_c") String token,
                                                      @Field("hostel_id") String hostel_id,
                                                      @Field("user_id") String user_id,
                                                      @Field("floor_no") String floor_no,
                                                      @Field("room_no") String room_no,
                                                      @Field("beds") String beds,
                                                      @Field("room_type") String room_type,
                                                      @Field("attach_washroom") String attach_washroom,
                                                      @Field("closet") String closet,
                                                      @Field("study_table") String study_table,
                                                      @Field("hot_water") String hot_water,
                                                      @Field("other") String other,
                                                      @Field("submit_date") String submit_date,
                                                      @Field("room_id") String room_id);

    //calling insert contact no service
    @FormUrlEncoded
    @POST("js_php_controller.php")
    Call<InsertTempResponseModel> insert_contact_no(@Field("dm_c") String token,
                                                    @Field("cntno") String cntno,
                                                    @Field("phone_type") String phone_type,
                                                    @Field("mem_name") String mem_name,
                                                    @Field("user_id") String user_id,
                                                    @Field("mobile_no") String mobile_no);

    //calling insert bed details service
    @FormUrlEncoded
    @POST("js_php_controller.php")
    Call<ArrayList<InsertTempResponseModel>> insert_bed_details(@Field("dm_c") String token,
                                                                @Field("room_id") String room_id,
                                                                @Field("hostel_id") String hostel_id,
                                                                @Field("room_no") String room_no,
                                                                @Field("hostler_name") String hostler_name,
                                                                @Field("mobile_no") String mobile_no,
                                                                @Field("start_date") String start_date,
                                                                @Field("end_date") String end_date,
                                                                @Field("submit_date") String submit_date,
                                                                @Field("user_id") String user_id,
                                                                @Field("mobile_device_id") String mobile_device_id,
                                                                @Field("type1") String type1,
                                                                @Field("bed_no") String bed_no,
                                                                @Field("sno") String sno,
                                                                @Field("tenant_id") String tenant_id);

    //calling insert pay rent details service
    @FormUrlEncoded
    @POST("js_php_controller.php")
    Call<InsertTempResponseModel> insert_payrent_details(@Field("dm_c") String token,
                                                         @Field("hostel_id") String hostel_id,
                                                         @Field("room_id") String room_id,
                                                         @Field("bed_no") String bed_no,
                                                         @Field("tenant_id") String tenant_id,
                                                         @Field("from_date") String from_date,
                                                         @Field("to_date") String to_date,
                                                         @Field("total_amount") String total_amount,
                                                         @Field("total_due_amt") String total_due_amt,
                                                         @Field("paid_amount") String paid_amount,
                                                         @Field("rem_balance") String rem_balance,
                                                         @Field("pay_date") String pay_date,
                                                         @Field("user_id") String user_id,
                                                         @Field("comments") String comments);

    // Http POST of form fields, so the password stays out of the URL - fetching user details service
    @FormUrlEncoded
    @POST("js_php_controller.php")
    Call<List<UserHostelModel>> getUserDetails(@Field("dm_c") String token,
                                               @Field("login_id") String login_id,
                                               @Field("login_pwd") String login_pwd,
                                               @Field("registration_device_id") String registration_device_id);

    //calling check otp service
    @FormUrlEncoded
    @POST("js_php_controller.php")
    Call<ArrayList<InsertTempResponseModel>> checkOtp(@Field("dm_c") String token,
                                                      @Field("otp_no") String otp_no,
                                                      @Field("mobile_no") String mobile_no,
                                                      @Field("hostel_name") String hostel_name,
                                                      @Field("hostel_type") String hostel_type,
                                                      @Field("user_type") String user_type,
                                                      @Field("first_name") String first_name,
                                                      @Field("last_name") String last_name,
                                                      @Field("user_mobile") String user_mobile,
                                                      @Field("user_password") String user_password,
                                                      @Field("hostel_street") String hostel_street,
                                                      @Field("hostel_city") String hostel_city,
                                                      @Field("hostel_state") String hostel_state,
                                                      @Field("hostel_country") String hostel_country,
                                                      @Field("hostel_pincode") String hostel_pincode,
                                                      @Field("submit_date") String submit_date,
                                                      @Field("mobile_device_id") String mobile_device_id,
                                                      @Field("text1") String text1,
                                                      @Field("text2") String text2,
                                                      @Field("num1") String num1,
                                                      @Field("num2") String num2,
                                                      @Field("registration_device_id") String registration_device_id
    );

    //calling resend otp service
    @FormUrlEncoded
    @POST("js_php_controller.php")
    Call<InsertTempResponseModel> resend_otp(@Field("dm_c") String token,
                                             @Field("mobile_no") String mobile_no);

    //calling forgot password service
    @FormUrlEncoded
    @POST("js_php_controller.php")
    Call<InsertTempResponseModel> forgot_pwd(@Field("dm_c") String token,
                                             @Field("mobile_no") String mobile_no,
                                             @Field("device_id") String device_id,
                                             @Field("today_date") String today_date);

    /**
     * Carries both the current password (curr_pwd) and the new one (new_pwd1) as form fields in
     * the POST body, together with user_id, hostel_id and a device id sent under the name
     * deviceId. That differs from the mobile_device_id and device_id names the other calls use, so
     * renaming it to match them would change what the server receives. A null curr_pwd or new_pwd1
     * is omitted from the body, not sent as an empty string. On the device, DBAdapter.reset_pwd
     * takes a hostel id and a new password for the local table.
     */
    @FormUrlEncoded
    @POST("js_php_controller.php")
    Call<InsertTempResponseModel> reset_pwd (@Field("dm_c") String token,
                                              @Field("new_pwd1") String new_pwd1,
                                              @Field("user_id") String user_id,
                                              @Field("hostel_id") String hostel_id,
                                              @Field("deviceId") String deviceId,
                                              @Field("curr_pwd") String curr_pwd);

    /**
     * Sends the whole profile in one form-encoded POST: user fields, hostel address and
     * description fields, floor and room counts, room details, and the six has_image flags. No
     * file data travels here, because in this interface file bytes go only through
     * hostel_upload_image. Every value is a String, so counts such as no_of_floors must be
     * converted to text by the caller. DBAdapter.updateHostelData takes a matching set of values
     * for the local hostel_details table.
     */
    @FormUrlEncoded
    @POST("js_php_controller.php")
    Call<InsertTempResponseModel> updateHostelDetails(@Field("dm_c") String token,
                                                      @Field("user_id") String user_id,
                                                      @Field("hostel_id") String hostel_id,
                                                      @Field("user_type") String user_type,
                                                      @Field("first_name") String first_name,
                                                      @Field("last_name") String last_name,
                                                      @Field("user_mobile") String user_mobile,
                                                      @Field("user_password") String user_password,
                                                      @Field("mobile_device_id") String mobile_device_id,
                                                      @Field("hostel_name") String hostel_name,
                                                      @Field("hostel_type") String hostel_type,
                                                      @Field("about_hostel") String about_hostel,
                                                      @Field("hostel_street") String hostel_street,
                                                      @Field("hostel_city") String hostel_city,
                                                      @Field("hostel_state") String hostel_state,
                                                      @Field("hostel_country") String hostel_country,
                                                      @Field("hostel_pincode") String hostel_pincode,
                                                      @Field("hostel_number") String hostel_number,
                                                      @Field("facilities") String facilities,
                                                      @Field("no_of_floors") String no_of_floors,
                                                      @Field("no_of_rooms") String no_of_rooms,
                                                      @Field("room_details") String room_details,
                                                      @Field("has_image1") String has_image1,
                                                      @Field("has_image2") String has_image2 ,
                                                      @Field("has_image3") String has_image3 ,
                                                      @Field("has_image4") String has_image4 ,
                                                      @Field("has_image5") String has_image5 ,
                                                      @Field("has_image6") String has_image6);

    /**
     * Declares the same two fields, the same path and the same return type as resend_otp, so for
     * identical arguments the two methods produce identical requests and only the calling code
     * tells them apart. The mobile number travels in the form body, not the URL.
     */
    @FormUrlEncoded
    @POST("js_php_controller.php")
    Call<InsertTempResponseModel> send_otp(@Field("dm_c") String token,
                                           @Field("mobile_no") String mobile_no);
}
