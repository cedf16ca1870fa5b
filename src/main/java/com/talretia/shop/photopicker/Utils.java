package com.talretia.shop.photopicker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The photo picker's fallback decoding.
 */
public class Utils {

	/** Decodes the whole image at path and scales it to width x height; null if it cannot be read. */
	public static Bitmap getImage(String path, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
