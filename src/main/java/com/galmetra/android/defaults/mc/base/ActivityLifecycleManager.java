/*
 * Keeps a static list of weak references to live activities, newest first, so activities are
 * tracked without being kept alive. Activities add and remove themselves; exitApp finishes each
 * tracked activity that is not already finishing, then kills the current process.
 */
package com.galmetra.android.defaults.mc.base;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleManager {

	/**
	 * 当前正在运行的activity
	 */
	private static List<WeakReference<Activity>> activitys = new ArrayList<WeakReference<Activity>>();

	/**
	 * add当前的activity
	 */
	public static void addActivity(Activity act) {
		activitys.add(0, new WeakReference<Activity>(act));
	}

	/**
	 * remove已办的activity
	 */
	public static void removeActivity(Activity act) {
		// WeakReference比较的是引用本身，需按所指的activity查找
		for (int i = activitys.size() - 1; i >= 0; i--) {
			// Compares by identity of the referent; a cleared reference yields null and matches
			// only a null act.
			if (activitys.get(i).get() == act) {
				activitys.remove(i);
			}
		}
	}

	/**
	 * 关闭所有的activity
	 */
	private static void closeAllActivitys() {
		int oldSize = activitys.size();
		// Walks backwards so that removing index i does not shift entries not yet visited; live
		// activities are finished but stay listed until their own removeActivity call.
		for (int i = oldSize - 1; i >= 0; i--) {
			WeakReference<Activity> current = activitys.get(i);
			Activity temp = current.get();
			if (temp == null) {
				activitys.remove(i);
			} else if (!temp.isFinishing()) {
				temp.finish();
			}
		}
	}

	/**
	 * exitapp
	 */
	public static void exitApp() {
		closeAllActivitys();
		// The process is killed right after finish() is requested, so those activities' onDestroy
		// may never run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
