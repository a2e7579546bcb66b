package com.mireto.hostel.general;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Camera and picture-file helpers for the hostel photo slots.
 */
public class CameraUtils {

    /**
     * FEATURE_CAMERA is the back-facing camera, so a device with only a front camera reports
     * false.
     */
    public static boolean isDeviceSupportCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * True only when both the camera and the storage permission are granted.
     */
    public static boolean checkPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    // Opens this app's details screen in the system settings, where permissions can be granted.
    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a context that is not an activity start the settings screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Type 1 is an image: a new timestamped jpg in the pictures folder's "MyHostel" folder. Any
     * other type, or a folder that can't be made, gives null.
     */
    public static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyHostel");
        // mkdirs returns false when the folder cannot be created. The exists check keeps an
        // existing folder from counting as a failure.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        // The folder is made before the type is checked, so even a null result may leave it
        // behind.
        if (type != 1) {
            return null;
        }
        // Milliseconds keep two pictures taken within the same second apart.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
        // Only a path is returned. No file is written here.
        return new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");
    }

    // The authority must match the FileProvider declared in the manifest.
    public static Uri getOutputMediaFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    // Lets the media scanner add the file to the gallery.
    public static void refreshGallery(Context context, String filePath) {
        // No MIME types and no callback: the scan runs without reporting back.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }
}
