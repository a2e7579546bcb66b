/*
 * Keeps a local SQLite copy of the hostel and user profile, along with logs of OTP requests and
 * forgot-password requests, each in its own table. A DBAdapter must be opened before any read or
 * write, because every data method uses the db field and only open assigns it. Afterwards close
 * shuts the connection through the helper. Inserts and updates build ContentValues. Profile
 * updates match rows by user_id, while image-path and password updates match by hostel_id. Reads
 * return raw Cursors, which the caller is responsible for closing. The nested helper creates all
 * three tables the first time the database file is opened.
 */
package com.mireto.hostel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Each instance holds one helper for its whole life and one SQLiteDatabase handle that open
 * assigns. Calling a data method before open throws a NullPointerException, because db is still
 * null at that point.
 */
public class DBAdapter {
    private static final String TAG = "DBAdapter";

    /**
     * The _id name is the row-id column Android's CursorAdapter classes require. Each of the three
     * tables declares it as an autoincrement integer primary key.
     */
    public final static String KEY_ROWID = "_id";
    public final static String KEY_HOSTEL_ID = "hostel_id";
    public final static String KEY_HOSTEL_NAME = "hostel_name";
    public final static String KEY_HOSTEL_TYPE = "hostel_type";
    public final static String KEY_USER_TYPE = "user_type";
    public final static String KEY_FIRST_NAME = "first_name";
    public final static String KEY_LAST_NAME = "last_name";
    /**
     * Shared by all three tables, so a single constant names the mobile column in the
     * hostel_details, otp_detail and forgot_pwd_detail tables.
     */
    public final static String KEY_USER_MOBILE = "user_mobile";
    public final static String KEY_USER_PWD = "user_password";
    public final static String KEY_ABOUT_HOSTEL = "about_hostel";
    /**
     * The first image's flag and path columns carry no numeric suffix, while the others run from 2
     * to 6. Code that loops over image slots must handle slot one separately.
     */
    public final static String KEY_HAS_IMAGE = "has_image";
    public final static String KEY_IMAGE_PATH = "image_path";
    public final static String KEY_HOSTEL_STREET = "hostel_street";
    public final static String KEY_HOSTEL_CITY = "hostel_city";
    public final static String KEY_HOSTEL_STATE = "hostel_state";
    public final static String KEY_HOSTEL_COUNTRY = "hostel_country";
    public final static String KEY_HOSTEL_PINCODE = "hostel_pincode";
    public final static String KEY_HOSTEL_NUMBER = "hostel_number";
    public final static String KEY_HOSTEL_FACILITIES = "facilities";
    public final static String KEY_HOSTEL_FLOORS = "no_of_floors";
    public final static String KEY_HOSTEL_ROOMS = "no_of_rooms";
    public final static String KEY_ROOM_DETAILS = "room_details";
    public final static String KEY_SUBMIT_DATE = "submit_date";
    /**
     * Every column in these tables is created as text, so flags such as this one and the active
     * flag are stored and compared as strings, not integers.
     */
    public final static String KEY_OTP_FLAG = "otp_verified_flag";
    public final static String KEY_ACTIVE_FLAG = "active_flag";
    /**
     * Used both as a profile column and as the filter column in otp_detail and forgot_pwd_detail,
     * where the getOTPDetails and getForgotPwdDetail queries select on it.
     */
    public final static String KEY_MOBILE_DEVICE_ID = "mobile_device_id";
    public final static String KEY_HAS_IMAGE2 = "has_image2";
    public final static String KEY_IMAGE_PATH2 = "image_path2";
    public final static String KEY_HAS_IMAGE3 = "has_image3";
    public final static String KEY_IMAGE_PATH3 = "image_path3";
    public final static String KEY_HAS_IMAGE4 = "has_image4";
    public final static String KEY_IMAGE_PATH4 = "image_path4";
    public final static String KEY_HAS_IMAGE5 = "has_image5";
    public final static String KEY_IMAGE_PATH5 = "image_path5";
    public final static String KEY_HAS_IMAGE6 = "has_image6";
    public final static String KEY_IMAGE_PATH6 = "image_path6";
    /**
     * The match key for updateHostelData and updateHostelData1. The updateImagePath methods and
     * reset_pwd match on hostel_id instead.
     */
    public final static String KEY_USER_ID = "user_id";
    /**
     * Date columns of the two log tables. Their queries compare otp_date and pwd_date to a
     * caller-supplied string by exact equality, so the writer and the reader must format dates
     * identically.
     */
    public final static String KEY_MEM_OTP_DATE = "otp_date";
    public final static String KEY_MEM_FORGOT_DTTM = "forgot_dttm";
    public final static String KEY_MEM_PWD_DATE = "pwd_date";

