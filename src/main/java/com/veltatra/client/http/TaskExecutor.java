/*
 * Runs work on a shared cached thread pool that is created lazily. execute wraps a plain task in
 * MainThreadRunnable so its failures are logged. submit and submitWithHandler build a
 * RequestRunnable from a request and its callbacks, and the latter also attaches a Handler and
 * returns the runnable. All three are synchronized on the class, create the pool first, and log
 * submission exceptions instead of throwing them.
 */
package com.veltatra.client.http;

import android.os.Handler;

import com.veltatra.client.ads.internals.utils.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
	private static ExecutorService executor;

	/**
	 * Creates the pool only on the first call and reuses it afterwards; the synchronized entry
	 * points serialize the null check.
	 */
	public static void initExecutor(){
		if(executor == null){
			executor = Executors.newCachedThreadPool();
		}
	}


	public static synchronized void execute(Runnable runnable) {
		try {
			initExecutor();
			executor.submit(new MainThreadRunnable(runnable));
		} catch (Exception ex){
			Logger.logWarn(String.format("HttpRequestRunnable execute  exception : %s",ex.getMessage()));
		}
	}


	public static synchronized void submit(HttpRequest request,TaskCallback callback,ErrorListener errorListener){
		initExecutor();
		RequestRunnable requestRunnable =  new RequestRunnable(request,callback,errorListener);
		try {
			// Submitted without the MainThreadRunnable wrapper, so an exception it throws is kept
			// in the discarded Future.
			executor.submit(requestRunnable);
		} catch (Exception ex){
			Logger.logWarn(String.format("HttpRequestRunnable execute  exception : %s",ex.getMessage()));
		}
	}


	public static synchronized RequestRunnable submitWithHandler(HttpRequest request, TaskCallback callback, ErrorListener errorListener,Handler handler){
		initExecutor();
		RequestRunnable requestRunnable =  new RequestRunnable(request,callback,errorListener);
		requestRunnable.setHandler(handler);
		try {
			executor.submit(requestRunnable);
		} catch (Exception ex){
			Logger.logWarn(String.format("HttpRequestRunnable execute  exception : %s",ex.getMessage()));
		}
		// Returned even if the submission above failed.
		return requestRunnable;

	}




}
