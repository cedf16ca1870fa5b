/*
 * Application subclass whose onCreate stores the application context, window manager, two
 * SharedPreferences files and the image loader in static fields, so any class can reach them
 * through static getters and fields. Activities register themselves in one of two static lists and
 * are later finished in bulk. All static access assumes onCreate has already run; before that, the
 * fields are null.
 */
package com.talretia.shop.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.talretia.shop.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * TALRETIAApplication.java - UI shared work, affording service for all activity
 */

public class TALRETIAApplication extends Application {
	// Get application context
	private static Context mContext;
	// This list keep all activities inside it
	private static List<Activity> activityList;
	/**
	 * Kept apart from activityList so that finishActivityForLogin closes only the activities added
	 * through addActivityForLogin.
	 */
	private static List<Activity> activityLoginList;

	private static WindowManager windowManager;
	public static SharedPreferences loginInfo;// 登陆信息
	public static SharedPreferences versionInfo;
	public static final String APPID = "YOUR_ALIPAY_APP_ID";
	/** 商户PID */
	public static final String PID = "";
	public static final String RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";
	public static final String RSA_PRIVATE = "";
	// target_id
	public static final String TARGET_ID = "";

	// universal-image-loader
	private static ImageLoader mImageLoader;

	{
		// ShareTools分享
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// These share platform settings sit in an instance initializer, so they run when the
		// Application object is constructed, before onCreate and therefore before UMShareAPI.get
		// at its end.
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
		PlatformConfig.setSinaWeibo("", "", "");
	}



	@Override
	public void onCreate() {
		super.onCreate();

		// Set first because getContext() is used a few lines later to fetch the window manager.
		mContext = getApplicationContext();
		
		// Register crash exception capture
		TalretiaCrashHandler craHandler = TalretiaCrashHandler.getInstance();
		// The crash handler is set up before the lists, preferences and image loader, so it is in
		// place while the rest of onCreate runs.
		craHandler.init(getApplicationContext());
		
		activityList = new ArrayList<>();
		activityLoginList = new ArrayList<Activity>();
		mImageLoader = ImageLoader.getInstance();

		loginInfo = getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
		versionInfo = getSharedPreferences("VERSION", Context.MODE_PRIVATE);
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

		// Config and init ImageLoader
		configImageLoader();
		Config.DEBUG = false;
		UMShareAPI.get(this);
	}

	public static int getSystemWidth() {
		// Pixel width of the default display; throws NullPointerException if called before
		// onCreate sets windowManager.
		return windowManager.getDefaultDisplay().getWidth();
	}

	public static int getSystemHeight() {
		return windowManager.getDefaultDisplay().getHeight();
	}

	// Config and init image loader
	private void configImageLoader() {

		// One placeholder drawable covers loading, an empty URI and load failure, and decoded
		// images are kept both in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load_logo)
				.showImageForEmptyUri(R.drawable.load_logo)
				.showImageOnFail(R.drawable.load_logo).cacheInMemory(true)
				.cacheOnDisc(true).build();

		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "imageloader/Cache");

		// The memory cache holds 2 * 1024 * 1024 = 2,097,152 bytes and evicts the least frequently
		// used entries. Images held in memory are limited to 480x800, with only one size kept per
		// URI. Disk files are named by the MD5 of the URI, and LIFO loads the newest request
		// first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(options)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCache(new UnlimitedDiscCache(cacheDir))
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Must run before any image is displayed; getInstance returns the same singleton that
		// mImageLoader already refers to, so this call configures it.
		ImageLoader.getInstance().init(config);

	}

	/**
	 * Add activity for LOGIN
	 */
	public static void addActivityForLogin(Activity act) {
		activityLoginList.add(act);
	}

	/**
	 * finish all activity for LOGIN
	 */
	public static void finishActivityForLogin() {
		Iterator<Activity> it = activityLoginList.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			// finish() is called on each entry in list order; the list itself is not cleared, so a
			// later call reaches the same activities again.
			activity.finish();
		}
	}

	/**
	 * addActivity Add activity to list
	 */
	public static void addActivity(Activity act) {
		activityList.add(act);
	}

	/**
	 * finishActivity
	 */
	public static void finishActivity() {
		Iterator<Activity> it = activityList.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			activity.finish();
		}
	}
	
	/*
	 * 某下具体获取具体Activity
	 */
	public static List<Activity> getActivity(){
		// Returns the live list, not a copy, so callers that add or remove entries change what
		// finishActivity later reaches.
		return activityList;
	}

	/**
	 * getContext get Context
	 * 
	 * @return mContext
	 */
	public static Context getContext() {
		return mContext;
	}
}
