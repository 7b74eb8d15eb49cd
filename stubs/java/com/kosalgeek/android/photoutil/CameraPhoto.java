package com.kosalgeek.android.photoutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * Replacement for the photoutil library's camera helper (not served here): the intent that takes a
 * picture into a new file, that file's path, and the announce of that file to the gallery.
 */
public class CameraPhoto {
    private final Context context;
    private String photoPath;

    public CameraPhoto(Context context) {
        this.context = context;
    }

    public Intent takePhotoIntent() throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            throw new IOException("Aucun dossier pour la photo");
        }
        File photo = File.createTempFile("photo_", ".jpg", dir);
        photoPath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        return intent;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void addToGallery() {
        if (photoPath != null) {
            Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scan.setData(Uri.fromFile(new File(photoPath)));
            context.sendBroadcast(scan);
        }
    }
}