    /**
     * Created once in the constructor. It owns the connection that getWritableDatabase returns,
     * which is why close goes through the helper rather than through db.
     */
    private DatabaseHelper DBHelper;
    /**
     * Null until open runs. It is reassigned on every open call, and every insert, update, delete
     * and query dereferences it.
     */
    private SQLiteDatabase db;

    /**
     * Passed to the helper, which needs it to locate the database file under the app's data
     * directory.
     */
    private final Context context;

    // DATABASE VARIABLES
    private static final String DATABASE_NAME = "hostelDB";
    private static final String DATABASE_TABLE = "hostel_details";
    private static final String DATABASE_TABLE1 = "otp_detail";
    private static final String DATABASE_TABLE2 = "forgot_pwd_detail";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file. Raising it makes
     * existing installs run onUpgrade instead of onCreate, so changes made only in the create
     * statements reach fresh installs alone.
     */
    private static final int DATABASE_VERSION = 1;

    // HOSTEL_DETAILS TABLE
    private static final String DATABASE_CREATE =
            "create table " + DATABASE_TABLE +"("+ KEY_ROWID + " integer primary key autoincrement, "
                    + KEY_HOSTEL_ID + " text," + KEY_HOSTEL_NAME + " text," + KEY_HOSTEL_TYPE + " text,"
                    + KEY_USER_TYPE + " text," + KEY_FIRST_NAME + " text," + KEY_LAST_NAME + " text,"
                    + KEY_USER_MOBILE + " text," + KEY_USER_PWD + " text," + KEY_ABOUT_HOSTEL + " text,"
                    + KEY_HAS_IMAGE + " text," + KEY_IMAGE_PATH + " text," + KEY_HOSTEL_STREET + " text,"
                    + KEY_HOSTEL_CITY + " text," + KEY_HOSTEL_STATE + " text," + KEY_HOSTEL_COUNTRY + " text,"
                    + KEY_HOSTEL_PINCODE + " text," + KEY_HOSTEL_NUMBER + " text," + KEY_HOSTEL_FACILITIES + " text,"
                    + KEY_HOSTEL_FLOORS + " text," + KEY_HOSTEL_ROOMS + " text," + KEY_ROOM_DETAILS + " text,"
                    + KEY_SUBMIT_DATE + " text," + KEY_OTP_FLAG + " text," + KEY_ACTIVE_FLAG + " text,"
                    + KEY_MOBILE_DEVICE_ID + " text," + KEY_HAS_IMAGE2 + " text," + KEY_IMAGE_PATH2 + " text,"
                    + KEY_HAS_IMAGE3 + " text," + KEY_IMAGE_PATH3 + " text,"
                    + KEY_HAS_IMAGE4 + " text," + KEY_IMAGE_PATH4 + " text,"
                    + KEY_HAS_IMAGE5 + " text," + KEY_IMAGE_PATH5 + " text,"
                    + KEY_HAS_IMAGE6 + " text," + KEY_IMAGE_PATH6 + " text," + KEY_USER_ID + " text);";

    // OTP_DETAIL TABLE
    private static final String DATABASE_CREATE1 =
            "create table " + DATABASE_TABLE1 +"("+ KEY_ROWID + " integer primary key autoincrement, "
                    + KEY_USER_MOBILE + " text," + KEY_MOBILE_DEVICE_ID + " text," + KEY_MEM_OTP_DATE + " text);";

