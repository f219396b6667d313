package com.tordeno.dev.gbwg;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class NoticeService extends IntentService {
	
public static final String BROADCAST = "com.tordeno.dev.gbwg.NoticeService.BROADCAST";
    
    public static Intent broadcast = new Intent(BROADCAST);
	
	public NoticeService(){
		super("NoticeService");
	}
	
	@Override
	protected void onHandleIntent(Intent service_intent){
		broadcast.replaceExtras(service_intent.getExtras());
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
	}
}
