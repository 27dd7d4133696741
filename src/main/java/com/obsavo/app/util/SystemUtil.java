/*
 * Reads device model and OS release from Build and checks running processes for an exact name
 * match.
 */
package com.obsavo.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * 系统信息：机型、系统版本、应用进程是否在运行。
 */
public class SystemUtil {

	public static String getSystemModel() {
		return Build.MODEL;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 包名为 packageName 的进程是否在运行 */
	public static boolean isAppAlive(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				// Only exact names match, so a process named like pkg:remote isn't counted; a null
				// list gives false.
				if (packageName.equals(p.processName)) {
					return true;
				}
			}
		}
		return false;
	}
}
