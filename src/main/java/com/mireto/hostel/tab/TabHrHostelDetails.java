/*
 * Loads the stored hostel record into an editable form, lets the user change its fields, facility
 * checkboxes and six photo slots, and sends the edits to the server. A tap on update goes through
 * getHostelDetails for validation, then updateHosteDetails for the text fields. On success that
 * call updates the local database and, if any slot changed, hands over to getImageDetails, which
 * uploads the new images and stores their URLs. A photo goes from selectImageOptions through a
 * permission check to the camera or the gallery, then through the cropper, and comes back to
 * onActivityResult. onActivityResult fills the slot named by the shared slot field. The per-slot
 * has/change/path fields and prDialog carry state from one of these steps to the next.
 */
package com.mireto.hostel.tab;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.Picasso;
import com.mireto.hostel.MainActivity;
import com.mireto.hostel.R;
import com.mireto.hostel.apiservices.ApiService;
import com.mireto.hostel.database.DBAdapter;
import com.mireto.hostel.general.CameraUtils;
import com.mireto.hostel.general.Common;
import com.mireto.hostel.modelClass.InsertTempResponseModel;
import com.mireto.hostel.retrofitApi.Api;
import com.mireto.hostel.utility.ConnectionDetector;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A support-library Fragment: every field below is state that one callback leaves for a later one,
 * so fields are written and read in a set order and not passed as arguments.
 */
public class TabHrHostelDetails extends Fragment {

    View rootView;
    EditText edttxt_hostel_name, edttxt_street, edttxt_city, edttxt_state, edttxt_country, edttxt_pincode,
            edttxt_floors, edttxt_rooms, edttxt_first_name, edttxt_last_name, edttxt_mobile_no,
            edttxt_about, edttxt_hostel_mobile;

    /**
     * Location the camera app is told to write the full-size photo to; the camera branch of
     * onActivityResult reads this field back rather than the result intent, so it is saved and
     * restored with the instance state.
     */
    Uri fileUri;
    Button btn_update, btn_add_image1, btn_add_image2, btn_add_image3, btn_add_image4, btn_add_image5, btn_add_image6;
    /**
     * Absolute path of the newest file from CameraUtils.getOutputMediaFile: first the camera
     * target, then the cropped JPEG, whose path is copied into the imageStoragePathN field of the
     * chosen slot.
     */
    String imageStoragePath;
    Common commonobj;
    ConnectionDetector cd;
    /**
     * Re-read from ConnectionDetector on each update attempt, after validation has passed.
     */
    Boolean isInternetPresent = false;
    /**
     * Created for each update attempt and kept open across both network calls; it is dismissed by
     * whichever callback ends the flow.
     */
    ProgressDialog prDialog;

    /**
     * These two codes tell the camera and gallery results apart in onActivityResult; the cropper
     * returns with CropImage's own request code.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int GALLERY_IMAGE_REQUEST_CODE = 200;

    ImageView img1, img2, img3, img4, img5, img6;
    /**
     * Slot 1 to 6 being filled by the photo flow in progress; 0 until the first flow starts.
     */
    int slot = 0;

    /**
     * hostel_type starts as the stored type and becomes the text of the checked radio button after
     * any change; hostel_id, user_type and user_id come from the stored row and are sent unchanged
     * with every update.
     */
    String hostel_type = "", hostel_id = "", user_type = "", user_id = "";
    // To get it from database
    String has_image1 = "0", has_image2 = "0", has_image3 = "0", has_image4 = "0", has_image5 = "0", has_image6 = "0";
    // to know that the particular image is change or not
    String change_image1 = "0", change_image2 = "0", change_image3 = "0", change_image4 = "0", change_image5 = "0", change_image6 = "0";

    RadioButton rb_boys, rb_girls, rb_both;
    RadioGroup rg_hostel_type;

    /**
     * Each of these twelve boxes stands for one label in the comma list built by getHostelDetails
     * and parsed by getUserData, so a label has to match in both places.
     */
    CheckBox check1, check2, check3, check4, check5, check6, check7, check8, check9, check10, check11, check12;

    /**
     * The nine room boxes follow the same rule with the room facility list.
     */
    CheckBox checkr1, checkr2, checkr3, checkr4, checkr5, checkr6, checkr7, checkr8, checkr9;

    /**
     * Comma lists built from the checkboxes; getUserData first fills them from the stored row, and
     * getHostelDetails rebuilds them on each update tap.
     */
    String hostel_facilities = "", room_facilities = "";

    /**
     * Each stays empty until a crop fills its slot; getImageDetails reads a path only when the
     * matching change flag is "1".
     */
    String imageStoragePath1 = "", imageStoragePath2 = "", imageStoragePath3 = "", imageStoragePath4 = "",
            imageStoragePath5 = "", imageStoragePath6 = "";

