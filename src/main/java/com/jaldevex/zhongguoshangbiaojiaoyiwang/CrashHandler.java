/*
 * Shared process-wide handler for uncaught exceptions. init stores a Context and remembers
 * whichever default handler was installed before it. uncaughtException logs each crash with the
 * package name and thread name, then passes the exception on to that earlier handler.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录崩溃信息，然后交给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// If init is called a second time, this check stops the handler from recording itself as
		// its own predecessor, which would make uncaughtException call itself without end.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "[" + mContext.getPackageName() + "] uncaught exception in thread \"" + thread.getName() + "\"", ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
