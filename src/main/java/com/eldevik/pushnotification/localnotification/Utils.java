/*
 * Registers the repeating wake-up alarm that broadcasts to MyReceiver, which starts the
 * notification service.
 */
package com.eldevik.pushnotification.localnotification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class Utils {

	public static NotificationManager mManager;
	public static String API_DAILY_NOTIFICATION = "http://api.example/Android/WebService/DailyNotification/dailynotification.php";

	private PendingIntent pendingIntent;

	public void sheaduleAlarm(Context context) {
		Intent myIntent = new Intent(context, MyReceiver.class);
		// The fixed request code together with FLAG_UPDATE_CURRENT reuses one PendingIntent, so
		// calling this again replaces the alarm instead of adding a second one.
		pendingIntent = PendingIntent.getBroadcast(context, MyReceiver.REQUEST_CODE,
				myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// repeats every four hours
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, 60000L,
				4 * AlarmManager.INTERVAL_HOUR, pendingIntent);

	}
}
