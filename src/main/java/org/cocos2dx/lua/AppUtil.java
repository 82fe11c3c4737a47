/*
 * Opens the system chooser for a support e-mail prefilled with device model, Android version, app
 * version code and optional caller text. Nothing happens until init has stored the activity, which
 * starts the chooser.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppUtil {

	private static Cocos2dxActivity _activity;

	public static void init (Cocos2dxActivity activity) {
		AppUtil._activity = activity;
	}

	public static void showContact(String extra) throws PackageManager.NameNotFoundException {
		if (_activity == null) {
			return;
		}

		Intent emailIntent = new Intent(Intent.ACTION_SEND);

		// Package info comes from Cocos2dxActivity's static context; a NameNotFoundException goes
		// to the caller.
		Context context = Cocos2dxActivity.getContext();
		PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		StringBuilder sb = new StringBuilder();
		sb.append("Device model: ").append(Build.MODEL);
		sb.append(", Firmware version: ").append(android.os.Build.VERSION.RELEASE);
		sb.append(", App version: ").append(pInfo.versionCode);
		// An empty extra adds nothing; extra "uid=7" gives "..., App version: 12, uid=7," followed
		// by a newline.
		if (!"".equals(extra)) {
			sb.append(", ").append(extra);
		}
		// The trailing newline makes anything typed after it start on a new line.
		sb.append(",\n");
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ "support@studio.example"});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Trials of Heroes Problems");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());
		_activity.startActivity(Intent.createChooser(emailIntent, "Problem e-mail"));
	}
}
