/*
 * Resolves app folders on external storage. getBasepath returns a "talretia" folder under the
 * external storage root and creates it if it is absent, and getCrashPath and getLogPath create and
 * return subfolders of it. When storage is not mounted, the base is null, and java.io.File then
 * treats the child name alone as a relative path.
 */
package com.talretia.shop.application;

import android.os.Environment;

import java.io.File;

public class FileUtils {
	private static final String BASE_PATH = "talretia";
	private static final String CRASH_CATCH = "crash";
	private static final String DATA_CATCH = "data";
	private static final String LOG_CATCH = "log";
	private static final String DATAPATH = "/data/data/com.talretia.shop";

	public static File getCrashPath() {
		File file = new File(getBasepath(), CRASH_CATCH);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	public static String image_sava = Environment
			.getExternalStorageDirectory() + "/meijia/profile/meijia";

	public static File getLogPath() {
		File file = new File(getBasepath(), LOG_CATCH);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	public static File getBasepath() {
		File appCacheDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			appCacheDir = new File(Environment.getExternalStorageDirectory(),
					BASE_PATH);
		}
		if (appCacheDir != null && !appCacheDir.exists()) {
			appCacheDir.mkdirs();
		}
		return appCacheDir;
	}

}
