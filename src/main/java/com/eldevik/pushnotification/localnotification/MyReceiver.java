/*
 * Reacts to each alarm broadcast by starting MyAlarmService, which fetches and posts the
 * notification. Any exception raised while starting the service is logged and swallowed.
 */
package com.eldevik.pushnotification.localnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.w3c.dom.NodeList;

public class MyReceiver extends BroadcastReceiver {

	/**
	 * Utils uses this same request code when it builds the alarm's PendingIntent.
	 */
	final public static int REQUEST_CODE = 12345;
	NodeList nodelist;

	@Override
	public void onReceive(Context context, Intent intent) {

		try {

			Log.d("TAG", "Locla Push Notification");

			Intent serviceIntent = new Intent(context, MyAlarmService.class);
			context.startService(serviceIntent);

		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
