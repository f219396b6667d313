package com.tordeno.dev.gbwg;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class APKDownloaderService extends DownloaderService {
	// You must use the public key belonging to your publisher account
	public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	// You should also modify this salt
	public static final byte[] RANDOM_SALT = new byte[] { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x10, 0x11, 0x12, 0x13, 0x14 };
	
	@Override
	public String getPublicKey() {
		return BASE64_PUBLIC_KEY;
	}
	
	@Override
	public byte[] getSALT() {
		return RANDOM_SALT;
	}

	@Override
	public String getAlarmReceiverClassName() {
		return APKAlarmReceiver.class.getName();
	}
}
