/*
 * A static handler to be called from an activity's onActivityResult. It reacts only to
 * REQUEST_CODE results that carry extras, takes the bitmap under the data extra, and writes it to
 * FILE_NAME under linkgame.instance's files directory.
 */
package com.ixnetra.linkgame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.ixnetra.linkgame.dorrevik.linkgame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the photo that the camera returns, for the game: a PNG in the app's files folder.
 */
public class cameraImage {

	public static final int REQUEST_CODE = 1234;
	public static final String FILE_NAME = "camera.png";

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or a result without an Intent or without extras, leaves an
		// earlier saved file as it is.
		if (requestCode != REQUEST_CODE || data == null || data.getExtras() == null) {
			return;
		}
		Bitmap photo = (Bitmap) data.getExtras().get("data");
		// try-with-resources closes the stream even when compress or the write fails; without
		// append mode, an existing file of that name is overwritten.
		try (FileOutputStream out = new FileOutputStream(new File(linkgame.instance.getFilesDir(), FILE_NAME))) {
			// PNG is lossless, so the quality argument of 100 does not change the output.
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// A failed write is only logged; the caller is not told.
			Log.e("cameraImage", "could not save the photo", e);
		}
	}
}
