package com.ixlalor.chat.circlefriends;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Intents to pick a photo from the gallery or take one with the camera.
 */
public class PhotoUtil {

    public static Intent openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    /** The camera writes the photo to output. */
    public static Intent openCamera(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return intent;
    }
}
