/*
 * Robolectric tests of the hostel details tab on HostelRoomDetailsActivity, reached as a user
 * reaches it: register through TestServer.register, log in, then tap the home screen's Hostel
 * tile. open() sets the shared fields screen, activity and tab, and the helpers type, click and
 * read views on that tab. row() and col() read the local user row from DBAdapter, to check what a
 * successful Update stored. The photo tests point external storage at one temporary folder and
 * drive the Dexter permission screen, the camera or gallery picker and the cropper by hand. They
 * then compare the local picture files byte for byte with the files the test server keeps for the
 * hostel.
 */
package com.mireto.hostel.tab;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;
import com.mireto.hostel.Fixture;
import com.mireto.hostel.HostelRoomDetailsActivity;
import com.mireto.hostel.MainActivity;
import com.mireto.hostel.R;
import com.mireto.hostel.TestServer;
import com.mireto.hostel.database.DBAdapter;
import com.mireto.hostel.retrofitApi.Api;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabHrHostelDetailsTest {

    /**
     * PWD is the password every test registers with, and so the one open() logs in with.
     */
    private static final String PWD = "secret123";
    /**
     * DONE is the success message each Update waits for before the local row is read.
     */
    private static final String DONE = "Your hostel details updated successfully";

    /**
     * storage is created by the first storage() call and reused by later tests in the same run. It
     * stays null until a test calls storage().
     */
    private static File storage;
    /**
     * The controller is kept so the camera test can recreate the activity while the camera is
     * open.
     */
    private ActivityController<HostelRoomDetailsActivity> screen;
    private HostelRoomDetailsActivity activity;
    /**
     * tab is the root view of the details fragment. It must be looked up again after each open or
     * recreate, because the earlier view belongs to the activity that was replaced.
     */
    private View tab;

    @Before
    public void setUp() throws Exception {
        // Starting the server before each test sets the hostel.base_url property before any
        // activity builds Api. TestServer.get only starts a server on its first call.
        TestServer.get();
    }

    @Test
    public void profileIsShownEditedSavedAndShownAgainAfterANewLogin() throws Exception {
        // register fills in the hostel name, the street, a first name and the Boys type, which the
        // assertions below expect to see.
        TestServer.register("9600000001", PWD, "Lotus Hostel");
        open("9600000001");
        assertEquals("Lotus Hostel", text(R.id.edttxt_hostel_name));
        assertEquals("MG Road", text(R.id.edttxt_street));
        assertEquals("Asha", text(R.id.edttxt_first_name));
        assertEquals("9600000001", text(R.id.edttxt_mobile_no));
        assertTrue(((RadioButton) tab.findViewById(R.id.rb_boys)).isChecked());

        type(R.id.edttxt_hostel_name, "Lotus Residency");
        type(R.id.edttxt_city, "Mumbai");
        // The street is typed with a dash and a slash. The stored value below has spaces in their
        // place: "Lane 5 B".
        type(R.id.edttxt_street, "Lane-5/B");
        type(R.id.edttxt_floors, "3");
        type(R.id.edttxt_rooms, "12");
        tab.findViewById(R.id.rb_girls).performClick();
        // Each click toggles one box. These four produce the labels "Mess,Warden in premises" for
        // facilities and "AC,Hot Water" for room details.
        click(R.id.check2, R.id.check12, R.id.checkr2, R.id.checkr9);
        tab.findViewById(R.id.btn_update).performClick();
        TestServer.waitFor(() -> DONE.equals(Fixture.shown()));

        Cursor row = row();
        assertEquals("Lotus Residency", col(row, "hostel_name"));
        assertEquals("Girls", col(row, "hostel_type"));
        assertEquals("Lane 5 B", col(row, "hostel_street"));
        assertEquals("Mess,Warden in premises", col(row, "facilities"));
        assertEquals("AC,Hot Water", col(row, "room_details"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog).performClick();
        // The success dialog's button starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // After a fresh login and a new open, the edited fields, the Girls choice and exactly the
        // ticked boxes come back.
        open("9600000001");
        assertEquals("Lotus Residency", text(R.id.edttxt_hostel_name));
        assertEquals("Mumbai", text(R.id.edttxt_city));
        assertEquals("12", text(R.id.edttxt_rooms));
        assertTrue(((RadioButton) tab.findViewById(R.id.rb_girls)).isChecked());
        assertTicked(R.id.check2, R.id.check12, R.id.checkr2, R.id.checkr9);
        assertFalse(((CheckBox) tab.findViewById(R.id.check1)).isChecked());
    }

    @Test
    public void eachFacilityLabelIsWrittenAndTickedAgainFromTheStoredRow() throws Exception {
        TestServer.register("9600000002", PWD, "Lotus Hostel");
        open("9600000002");
        type(R.id.edttxt_floors, "2");
        type(R.id.edttxt_rooms, "8");
        // Every box except check12 and checkr9 is ticked.
        click(R.id.check1, R.id.check2, R.id.check3, R.id.check4, R.id.check5, R.id.check6, R.id.check7,
                R.id.check8, R.id.check9, R.id.check10, R.id.check11, R.id.checkr1, R.id.checkr2, R.id.checkr3,
                R.id.checkr4, R.id.checkr5, R.id.checkr6, R.id.checkr7, R.id.checkr8);
        tab.findViewById(R.id.btn_update).performClick();
        TestServer.waitFor(() -> DONE.equals(Fixture.shown()));
        Cursor row = row();
        // Here both stored lists end with a comma, whereas the first test's lists, which include
        // check12 and checkr9, do not. The assertions pin the exact strings.
        assertEquals("Dining Area,Mess,TV,Camera,Playing Area,Library,Security,Timing,Guest Room,Study Table,Closet,",
                col(row, "facilities"));
        assertEquals("Attach Washroom,AC,Non-AC,Air Cooler,Single Bed,Double Bed,Triple Bed,Upto 4 Beds,",
                col(row, "room_details"));

        // The tab reads the local row again when the screen is opened anew.
        activity = Robolectric.buildActivity(HostelRoomDetailsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tab = tab(activity);
        assertTicked(R.id.check1, R.id.check2, R.id.check3, R.id.check4, R.id.check5, R.id.check6, R.id.check7,
                R.id.check8, R.id.check9, R.id.check10, R.id.check11, R.id.checkr1, R.id.checkr2, R.id.checkr3,
                R.id.checkr4, R.id.checkr5, R.id.checkr6, R.id.checkr7, R.id.checkr8);
        assertFalse(((CheckBox) tab.findViewById(R.id.check12)).isChecked());
        assertFalse(((CheckBox) tab.findViewById(R.id.checkr9)).isChecked());
    }

    @Test
    public void eachInvalidFieldShowsItsOwnMessage() throws Exception {
        TestServer.register("9600000003", PWD, "Lotus Hostel");
        open("9600000003");
        // Each case is a field, a bad value and the error that field must show. The cases run in
        // the order the checks are made.
        Object[][] cases = {
                {R.id.edttxt_hostel_name, "", "Please fill out this field"},
                {R.id.edttxt_hostel_name, "Lo", "Please enter valid hostel name"},
                {R.id.edttxt_street, "MG", "Please enter valid street"},
                {R.id.edttxt_city, "Pu", "Please enter valid city"},
                {R.id.edttxt_state, " ", "Please fill out this field"},
                {R.id.edttxt_country, "", "Please fill out this field"},
                {R.id.edttxt_pincode, "41100", "Please enter valid pincode"},
                {R.id.edttxt_floors, "", "Please fill out this field"},
                {R.id.edttxt_rooms, "", "Please fill out this field"},
                {R.id.edttxt_first_name, "As", "Please enter valid first name"},
                {R.id.edttxt_last_name, "Ra", "Please enter valid last name"},
                {R.id.edttxt_mobile_no, "960000000", "Please enter valid mobile number"},
        };
        // Floors and rooms are empty after registration, so they are filled first, letting each
        // case reach its own field.
        type(R.id.edttxt_floors, "2");
        type(R.id.edttxt_rooms, "8");
        for (Object[] c : cases) {
            EditText field = tab.findViewById((Integer) c[0]);
            String good = field.getText().toString();
            // One field at a time is made bad and then restored, so every other field stays valid.
            // A single space in the state counts as empty, and a 5-digit pincode and a 9-digit
            // mobile number are refused.
            field.setText((String) c[1]);
            tab.findViewById(R.id.btn_update).performClick();
            assertEquals(c[2], String.valueOf(field.getError()));
            field.setText(good);
        }
        tab.findViewById(R.id.btn_update).performClick();
        // Once every text field is valid, the facility boxes are checked next, then the room
        // boxes, then the hostel mobile number, each refusal with its own message.
        assertEquals("Please select atleast one facilities that your hostel provide.", Fixture.shown());
        click(R.id.check3);
        tab.findViewById(R.id.btn_update).performClick();
        assertEquals("Please select atleast one room facilities.", Fixture.shown());
        click(R.id.checkr3);
        type(R.id.edttxt_hostel_mobile, "020123");
        tab.findViewById(R.id.btn_update).performClick();
        assertEquals("Please enter valid hostel mobile number", Fixture.shown());
        // None of the refused updates stored anything locally: facilities is still empty.
        assertEquals("", col(row(), "facilities"));
    }

    @Test
    public void photosFromCameraAndGalleryAreCroppedShownAndUploadedToTheirSlots() throws Exception {
        // Storage must be prepared before the photo steps: it marks a camera present and gives
        // both pictures and FileProvider one folder.
        storage();
        TestServer.register("9600000004", PWD, "Lotus Hostel");
        open("9600000004");

        // Slot 1 by camera: the permissions are asked for first, through Dexter.
        tab.findViewById(R.id.btn_add_image1).performClick();
        choose("Take Photo");
        Intent dexter = shadowOf(activity).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        DexterActivity ask = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // 0 is PERMISSION_GRANTED for both requested permissions, so the tab goes on to start the
        // camera.
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, asked, new int[]{0, 0});
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        try (OutputStream photo = activity.getContentResolver().openOutputStream(
                (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // The test writes the picture into the output URI the camera intent names, as a camera
            // app would.
            photo.write(jpeg());
        }
        // The screen is recreated while the camera app is open, as on a rotation.
        screen.recreate();
        activity = screen.get();
        tab = tab(activity);
        // The result carries no data. The cropper that crop() runs next therefore depends on the
        // recreated screen still knowing the camera's output file.
        shadowOf(activity).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        crop();

        // Slot 4 from the gallery: the permissions are held now, so the picker opens at once.
        pickFromGallery(R.id.btn_add_image4);
        crop();
        assertNotNull(((ImageView) tab.findViewById(R.id.img1)).getDrawable());
        assertNotNull(((ImageView) tab.findViewById(R.id.img4)).getDrawable());
        assertNull(((ImageView) tab.findViewById(R.id.img2)).getDrawable());

        update();

        Cursor row = row();
        String hostelId = col(row, "hostel_id");
        // The server keeps each hostel's uploads in a folder named by its hostel_id. Two slots
        // changed, so 2 files are expected.
        File kept = new File(TestServer.get().root(), "images/hostel_images/" + hostelId);
        assertEquals(2, kept.list().length);
        // Slot 1's columns have no number, has_image and image_path, while slot 4's are has_image4
        // and image_path4. Each stored URL is Api.BASE_URL plus the hostel folder plus a file
        // name, and the same name in the local Pictures/MyHostel folder must hold the same bytes.
        for (String[] slot : new String[][]{{"has_image", "image_path"}, {"has_image4", "image_path4"}}) {
            assertEquals("1", col(row, slot[0]));
            String url = col(row, slot[1]), prefix = Api.BASE_URL + "images/hostel_images/" + hostelId + "/";
            assertTrue(url, url.startsWith(prefix));
            String name = url.substring(prefix.length());
            assertArrayEquals(Files.readAllBytes(new File(storage, "Pictures/MyHostel/" + name).toPath()),
                    Files.readAllBytes(new File(kept, name).toPath()));
        }
        // An untouched slot keeps flag "0" and an empty path.
        assertEquals("0", col(row, "has_image2"));
        assertEquals("", col(row, "image_path2"));

        // Opened again, the tab loads the uploaded photos back from their stored URLs.
        open("9600000004");
        // Each round advances the main looper by 200 ms so that Picasso's batched deliveries
        // arrive, and the round ends once both images have a drawable.
        TestServer.waitFor(() -> {
            // Picasso hands decoded pictures to the main thread in batches, 200 ms apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ((ImageView) tab.findViewById(R.id.img1)).getDrawable() != null
                    && ((ImageView) tab.findViewById(R.id.img4)).getDrawable() != null;
        });
        assertNull(((ImageView) tab.findViewById(R.id.img2)).getDrawable());
    }

    @Test
    public void storedImageFlagsAreSentBackAndOnlyTheChangedSlotIsUploaded() throws Exception {
        TestServer.register("9600000005", PWD, "Lotus Hostel");
        open("9600000005");
        String hostelId = col(row(), "hostel_id");
        // Uploads slots 1 and 4 straight to the server, bypassing the tab: the zero-based form
        // parts file0 and file3 map to slots 1 and 4.
        RequestBody photo = RequestBody.create(MediaType.parse("image/jpeg"), jpeg());
        RequestBody upload = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("dm_c", "19")
                .addFormDataPart("hostel_id2", hostelId).addFormDataPart("file0", "front.jpg", photo)
                .addFormDataPart("file3", "hall.jpg", photo).build();
        new OkHttpClient().newCall(new Request.Builder().url(TestServer.get().baseUrl() + "js_php_controller.php")
                .post(upload).build()).execute().close();
        // Opening again makes the local row reflect the two uploaded slots. path1 is kept to show
        // later that slot 1 is not uploaded again.
        open("9600000005");
        String path1 = col(row(), "image_path");

        storage();
        // The permissions are granted up front, so the gallery picker opens without Dexter.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pickFromGallery(R.id.btn_add_image2);
        crop();
        // This update sends the flags already stored for slots 1 and 4 and uploads only slot 2.
        update();
        // An error status in reply to the upload (19), or to the update (17) before it, frees Update.
        tab.findViewById(R.id.btn_update).performClick();
        // While the server fails, the loop runs the main looper until Update is enabled again,
        // giving up after 10 seconds.
        Fixture.failing(() -> {
            for (long end = System.currentTimeMillis() + 10000; !tab.findViewById(R.id.btn_update).isEnabled() && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        });
        assertEquals("Please try after some time", Fixture.shown());
        // A second failing click also leaves Update enabled and shows the same message.
        Fixture.failing(() -> tab.findViewById(R.id.btn_update).performClick());
        assertTrue(tab.findViewById(R.id.btn_update).isEnabled());
        assertEquals("Please try after some time", Fixture.shown());

        open("9600000005");
        Cursor row = row();
        // Slots 1, 2 and 4 are set, 3, 5 and 6 are not. Slot 1's path is unchanged, and the folder
        // holds 3 files: the 2 direct uploads plus slot 2's.
        assertEquals(Arrays.asList("1", "1", "0", "1", "0", "0"), Arrays.asList(col(row, "has_image"),
                col(row, "has_image2"), col(row, "has_image3"), col(row, "has_image4"), col(row, "has_image5"),
                col(row, "has_image6")));
        assertEquals(path1, col(row, "image_path"));
        assertEquals(3, new File(TestServer.get().root(), "images/hostel_images/" + hostelId).list().length);
    }

    @Test
    public void noCameraDeniedPermissionsAndCancelledStepsChangeNoSlot() throws Exception {
        TestServer.register("9600000006", PWD, "Lotus Hostel");
        open("9600000006");
        // storage() has not run yet in this test, so the camera check fails: a toast is shown and
        // no choice dialog opens.
        tab.findViewById(R.id.btn_add_image2).performClick();
        assertEquals("Sorry! Your device doesn't support camera", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        storage();
        tab.findViewById(R.id.btn_add_image2).performClick();
        choose("Choose from Gallery");
        DexterActivity ask = Robolectric.buildActivity(DexterActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        // -1 is PERMISSION_DENIED for both permissions, which leads to the permissions-required
        // alert.
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, asked, new int[]{-1, -1});
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permissions required!", ((TextView) alert.findViewById(R.id.alertTitle)).getText().toString());
        // The alert's positive button opens this app's details page in the system settings.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.mireto.hostel", settings.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        tab.findViewById(R.id.btn_add_image2).performClick();
        choose("Take Photo");
        // A cancelled capture only shows a toast.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals("User cancelled image capture", ShadowToast.getTextOfLatestToast());
        // The settings screen is still the latest start: no cropper follows a cancelled capture.
        assertEquals(settings.getAction(), shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());

        pickFromGallery(R.id.btn_add_image2);
        // A cancelled gallery pick leaves slot 2 empty too.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertNull(((ImageView) tab.findViewById(R.id.img2)).getDrawable());

        update();
        assertEquals("0", col(row(), "has_image2"));
        // With no slot changed, the server never creates the hostel's image folder.
        assertFalse(new File(TestServer.get().root(), "images/hostel_images/" + col(row(), "hostel_id")).exists());
    }

    /** Opens the first tab the way a user does: log in, then the home screen's Hostel tile. */
    private void open(String mobile) throws Exception {
        // Each call logs in again through LoginActivity and replaces screen, activity and tab.
        MainActivity main = TestServer.login(mobile, PWD);
        main.findViewById(R.id.ll_hostel).performClick();
        screen = Robolectric.buildActivity(HostelRoomDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        activity = screen.get();
        // Idling the main looper runs the work setup posted, so the fragment's view exists before
        // tab() searches for it.
        shadowOf(Looper.getMainLooper()).idle();
        tab = tab(activity);
    }

    private static View tab(HostelRoomDetailsActivity activity) {
        // The fragment is found by its type among the activity's fragments, and its root view is
        // used as the tab.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof TabHrHostelDetails) return f.getView();
        throw new AssertionError("the hostel details tab is not shown");
    }

    /**
     * A device with a camera whose pictures folder and FileProvider root are one folder, the same for
     * every test: FileProvider keeps the root it first finds in a static cache.
     */
    private static void storage() throws Exception {
        // The folder is created only once, because FileProvider keeps the first root it finds.
        // Both storage directories and the camera feature are set again on each call.
        if (storage == null) storage = Files.createTempDirectory("sdcard").toFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    /** Picks an item of the "Add Image!" dialog. */
    private static void choose(String item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item's position follows the dialog's list order: Take Photo, Choose from Gallery,
        // Cancel.
        int position = Arrays.asList("Take Photo", "Choose from Gallery", "Cancel").indexOf(item);
        dialog.getListView().performItemClick(null, position, position);
        // The item's click is handled only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a picture in the gallery for the slot of that button; the cropper starts next. */
    private void pickFromGallery(int button) throws Exception {
        // storage() must have run in this test: the picked file is written into storage, and the
        // picker result is its file URI.
        tab.findViewById(button).performClick();
        choose("Choose from Gallery");
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        File picked = new File(storage, "picked.jpg");
        Files.write(picked.toPath(), jpeg());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /** Completes what a fresh registration leaves empty, then Update until its success dialog. */
    private void update() throws Exception {
        // The fields and boxes a fresh registration leaves empty are filled in. Since a click
        // toggles a box, calling this on a tab where check1 or checkr1 is already ticked would
        // clear them.
        type(R.id.edttxt_floors, "2");
        type(R.id.edttxt_rooms, "8");
        click(R.id.check1, R.id.checkr1);
        tab.findViewById(R.id.btn_update).performClick();
        TestServer.waitFor(() -> DONE.equals(Fixture.shown()));
    }

    /** Runs the cropper the tab started and hands its result back. */
    private void crop() {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Only create() is run on the cropper. The result code and intent it has set by then are
        // handed back to the tab as the cropper's result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, started.intent).create().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4 by 3 picture compressed as JPEG at quality 90 gives small, valid image bytes for the
        // camera, gallery and upload steps.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) tab.findViewById(id)).setText(value);
    }

    private void click(int... ids) {
        for (int id : ids) tab.findViewById(id).performClick();
    }

    private void assertTicked(int... ids) {
        for (int id : ids) assertTrue(((CheckBox) tab.findViewById(id)).isChecked());
    }

    private static Cursor row() {
        Cursor row = new DBAdapter(RuntimeEnvironment.getApplication()).open().getUserDetails();
        // A missing local row fails here, at moveToFirst, rather than at a later column read.
        assertTrue(row.moveToFirst());
        return row;
    }

    private static String col(Cursor row, String name) {
        // getColumnIndexOrThrow throws on an unknown column name, so a mistyped column fails
        // loudly instead of being read as -1.
        return row.getString(row.getColumnIndexOrThrow(name));
    }
}
