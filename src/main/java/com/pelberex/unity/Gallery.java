/*
 * Lets snapshot images leave the app. GetPathToGallery builds a path in the public Pictures
 * directory, SaveSnapshotToGallery asks the media scanner to index a file, and ShareImage starts
 * an ACTION_SEND activity with a FileProvider content URI. All three take their context from the
 * PelbeRexApplication singleton, so they need the application to be created first.
 */
package com.pelberex.unity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public final class Gallery {

    private static final String TAG = "ShareImage";

    public static void SaveSnapshotToGallery(String path) {
        Log.i(TAG, "SaveSnapshotToGallery: path = " + path);


        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        PelbeRexApplication.getInstance().sendBroadcast(mediaScanIntent);
    }

    public static String GetPathToGallery(String picName) {
        // Every character other than letters, digits, dot and hyphen becomes an underscore, e.g.
        // "my shot/1.png" gives "my_shot_1.png", so the name cannot add path segments.
        picName = picName.replaceAll("[^a-zA-Z0-9.-]", "_");
         File picPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
         picPath = new File(picPath, picName);
        return picPath.getPath();
    }

    public static void ShareImage(String file_path, String message, String subject) {
        try {
            Log.i(TAG, "Path = " + file_path);

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity.
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            final File originalFile = new File(file_path);
            // The authority is the package name plus ".fileprovider" and must match a FileProvider
            // registered for this package; otherwise getUriForFile throws, and the catch below
            // ends the share.
            Uri uri = FileProvider.getUriForFile(PelbeRexApplication.getInstance(),
                    PelbeRexApplication.getBundleName() + ".fileprovider", originalFile);

            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_TEXT, message);
            share.putExtra(Intent.EXTRA_TITLE, subject);
            share.setType("image/png");
            Log.i(TAG, "ShareImage: intent completed");

            Context context = PelbeRexApplication.getInstance().getApplicationContext();

            context.startActivity(share);
            Log.i(TAG, "ShareImage: intent called");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
