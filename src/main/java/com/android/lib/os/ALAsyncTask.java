package com.android.lib.os;

import android.os.AsyncTask;

/**
 * AsyncTask that reports to a Tracker: it is tracked from onPreExecute until it finishes or is
 * cancelled.
 */
public abstract class ALAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private final Tracker mTracker;

	public ALAsyncTask(Tracker tracker) {
		mTracker = tracker;
	}

	@Override
	protected void onPreExecute() {
		mTracker.add(this);
	}

	@Override
	protected void onPostExecute(Result result) {
		mTracker.remove(this);
	}

	@Override
	protected void onCancelled() {
		mTracker.remove(this);
	}
}
