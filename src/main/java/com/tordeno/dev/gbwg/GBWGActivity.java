package com.tordeno.dev.gbwg;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.tordeno.dev.raz0r.RazorNativeActivity;

public class GBWGActivity extends RazorNativeActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		FacebookController_Create(savedInstanceState);
	}

	@Override
	public int getLoadingScreenLayout()
	{
		return R.layout.loading_screen;
	}

	@Override
	public boolean StartExpansionFileDownload(int VersionCode)
	{
		try
		{
			if (DownloaderClientMarshaller.startDownloadServiceIfRequired(this,getIntent(),APKDownloaderService.class)!=DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
			{
				startActivity(new Intent(this,ExpansionFileDownloader.class));
				return true;
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Debug("StartExpansionFileDownload failed %s",e.getMessage());
		}

		return false;
	}
}