    // FORGOT_PWD_DETAIL TABLE
    private static final String DATABASE_CREATE2 =
            "create table " + DATABASE_TABLE2 +"("+ KEY_ROWID + " integer primary key autoincrement, "
                    + KEY_USER_MOBILE + " text," + KEY_MOBILE_DEVICE_ID + " text,"
                + KEY_MEM_PWD_DATE + " text," + KEY_MEM_FORGOT_DTTM + " text);";

    /**
     * Only builds the helper. No database file is opened or created until open calls
     * getWritableDatabase.
     */
    public DBAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    /**
     * Binds the file name and schema version to the create statements. Because the class is
     * static, it holds no reference to the enclosing adapter.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context){
            // A null CursorFactory makes queries return the default Cursor implementation.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * SQLiteOpenHelper calls this once, when the database file does not yet exist, and wraps
         * it in a transaction that commits when the method returns normally.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // All three statements share one try block, so a failure in an earlier statement skips
            // the ones after it.
            try {
                db.execSQL(DATABASE_CREATE);
                db.execSQL(DATABASE_CREATE1);
                db.execSQL(DATABASE_CREATE2);
            }
            catch (SQLException e)
            {
                // The exception is printed and not rethrown, so the version still gets recorded
                // and open returns normally. A table that was not created then surfaces as an
                // error on the first query that touches it.
                e.printStackTrace();
            }
        }

        /**
         * Called only when DATABASE_VERSION is higher than the version stored in the existing
         * file. As written, its body leaves the schema exactly as it was.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    //---opens the database---
    public DBAdapter open() throws SQLException
    {
        // On the first call this creates the file and triggers onCreate. It throws an
        // SQLiteException if the database cannot be opened for writing.
        db = DBHelper.getWritableDatabase();
        // Returning this allows chaining, as in new DBAdapter(ctx).open().
        return this;
    }

    //---closes the database---
    public void close()
    {
        // Closes the helper's database. The db field still points at the closed handle afterwards,
        // so open must run again before the next data call.
        DBHelper.close();
    }

    //---Hostel Details Data insert into table---
    public long insertHostelDetails(String hostelId, String hostelName, String hostelType, String userType, String firstName,
                                    String lastName, String userMobile, String userPwd, String aboutHostel, String hasImage,
                                    String imagePath, String hostelStreet, String hostelCity, String hostelState,
                                    String hostelCountry, String hostelPincode, String hostelNo, String hostelFacilities,
                                    String hostelFloors, String hostelRooms, String roomDetails, String submit_date,
                                    String otpVerifiedflag, String activeFlag, String deviceId, String hasImage2,
                                    String imagePath2, String hasImage3, String imagePath3, String hasImage4,
                                    String imagePath4, String hasImage5, String imagePath5, String hasImage6,
                                    String imagePath6, String userId)
    {
        // Each put maps one argument to its column. A null argument is stored as SQL NULL rather
        // than rejected.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_HOSTEL_ID, hostelId);
        initialValues.put(KEY_HOSTEL_NAME, hostelName);
        initialValues.put(KEY_HOSTEL_TYPE, hostelType);
        initialValues.put(KEY_USER_TYPE, userType);
        initialValues.put(KEY_FIRST_NAME, firstName);
        initialValues.put(KEY_LAST_NAME, lastName);
        initialValues.put(KEY_USER_MOBILE, userMobile);
        initialValues.put(KEY_USER_PWD, userPwd);
        initialValues.put(KEY_ABOUT_HOSTEL, aboutHostel);
        initialValues.put(KEY_HAS_IMAGE, hasImage);
        initialValues.put(KEY_IMAGE_PATH, imagePath);
        initialValues.put(KEY_HOSTEL_STREET, hostelStreet);
        initialValues.put(KEY_HOSTEL_CITY, hostelCity);
        initialValues.put(KEY_HOSTEL_STATE, hostelState);
        initialValues.put(KEY_HOSTEL_COUNTRY, hostelCountry);
        initialValues.put(KEY_HOSTEL_PINCODE, hostelPincode);
        initialValues.put(KEY_HOSTEL_NUMBER, hostelNo);
        initialValues.put(KEY_HOSTEL_FACILITIES, hostelFacilities);
        initialValues.put(KEY_HOSTEL_FLOORS, hostelFloors);
        initialValues.put(KEY_HOSTEL_ROOMS, hostelRooms);
        initialValues.put(KEY_ROOM_DETAILS, roomDetails);
        initialValues.put(KEY_SUBMIT_DATE, submit_date);
        initialValues.put(KEY_OTP_FLAG, otpVerifiedflag);
        initialValues.put(KEY_ACTIVE_FLAG, activeFlag);
        initialValues.put(KEY_MOBILE_DEVICE_ID, deviceId);
        initialValues.put(KEY_HAS_IMAGE2, hasImage2);
        initialValues.put(KEY_IMAGE_PATH2, imagePath2);
        initialValues.put(KEY_HAS_IMAGE3, hasImage3);
        initialValues.put(KEY_IMAGE_PATH3, imagePath3);
        initialValues.put(KEY_HAS_IMAGE4, hasImage4);
        initialValues.put(KEY_IMAGE_PATH4, imagePath4);
        initialValues.put(KEY_HAS_IMAGE5, hasImage5);
        initialValues.put(KEY_IMAGE_PATH5, imagePath5);
        initialValues.put(KEY_HAS_IMAGE6, hasImage6);
        initialValues.put(KEY_IMAGE_PATH6, imagePath6);
        // This user_id value is what updateHostelData and updateHostelData1 later match on, so a
        // null here leaves the row unreachable by those updates.
        initialValues.put(KEY_USER_ID, userId);
        // Returns the new row's _id, or -1 when the insert fails. SQLiteDatabase.insert reports
        // the failure through that return value and logs it instead of throwing.
        return db.insert(DATABASE_TABLE, null, initialValues);
    }

    //---OTP Details Data insert into table---
    public long insertOTPDetails(String mobileNumber, String deviceId, String otpDate)
    {
        // Appends a row on every call with no duplicate check. Two requests from the same device
        // on the same day leave two rows, and getOTPDetails returns both.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_USER_MOBILE, mobileNumber);
        initialValues.put(KEY_MOBILE_DEVICE_ID, deviceId);
        initialValues.put(KEY_MEM_OTP_DATE, otpDate);
        // Returns the new _id, or -1 on failure.
        return db.insert(DATABASE_TABLE1, null, initialValues);
    }

    //---retrieves all the hostel details---
    public Cursor getUserDetails()
    {
        // Returns every row of hostel_details with all of its columns. The caller reads values by
        // column name and must close the Cursor.
        return  db.rawQuery("SELECT * FROM hostel_details", null);
    }

    //---Selecting otp details of member---
    public Cursor getOTPDetails(String deviceId, String mobileNumber, String todayDate)
    {
        // Selects with bound ? arguments on mobile_device_id and otp_date. For example, deviceId D
        // and todayDate T return every OTP row logged for D on T. String.valueOf turns a null
        // argument into the text null instead of throwing.
        return db.rawQuery("SELECT * FROM otp_detail where mobile_device_id= ? AND otp_date=?",
                new String[]{String.valueOf(deviceId), String.valueOf(todayDate)});
    }

    /**
     * Rewrites the profile columns for the rows with the given user_id. The result is true when at
     * least one row changed.
     */
    public boolean updateHostelData(String hostelId, String hostelName, String hostelType, String userType,
                                    String firstName, String lastName, String userMobile, String userPwd,
                                    String aboutHostel, String hasImage, String hostelStreet, String hostelCity,
                                    String hostelState, String hostelCountry, String hostelPincode, String hostelNo,
                                    String hostelFacilities, String hostelFloors, String hostelRooms,
                                    String roomDetails, String submit_date, String otpVerifiedflag, String activeFlag,
                                    String hasImage2, String hasImage3, String hasImage4, String hasImage5,
                                    String hasImage6, String userId)
    {
        // Fills every profile column except hostel_id, the six image_path columns,
        // mobile_device_id and user_id, so those columns keep their stored values.
        ContentValues args = new ContentValues();
        args.put(KEY_HOSTEL_NAME, hostelName);
        args.put(KEY_HOSTEL_TYPE, hostelType);
        args.put(KEY_USER_TYPE, userType);
        args.put(KEY_FIRST_NAME, firstName);
        args.put(KEY_LAST_NAME, lastName);
        args.put(KEY_USER_MOBILE, userMobile);
        args.put(KEY_USER_PWD, userPwd);
        args.put(KEY_ABOUT_HOSTEL, aboutHostel);
        args.put(KEY_HAS_IMAGE, hasImage);
        args.put(KEY_HOSTEL_STREET, hostelStreet);
        args.put(KEY_HOSTEL_CITY, hostelCity);
        args.put(KEY_HOSTEL_STATE, hostelState);
        args.put(KEY_HOSTEL_COUNTRY, hostelCountry);
        args.put(KEY_HOSTEL_PINCODE, hostelPincode);
        args.put(KEY_HOSTEL_NUMBER, hostelNo);
        args.put(KEY_HOSTEL_FACILITIES, hostelFacilities);
        args.put(KEY_HOSTEL_FLOORS, hostelFloors);
        args.put(KEY_HOSTEL_ROOMS, hostelRooms);
        args.put(KEY_ROOM_DETAILS, roomDetails);
        args.put(KEY_SUBMIT_DATE, submit_date);
        args.put(KEY_OTP_FLAG, otpVerifiedflag);
        args.put(KEY_ACTIVE_FLAG, activeFlag);
        args.put(KEY_HAS_IMAGE2, hasImage2);
        args.put(KEY_HAS_IMAGE3, hasImage3);
        args.put(KEY_HAS_IMAGE4, hasImage4);
        args.put(KEY_HAS_IMAGE5, hasImage5);
        args.put(KEY_HAS_IMAGE6, hasImage6);
        // SQLiteDatabase.update returns the number of matched rows. A result of 0, for example
        // because no row was ever inserted with this user_id, yields false.
        return db.update(DATABASE_TABLE, args, KEY_USER_ID + "=?", new String[]{String.valueOf(userId)}) > 0;
    }

