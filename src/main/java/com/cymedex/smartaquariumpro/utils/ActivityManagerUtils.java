/*
 * Keeps a process-wide list of activities so code can finish one, all but one class, or every
 * activity before exit. The single instance is created eagerly, and the list holds strong
 * references until an entry is removed.
 */
package com.cymedex.smartaquariumpro.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityManagerUtils {

	private static ActivityManagerUtils mActivityManagerUtils = new ActivityManagerUtils();
	
	private List<Activity> activities = new ArrayList<Activity>();
	
	private ActivityManagerUtils(){}
	
	public static ActivityManagerUtils getInstance(){
		return mActivityManagerUtils;
	}
	
	/**添加Activity到堆栈
	 * @param activity
	 */
	public void addActivity(Activity activity){
		activities.add(activity);
	}
	
	/**结束指定的activity
	 * @param activity
	 */
	public void finishActivity(Activity activity){
		if(activity != null){
			activities.remove(activity);
			activity.finish();
		}
	}
	
	 public void exit() {
         for (Activity activity : activities) {
             if (activity != null) {
                 activity.finish();
             }
         }
         // Ends the whole process after the finish calls; the list is not cleared first.
         System.exit(0);
	 }

	/**
	 * 不结束界面
	 */
	public void removeActivity(Class<?> cls){
		if (this.activities != null){
			Iterator<Activity> iterator = activities.iterator();
			while (iterator.hasNext()) {
				Activity activity = iterator.next();
				if (activity.getClass().equals(cls)) {
					// The break right after removal stops the iterator before it sees the changed
					// list, which would otherwise throw ConcurrentModificationException.
					activities.remove(activity);
					break;
				}
			}
		}
	}

	/**
	 * 移除除了某一类型的Activity以外的所有Activity
	 */
	public void removeAllOutLogin(Class<?> cls){
		// Matches are collected and removed after the loop, since removing inside the for-each
		// would throw ConcurrentModificationException.
		List<Activity> temp = new ArrayList<>();
		if (this.activities != null){
			for (Activity activity : activities) {
				if (!activity.getClass().equals(cls)) {
					activity.finish();
					temp.add(activity);
				}
			}
			activities.removeAll(temp);
		}
	}
	
	/**结束指定类名的Activity
	 * @param cls
	 */
	public void finishActivityclass(Class<?> cls){
		
		if(activities != null){
			for (Activity activity : activities) {
				if (activity.getClass().equals(cls)) {
					activities.remove(activity);
					finishActivity(activity);
					break;
				}
			}
		}
	}
	
}
