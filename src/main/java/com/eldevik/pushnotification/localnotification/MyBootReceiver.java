/*
 * Schedules the repeating alarm again whenever this receiver gets a broadcast, by calling
 * Utils.sheaduleAlarm with the context it was handed.
 */
package com.eldevik.pushnotification.localnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // schedules the repeating notification alarm again
    	Utils utils = new Utils();
    	utils.sheaduleAlarm(context);
    }
}
