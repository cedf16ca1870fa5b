/*
 * Streams the file at url into update.apk in the app's external files folder in 4 KB chunks. It
 * advances the dialog's bar in kilobytes as bytes arrive and returns the file. Any I/O error
 * propagates to the caller.
 */
package com.talretia.shop.util;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包
 */
public class DownLoadAPK {

	/**
	 * 下载url到应用的外部文件目录下的update.apk，并在pd上显示进度（KB）；在子线程中调用
	 */
	public static File getFileFromServer(String url, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		// Whole kilobytes by integer division: a 2,500,000-byte file gives a max of 2441.
		pd.setMax(conn.getContentLength() / 1024);
		File file = new File(pd.getContext().getExternalFilesDir(null), "update.apk");
		InputStream is = conn.getInputStream();
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		int len;
		int total = 0;
		while ((len = is.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total += len;
			pd.setProgress(total / 1024);
		}
		fos.close();
		is.close();
		conn.disconnect();
		return file;
	}
}
