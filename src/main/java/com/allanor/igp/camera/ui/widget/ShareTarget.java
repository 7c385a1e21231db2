/*
 * Names an app by its package and an optional activity class, checks whether the app is present,
 * and points a send intent at it.
 */
package com.allanor.igp.camera.ui.widget;

import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * An app to share with: its package, and the activity in it where one is given.
 */
public class ShareTarget {
	private final String packageName;
	private final String className;

	public ShareTarget(String packageName, String className) {
		this.packageName = packageName;
		this.className = className;
	}

	public boolean isInstalled(PackageManager packageManager) {
		try {
			// The package manager answers "not installed" by throwing NameNotFoundException, which
			// is caught below as false.
			packageManager.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void addTo(Intent intent) {
		// With a class, the intent names one exact component; without one, it is limited to the
		// package and the system picks the matching activity.
		if (className != null)
			intent.setClassName(packageName, className);
		else
			intent.setPackage(packageName);
	}
}
