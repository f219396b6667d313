package com.tordeno.dev.gbwg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class GCMManager extends BroadcastReceiver {
	
	public static final String GCM_PREF_INFO = "gcm_pref_info";
	public static final String GCM_PREF_REGISTRATION_ID = "registration_id";
	
	public static final int GCM_NOTIFICATION_ID_MATCH = 1001;
	public static final int GCM_NOTIFICATION_ID_FRIEND = 1002;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			Log.v("GBWG", "Received registration ID");
			final String registrationId = intent.getStringExtra("registration_id");
		    String error = intent.getStringExtra("error"); 
		    if (error != null && error.length() != 0) {
		    	Log.w("GBWG", "Failed to register for GCM, error= " + error);
		    	return;
		    }
		    SharedPreferences appPrefs = context.getSharedPreferences(GCM_PREF_INFO, Context.MODE_PRIVATE);
		    SharedPreferences.Editor appPrefsEditor = appPrefs.edit();
		    appPrefsEditor.putString(GCM_PREF_REGISTRATION_ID, registrationId);
		    appPrefsEditor.commit();
		    
		    Log.v("GBWG", "RegistrationID: "+registrationId);
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			Bundle bundle = intent.getExtras();
			publishNotification(context, bundle);
		}
	}
	
	public void publishNotification(Context ctx, Bundle bundle){		
		String string_id = bundle.getString("id");
		String string_num = bundle.getString("num_pending");
		int notify_id, notify_num;
		try {
			notify_id = Integer.parseInt(string_id);
			notify_num = Integer.parseInt(string_num);
		} catch (NumberFormatException e) {
			Log.w("GBWG", "Push message without a numeric id or num_pending: " + string_id + ", " + string_num);
			return;
		}
		String notify_title = bundle.getString("title");
		String notify_message = bundle.getString("message");
		String notify_payload = bundle.getString("payload");
		
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(ctx, GBWGActivity.class);
		intent.putExtra("playload", notify_payload);	
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, notify_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
        Notification notification = new NotificationCompat.Builder(ctx)
						        		.setContentIntent(pendingIntent)
						        		.setSmallIcon(R.drawable.ic_stat_notify)
						        		.setTicker(notify_title)
						        		.setWhen(System.currentTimeMillis())
										.setAutoCancel(true)
						        		.setContentTitle(notify_title)
						        		.setContentText(notify_message)
						        		.setNumber(notify_num)
						        		.getNotification();		
        notification.number = notify_num;	// support-v4 r7 drops setNumber on Honeycomb and later
        
        notificationManager.notify(notify_id, notification);
        
        Intent servince_intent = new Intent(ctx, NoticeService.class);
        servince_intent.putExtra("id", notify_id);
        servince_intent.putExtra("paylod", notify_payload);
        ctx.startService(servince_intent);
	}
}