    /**
     * A narrower update of the description, counts, room details and the six has_image flags. It
     * matches by user_id, like updateHostelData.
     */
    public boolean updateHostelData1(String hostelId, String aboutHostel, String hostelNo, String hostelFacilities,
                                     String hostelFloors, String hostelRooms, String roomDetails, String hasImage1,
                                     String hasImage2, String hasImage3, String hasImage4, String hasImage5,
                                     String hasImage6, String userId)
    {
        ContentValues args = new ContentValues();
        args.put(KEY_ABOUT_HOSTEL, aboutHostel);
        // hasImage1 fills the unsuffixed has_image column, which is the first image slot.
        args.put(KEY_HAS_IMAGE, hasImage1);
        args.put(KEY_HOSTEL_NUMBER, hostelNo);
        args.put(KEY_HOSTEL_FACILITIES, hostelFacilities);
        args.put(KEY_HOSTEL_FLOORS, hostelFloors);
        args.put(KEY_HOSTEL_ROOMS, hostelRooms);
        args.put(KEY_ROOM_DETAILS, roomDetails);
        args.put(KEY_HAS_IMAGE2, hasImage2);
        args.put(KEY_HAS_IMAGE3, hasImage3);
        args.put(KEY_HAS_IMAGE4, hasImage4);
        args.put(KEY_HAS_IMAGE5, hasImage5);
        args.put(KEY_HAS_IMAGE6, hasImage6);
        return db.update(DATABASE_TABLE, args, KEY_USER_ID + "=?", new String[]{String.valueOf(userId)}) > 0;
    }