    /**
     * Read from the stored row and written back unchanged by the update, so the local row keeps
     * its password and submit date.
     */
    String pwd, submit_date;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.tab_hr_hostel_details, container, false);

        cd = new ConnectionDetector(getActivity());
        commonobj = new Common(getActivity());

        btn_update = rootView.findViewById(R.id.btn_update);

        btn_add_image1 = rootView.findViewById(R.id.btn_add_image1);
        btn_add_image2 = rootView.findViewById(R.id.btn_add_image2);
        btn_add_image3 = rootView.findViewById(R.id.btn_add_image3);
        btn_add_image4 = rootView.findViewById(R.id.btn_add_image4);
        btn_add_image5 = rootView.findViewById(R.id.btn_add_image5);
        btn_add_image6 = rootView.findViewById(R.id.btn_add_image6);

        img1 = rootView.findViewById(R.id.img1);
        img2 = rootView.findViewById(R.id.img2);
        img3 = rootView.findViewById(R.id.img3);
        img4 = rootView.findViewById(R.id.img4);
        img5 = rootView.findViewById(R.id.img5);
        img6 = rootView.findViewById(R.id.img6);

        rg_hostel_type = rootView.findViewById(R.id.rg_hostel_type);

        rb_boys = rootView.findViewById(R.id.rb_boys);
        rb_girls = rootView.findViewById(R.id.rb_girls);
        rb_both = rootView.findViewById(R.id.rb_both);

        edttxt_hostel_name = rootView.findViewById(R.id.edttxt_hostel_name);
        edttxt_floors = rootView.findViewById(R.id.edttxt_floors);
        edttxt_rooms = rootView.findViewById(R.id.edttxt_rooms);
        edttxt_street = rootView.findViewById(R.id.edttxt_street);
        edttxt_city = rootView.findViewById(R.id.edttxt_city);
        edttxt_state = rootView.findViewById(R.id.edttxt_state);
        edttxt_country = rootView.findViewById(R.id.edttxt_country);
        edttxt_pincode = rootView.findViewById(R.id.edttxt_pincode);
        edttxt_first_name = rootView.findViewById(R.id.edttxt_first_name);
        edttxt_last_name = rootView.findViewById(R.id.edttxt_last_name);
        edttxt_mobile_no = rootView.findViewById(R.id.edttxt_mobile_no);
        edttxt_about = rootView.findViewById(R.id.edttxt_about);
        edttxt_hostel_mobile = rootView.findViewById(R.id.edttxt_hostel_mobile);

        check1 = rootView.findViewById(R.id.check1);
        check2 = rootView.findViewById(R.id.check2);
        check3 = rootView.findViewById(R.id.check3);
        check4 = rootView.findViewById(R.id.check4);
        check5 = rootView.findViewById(R.id.check5);
        check6 = rootView.findViewById(R.id.check6);
        check7 = rootView.findViewById(R.id.check7);
        check8 = rootView.findViewById(R.id.check8);
        check9 = rootView.findViewById(R.id.check9);
        check10 = rootView.findViewById(R.id.check10);
        check11 = rootView.findViewById(R.id.check11);
        check12 = rootView.findViewById(R.id.check12);

        checkr1 = rootView.findViewById(R.id.checkr1);
        checkr2 = rootView.findViewById(R.id.checkr2);
        checkr3 = rootView.findViewById(R.id.checkr3);
        checkr4 = rootView.findViewById(R.id.checkr4);
        checkr5 = rootView.findViewById(R.id.checkr5);
        checkr6 = rootView.findViewById(R.id.checkr6);
        checkr7 = rootView.findViewById(R.id.checkr7);
        checkr8 = rootView.findViewById(R.id.checkr8);
        checkr9 = rootView.findViewById(R.id.checkr9);

        // Runs after every view is found, since it writes into them, and before the radio group's
        // listener is attached, so checking the stored radio button here does not go through that
        // listener.
        getUserData();

        // The camera or gallery flow's slot, file and Uri outlive a recreation of the screen.
        if (savedInstanceState != null) {
            slot = savedInstanceState.getInt("slot");
            imageStoragePath = savedInstanceState.getString("imageStoragePath");
            fileUri = savedInstanceState.getParcelable("fileUri");
        }

        // Each tap starts a full validation; the button is disabled only once a request is
        // actually sent.
        btn_update.setOnClickListener(v -> {
            getHostelDetails();
        });

        rg_hostel_type.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = rootView.findViewById(checkedId);
            // The label shown on the button is the value sent as the hostel type, and getUserData
            // matches "Boys" and "Girls" against the stored value when it checks a button.
            hostel_type = (String) radioButton.getText();
        });

        // Each button passes its fixed slot number, which is handed through the dialog and
        // permission callbacks to captureImage or selectImage.
        btn_add_image1.setOnClickListener(v -> {
            selectImageOptions(1);
        });

        btn_add_image2.setOnClickListener(v -> {
            selectImageOptions(2);
        });

        btn_add_image3.setOnClickListener(v -> {
            selectImageOptions(3);
        });

        btn_add_image4.setOnClickListener(v -> {
            selectImageOptions(4);
        });

        btn_add_image5.setOnClickListener(v -> {
            selectImageOptions(5);
        });

        btn_add_image6.setOnClickListener(v -> {
            selectImageOptions(6);
        });

        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The parent state is saved first; the three keys here are the ones onCreateView restores.
        super.onSaveInstanceState(outState);
        outState.putInt("slot", slot);
        outState.putString("imageStoragePath", imageStoragePath);
        outState.putParcelable("fileUri", fileUri);
    }

    private void selectImageOptions(int slot) {

        // Without a camera only a toast is shown, and the gallery option is not offered either.
        if (!CameraUtils.isDeviceSupportCamera(getActivity())) {
            Toast.makeText(getActivity(),
                    "Sorry! Your device doesn't support camera",
                    Toast.LENGTH_LONG).show();

        } else {
            final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Add Image!");
            // The chosen row is told apart by comparing its label text with the items array.
            builder.setItems(items, (dialog, item) -> {

                if (items[item].equals("Take Photo")) {

                    // Both options require the same permissions; the second argument of the
                    // request, 1 for camera or 2 for gallery, decides what runs once they are
                    // granted.
                    if (CameraUtils.checkPermissions(getActivity()))
                        captureImage(slot);
                    else
                        requestCameraPermission(1, 1, slot);

                } else if (items[item].equals("Choose from Gallery")) {

                    if (CameraUtils.checkPermissions(getActivity()))
                        selectImage(slot);
                    else
                        requestCameraPermission(1, 2, slot);

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            });
            // The dialog closes on any item tap; Cancel only dismisses it.
            builder.show();
        }
    }

    /**
     * Builds the two facility lists from the checkboxes and checks the form in a set order. It
     * sends the request only when every check passes and a connection is present; otherwise it
     * shows the first problem found and returns.
     */
    private void getHostelDetails() {

        // Each checked label is added with a trailing comma except the last one; for example, Mess
        // and TV checked gives "Mess,TV," and only Warden checked gives "Warden in premises". No
        // box checked gives "", which is rejected below.
        StringBuffer buffer = new StringBuffer();

        if (check1.isChecked())
            buffer.append("Dining Area,");
        if (check2.isChecked())
            buffer.append("Mess,");
        if (check3.isChecked())
            buffer.append("TV,");
        if (check4.isChecked())
            buffer.append("Camera,");
        if (check5.isChecked())
            buffer.append("Playing Area,");
        if (check6.isChecked())
            buffer.append("Library,");
        if (check7.isChecked())
            buffer.append("Security,");
        if (check8.isChecked())
            buffer.append("Timing,");
        if (check9.isChecked())
            buffer.append("Guest Room,");
        if (check10.isChecked())
            buffer.append("Study Table,");
        if (check11.isChecked())
            buffer.append("Closet,");
        if (check12.isChecked())
            buffer.append("Warden in premises");

        // Comma-separated list of the selected hostel facilities
        hostel_facilities = String.valueOf(buffer);

        // Same format for rooms: AC and Hot Water checked gives "AC,Hot Water".
        StringBuffer buffer1 = new StringBuffer();

        if (checkr1.isChecked())
            buffer1.append("Attach Washroom,");
        if (checkr2.isChecked())
            buffer1.append("AC,");
        if (checkr3.isChecked())
            buffer1.append("Non-AC,");
        if (checkr4.isChecked())
            buffer1.append("Air Cooler,");
        if (checkr5.isChecked())
            buffer1.append("Single Bed,");
        if (checkr6.isChecked())
            buffer1.append("Double Bed,");
        if (checkr7.isChecked())
            buffer1.append("Triple Bed,");
        if (checkr8.isChecked())
            buffer1.append("Upto 4 Beds,");
        if (checkr9.isChecked())
            buffer1.append("Hot Water");

        room_facilities = String.valueOf(buffer1);

        // Check all edittext if it is empty or not.

        if (commonobj.check_empty(edttxt_hostel_name, "empty", "") && commonobj.check_empty(edttxt_street, "empty", "")
                && commonobj.check_empty(edttxt_city, "empty", "") && commonobj.check_empty(edttxt_state, "empty", "")
                && commonobj.check_empty(edttxt_country, "empty", "") && commonobj.check_empty(edttxt_pincode, "empty", "")
                && commonobj.check_empty(edttxt_floors, "empty", "") && commonobj.check_empty(edttxt_rooms, "empty", "")
                && commonobj.check_empty(edttxt_first_name, "empty", "") && commonobj.check_empty(edttxt_last_name, "empty", "")
                && commonobj.check_empty(edttxt_mobile_no, "empty", "")) {

            // Validating some edittext for its length

            if (commonobj.validate_len(edttxt_hostel_name, "3", "hostel name") && commonobj.validate_len(edttxt_street, "3", "street")
                    && commonobj.validate_len(edttxt_city, "3", "city") && commonobj.validate_len(edttxt_pincode, "6", "pincode")
                    && commonobj.validate_len(edttxt_floors, "1", "total_floors") && commonobj.validate_len(edttxt_rooms, "1", "total_rooms")
                    && commonobj.validate_len(edttxt_first_name, "3", "first name") && commonobj.validate_len(edttxt_last_name, "3", "last name")
                    && commonobj.validate_len(edttxt_mobile_no, "10", "mobile number")) {

                // To get here, every check_empty and validate_len call above had to return true;
                // && stops at the first false, so later fields are not checked once one fails. The
                // hostel number is read as typed and is not run through the replacement below.
                String hostel_mob_no = edttxt_hostel_mobile.getText().toString().trim();

                // Only the first failing rule shows an alert. The hostel number may be empty, but
                // a non-empty one needs at least 10 characters: "" passes, "98765" is rejected.
                if (hostel_type.equals(""))
                    commonobj.showAlertDialogBox("Please select hostel type");

                else if (hostel_facilities.equals(""))
                    commonobj.showAlertDialogBox("Please select atleast one facilities that your hostel provide.");

                else if (room_facilities.equals(""))
                    commonobj.showAlertDialogBox("Please select atleast one room facilities.");

                else if (!hostel_mob_no.equals("") && (hostel_mob_no.length() < 10))
                    commonobj.showAlertDialogBox("Please enter valid hostel mobile number");
                else {

                    String hostel_name = edttxt_hostel_name.getText().toString().trim();
                    String street = edttxt_street.getText().toString().trim();
                    String city = edttxt_city.getText().toString().trim();
                    String state = edttxt_state.getText().toString().trim();
                    String country = edttxt_country.getText().toString().trim();
                    String pincode = edttxt_pincode.getText().toString().trim();
                    String first_name = edttxt_first_name.getText().toString().trim();
                    String last_name = edttxt_last_name.getText().toString().trim();
                    String mobile_no = edttxt_mobile_no.getText().toString().trim();
                    String floors = edttxt_floors.getText().toString().trim();
                    String rooms = edttxt_rooms.getText().toString().trim();
                    String about = edttxt_about.getText().toString().trim();

                    // Inside the brackets each character is literal, so *, |, /, & and - each
                    // become a space: "A-1/B" becomes "A 1 B". The same pattern is applied to
                    // every field below.
                    String h_name = hostel_name.replaceAll("[\\*|/|&|-]", " ");
                    String hostel_street = street.replaceAll("[\\*|/|&|-]", " ");
                    String hostel_city = city.replaceAll("[\\*|/|&|-]", " ");
                    String hostel_state = state.replaceAll("[\\*|/|&|-]", " ");
                    String hostel_country = country.replaceAll("[\\*|/|&|-]", " ");
                    String hostel_pincode = pincode.replaceAll("[\\*|/|&|-]", " ");
                    String hostel_first_name = first_name.replaceAll("[\\*|/|&|-]", " ");
                    String hostel_last_name = last_name.replaceAll("[\\*|/|&|-]", " ");
                    String hostel_mobile_no = mobile_no.replaceAll("[\\*|/|&|-]", " ");
                    String total_floors = floors.replaceAll("[\\*|/|&|-]", " ");
                    String total_rooms = rooms.replaceAll("[\\*|/|&|-]", " ");
                    String hostel_about = about.replaceAll("[\\*|/|&|-]", " ");

                    // The network is checked only after validation, so someone offline still sees
                    // form errors first.
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {

                        // Disabled before the request so repeated taps cannot send it twice; every
                        // callback branch that dismisses the dialog enables it again.
                        btn_update.setEnabled(false);
                        prDialog = new ProgressDialog(getActivity());
                        prDialog.setMessage("Please wait...");
                        prDialog.show();
                        // A non-cancelable dialog keeps the user on this screen until a callback
                        // dismisses it.
                        prDialog.setCancelable(false);
                        prDialog.setCanceledOnTouchOutside(false);
                        prDialog.setMax(6);

                        // hostel_type and the two facility lists are passed from fields, the other
                        // values from the cleaned locals above.
                        updateHosteDetails(h_name, hostel_type, hostel_street, hostel_city, hostel_state, hostel_country, hostel_pincode,
                                total_floors, total_rooms, hostel_facilities, room_facilities, hostel_mob_no, hostel_about,
                                hostel_first_name, hostel_last_name, hostel_mobile_no);

                    } else
                        commonobj.internetNotfoundshowToast();
                }
            }
        }

    }

    /**
     * Sends the text fields together with the six has_image flags. On success it mirrors the same
     * values into the local row, then either ends the flow or starts the image upload, which takes
     * over the dialog and button.
     */
    private void updateHosteDetails(final String hostel_name, final String hostel_type, final String street, final String city, final String state,
                                    final String country, final String pincode, final String floors, final String rooms,
                                    final String hostel_facilities, final String room_facilities, final String hostel_mob_no, final String about,
                                    final String first_name, final String last_name, final String mobile_no) {

        // A new ApiService is created from the shared Retrofit client on each call.
        ApiService service = Api.getClient().create(ApiService.class);

        String device_id = commonobj.getDeviceId(); // to get device id

        // The has_image flags already count pictures picked this session, because onActivityResult
        // sets has_imageN to "1" along with the change flag.
        final Call<InsertTempResponseModel> call = service.updateHostelDetails("17", user_id, hostel_id, user_type,
                first_name, last_name, mobile_no, pwd, device_id, hostel_name, hostel_type, about, street, city, state, country,
                pincode, hostel_mob_no, hostel_facilities, floors, rooms, room_facilities, has_image1, has_image2, has_image3,
                has_image4, has_image5, has_image6);

        // Retrofit on Android runs these callbacks on the main thread, so they can update views
        // and dialogs directly.
        call.enqueue(new Callback<InsertTempResponseModel>() {
            @Override
            public void onResponse(Call<InsertTempResponseModel> call, Response<InsertTempResponseModel> response) {

                // An error status has no body; treat it like an error message. A message other
                // than "success" or "error" leaves the dialog open and the button disabled.
                String message = response.body() != null ? response.body().getMessage() : "error";
                // Only a "success" message writes to the local database or moves on to the upload.
                if (message.equals("success")) {

                    // To update current data i save into database.

                    DBAdapter dbAdapter = new DBAdapter(getActivity());
                    // The adapter is opened and closed around this one update.
                    dbAdapter.open();

                    // The local row gets exactly the values just sent, so the next load of this
                    // screen shows them even before the images are stored.
                    dbAdapter.updateHostelData(hostel_id, hostel_name, hostel_type, user_type, first_name, last_name, mobile_no,
                            pwd, about, has_image1, street, city, state, country, pincode, hostel_mob_no, hostel_facilities, floors, rooms,
                            room_facilities, submit_date, "1", "1", has_image2, has_image3, has_image4, has_image5,
                            has_image6, user_id);

                    dbAdapter.close();

                    // If any slot changed, the dialog stays up and the button stays disabled;
                    // getImageDetails finishes both.
                    if (change_image1.equals("1") || change_image2.equals("1") || change_image3.equals("1") ||
                            change_image4.equals("1") || change_image5.equals("1") || change_image6.equals("1")) {

                        getImageDetails();
                    } else {

                        prDialog.dismiss();
                        btn_update.setEnabled(true);

                        showSuccessAlert("Your hostel details updated successfully");

                    }

                } else if (message.equals("error")) {
                    // The dialog is closed before the alert so the alert is not hidden behind it.
                    prDialog.dismiss();
                    btn_update.setEnabled(true);

                    commonobj.showAlertDialogBox("Please try after some time");
                }
            }

            @Override
            public void onFailure(Call<InsertTempResponseModel> call, Throwable t) {

                // Reached on network errors or when the response body cannot be converted; the
                // user can tap update again.
                btn_update.setEnabled(true);
                prDialog.dismiss();
                commonobj.showAlertDialogBox("Please try after some time");

            }
        });
    }

    /**
     * Uploads only the slots whose change flag is "1", as one multipart request carrying the
     * images, the six flags and the hostel id. On success it writes a server URL for each uploaded
     * slot into the local row.
     */
    private void getImageDetails() {

        // Holds zero to six file parts; a slot not changed contributes no part.
        List<MultipartBody.Part> parts = new ArrayList<>();

        // Part names count from file0, so slot N is sent as file(N-1): with slots 2 and 5 changed,
        // the list holds file1 and file4 and the flags go out as "0","1","0","0","1","0".
        if (change_image1.equals("1")) {

            File file1 = new File(imageStoragePath1);
            // The body streams the whole file from disk when the request is written, so the
            // cropped file must still exist at that point.
            RequestBody previewsBody_1 = RequestBody.create(MediaType.parse("image/*"), file1);
            // The part's file name is the local file name, which the success branch reuses to
            // build the stored URL.
            MultipartBody.Part previewsFilePart_1 = MultipartBody.Part.createFormData("file0", file1.getName(), previewsBody_1);
            parts.add(previewsFilePart_1);

        }

        if (change_image2.equals("1")) {

            File file1 = new File(imageStoragePath2);
            RequestBody previewsBody_1 = RequestBody.create(MediaType.parse("image/*"), file1);
            MultipartBody.Part previewsFilePart_1 = MultipartBody.Part.createFormData("file1", file1.getName(), previewsBody_1);
            parts.add(previewsFilePart_1);

        }

        if (change_image3.equals("1")) {

            File file1 = new File(imageStoragePath3);
            RequestBody previewsBody_1 = RequestBody.create(MediaType.parse("image/*"), file1);
            MultipartBody.Part previewsFilePart_1 = MultipartBody.Part.createFormData("file2", file1.getName(), previewsBody_1);
            parts.add(previewsFilePart_1);
        }

        if (change_image4.equals("1")) {

            File file1 = new File(imageStoragePath4);
            RequestBody previewsBody_1 = RequestBody.create(MediaType.parse("image/*"), file1);
            MultipartBody.Part previewsFilePart_1 = MultipartBody.Part.createFormData("file3", file1.getName(), previewsBody_1);
            parts.add(previewsFilePart_1);
        }

        if (change_image5.equals("1")) {

            File file1 = new File(imageStoragePath5);
            RequestBody previewsBody_1 = RequestBody.create(MediaType.parse("image/*"), file1);
            MultipartBody.Part previewsFilePart_1 = MultipartBody.Part.createFormData("file4", file1.getName(), previewsBody_1);
            parts.add(previewsFilePart_1);
        }


        if (change_image6.equals("1")) {

            File file1 = new File(imageStoragePath6);
            RequestBody previewsBody_1 = RequestBody.create(MediaType.parse("image/*"), file1);
            MultipartBody.Part previewsFilePart_1 = MultipartBody.Part.createFormData("file5", file1.getName(), previewsBody_1);
            parts.add(previewsFilePart_1);
        }


        // Local copies keep the flags exactly as sent, and the callback tests these copies, not
        // the fields.
        String chk_img1 = change_image1;
        String chk_img2 = change_image2;
        String chk_img3 = change_image3;
        String chk_img4 = change_image4;
        String chk_img5 = change_image5;
        String chk_img6 = change_image6;

        // Change flags and hostel id are sent as plain form parts.
        @NonNull RequestBody change1 = createPartFromString(chk_img1);
        @NonNull RequestBody change2 = createPartFromString(chk_img2);
        @NonNull RequestBody change3 = createPartFromString(chk_img3);
        @NonNull RequestBody change4 = createPartFromString(chk_img4);
        @NonNull RequestBody change5 = createPartFromString(chk_img5);
        @NonNull RequestBody change6 = createPartFromString(chk_img6);
        @NonNull RequestBody hostel_id_part = createPartFromString(hostel_id);
        @NonNull RequestBody token = createPartFromString("19");

        // Built the same way as in updateHosteDetails, from the shared client.
        ApiService apiService = Api.getClient().create(ApiService.class);

        final Call<InsertTempResponseModel> call = apiService.hostel_upload_image(token, hostel_id_part, change1, change2, change3,
                change4, change5, change6, parts);

        call.enqueue(new Callback<InsertTempResponseModel>() {
            @Override
            public void onResponse(Call<InsertTempResponseModel> call, Response<InsertTempResponseModel> response) {

                // Closed before the outcome is looked at, so every response ends the wait the same
                // way.
                prDialog.dismiss();
                btn_update.setEnabled(true);

                // An error status has no body; treat it like an error message
                String mesg = response.body() != null ? response.body().getMessage() : "error";

                // Slot URLs are stored only on success; any other message leaves the local image
                // paths as they were.
                if (mesg.equals("success")) {

                    if (chk_img1.equals("1")) {

                        File file = new File(imageStoragePath1);
                        String filename = file.getName();

                        // For hostel_id "42" and a file named IMG_1.jpg the stored value is
                        // BASE_URL + "images/hostel_images/42/IMG_1.jpg".
                        String url = Api.BASE_URL + "images/hostel_images/" + hostel_id + "/" + filename;

                        DBAdapter dbAdapter_ = new DBAdapter(getActivity());
                        dbAdapter_.open();

                        // Each slot has its own adapter method, so slots two to six call the
                        // matching updateImagePathN.
                        dbAdapter_.updateImagePath1(hostel_id, url);
                        dbAdapter_.close();

                    }

                    if (chk_img2.equals("1")) {

                        File file = new File(imageStoragePath2);
                        String filename = file.getName();

                        String url = Api.BASE_URL + "images/hostel_images/" + hostel_id + "/" + filename;

                        DBAdapter dbAdapter_ = new DBAdapter(getActivity());
                        dbAdapter_.open();

                        dbAdapter_.updateImagePath2(hostel_id, url);
                        dbAdapter_.close();

                    }

                    if (chk_img3.equals("1")) {

                        File file = new File(imageStoragePath3);
                        String filename = file.getName();

                        String url = Api.BASE_URL + "images/hostel_images/" + hostel_id + "/" + filename;

                        DBAdapter dbAdapter_ = new DBAdapter(getActivity());
                        dbAdapter_.open();

                        dbAdapter_.updateImagePath3(hostel_id, url);
                        dbAdapter_.close();
                    }

                    if (chk_img4.equals("1")) {

                        File file = new File(imageStoragePath4);
                        String filename = file.getName();

                        String url = Api.BASE_URL + "images/hostel_images/" + hostel_id + "/" + filename;

                        DBAdapter dbAdapter_ = new DBAdapter(getActivity());
                        dbAdapter_.open();

                        dbAdapter_.updateImagePath4(hostel_id, url);
                        dbAdapter_.close();

                    }

                    if (chk_img5.equals("1")) {

                        File file = new File(imageStoragePath5);
                        String filename = file.getName();

                        String url = Api.BASE_URL + "images/hostel_images/" + hostel_id + "/" + filename;

                        DBAdapter dbAdapter_ = new DBAdapter(getActivity());
                        dbAdapter_.open();

                        dbAdapter_.updateImagePath5(hostel_id, url);
                        dbAdapter_.close();

                    }


                    if (chk_img6.equals("1")) {

                        File file = new File(imageStoragePath6);
                        String filename = file.getName();

                        String url = Api.BASE_URL + "images/hostel_images/" + hostel_id + "/" + filename;

                        DBAdapter dbAdapter_ = new DBAdapter(getActivity());
                        dbAdapter_.open();

                        dbAdapter_.updateImagePath6(hostel_id, url);
                        dbAdapter_.close();

                    }

                    // Shown once, after every changed slot has been stored.
                    showSuccessAlert("Your hostel details updated successfully");

                } else if (mesg.equals("error")) {
                    commonobj.showAlertDialogBox("Please try after some time");
                }
            }

            @Override
            public void onFailure(Call<InsertTempResponseModel> call, Throwable t) {

                // The same recovery as a failed details call: dialog closed, button enabled, retry
                // message shown.
                prDialog.dismiss();
                btn_update.setEnabled(true);
                commonobj.showAlertDialogBox("Please try after some time");

            }
        });
    }

    @NonNull
    private RequestBody createPartFromString(String value) {
        // Sends the plain string as a form part with the multipart form-data media type, so the
        // server reads it as a field, not a file.
        return RequestBody.create(MultipartBody.FORM, value);
    }

    /**
     * Full-screen-style message with one button; closing it leaves this screen for MainActivity.
     */
    private void showSuccessAlert(String msg) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key and outside touches do nothing and the button is the
        // only way out.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.show_dialog_design);

        TextView txt_msg = dialog.findViewById(R.id.text_dialog);
        txt_msg.setText(msg);

        Button button = dialog.findViewById(R.id.btn_dialog);

        // The button both closes the dialog and starts MainActivity, so the success path always
        // ends on that activity.
        button.setOnClickListener(v -> {
            dialog.dismiss();

            Intent i = new Intent(getActivity(), MainActivity.class);
            startActivity(i);

        });

        dialog.show();

    }

    /**
     * Fills the form from the first row of Common.getUserData1 and copies ids, flags, the password
     * and the date into fields for later requests. With an empty cursor every field keeps its
     * default and the form stays blank.
     */
    private void getUserData() {

        Cursor mCursor = commonobj.getUserData1();

        if (mCursor.moveToFirst()) {

            // Columns are read by position, so these indices must match the column order of the
            // query behind getUserData1.
            hostel_id = mCursor.getString(1);
            user_id = mCursor.getString(36);

            // Flag columns pair with path columns: each slot's flag is followed by its image path
            // (10 with 11, 26 with 27, and so on up to 34 with 35).
            has_image1 = mCursor.getString(10);
            has_image2 = mCursor.getString(26);
            has_image3 = mCursor.getString(28);
            has_image4 = mCursor.getString(30);
            has_image5 = mCursor.getString(32);
            has_image6 = mCursor.getString(34);


            String hname = mCursor.getString(2);
            hostel_type = mCursor.getString(3);

            String fname = mCursor.getString(5);
            String lname = mCursor.getString(6);
            String mob_no = mCursor.getString(7);
            String hostel_about = mCursor.getString(9);

            String hostel_street = mCursor.getString(12);
            String hostel_city = mCursor.getString(13);
            String hostel_state = mCursor.getString(14);
            String hostel_country = mCursor.getString(15);
            String hostel_pincode = mCursor.getString(16);
            String hostel_mob = mCursor.getString(17);
            hostel_facilities = mCursor.getString(18);
            String hostel_floors = mCursor.getString(19);
            String hostel_rooms = mCursor.getString(20);

            String img_path1 = mCursor.getString(11);
            String img_path2 = mCursor.getString(27);
            String img_path3 = mCursor.getString(29);
            String img_path4 = mCursor.getString(31);
            String img_path5 = mCursor.getString(33);
            String img_path6 = mCursor.getString(35);

            room_facilities = mCursor.getString(21);
            user_type = mCursor.getString(4);
            pwd = mCursor.getString(8);
            submit_date = mCursor.getString(22);

            // Picasso loads in the background into each view; only slots whose stored flag is "1"
            // are loaded.
            try {

                if (has_image1.equals("1"))
                    Picasso.with(getActivity()).load(img_path1).into(img1);

                if (has_image2.equals("1"))
                    Picasso.with(getActivity()).load(img_path2).into(img2);

                if (has_image3.equals("1"))
                    Picasso.with(getActivity()).load(img_path3).into(img3);

                if (has_image4.equals("1"))
                    Picasso.with(getActivity()).load(img_path4).into(img4);

                if (has_image5.equals("1"))
                    Picasso.with(getActivity()).load(img_path5).into(img5);

                if (has_image6.equals("1"))
                    Picasso.with(getActivity()).load(img_path6).into(img6);


            } catch (Exception e) {
                e.printStackTrace();
            }


            edttxt_hostel_name.setText(hname);
            edttxt_floors.setText(hostel_floors);
            edttxt_rooms.setText(hostel_rooms);
            edttxt_street.setText(hostel_street);
            edttxt_city.setText(hostel_city);
            edttxt_state.setText(hostel_state);
            edttxt_country.setText(hostel_country);
            edttxt_pincode.setText(hostel_pincode);
            edttxt_about.setText(hostel_about);
            edttxt_first_name.setText(fname);
            edttxt_last_name.setText(lname);
            edttxt_mobile_no.setText(mob_no);

            edttxt_hostel_mobile.setText(hostel_mob);

            // Anything other than "Boys" or "Girls" checks the third button, while hostel_type
            // keeps the stored text.
            if (hostel_type.equals("Boys"))
                rb_boys.setChecked(true);
            else if (hostel_type.equals("Girls"))
                rb_girls.setChecked(true);
            else
                rb_both.setChecked(true);

            // Checking the checkboxes of the stored hostel facilities
            String arr_facilities[] = hostel_facilities.split(",");

            // "Mess,TV," splits to ["Mess","TV"] because split drops trailing empty strings; an
            // unknown label checks nothing.
            for (String facility : arr_facilities) {
                if (facility.equals("Dining Area"))
                    check1.setChecked(true);
                else if (facility.equals("Mess"))
                    check2.setChecked(true);
                else if (facility.equals("TV"))
                    check3.setChecked(true);
                else if (facility.equals("Camera"))
                    check4.setChecked(true);
                else if (facility.equals("Playing Area"))
                    check5.setChecked(true);
                else if (facility.equals("Library"))
                    check6.setChecked(true);
                else if (facility.equals("Security"))
                    check7.setChecked(true);
                else if (facility.equals("Timing"))
                    check8.setChecked(true);
                else if (facility.equals("Guest Room"))
                    check9.setChecked(true);
                else if (facility.equals("Study Table"))
                    check10.setChecked(true);
                else if (facility.equals("Closet"))
                    check11.setChecked(true);
                else if (facility.equals("Warden in premises"))
                    check12.setChecked(true);

            }

            // Getting an array of strings to loop over and see the rooms facilities.
            String arr_room_facilities[] = room_facilities.split(",");

            // Room labels are matched the same way; "Non-AC" is compared as a whole label, so it
            // never checks the AC box.
            for (String room_facility : arr_room_facilities) {
                if (room_facility.equals("Attach Washroom"))
                    checkr1.setChecked(true);
                else if (room_facility.equals("AC"))
                    checkr2.setChecked(true);
                else if (room_facility.equals("Non-AC"))
                    checkr3.setChecked(true);
                else if (room_facility.equals("Air Cooler"))
                    checkr4.setChecked(true);
                else if (room_facility.equals("Single Bed"))
                    checkr5.setChecked(true);
                else if (room_facility.equals("Double Bed"))
                    checkr6.setChecked(true);
                else if (room_facility.equals("Triple Bed"))
                    checkr7.setChecked(true);
                else if (room_facility.equals("Upto 4 Beds"))
                    checkr8.setChecked(true);
                else if (room_facility.equals("Hot Water"))
                    checkr9.setChecked(true);
            }
        }
        // Closed whether or not a row was found.
        mCursor.close();
    }

    /**
     * Asks for camera and storage permission with Dexter and, once both are granted, continues to
     * the camera when both type values are 1, and to the gallery otherwise.
     */
    private void requestCameraPermission(final int type, final int type1, final int slot) {

        try {
            Dexter.withActivity(getActivity())
                    .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {

                            // Both permissions must be granted. A denial that is not permanent
                            // does nothing, and the user can tap the slot button again to be asked
                            // again.
                            if (report.areAllPermissionsGranted()) {

                                if (type == 1 && type1 == 1) {
                                    captureImage(slot);
                                } else {
                                    selectImage(slot);
                                }

                            } else if (report.isAnyPermissionPermanentlyDenied()) {
                                showPermissionsAlert();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // The request goes on without showing a rationale, so the system
                            // prompt appears again.
                            token.continuePermissionRequest();
                        }
                    }).check();
        } catch (Exception e) {
        }
    }

    private void showPermissionsAlert() {
        // The positive button opens the app's settings through CameraUtils; the negative button
        // only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle("Permissions required!")
                .setMessage("Camera needs few permissions to work properly. Grant them in settings.")
                .setPositiveButton("GOTO SETTINGS", (dialog, which) -> CameraUtils.openSettings(getActivity()))
                .setNegativeButton("CANCEL", (dialog, which) -> {
                }).show();
    }

    // Launches the camera app to capture an image

    private void captureImage(int slot) {

        // The slot number is kept in a field, and in the saved state, because the dialog and
        // permission callbacks return later. onActivityResult reads it to know which of the six
        // images to set.
        this.slot = slot;

        // The camera app writes the photo to EXTRA_OUTPUT, so the result intent is not needed to
        // find it.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {

            File file = CameraUtils.getOutputMediaFile(1);

            // If no file is returned, imageStoragePath keeps its earlier value.
            if (file != null)
                imageStoragePath = file.getAbsolutePath();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // for nougat 7
                fileUri = CameraUtils.getOutputMediaFileUri(getActivity(), file);
            } else {
                fileUri = Uri.fromFile(file);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult.
            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Open gallery to select the image
    private void selectImage(int slot) {

        // Set before the chooser opens, because the crop result that uses it arrives in a later
        // callback.
        this.slot = slot;

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_IMAGE_REQUEST_CODE);
    }

    /**
     * Three request codes meet here. Camera and gallery results only start the cropper, and only a
     * successful crop changes a slot.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // The gallery refresh uses the camera file's path, and the cropper opens the Uri the
            // camera wrote to.
            if (resultCode == Activity.RESULT_OK) {
                // refreshing gallery
                CameraUtils.refreshGallery(getActivity(), imageStoragePath);

                // launching the cropper for the captured image
                launchUploadActivity(fileUri);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getActivity(), "User cancelled image capture", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == GALLERY_IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                // The picked image's Uri goes to the cropper as is; no local copy is made at this
                // step.
                Uri selectedImageUri = data.getData();
                launchUploadActivity(selectedImageUri);

            } else if (resultCode == Activity.RESULT_CANCELED) {

                Toast.makeText(getActivity(), "User cancelled image select", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(getActivity(), "Sorry! Failed to select image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            // The cropper sends its result back to this fragment, because launchUploadActivity
            // starts it with this as the target. Both the camera and gallery paths end here.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            // A cancelled or failed crop is ignored, and the slot keeps its previous picture.
            if (resultCode == Activity.RESULT_OK) {

                Bitmap bitmap = null;

                try {

                    // Decodes the cropped image at full size into memory; the same bitmap is shown
                    // in the slot's view.
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), result.getUri());

                    // Each crop gets a fresh output file, and imageStoragePath is moved to it.
                    File newfile = CameraUtils.getOutputMediaFile(1);

                    if (newfile != null)
                        imageStoragePath = newfile.getAbsolutePath();

                    // The crop result is re-encoded as JPEG at quality 80 into a new file, and
                    // that file's path becomes the slot's upload path. This write happens before
                    // the slot fields are set, so if it throws, the slot is left as it was.
                    FileOutputStream fo = new FileOutputStream(newfile);
                    // JPEG at quality 80 gives the file that getImageDetails uploads for this
                    // slot.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fo);
                    fo.close();

                    // slot decides which of the six images gets the picture. It was last set by
                    // captureImage or selectImage, so it must still hold the slot that started this
                    // flow. Any value outside 1 to 6 updates no slot, although the file above is
                    // still written.
                    if (slot == 1) {
                        // Setting both flags makes the next update report this slot as present and
                        // upload its file.
                        change_image1 = "1";
                        has_image1 = "1";
                        img1.setImageBitmap(bitmap);
                        imageStoragePath1 = imageStoragePath;
                    } else if (slot == 2) {
                        change_image2 = "1";
                        has_image2 = "1";
                        img2.setImageBitmap(bitmap);
                        imageStoragePath2 = imageStoragePath;
                    } else if (slot == 3) {
                        change_image3 = "1";
                        has_image3 = "1";
                        img3.setImageBitmap(bitmap);
                        imageStoragePath3 = imageStoragePath;
                    } else if (slot == 4) {
                        change_image4 = "1";
                        has_image4 = "1";
                        img4.setImageBitmap(bitmap);
                        imageStoragePath4 = imageStoragePath;
                    } else if (slot == 5) {
                        change_image5 = "1";
                        has_image5 = "1";
                        img5.setImageBitmap(bitmap);
                        imageStoragePath5 = imageStoragePath;
                    } else if (slot == 6) {
                        change_image6 = "1";
                        has_image6 = "1";
                        img6.setImageBitmap(bitmap);
                        imageStoragePath6 = imageStoragePath;
                    }


                } catch (Exception e) {
                    // Any failure in decoding, writing or closing is only printed, and the user
                    // sees no message.
                    e.printStackTrace();
                }

            }
        }
    }

    // Opens the cropper for the captured or selected image
    private void launchUploadActivity(Uri selectedImageUri) {

        // Cropping with the two-argument start sends the result to this fragment's
        // onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(selectedImageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(getContext(), this);

    }
}
