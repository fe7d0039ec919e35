/*
 * Fetches one notification from a web endpoint each time the service is started and posts it as a
 * system notification. onStartCommand starts a worker thread that calls getNotification, which
 * POSTs to Utils.API_DAILY_NOTIFICATION, reads NotificationTitle, NotificationMessage and
 * NotificationUrl from the JSON reply and passes them to showSmallNotification. The service stops
 * itself when that thread ends. The large icon comes from getBitmap, with the app icon as a
 * fallback.
 */
package com.eldevik.pushnotification.localnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.eldevik.R;

import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class MyAlarmService extends Service {

	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Lifts every StrictMode thread check for the thread that runs onStartCommand.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// the network request runs on its own thread, not the main one
		new Thread(() -> {
			try {
				getNotification();

			} catch (Exception e) {
				e.printStackTrace();
				this.stopSelf();
			}

			// destroy the service
			this.stopSelf();
		}).start();
		// Returns Service's default start mode at once, while the work carries on in the thread
		// started above.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so this service can only be run through startService.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	public void onDestroy() {
		super.onDestroy();
		Log.d("TAG", "onDestroy: onDestroy()");
	}

	private void showSmallNotification(Context context, String title,
			String message, String weburl) {

		try {

			// Tapping the notification opens weburl with ACTION_VIEW, and FLAG_CANCEL_CURRENT
			// drops any earlier pending intent with request code 0 so the newest URL is the one
			// used.
			Intent resultIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(weburl));
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent resultPendingIntent = PendingIntent.getActivity(
					context, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			int smallIconId = R.mipmap.icon;
			Bitmap LargeIcon = getBitmap();

			// Falls back to the app icon when no generated bitmap is available.
			if (LargeIcon == null) {
				LargeIcon = BitmapFactory.decodeResource(
						context.getResources(), R.mipmap.icon);
			}
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context);

			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
			bigText.bigText(message);

			// The later setWhen call replaces the earlier 0, so the time shown is the moment of
			// building; the big text style lets a long message expand, and auto-cancel removes the
			// notification once it is tapped.
			Notification notification = mBuilder.setTicker(title).setWhen(0)
					.setAutoCancel(true).setContentTitle(title)
					.setContentIntent(resultPendingIntent).setSound(uri)
					.setStyle(bigText).setWhen(System.currentTimeMillis())
					.setSmallIcon(smallIconId).setLargeIcon(LargeIcon)
					.setContentText(message).build();
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Service.NOTIFICATION_SERVICE);

			// The fixed id 111 makes each new notification replace the previous one instead of
			// stacking.
			mNotificationManager.notify(111, notification);
		} catch (Exception e) {
			e.printStackTrace();
			this.stopSelf();
		}

	}

	public void getNotification() {

		try {
			String url = Utils.API_DAILY_NOTIFICATION;

			HttpClient Client = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);

			// The POST carries no body, and BasicResponseHandler throws for any status of 300 or
			// above, so a failed reply ends up in the outer catch.
			HttpResponse response = Client.execute(httppost);

			ResponseHandler<String> handler = new BasicResponseHandler();
			String response_body = handler.handleResponse(response);
			Log.d("Http Response:", response_body);

			try {

				// getString throws if any of the three keys is missing, so a notification is shown
				// only when all of them are present.
				JSONObject JObject = new JSONObject(response_body);

				String NotificationTitle = JObject
						.getString("NotificationTitle");
				String NotificationMessage = JObject
						.getString("NotificationMessage");
				String NotificationUrl = JObject.getString("NotificationUrl");

				showSmallNotification(this.getApplicationContext(),
						NotificationTitle, NotificationMessage, NotificationUrl);

			} catch (Exception ex) {

				ex.printStackTrace();
				this.stopSelf();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Bitmap getBitmap() {
		// Returns a 200 by 200 ARGB bitmap filled with one opaque random colour; nextInt(255)
		// gives 0 to 254 for each channel.
		int w = 200, h = 200;
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		Bitmap bmp = Bitmap.createBitmap(w, h, conf);
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint();

		int alpha = 255;
		int red = new Random().nextInt(255);
		int green = new Random().nextInt(255);
		int blue = new Random().nextInt(255);

		int baseColor = Color.argb(alpha, red, green, blue);
		paint.setColor(baseColor);
		canvas.drawPaint(paint);
		return bmp;
	}
}
