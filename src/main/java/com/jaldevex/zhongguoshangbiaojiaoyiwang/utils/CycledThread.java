/*
 * Runs a task on a daemon thread after every sleep of period milliseconds, so the first run waits
 * one full period.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.utils;

/**
 * 周期执行的线程：每隔 period 毫秒执行一次任务，直到 _stop()。
 */
public class CycledThread extends Thread {

	private final Runnable mTask;
	private final int mPeriod;
	private volatile boolean mRunning = true;

	public CycledThread(Runnable task, int period) {
		mTask = task;
		mPeriod = period;
		setDaemon(true);
	}

	@Override
	public void run() {
		while (mRunning) {
			try {
				sleep(mPeriod);
			} catch (InterruptedException e) {
				break;
			}
			// Rechecked after waking, so a stop that lands just as the sleep ends skips the task.
			if (!mRunning) {
				break;
			}
			mTask.run();
		}
	}

	public void _stop() {
		mRunning = false;
		interrupt();
	}
}
