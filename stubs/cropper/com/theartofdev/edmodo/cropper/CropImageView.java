// Stand-in for the android-image-cropper library, which no package registry serves. Written from
// its callers (tab/TabHrHostelDetails): only the members they use.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /**
     * The library also has OFF and ON_TOUCH.
     */
    public enum Guidelines {
        ON
    }
}
