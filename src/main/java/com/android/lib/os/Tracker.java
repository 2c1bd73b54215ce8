package com.android.lib.os;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tasks that are running, so a screen can cancel them when it goes away.
 */
public class Tracker {

	private final List<ALAsyncTask<?, ?, ?>> tasks = new ArrayList<ALAsyncTask<?, ?, ?>>();

	public synchronized void add(ALAsyncTask<?, ?, ?> task) {
		tasks.add(task);
	}

	public synchronized void remove(ALAsyncTask<?, ?, ?> task) {
		tasks.remove(task);
	}

	/**
	 * Cancels the task (interrupting it) and stops tracking it. A null task is ignored, since
	 * callers may cancel before any task was created.
	 */
	public synchronized void cancel(ALAsyncTask<?, ?, ?> task) {
		if (task == null) {
			return;
		}
		task.cancel(true);
		tasks.remove(task);
	}

	public synchronized void cancellAll() {
		// A copy, because a cancelled task may remove itself while we iterate.
		for (ALAsyncTask<?, ?, ?> task : new ArrayList<ALAsyncTask<?, ?, ?>>(tasks)) {
			task.cancel(true);
		}
		tasks.clear();
	}
}
