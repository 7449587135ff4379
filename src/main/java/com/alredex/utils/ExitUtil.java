/*
 * Keeps one process-wide list of activities that add and remove themselves, so that a single call
 * can finish every activity still listed. The private constructor makes the lazily created
 * instance the only holder of that list.
 */
package com.alredex.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/*
 * 退出管理类：保存所有打开的Activity，退出时全部关闭
 */
public class ExitUtil {
	private static ExitUtil instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	private ExitUtil() {
	}

	public static synchronized ExitUtil getInstance() {
		if (instance == null) {
			instance = new ExitUtil();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	// 关闭所有打开的Activity
	public void exitApp() {
		// The loop runs over a copy, so if finish leads to removeActivity being called, the live
		// list can change without breaking the iteration.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
	}
}
