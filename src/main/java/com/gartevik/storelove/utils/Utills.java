/*
 * Builds an app folder under Android/data on external storage and saves a picked image there as a
 * lossless PNG. saveUserImage gets its target folder from getExternalStorageDirectoryForWriting,
 * so it depends on the storage state that method checks.
 */
package com.gartevik.storelove.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utills {

    public static final int ReadTimeOut = 10000;

    public static File getExternalStorageDirectoryForWriting() {
        File root = null;
        String filepath = null;
        String sd_card_state = Environment.getExternalStorageState();


        // The folders are created before the mount state is checked below.
        File folder = Environment.getExternalStorageDirectory();
        filepath = folder.getPath();
        File dir = new File(filepath, "Android");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String subfolder = dir + "/data";
        File dataDir = new File(subfolder);

        // The final path is Android/data/com.storluv under the storage root; mkdirs also creates
        // the intermediate data folder.
        dir = new File(dataDir, "com.storluv");
        if (!dir.exists()) {
            dir.mkdirs();
        }


        // Only MEDIA_MOUNTED returns the folder; read-only throws, and any other state returns
        // null.
        if (Environment.MEDIA_MOUNTED.equals(sd_card_state)) {
            root = dir;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(sd_card_state)) {
            throw new IllegalStateException("External storage is mounted in read-only mode");
        }
        return root;
    }

    /**
     * Writes the picked photo to userimage.png, the file that the sign-up and the profile update
     * upload, and returns it.
     */
    public static Bitmap saveUserImage(Context context, Uri uri) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
        // Each call overwrites the same userimage.png.
        FileOutputStream out = new FileOutputStream(new File(getExternalStorageDirectoryForWriting(), "userimage.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return bitmap;
    }
}
