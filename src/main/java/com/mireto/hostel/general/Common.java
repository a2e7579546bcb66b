/*
 * Collects helpers that activities share through one Context: date and timestamp strings taken
 * from the device clock, a date picker that writes its pick into an EditText, the device's
 * ANDROID_ID, regex checks for names and email addresses, EditText checks that set an error and
 * take focus when they fail, dialogs handed to CustomDialog, and lookups through DBAdapter. Every
 * DBAdapter call builds a new adapter on ctx and opens it before querying. The cursors from
 * getUserData1, getOtpDetails and getForgotPwdDetail are left open for the caller. userDataExist
 * closes both its cursor and its adapter before returning.
 */
package com.mireto.hostel.general;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;
import android.widget.DatePicker;
import android.widget.EditText;

import com.mireto.hostel.database.DBAdapter;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class Common {
    /**
     * Used for the content resolver, both dialog kinds and every DBAdapter, so all of them depend
     * on this one context.
     */
    Context ctx;

    public Common(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Formats the current local date as yyyy-MM-dd, which is a different layout from the
     * day-month-year text that getDate writes.
     */
    public String getTodayDate() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String resultdate = dateFormat.format(date);
        return resultdate;
    }

    public void getDate(final EditText edttxt) {
        // Seeds the dialog with today so it opens on the current date. Calendar.MONTH is
        // zero-based and is passed unchanged because DatePickerDialog uses the same numbering.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);         // current year
        int mMonth = c.get(Calendar.MONTH);       // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH);  // current day
        final String[] dateStr = {""};

        // date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(ctx,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1, and no part is zero-padded: day
                        // 7 with monthOfYear 2 gives "7-3-" followed by the year.
                        edttxt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();

    }

    /**
     * Reads the same clock as getCurrentTimestamp1 but puts the 24-hour time in parentheses, so a
     * time of 09:05:30 appears as "(09:05:30)" after the date.
     */
    public String getCurrentTimestamp() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd (HH:mm:ss)");
        String today = df.format(new Timestamp(System.currentTimeMillis()));
        return today;
    }

    public String getCurrentTimestamp1() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today = df.format(new Timestamp(System.currentTimeMillis()));
        return today;
    }

    public String getDeviceId() {
        // Reads ANDROID_ID through Settings.Secure and returns whatever the platform reports for
        // this device.
        String mydeviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return mydeviceId;
    }





    /**
     * Passes only when the whole string is one or more Unicode letters, spaces, dots, apostrophes
     * or hyphens. An empty string fails because of the +, and a digit anywhere fails.
     */
    public Boolean validateName(String name) {
        if (!Pattern.matches("^[\\p{L} .'-]+$", name)) {
            return false;
        }
        return true;
    }

    public boolean isValidEmailAddress(String email) {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }

    public void internetNotfoundshowToast() {
        showConnectionError("Internet connection is required");
    }

    public void showConnectionError(String msg) {
        CustomDialog cd = new CustomDialog();
        cd.showConnectionError(ctx, msg);
    }

    public void showAlertDialogBox(String msg) {
        CustomDialog cd = new CustomDialog();
        cd.showDialog(ctx, msg);
    }

    /**
     * Returns the user cursor already moved to its first row, so columns can be read at once. On
     * an empty table moveToFirst returns false, so check getCount before reading.
     */
    public Cursor getUserData1() {
        Cursor c = null;
        DBAdapter db = new DBAdapter(ctx);
        db.open();

        c = db.getUserDetails();
        c.moveToFirst();
        return c;
    }

    /**
     * Unlike getUserData1, this cursor is returned unpositioned, so the caller must move it before
     * reading.
     */
    public Cursor getOtpDetails(String deviceId, String mobileNumber, String todayDate) {
        Cursor c;
        DBAdapter db = new DBAdapter(ctx);
        db.open();
        c = db.getOTPDetails(deviceId, mobileNumber, todayDate);
        return c;
    }

    public void cursorClose() {
        DBAdapter db = new DBAdapter(ctx);
        db.close();
    }

    public boolean userDataExist() {
        DBAdapter db = new DBAdapter(ctx);
        db.open();
        Cursor c = db.getUserDetails();
        // moveToFirst is true only when at least one row exists, and that alone decides the
        // result.
        boolean exist = c.moveToFirst();
        c.close();
        db.close();
        return exist;
    }

    public boolean check_empty(EditText field, String requiredMessage, String minLenMessage) {
        // Clearing the previous error first means a field that passes shows no stale message.
        field.setError(null);
        // Passes only when requiredMessage is exactly "empty" and the trimmed text has at least
        // one character; any other requiredMessage fails even when the field is filled. Input of
        // only whitespace trims to length 0 and fails.
        if (requiredMessage.equals("empty") && field.getText().toString().trim().length() >= 1) {
            return true;
        } else {
            field.setError("Please fill out this field");
            field.requestFocus();
            return false;
        }


    }

    public boolean validate_len(EditText field, String minLen, String minLenMessage) {
        field.setError(null);
        // minLen is parsed on every call, so a non-numeric value throws NumberFormatException.
        // With minLen "3", the input "  ab " trims to length 2 and fails with "Please enter valid
        // " followed by minLenMessage.
        if (field.getText().toString().trim().length() >= Integer.parseInt(minLen)) {
            return true;
        } else {
            field.setError("Please enter valid " + minLenMessage);
            field.requestFocus();
            return false;
        }


    }


    /**
     * Returns the cursor unpositioned, the same as getOtpDetails.
     */
    public Cursor getForgotPwdDetail(String deviceId, String mobileNumber, String todayDate, String forgotDttm) {
        Cursor c;
        DBAdapter db = new DBAdapter(ctx);
        db.open();

        // DBAdapter takes forgotDttm before todayDate, the reverse of this method's parameter
        // order.
        c = db.getForgotPwdDetail(deviceId, mobileNumber, forgotDttm, todayDate);
        return c;
    }
}
