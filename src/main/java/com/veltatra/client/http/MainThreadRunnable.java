/*
 * Wraps a task so that any Throwable it raises is logged with the id of the thread running it
 * instead of propagating.
 */
package com.veltatra.client.http;

import com.veltatra.client.ads.internals.utils.Logger;

public class MainThreadRunnable implements Runnable {
	private final Runnable task;

	public MainThreadRunnable(Runnable runnable){
		this.task = runnable;
	}

	@Override
	public void run() {
		try {
			task.run();
		} catch (Throwable e) {
			Logger.logError(String.format("run error in thread:%s",Thread.currentThread().getId()),e);
		}
	}
}
