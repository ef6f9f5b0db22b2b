package com.gartevik.storelove.utils;

import android.os.AsyncTask;
import android.os.Build;

public class AsyncTaskTools {

	/** Runs the task on AsyncTask's thread pool, so that tasks of one screen may overlap. */
	@SafeVarargs
	public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			task.execute(params);
		}
	}
}
