package com.tordeno.dev.gbwg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.tordeno.dev.raz0r.RazorNativeActivity;

/**
 * Displays the download progress while fetching the expansion files. Just show
 * a progress indicator and text view.
 */
public class ExpansionFileDownloader extends Activity implements IDownloaderClient {
	private IStub mDownloaderClientStub = null;
	private IDownloaderService mRemoteService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RazorNativeActivity.Debug("ExpansionFileDownloader.onCreate: Starting download.");
		mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, APKDownloaderService.class);
		RazorNativeActivity.Debug("Displaying loading screen");
		setContentView(R.layout.expansion_downloading);
	}

	@Override
	protected void onResume() {
		if (null != mDownloaderClientStub) {
			RazorNativeActivity.Debug("mDownloaderClientStub.connect(this);");
			mDownloaderClientStub.connect(this);
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		if (null != mDownloaderClientStub) {
			RazorNativeActivity.Debug("mDownloaderClientStub.disconnect(this);");
			mDownloaderClientStub.disconnect(this);
		}
		super.onStop();
	}

	@Override
	public void onServiceConnected(Messenger m) {
		RazorNativeActivity.Debug("ExpansionFileDownloader.onServiceConnected;");
		this.mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		this.mRemoteService.onClientUpdated(this.mDownloaderClientStub.getMessenger());
	}

	@Override
	public void onDownloadStateChanged(final int newState) {
		RazorNativeActivity.Debug("onDownloadStateChanged(%d)", newState);
		switch (newState) {
		case IDownloaderClient.STATE_IDLE:
			setTextViewText(R.id.progressLable, getString(R.string.idle));
			break;
		case IDownloaderClient.STATE_FETCHING_URL:
			setTextViewText(R.id.progressLable, getString(R.string.fetching_url));
			break;
		case IDownloaderClient.STATE_CONNECTING:
		case IDownloaderClient.STATE_DOWNLOADING:
			setTextViewText(R.id.progressLable, newState==IDownloaderClient.STATE_CONNECTING ? getString(R.string.connecting) : getString(R.string.downloading));
			break;
		case IDownloaderClient.STATE_COMPLETED:
		case 0:
			setTextViewText(R.id.progressLable, getString(R.string.completed));
			finish();// Close here, it's downloaded
			break;
		case IDownloaderClient.STATE_FAILED_FETCHING_URL:
			setTextViewText(R.id.progressLable, getString(R.string.idle));
			ShowFailedMessage();
			break;
		case IDownloaderClient.STATE_FAILED_UNLICENSED:
			setTextViewText(R.id.progressLable, getString(R.string.idle));
			ShowUnlicencedMessage();
			break;
		}
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		setTextViewText(R.id.progressAverageSpeed, getString(R.string.kilobytes_per_second, Helpers.getSpeedString(progress.mCurrentSpeed)));
		setTextViewText(R.id.progressTimeRemaining, getString(R.string.time_remaining, Helpers.getTimeRemaining(progress.mTimeRemaining)));
		setTextViewText(R.id.progressAsPercentage, Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal) + "%");
		setTextViewText(R.id.progressAsFraction, Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));
		View v = findViewById(R.id.progressBar);
		if (null != v && v.getClass() == ProgressBar.class) {
			ProgressBar pb = (ProgressBar) v;
			pb.setMax((int) (progress.mOverallTotal >> 8));
			pb.setProgress((int) (progress.mOverallProgress >> 8));
		}
	}

	private void setTextViewText(int id, String text) {
		View v = findViewById(id);
		if (null != v && v.getClass() == TextView.class) {
			TextView tv = (TextView) v;
			tv.setText(text);
		}
	}

	private void GoAway() {
	}
	
	private void ShowUnlicencedMessage(){
		RazorNativeActivity.Debug("Expansion file download Unlicenced!");
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("Download failed");
		alert.setMessage("The Google play store reported that the application is unlicenced.");
		alert.setButton("Quit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();  // We need to close ourself
				dialog.dismiss();
				GoAway();
			}
		});
		alert.show();
	}
	
	private void ShowFailedMessage()
	{
		RazorNativeActivity.Debug("Expansion file download failed.");
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("Download failed");
		alert.setMessage("The operating system was unable to supply to the application the URL needed to download our data. Please check your internet connection settings.");
		alert.setButton("Quit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();  // We need to close ourself
				dialog.dismiss();
				GoAway();
			}
		});
		alert.show();		
	}
	
	  @Override
	  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		  final boolean rc;
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	      finish();  // We need to close ourself
	      GoAway();
	      rc = true;
	      break;
	    default:
	    	rc = super.onKeyDown(keyCode, event);
	      break;
	    }
	    return rc;
	  }
}
