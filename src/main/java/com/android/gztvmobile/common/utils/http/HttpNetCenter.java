/*
 * Process-wide scheduler with two executors built from one daemon thread factory: addTaskAndRun
 * feeds a single thread, so those requests finish in the order they were added, while addAsyncTask
 * spreads tasks over DOWNLOAD_THREADS threads that never wait for that queue. The instance is
 * created lazily under the class lock.
 */
package com.android.gztvmobile.common.utils.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求调度：普通请求在一个后台线程上依次执行，下载任务在另外的线程上同时执行
 */
public class HttpNetCenter {

	private static HttpNetCenter mInstance;

	private static final int DOWNLOAD_THREADS = 3;

	private final ExecutorService mTaskExecutor;
	private final ExecutorService mAsyncExecutor;

	private HttpNetCenter() {
		ThreadFactory factory = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable aRunnable) {
				Thread thread = new Thread(aRunnable, "HttpNetCenter");
				// Daemon threads do not keep the process alive at exit.
				thread.setDaemon(true);
				return thread;
			}
		};
		mTaskExecutor = Executors.newSingleThreadExecutor(factory);
		mAsyncExecutor = Executors.newFixedThreadPool(DOWNLOAD_THREADS, factory);
	}

	public static synchronized HttpNetCenter getInstance() {
		if (mInstance == null) {
			mInstance = new HttpNetCenter();
		}
		return mInstance;
	}

	/**
	 * 加入请求队列，按加入的顺序依次执行
	 */
	public void addTaskAndRun(HttpNetTask aTask) {
		mTaskExecutor.execute(aTask);
	}

	/**
	 * 下载任务，与请求队列同时执行
	 */
	public void addAsyncTask(HttpNetTask aTask) {
		mAsyncExecutor.execute(aTask);
	}
}
