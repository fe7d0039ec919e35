/*
 * Robolectric tests of the alarm chain. A boot broadcast must leave a repeating wake-up alarm
 * whose PendingIntent broadcasts to MyReceiver, and sending that PendingIntent must end with
 * MyAlarmService started. Both tests read the alarm through nextAlarm from the shadowed
 * AlarmManager.
 */
package com.eldevik.pushnotification.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
		return shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
	}

	@Test
	public void bootSchedulesTheFourHourAlarmToMyReceiver() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Broadcasts are queued on the main looper, so idling it runs the receiver before the
		// alarm is read; without it no alarm would be found.
		shadowOf(Looper.getMainLooper()).idle();

		ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(60000L, alarm.getTriggerAtMs());
		// Four hours is 4 × 3,600,000 = 14,400,000 ms between repeats.
		assertEquals(4 * AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
		ShadowPendingIntent operation = shadowOf(alarm.operation);
		assertTrue(operation.isBroadcastIntent());
		assertEquals(MyReceiver.REQUEST_CODE, operation.getRequestCode());
		assertEquals(MyReceiver.class.getName(), operation.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void firedAlarmStartsMyAlarmService() throws Exception {
		// Schedules the alarm directly rather than through boot, then fires it by hand.
		new Utils().sheaduleAlarm(app);
		nextAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MyAlarmService.class.getName(), started.getComponent().getClassName());
	}
}
