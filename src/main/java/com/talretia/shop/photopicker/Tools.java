package com.talretia.shop.photopicker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

/**
 * File and bitmap helpers of the photo picker.
 */
public class Tools {

	/** The external storage folder under which the picker keeps its compressed copies. */
	public static String getExternDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** Decodes the image at path, sampled down by a whole factor to about width x height. */
	public static Bitmap getCompressBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