    /**
     * Each of the six updateImagePath methods writes only its own path column and matches by
     * hostel_id, so it changes every row that shares that hostel id.
     */
    public boolean updateImagePath1(String hostelId, String imagePath)
    {
        ContentValues args = new ContentValues();
        args.put(KEY_IMAGE_PATH, imagePath);
        // True when at least one row had that hostel_id. False means no row matched, and nothing
        // was written.
        return db.update(DATABASE_TABLE, args, KEY_HOSTEL_ID + "=?", new String[]{String.valueOf(hostelId)}) > 0;
    }

    public boolean updateImagePath2(String hostelId, String imagePath2)
    {
        ContentValues args = new ContentValues();
        args.put(KEY_IMAGE_PATH2, imagePath2);
        return db.update(DATABASE_TABLE, args, KEY_HOSTEL_ID + "=?", new String[]{String.valueOf(hostelId)}) > 0;
    }

    public boolean updateImagePath3(String hostelId, String imagePath3)
    {
        ContentValues args = new ContentValues();
        args.put(KEY_IMAGE_PATH3, imagePath3);
        return db.update(DATABASE_TABLE, args, KEY_HOSTEL_ID + "=?", new String[]{String.valueOf(hostelId)}) > 0;
    }

    public boolean updateImagePath4(String hostelId, String imagePath4)
    {
        ContentValues args = new ContentValues();
        args.put(KEY_IMAGE_PATH4, imagePath4);
        return db.update(DATABASE_TABLE, args, KEY_HOSTEL_ID + "=?", new String[]{String.valueOf(hostelId)}) > 0;
    }

