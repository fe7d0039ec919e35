/*
 * Runs MyAlarmService against a separate HTTP server process that reads its answers from a named
 * pipe. The tests check that the service posts notification 111 from today's line, or posts
 * nothing, and stops itself either way. The class-wide pipe, process and URL are set up once
 * before the tests and removed after. runService writes the pipe only once startCommand has
 * returned, so the server's read blocks until then.
 */
package com.eldevik.pushnotification.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAlarmServiceTest {

	private static final LocalDate TODAY = LocalDate.now();
	private static Path notifications;
	private static Process server;
	private static String serverUrl;

	// the stand-in of stubs/, started as the README starts it, on a pipe
	@BeforeClass
	public static void startServer() throws Exception {
		notifications = Path.of("target/notifications");
		// waitFor makes sure the pipe exists before the server is started with it.
		new ProcessBuilder("mkfifo", notifications.toString()).start().waitFor();
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/DailyNotificationServer.java", "0", notifications.toString()).start();
		// The server's first output line is its URL, and reading it also waits until the server is
		// listening.
		serverUrl = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.destroy();
		Files.delete(notifications);
	}

	// starts the service as Android does; the server gets its line if the start returns at once
	private Notification runService(LocalDate date) throws Exception {
		Utils.API_DAILY_NOTIFICATION = serverUrl;
		Context app = RuntimeEnvironment.getApplication();
		CountDownLatch started = new CountDownLatch(1);
		// A reader of the pipe blocks until this write. If the start has not returned within 5
		// seconds, an empty write makes the server answer 404.
		ForkJoinPool.commonPool().submit(() -> Files.write(notifications, started.await(5, TimeUnit.SECONDS)
				? List.of(date + "\tToday\tFresh news\thttp://example.com/today") : List.of()));
		MyAlarmService service = Robolectric.buildService(MyAlarmService.class, new Intent(app, MyAlarmService.class))
				.create().startCommand(0, 1).get();
		started.countDown();
		// Polls every 10 ms, failing after 500 tries (about 5 seconds), until the service has
		// called stopSelf.
		for (int i = 0; !shadowOf(service).isStoppedBySelf(); i++) {
			assertTrue(i < 500);
			Thread.sleep(10);
		}
		// Null when the service posted no notification with id 111.
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(111);
	}

	@Test
	public void showsTodaysNotificationAndStops() throws Exception {
		Notification notification = runService(TODAY);
		assertEquals("Today", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Fresh news", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, tap.getAction());
		assertEquals("http://example.com/today", tap.getDataString());
	}

	@Test
	public void showsNothingWithoutTodaysLineAndStops() throws Exception {
		// Tomorrow's date never matches the server's today, so it answers 404.
		assertNull(runService(TODAY.plusDays(1)));
	}
}
