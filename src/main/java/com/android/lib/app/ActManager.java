package com.android.lib.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity stack: activities add themselves on create and remove themselves on destroy, so a group
 * of screens can be closed together.
 */
public class ActManager {

	private static ActManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ActManager() {
	}

	public static synchronized ActManager getAppManager() {
		if (instance == null) {
			instance = new ActManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeAct(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 结束并移除指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	public void finishAllActivity() {
		// A copy, in case finish() leads to removeAct() while iterating.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}

	/**
	 * Finishes activities from the top down until the top one's simple class name equals
	 * simpleClassName; that one stays. If none matches, every activity in the stack is finished.
	 */
	public void back(String simpleClassName) {
		while (!activityStack.isEmpty()) {
			Activity top = activityStack.peek();
			if (top.getClass().getSimpleName().equals(simpleClassName)) {
				break;
			}
			activityStack.pop();
			top.finish();
		}
	}
}
