// Stand-in for the android-image-cropper library, which no package registry serves. Written from
// its callers (tab/TabHrHostelDetails): it does not crop, it hands the picked image Uri back
// unchanged as the crop result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        Intent result = new Intent();
        result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, source);
        // Always RESULT_OK, with no screen to cancel.
        setResult(RESULT_OK, result);
        finish();
    }
}
