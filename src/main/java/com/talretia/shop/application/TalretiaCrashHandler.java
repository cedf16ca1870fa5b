/*
 * Installs a process-wide uncaught-exception handler. On each crash it logs to logcat, writes the
 * thread name and stack trace to a timestamped file, then hands the exception to the handler that
 * was installed before. getInstance returns one shared object. init must run with a Context before
 * any crash, because uncaughtException reads the package name from it.
 */
package com.talretia.shop.application;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 未捕获异常处理：记录到日志和FileUtils.getCrashPath()下的文件，再交给系统默认的处理器
 */
public class TalretiaCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "TalretiaCrashHandler";
	private static TalretiaCrashHandler instance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private TalretiaCrashHandler() {
	}

	public static synchronized TalretiaCrashHandler getInstance() {
		if (instance == null) {
			instance = new TalretiaCrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// The previous handler is saved before it is replaced, so it still runs after the crash
		// file is written.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "crash in thread " + thread.getName(), ex);
		try {
			File file = new File(FileUtils.getCrashPath(), "crash-" + System.currentTimeMillis() + ".log");
			PrintWriter pw = new PrintWriter(new FileWriter(file));
			pw.println(mContext.getPackageName() + " thread " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			Log.e(TAG, "crash log not written", e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
