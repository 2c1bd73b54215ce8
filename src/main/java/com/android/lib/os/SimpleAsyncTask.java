/*
 * Runs background work through ALAsyncTask with one shared static Tracker, reporting to an
 * optional callback: progress is shown before the work and hidden after it, then the result goes
 * out tagged with the task's what code, which is taken from a shared atomic counter unless passed
 * in.
 */
package com.android.lib.os;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class SimpleAsyncTask<Params, Result> extends
		ALAsyncTask<Params, Void, Result> {
	public static Tracker mTracker = new Tracker();
	protected IHandlerCallBack mIprogress = null;
	private int what;
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	public SimpleAsyncTask() {
		super(mTracker);
		what = generateWhat();
	}

	public SimpleAsyncTask(IHandlerCallBack iprogress) {
		super(mTracker);
		this.mIprogress = iprogress;
		what = generateWhat();
	}

	public SimpleAsyncTask(IHandlerCallBack iprogress, int what) {
		super(mTracker);
		this.mIprogress = iprogress;
		this.what = what;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public int getWhat() {
		return this.what;
	}

	@Override
	protected abstract Result doInBackground(Params... backParam);

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (null != mIprogress) {
			mIprogress.showProgress(true);
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (null != mIprogress) {
			mIprogress.showProgress(false);
			mIprogress.handleMessage(what, result);
		}
	}

	private static int generateWhat() {
		for (;;) {
			final int result = sNextGeneratedId.get();
			// This is up to 24 bits of unique what value:
			int newValue = result + 1;
			// When the counter holds 0xFFFFFF, that value is returned and the counter resets to 1,
			// so codes stay within 1..0xFFFFFF.
			if (newValue > 0xFFFFFF)
				newValue = 1; // Roll over to 1, not 0.
			// A failed swap means another thread took this value first, so the loop retries.
			if (sNextGeneratedId.compareAndSet(result, newValue)) {
				return result;
			}
		}
	}
}