    public boolean updateImagePath5(String hostelId, String imagePath5)
    {
        ContentValues args = new ContentValues();
        args.put(KEY_IMAGE_PATH5, imagePath5);
        return db.update(DATABASE_TABLE, args, KEY_HOSTEL_ID + "=?", new String[]{String.valueOf(hostelId)}) > 0;
    }

    /**
     * The same pattern as updateImagePath1, applied to the sixth slot's image_path6 column.
     */
    public boolean updateImagePath6(String hostelId, String imagePath6)
    {
        ContentValues args = new ContentValues();
        args.put(KEY_IMAGE_PATH6, imagePath6);
        return db.update(DATABASE_TABLE, args, KEY_HOSTEL_ID + "=?", new String[]{String.valueOf(hostelId)}) > 0;
    }

    //---update the password---
    public boolean reset_pwd(String hostelId, String newPwd)
    {
        // Writes the new password into user_password for every row with this hostel_id. A false
        // result tells the caller that no row matched.
        ContentValues args = new ContentValues();
        args.put(KEY_USER_PWD, newPwd);
        return db.update(DATABASE_TABLE, args, KEY_HOSTEL_ID + "=?", new String[]{String.valueOf(hostelId)}) > 0;
    }

    //---deletes all rows of the hostel table---
    public boolean deleteHostelTable()
    {
        // A null where clause deletes all rows and returns their count, so true means at least one
        // row existed. The table and its autoincrement counter remain, so rows inserted later get
        // _id values above the old ones.
        return db.delete(DATABASE_TABLE, null, null) > 0;
    }

    //---Forgot pwd Details Data insert into table---
    public long insertForgotPwdDetail(String mobileNumber, String deviceId, String forgotDttm, String pwdDate)
    {
        // Logs one forgot-password request per call. forgotDttm and pwdDate go into separate
        // columns, and getForgotPwdDetail filters only on pwd_date.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_USER_MOBILE, mobileNumber);
        initialValues.put(KEY_MOBILE_DEVICE_ID, deviceId);
        initialValues.put(KEY_MEM_FORGOT_DTTM, forgotDttm);
        initialValues.put(KEY_MEM_PWD_DATE, pwdDate);
        // Returns the new _id, or -1 on failure.
        return db.insert(DATABASE_TABLE2, null, initialValues);
    }

    //---Selecting otp pwd details of member---
    public Cursor getForgotPwdDetail(String deviceId, String mobileNumber, String forgotDttm, String todayDate)
    {
        // Works like getOTPDetails but on forgot_pwd_detail: it selects by mobile_device_id and
        // pwd_date using bound arguments. The row count of the returned Cursor is therefore the
        // number of requests logged for that device on todayDate.
        return db.rawQuery("SELECT * FROM forgot_pwd_detail where mobile_device_id= ? AND pwd_date=?",
                new String[]{String.valueOf(deviceId), String.valueOf(todayDate)});
    }
}
