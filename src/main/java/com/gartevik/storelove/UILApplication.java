/*
 * Application subclass that builds process-wide singletons in onCreate. It sets up the image
 * loader with placeholder images for stub, empty-URI and failed loads, memory and disk caching,
 * and RGB_565 bitmaps. It also creates the SQLHelper and the insert, update, delete and get
 * helpers, which are exposed through static getters. Activities reach the local database only
 * through these statics, so the getters return usable objects only after onCreate has run.
 */
package com.gartevik.storelove;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.gartevik.storelove.database.SQLDeleteHelper;
import com.gartevik.storelove.database.SQLGetHelper;
import com.gartevik.storelove.database.SQLHelper;
import com.gartevik.storelove.database.SQLInsertHelper;
import com.gartevik.storelove.database.SQLUpdateHelper;

public class UILApplication extends Application {
	public static ImageLoader imageLoader;
	public static DisplayImageOptions options;
	public static SQLHelper openHelper;
	public static Context sContext = null;

	public static SQLInsertHelper sqlInsertHelper = null;
	public static SQLUpdateHelper sqlUpdateHelper = null;
	public static SQLDeleteHelper sqlDeleteHelper = null;
	public static SQLGetHelper sqlGetHelper = null;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
		// Initialisation runs only while the static imageLoader is unset, so ImageLoader is
		// configured once per process.
		if (imageLoader == null) {
			initImageLoader(getApplicationContext());
			imageLoader = ImageLoader.getInstance();
			L.disableLogging();
			// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which halves bitmap
			// memory at the cost of transparency.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.placeholder)
					.showImageForEmptyUri(R.drawable.placeholder)
					.showImageOnFail(R.drawable.placeholder).cacheInMemory(true)
					.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		openHelper = new SQLHelper(this);
		sqlInsertHelper = new SQLInsertHelper();
		sqlUpdateHelper = new SQLUpdateHelper();
		sqlDeleteHelper = new SQLDeleteHelper();
		sqlGetHelper = new SQLGetHelper();
	}

	public static void initImageLoader(Context context) {
		// LIFO loads the most recently requested images first. denyCacheImageMultipleSizesInMemory
		// keeps one decoded size per URI in memory, and disk cache files are named by MD5 hash.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 
	 * @return Writable database
	 */
	public static synchronized SQLiteDatabase getWritableDB() {
		// Synchronized on the class, so calls to this method and getReadableDB never run at the
		// same time.
		return openHelper.getWritableDatabase();
	}

	/**
	 * 
	 * @return Readable database
	 */
	public static synchronized SQLiteDatabase getReadableDB() {
		return openHelper.getReadableDatabase();
	}

	/**
	 * 
	 * @return SQLInsertHelper -SQLInsertHelper
	 */
	public static SQLInsertHelper getInsertHelper() {
		return sqlInsertHelper;
	}

	/**
	 * 
	 * @return SQLUpdateHelper
	 */
	public static SQLUpdateHelper getUpdateHelper() {
		return sqlUpdateHelper;
	}

	/**
	 * 
	 * @return SQLDeleteHelper
	 */
	public static SQLDeleteHelper getDeleteHelper() {
		return sqlDeleteHelper;
	}

	/**
	 * 
	 * @return SQLGetHelper
	 */
	public static SQLGetHelper getGetHelper() {
		return sqlGetHelper;
	}

}
