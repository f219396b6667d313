/*
 * Hosts the game's native code as a NativeActivity and gives the native side a flat set of public
 * Java methods for screen size, network state, dialogs, toasts, URLs, saved data, files, alarms,
 * notifications, analytics, licensing and purchases, while static native methods carry results
 * back the other way. Most UI work is wrapped in small Runnable classes and posted with
 * runOnUiThread, so those methods can be called from a thread other than the UI thread. Jobs meant
 * for the native rendering thread are queued by RunOnGLThread and drained in one batch by
 * RunAllGLRunnables. Helper objects for adverts, social sign-in, game services, billing and
 * preferences live in fields, most of them null until onCreate or an explicit create call, and
 * most forwarding methods do nothing or return a default while their helper is missing. The
 * lifecycle callbacks fan out to whichever helpers exist, register and unregister the rotation
 * sensor, and connect or disconnect the game services helper.
 */
package com.tordeno.dev.raz0r;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NativeActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The activity is its own connection listener for the game services client and its own sensor
 * listener, which is why onResume can pass this to registerListener and why the GooglePlus helper
 * receives this in its calls.
 */
public class RazorNativeActivity extends NativeActivity implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, SensorEventListener
{
	/**
	 * Null until EnableAmazonStore runs; once set, IAP_Buy, IAP_ProcessOutstandingPurchases,
	 * IAP_GetPrices and IAP_AddProduct use it in preference to iapPurchases, and onResume asks
	 * PurchasingService for user data.
	 */
	public 		IAP_Amazon							AmazonStore=null;
	/**
	 * Created in onCreate; the URLDownloader_ wrappers use it without a null check, so they rely
	 * on onCreate having run first.
	 */
	private		URLDownloader						urlDownloader=null;
	/**
	 * Stays null until FacebookController_Create; every Facebook wrapper and every lifecycle
	 * forward checks for null before using it.
	 */
	private	    FacebookController					facebookController=null;
	/**
	 * Built with the activity itself, so the advert wrappers and the lifecycle forwards can use it
	 * without null checks, even before onCreate.
	 */
	private		AdvertController					advertController=new AdvertController();
	/**
	 * Created in onCreate; while null the SaveData_ methods do nothing or return their defaults,
	 * RateMe_ShowPopup shows nothing and RateMe_HasUserRatedGame reports false.
	 */
	private		GamePrefs							thePreferences=null;

	/**
	 * Null until CreateGooglePlusAPI; onStart, onStop, onActivityResult and all GooglePlus_
	 * wrappers skip their work while it is null.
	 */
	private		GooglePlus							googlePlus=null;
	/**
	 * Static so GetThePackageName can be called without an activity reference; it is null until
	 * the first onCreate stores the package name.
	 */
	private		static String						ThePackageName;

	public static String GetThePackageName()
	{
		return ThePackageName;
	}

	/**
	 * Returns the default display width in pixels, using getSize and falling back to the older
	 * getWidth; it returns 0 if a different exception is thrown.
	 */
	public int GetScreenWidth()
	{
		int ScreenWidth=0;
		
		// Fetch the screen size.
		WindowManager wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display=wm.getDefaultDisplay();

		// getSize may not exist on older OS versions, so we trap the missing method.
		
		try
		{
			/* Better */
			Point size = new Point();
			// getSize fills the Point with the display size; on an OS without this method the call
			// throws NoSuchMethodError, an Error rather than an Exception, which is why it has its
			// own catch clause.
			display.getSize(size);
			ScreenWidth = size.x;
		}
		catch (java.lang.NoSuchMethodError TheError)
		{
			/* Well ok. */
			ScreenWidth = display.getWidth();
		}		
		catch (Exception TheError)
		{
			Debug("GetScreenWidth failed "+TheError.toString());
		}
		
		return ScreenWidth; 
	}
	
	/**
	 * Same lookup as GetScreenWidth but for the height, followed by a model-specific adjustment.
	 */
	public int GetScreenHeight()
	{
		// Fetch the screen size.
		WindowManager wm =(WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display=wm.getDefaultDisplay();

		int ScreenHeight=0;
		
		try
		{
			/* Better */
			Point size = new Point();
			display.getSize(size);
			ScreenHeight = size.y;
		}
		
		catch (java.lang.NoSuchMethodError TheError)
		{
			/* Well ok. */
			ScreenHeight = display.getHeight();
			
		}
		catch (Exception TheError)
		{
			Debug("GetScreenWidth failed "+TheError.toString());
		}
			
		// For one device model the height is reduced by 20 pixels, so a reported height of 600 is
		// returned as 580; every other model gets the display value unchanged.
		if ("Kindle Fire".equals(Build.MODEL))
		{
			ScreenHeight -= 20;
		}

		return ScreenHeight; 
	}	
	
	/* Return a two char code (eg. "en")  */
	public String GetLanguageCode()
	{
		// Read from the default locale on every call, so a language change made while the game
		// runs is picked up on the next call.
		return Locale.getDefault().getLanguage();
	}

	/**
	 * 
	 * Returns the network state: 1 when connected, 2 when not connected, 0 if the state couldn't be queried.
	 * 
	 */
	private	static final	int	    NETWORK_QUERY_FAILED			= 0;		/* The connectivity query failed. */
	/**
	 * The connected value comes from NetworkInfo.State.CONNECTED.ordinal(), which is 1, so callers
	 * see 0 for a failed query, 1 for connected and 2 for not connected.
	 */
	private static final	int		NETWORK_NOT_CONNECTED			= 2;		/* No active or connected network. */
	
	/**
	 * Holds the uptime in milliseconds after which the next query may run, not the time of the
	 * last query; starting at 0 makes the first call query at once.
	 */
	private long		    LastServicePoll=0;
	/**
	 * Last state read from the connectivity service, returned unchanged while the cache time has
	 * not run out.
	 */
	private	int				LastNetworkState=0;

	public	int GetNetworkState()
	{
		int			theNetworkState=NETWORK_QUERY_FAILED;
		
		try
		{
			// Poll for network state only once every 10 seconds.
			final		long	 CacheTime=10000;

			long	CurTime=SystemClock.uptimeMillis();
			// Worked case: a first call at uptime 5000 queries and sets the limit to 15000; calls
			// up to and including uptime 15000 return the cached state, and a call at 15001
			// queries again.
			if (LastServicePoll < CurTime)
			{
				LastServicePoll=CurTime+CacheTime;

				// getActiveNetworkInfo returns null when there is no default network, and that is
				// reported as not connected rather than as a failed query.
				ConnectivityManager cm=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork=cm.getActiveNetworkInfo();
				
				if (activeNetwork==null)
				{
					LastNetworkState=NETWORK_NOT_CONNECTED;
				}
				else
				{
					if (activeNetwork.isConnected())
					{
						// Only an active network that reports isConnected counts as connected; one
						// that is still connecting or is suspended gives the not-connected value.
						LastNetworkState=NetworkInfo.State.CONNECTED.ordinal();
					}
					else
					{
						LastNetworkState=NETWORK_NOT_CONNECTED;
					}
				}
			}

			// The copy is made inside the try, so any exception in the query, such as a
			// SecurityException when the app lacks the network-state permission, leaves the result
			// at NETWORK_QUERY_FAILED.
			theNetworkState=LastNetworkState;
		}
		catch (Exception e)
		{
			// Catch-all..
		}

		return theNetworkState;
	}

	/**
	 * Opens the URL with whichever app handles ACTION_VIEW for it; if none can, startActivity
	 * throws ActivityNotFoundException, which is only logged.
	 */
	public void OpenURL(String url)
	{
	    Intent intent=new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse(url));
		try
		{
		    startActivity(intent);
		}
		catch (Exception Ex)
		{
		    Debug("OpenURL(%s) failed %s",url,Ex.getMessage());
		}		
		
	}

	/**
	 * The result of the launched activity comes back through onActivityResult with RequestCode,
	 * where it is offered to each helper that exists.
	 */
	public void OpenURL(String url,int RequestCode)
	{
	    Intent intent=new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse(url));
		try
		{
		    startActivityForResult(intent,RequestCode);
		}
		catch (Exception Ex)
		{
		    Debug("OpenURL(%s,%d) failed %s",url,RequestCode,Ex.getMessage());
		}		
		
	}

	/**
	 * Only read and written inside runnables posted to the UI thread, so the show and hide paths
	 * see it in the order they were posted.
	 */
	private	Dialog loadingScreen=null;
	
	/**
	 * 
	 * Show/Hide the activity indicator.
	 * 
	 */
	public void ShowLoadingScreen(boolean On)
	{
		// getLoadingScreenLayout returns 0 here, so unless a subclass overrides it, a request to
		// show takes the else branch and only hides any existing screen.
		final int resID=getLoadingScreenLayout();
		
		if (On && (resID!=0))
		{
			// A local class receives its values through Init, which returns the Runnable so
			// construction, setup and posting fit in one expression.
			final class ShowIt implements Runnable
			{
				int		resID;
				Context theContext;
					
				Runnable Init(Context aContext,int aResID)
				{
					theContext=aContext;
					resID=aResID;
					return this;
				}
					
				public void run()
				{
					// Each show makes a new full-screen dialog and overwrites the field, so a
					// second show before a hide leaves the earlier dialog on screen without a
					// reference to it.
					loadingScreen=new Dialog(theContext,android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
					loadingScreen.setContentView(resID);
					loadingScreen.show();
					
					Window w=loadingScreen.getWindow();
					// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog's window reach the
					// window behind it, and clearing FLAG_DIM_BEHIND keeps the game behind the
					// indicator undimmed.
					w.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
					w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				}
			};
			
			runOnUiThread(new ShowIt().Init(this,resID));
		}
		else
		{
			// On the UI thread, after a show posted before
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					// The null check lets a hide arrive when nothing is showing, or twice in a
					// row, without effect.
					if (null != loadingScreen)
					{
						loadingScreen.dismiss();
						loadingScreen=null;
					}
				}
			});
		}
	}

	/**
	 * 
	 * Return the resource id of the loading screen layout, 0 for none.
	 * 
	 */
	public int getLoadingScreenLayout()
	{
		// Returns 0, which ShowLoadingScreen reads as no loading screen; a subclass returns a
		// layout resource id to enable one.
		return 0;
	}
	
	/**
	 * 
	 * Helper to build a dialog box with a title and content.
	 * 
	 * @param Title
	 * @param Message
	 */
	public AlertDialog.Builder GetDialogBuilder(String Title,String Message)
	{
		// The Holo theme wrapper gives every dialog built here that theme whatever theme the
		// activity itself uses.
		AlertDialog.Builder builder=new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo));

		builder.setTitle(Title);
		builder.setMessage(Message);
		
		return builder;
	}

	/**
	 * ShowPopup_Information, shows a popup containing information.
	 * @param theTitle
	 * @param theMessage
	 */
	public void ShowPopup_Information(String theTitle,String theMessage)
	{		
		final class ShowMessage implements Runnable
		{
			String Title;
			String Message;

			Runnable Init(String theTitle,String theMessage)
			{
				Title=theTitle;
				Message=theMessage;
				
				return this;
			}

			public void run()
			{
				// Built directly on the activity without the theme wrapper, so this popup takes
				// the activity's theme rather than the one GetDialogBuilder applies.
				AlertDialog errorAlert=new AlertDialog.Builder(RazorNativeActivity.this).create();

				errorAlert.setTitle(Title);
				errorAlert.setMessage(Message);

				// The empty listener is enough because pressing a standard AlertDialog button
				// dismisses the dialog by itself.
				errorAlert.setButton(AlertDialog.BUTTON_POSITIVE,"Ok",new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,int which)
					{
					}
				});

				errorAlert.show();
			}
		};
		
		// Posting to the UI thread lets this method be called from a non-UI thread, where creating
		// the dialog directly would fail.
		runOnUiThread(new ShowMessage().Init(theTitle,theMessage));		
	}

	public void ShowInsufficientGLSupport()
	{		
		final class ShowMessage implements Runnable
		{
			public void run()
			{
				// The dialog is not cancelable and has no buttons, so the back key and touches
				// outside it cannot close it.
				AlertDialog errorAlert=RazorNativeActivity.this.GetDialogBuilder("Sorry","Your device has insufficient Open GL hardware to run this game.").create();

				errorAlert.setCancelable(false);
				errorAlert.show();
			}
		};
		
		runOnUiThread(new ShowMessage());		
	}

	public void ShowNoNEON()
	{		
		final class ShowMessage implements Runnable
		{
			public void run()
			{
				// Same non-cancelable, buttonless dialog as ShowInsufficientGLSupport, with a
				// CPU-features message instead.
				AlertDialog errorAlert=RazorNativeActivity.this.GetDialogBuilder("Sorry","Your device does not have the CPU features to run this game.").create();

				errorAlert.setCancelable(false);
				errorAlert.show();
			}
		};
		
		runOnUiThread(new ShowMessage());		
	}	

	public void AskUserIfOkToLeave()
	{		
		final class ShowMessage implements Runnable
		{
			private Context context;

			Runnable Init(Context theContext)
			{
				context=theContext;
				return this;
			}
			
			public void run()
			{
				// The title uses the app_name string resource when the package defines one and
				// falls back to the text "the game" otherwise.
				AlertDialog.Builder builder=RazorNativeActivity.this.GetDialogBuilder("Quit "+RazorNativeActivity.this.getStringResourceByName("app_name","the game"),"Are you sure?");
				
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setPositiveButton("Yes",new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,int which)
					{
						// The native GoAway runs here on the UI thread, because the click listener
						// is called there; "No" passes a null listener, so that button only
						// dismisses the dialog.
						GoAway();
					}					
				});
			
				builder.setNegativeButton("No",null);				
				
				builder.show();
			}
		};
		
		runOnUiThread(new ShowMessage().Init(this));
	}	

	public String getStringResourceByName(String ResourceName,String Default)
	{
		try
		{
			String packageName=getPackageName();
			// getIdentifier looks the name up at runtime and returns 0 when no string resource has
			// that name, in which case Default is returned unchanged; for example ("app_name","the
			// game") gives the app's name when the resource exists and "the game" when it does
			// not.
			int resId = getResources().getIdentifier(ResourceName, "string", packageName);

			if (0 != resId)
			{
				Default=getString(resId);
			}
		}
		catch (Exception ex)
		{
			Debug("getStringResourceByName failed: "+ex.getMessage());
		}
		
		return Default;	
	}

	/** 
	 * 		ToastMessage, pop's up a little toast message.
	 */		
	public	void ToastMessage(String message,boolean aLongToast)
	{
		final class ShowToast implements Runnable
		{
			String  theMessage;
			boolean LongToast;
			
			Runnable Init(String message,boolean aLongToast)
			{
				theMessage=message;
				LongToast=aLongToast;
				return this;
			}
			
			public void run()
			{
				// Uses the application context so the toast is not tied to the activity window;
				// aLongToast picks LENGTH_LONG, otherwise LENGTH_SHORT.
				Toast.makeText(getApplicationContext(),theMessage,LongToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		};
		
		runOnUiThread(new ShowToast().Init(message,aLongToast));
	}

	public void SendEmail(String Subject,String Body,String recipient)
	{
	    Intent intent=new Intent(Intent.ACTION_SEND);

	    // The message/rfc822 type narrows the chooser to apps that handle email, and EXTRA_EMAIL
	    // must be a String array even for a single recipient.
	    intent.setType("message/rfc822");
	    intent.putExtra(Intent.EXTRA_EMAIL,new String[] { recipient});
	    intent.putExtra(Intent.EXTRA_SUBJECT,Subject);
	    intent.putExtra(Intent.EXTRA_TEXT,Body);
	    try
	    {
	        // Launched for a result with request code 0, so the chooser's result reaches
	        // onActivityResult with that code and is offered to each helper.
	        startActivityForResult(Intent.createChooser(intent, "Send mail..."),0);
	    }
	    catch (Exception Ex)
	    {
	        Debug("Failed to send email: "+Ex.getMessage());
	    }
		
	}
	
	/**************************************************************************
	 * 
	 * Adverts methods 
	 *  For example...
	 *  Adverts_EnableChartBoost("APP_ID","APP_SIGNATURE");
	 *  Adverts_EnableAppLovin();
	 *  Adverts_IsSupported("AppLovin")
	 *  Adverts_CanDoAd("AppLovin");
	 *  Adverts_CacheAd("AppLovin");
	 *  Adverts_ShowAd("AppLovin");
	 * 
	 **************************************************************************/
	public void Adverts_EnableAdMob(String adunit)
	{
		// The advert wrappers pass the activity to the controller, which needs it as the context
		// for each ad network call.
		advertController.EnableAdMob(this,adunit);
	}
	
	public void Adverts_EnableAdColony(String AdColonyAppID,String AdColonyZoneID)
	{	
		// Passes the device ID read in onCreate, which is still null if this runs earlier.
		advertController.EnableAdColony(this,AdColonyAppID,AdColonyZoneID,GetDeviceID());
	}
	
	// Enable ChartBoost ad server.
	public void Adverts_EnableChartBoost(String ChartBoostAppId,String ChartBoostSignature)
	{
		advertController.EnableChartBoost(this, ChartBoostAppId, ChartBoostSignature);
	}
	
	// Enable AppLovin ad server.
	public void Adverts_EnableAppLovin()
	{
		advertController.EnableAppLovin(this);
	}
	
	/**
	 * 
	 * @param Who
	 * @return	true if the ad server is supported.
	 * 
	 */
	public boolean Adverts_IsSupported(String Who)
	{		
		// Who names an ad network as a string; the wrappers below return whatever the controller
		// reports for that name.
		return advertController.IsSupported(Who);
	}

	/**	
	 * 
	 * Start pre-caching of adverts / Video.
	 * 
	 * @param Who
	 * @return
	 */
	public boolean Adverts_CacheAd(String Who)
	{		
		// Caching is started here and Adverts_CanDoAd can then be polled before Adverts_ShowAd,
		// following the order in the usage example above.
		return advertController.CacheAd(this,Who);
		
	}

	public boolean Adverts_CanDoAd(String Who)
	{		
		return advertController.CanDoAd(this,Who);
		
	}

	public boolean Adverts_ShowAd(String Who)
	{
		return advertController.ShowAd(this,Who);
	}

	public boolean Adverts_SetCustomID(String Who,String ID)
	{
		return advertController.SetCustomID(this,Who,ID);
	}
	
	// Advert callbacks into native code.
	public	static final	native void Adverts_VideoStarted(int adId);
	public	static final	native void Adverts_VideoFinished(int adId);

	public	static final	native void Adverts_InterstitialStarted(int adId);
	public	static final	native void Adverts_InterstitialFinished(int adId);

	/**************************************************************************
	 * 
	 * URLDownloader object
	 * 
	 **************************************************************************/
	public void URLDownloader_Download(String fileURL,String savePath)
	{
		// Uses the downloader created in onCreate; progress is read back with URLDownloader_State
		// and URLDownloader_IsBusy.
		urlDownloader.downloadFileFromURL(fileURL,savePath);
	}
	
	public int URLDownloader_State()
	{
		return urlDownloader.getState();
	}
	
	public boolean URLDownloader_IsBusy()
	{
		return urlDownloader.isBusy();
	}
	
	/**************************************************************************
	 * 
	 * FacebookController object
	 * 
	 **************************************************************************/
	public void FacebookController_Create(Bundle savedInstanceState)
	{
        // Creates the controller at most once; later calls are ignored even when they pass a
        // different savedInstanceState.
        if (null == facebookController)
        {
            // Create the object if it hasn't been done yet, but don't initialize it.
            facebookController=new FacebookController();
            // Create receives the activity and any saved state, which onSaveInstanceState later
            // adds to through the controller.
            facebookController.Create(this, savedInstanceState);
        }
	}

	/**
	 * Does nothing until FacebookController_Create has run; the long handle given here is the same
	 * kind of value each RZ_Facebook_ callback below takes as its first argument.
	 */
	public void FacebookController_Initiliaze(long theFbObject,String fbID,boolean allowFriendAccess)
	{
        if (null != facebookController)
        {
			facebookController.Initiliaze(theFbObject, fbID, allowFriendAccess);
        }
	}
	
	public void FacebookController_Log(String m)
	{
        if (null != facebookController)
        {
        	facebookController.FacebookLog(m);
        }
		
	}
	
	public void FacebookController_SignIn()
	{
        if (null != facebookController)
        {
        	facebookController.SignIn();
        }
	}
	
	public void FacebookController_SignOut()
	{
        if (null != facebookController)
        {
        	facebookController.SignOut();
        }
	}

	public void FacebookController_RequestUserInfo()
	{
        if (null != facebookController)
        {
        	facebookController.RequestUserInfo();
        }
	}

	public void FacebookController_RequestHighScores()
	{
        if (null != facebookController)
        {
        	facebookController.RequestHighScores();
        }
	}

	public void FacebookController_RequestFriendList()
	{
        if (null != facebookController)
        {
        	facebookController.RequestFriendList();
        }
	}

	public void FacebookController_PostHighScore(int newScore)
	{
        if (null != facebookController)
        {
        	facebookController.PostHighScore(newScore);
        }
	}
	
	public boolean FacebookController_IsSessionValid()
	{
		// Reports false while no controller exists, the same default used by the other two boolean
		// queries below.
		return (null != facebookController) ? facebookController.IsSessionValid() : false;
	}
	
	public boolean FacebookController_CanPostHighScores()
	{
        return (null != facebookController) ? facebookController.CanPostHighScores() : false;
	}

	public boolean FacebookController_CanAccessFriendList()
	{
        return (null != facebookController) ? facebookController.CanAccessFriendList() : false;
	}

	public void FacebookController_SendFriendRequest(int requestCode,String message,String title,String toList,boolean onlyListNonAppFriend)
	{
        if (null != facebookController)
        {
        	facebookController.SendFriendRequest(requestCode, message, title, toList, onlyListNonAppFriend);
        }
	}

	public void FacebookController_PostToWall(int postCode,boolean displayDialog,String targetWallId,String title,String caption,String description,String linkURL,String pictureURL)
	{
		if (null != facebookController)
		{
			facebookController.PostToWall(postCode, displayDialog, targetWallId, title, caption, description, linkURL, pictureURL);
		}
	}

	public void FacebookController_PostStory(int storyCode,boolean displayDialog,String qualifiedActionName,String actionObjectParam,String actionPreviewParam,String objectUrl,String encodedData,String storyTitle,String storyDescription,String storyImageURL,String storyLinkURL,boolean IsExplicitlyShared)
	{
		if (null != facebookController)
		{
			facebookController.PostStory(storyCode,displayDialog,qualifiedActionName,actionObjectParam,actionPreviewParam,objectUrl,encodedData,storyTitle,storyDescription,storyImageURL,storyLinkURL,IsExplicitlyShared);
		}
	}
	
	//////////////////////////////////////////
    // RZCachedUrlImage static methods.
    //////////////////////////////////////////
	public String RZCachedUrlImage_getUserData(String theKey)
	{
		// The RZCachedUrlImage and RZUrlImageCache wrappers pass the activity to static helpers as
		// their context and return their results unchanged.
		return RZCachedUrlImage.getUserData(this,theKey);
	}

	public String RZCachedUrlImage_getImagePath(String theKey)
	{
		return RZCachedUrlImage.getImagePath(this,theKey);
	}

	public void RZCachedUrlImage_requestImage(long theImageCahceObject,String sourceUrl,String cachePath,String theKey,String extraData)
	{
		// The long value from native code is handed on with the request so the helper can identify
		// which native cache object asked.
		RZCachedUrlImage.requestImage(theImageCahceObject,this,sourceUrl,cachePath,theKey,extraData);
	}

	//////////////////////////////////////////
    // RZUrlImageCache objects
    //////////////////////////////////////////
	public String RZUrlImageCache_lookupUrl(String theKey)
	{
		return RZUrlImageCache.lookupUrl(this,theKey);
	}

	public String RZUrlImageCache_lookupFilename(String theKey)
	{
		return RZUrlImageCache.lookupFilename(this,theKey);
	}
	
	public void RZUrlImageCache_removeEntryForKey(String theKey)
	{
		RZUrlImageCache.removeEntryForKey(this,theKey);
	}

	public boolean RZUrlImageCache_resizeAndStoreImage(byte[] dataByteArray,int maxWidth,int maxHeight,boolean crop,String theKey,String imageUrl,String urlCacheDir,String fileName)
	{
		// The raw image bytes arrive from native code as a byte array and are handed on with the
		// size limits, crop flag and storage names.
		return RZUrlImageCache.resizeAndStoreImage(this,dataByteArray,maxWidth,maxHeight,crop,theKey,imageUrl,urlCacheDir,fileName);
	}

    //////////////////////////////////////////
    // RZHttpRequest object
    //////////////////////////////////////////
	public Object HttpRequest_Alloc(int httpMethod,String url)
	{
		// Returns an opaque Object that native code keeps and passes back into the other
		// HttpRequest_ methods.
		return RZHttpRequest.allocate(httpMethod,url);
	}
	
	public boolean HttpRequest_SetBody(Object httpObject,String httpBody)
	{
		return RZHttpRequest.setBody(httpObject,httpBody);
	}
	
	public boolean HttpRequest_SetBodyBytes(Object httpObject,byte[] dataByteArray)
	{
		return RZHttpRequest.setBodyBytes(httpObject,dataByteArray);
	}

	public boolean HttpRequest_SetUserAgent(Object httpObject,String userAgent)
	{
		return RZHttpRequest.setUserAgent(httpObject,userAgent);
	}
	
	public boolean HttpRequest_AddHeader(Object httpObject,String headerFieldName,String headerFieldValue)
	{
		return RZHttpRequest.addHeader(httpObject,headerFieldName,headerFieldValue);
	}
	
	public boolean HttpRequest_Execute(Object httpObject,long theRZHttpRequestObject,boolean showDebug)
	{
		// The long identifies the native request object, the same type the HttpRequestResult
		// native callback takes, so a response can be routed back to it.
		return RZHttpRequest.execute(this,httpObject,theRZHttpRequestObject,showDebug);
	}

	public Object HttpRequest_StartForm(Object httpObject)
	{
		// A form is built in order: StartForm returns a form object, AddForm adds each part to it,
		// and EndForm attaches it to the request.
		return RZHttpRequest.startForm(httpObject);
	}
	
	public boolean HttpRequest_AddForm(Object httpObject,Object formObejct,String keyName,byte[] dataByteArray,String mimeType)
	{
		return RZHttpRequest.addForm(httpObject,formObejct,keyName,dataByteArray,mimeType);
	}
	
	public boolean HttpRequest_EndForm(Object httpObject,Object formObejct)
	{
		return RZHttpRequest.endForm(httpObject,formObejct);
	}

	// HttpRequestResult callback from Java to C++
	public static final native void HttpRequestResult(long theRZHttpRequestObject,int responseCode,byte[] responseData,int responseLength);
	
	
	/**
	 * Thin wrappers that return user-agent parts from RZHttpUserAgent without changes.
	 */
	public String RZHttpUserAgent_GetOS()
	{
		return RZHttpUserAgent.getOS();
	}

	public String RZHttpUserAgent_GetLanguageCode()
	{
		return RZHttpUserAgent.getLanguageCode();
	}

	public String RZHttpUserAgent_GetHardwareId()
	{
		return RZHttpUserAgent.getHardwareId();
	}

	public boolean RZTwitter_GetUsernamePassword(long theRZTwitterObject)
	{
		// The Twitter wrappers pass the activity to static TwitterController helpers, which take
		// it as their context.
		return TwitterController.getUsernamePassword(this,theRZTwitterObject);
	}

	public String RZTwitter_getOAuthTokenKey()
	{
		return TwitterController.getOAuthTokenKey(this);
	}

	public String RZTwitter_getOAuthTokenSecret()
	{
		return TwitterController.getOAuthTokenSecret(this);
	}

	public boolean RZTwitter_setOAuthTokenKey(String tokenKey)
	{
		return TwitterController.setOAuthTokenKey(this,tokenKey);
	}

	public boolean RZTwitter_setOAuthTokenSecret(String tokenSecret)
	{
		return TwitterController.setOAuthTokenSecret(this,tokenSecret);
	}

	//////////////////////////////////////////
    // Callback to C++
    //////////////////////////////////////////
	public static final native void RZ_Facebook_SetUserDetails(long theFbObject,String userId,String userName);
	/**
	 * Implemented in native code; each call passes the long handle from
	 * FacebookController_Initiliaze together with a result code or data.
	 */
	public static final native void RZ_Facebook_SetAccessToken(long theFbObject,String accessToken,boolean didLogIn);
	public static final native void RZ_Facebook_SetUserProfilePictureURL(long theFbObject,int resultCode,String pictureURL);
	public static final native void RZ_Facebook_OnSignOut(long theFbObject);
	public static final native void RZ_Facebook_OnReceivedFriendList(long theFbObject,int resultCode,String friends);
	public static final native void RZ_Facebook_PostResults(long theFbObject,int postCode,int resultCode,String postID,String errorMessage);
	public static final native void RZ_Facebook_StoryResults(long theFbObject,int postCode,int resultCode,String postID,String errorMessage);
	public static final native void RZ_Facebook_FriendRequestResults(long theFbObject,int requestCode,int resultCode,String requestID,String errorMessage);
	public static final native void RZ_Facebook_OnReceivedHighScores(long theFbObject,int resultCode,String scores);
	public static final native void RZ_Facebook_OnPostedHighScore(long theFbObject,int resultCode,String errorMessage);

	
    //////////////////////////////////////////
    // Package methods
    //////////////////////////////////////////

	public String Package_GetVersionName()
	{
		// Returned unchanged when the package lookup throws.
		String versionName="unknown";

		try
		{
		    PackageInfo pInfo=getPackageManager().getPackageInfo(getPackageName(), 0);
		    versionName=pInfo.versionName;
		}
		catch (Exception E)
		{
		}

		return versionName;
	}

	public boolean Package_CheckPermission(String PermissionName)
	{
		// Checks the calling process or this one, so for a call from the app itself it reports
		// whether the app holds the permission.
		int result=checkCallingOrSelfPermission(PermissionName);
	    return result==PackageManager.PERMISSION_GRANTED;
	}

	public String Package_GetMetaData(String MetaDataName)
	{
		try
		{
			PackageManager manager=getPackageManager();
			// GET_META_DATA is required for metaData to be filled; when the application has no
			// meta-data at all, metaData is null, the call throws, and null is returned; an absent
			// key also gives null.
			ApplicationInfo ai=manager.getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);			
			
			return ai.metaData.getString(MetaDataName);
		}
		catch (Exception e)
		{
			Log.e("raz0r", " Exception in Package_GetMetaData() : e = " + e);
		}

		return null;
	}

	public boolean Package_IsActivityDeclared(String ActivityName)
	{
		try
		{
			PackageManager manager=getPackageManager();
			// GET_ACTIVITIES fills info.activities, whose names are fully qualified class names,
			// so ActivityName must be given in that form to match.
			PackageInfo info=manager.getPackageInfo(getPackageName(),PackageManager.GET_ACTIVITIES);			

			if (null != info.activities)
			{
				for (int i=0;i<info.activities.length;i++)
				{
					if (ActivityName.equals(info.activities[i].name))
					{
						return true;
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.e("raz0r", " Exception in Package_GetMetaData() : e = " + e);
		}
		// Reached when no declared activity matches or the lookup threw, including when
		// ActivityName is null.
		Debug("Didn't find activity %s",ActivityName);
		return false;
	}

	
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        // Stored in the static field before anything else so GetThePackageName works from the
        // earliest point.
        ThePackageName=getPackageName();

    	// ANDROID_ID read here is used by Adverts_EnableAdColony and is required to be non-null by
    	// DoAppChecks.
    	DeviceID=Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    	Debug("Have DeviceID [%s]",DeviceID);
    	
        urlDownloader=new URLDownloader();
        // Preferences exist from here on, so SaveData_ and RateMe_ calls made before this point
        // fall back to defaults.
        thePreferences=new GamePrefs(this);
        
        // Volume keys adjust the music stream while this activity has focus, instead of the
        // ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
		/* Attempt to init the rotation sensor used for the gyro values... */		
		try
		{
	        mSensorManager=(SensorManager)getSystemService(SENSOR_SERVICE);
	        // getDefaultSensor returns null when the device has no rotation vector sensor; then
	        // onResume never registers, and Gyro_GetGood stays false.
	        mSensor=mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		}
		catch (Exception e)
		{
			Debug("Doing sensor bollox failed");
		}
		
        if (null == mSensor)
        {
        	Debug("No mSensor!!!!!!!!!!!!!");
        }
    }

    public static void Debug(String message,Object... params)
    {
		// Formatting happens inside DebugID so a bad format string can't throw.
		DebugID("raz0r",message,params);
    }
    
    public static void DebugID(String ID,String message,Object... params)
    {
    	try
    	{
    		// String.format expands the parameters; a format error throws an unchecked exception
    		// that the catch discards, so a bad call logs nothing.
    		Log.d(ID,String.format(message,params));
    	}
    	catch (Exception e)
    	{
    		// Just ignore it..
    	}
    }

    public void RateMe_ShowPopup(String theURL)
    {
    	// Nothing is shown while the preferences are missing or the URL is null.
    	if ((null!=thePreferences) && (null!=theURL))
    	{
			final class ShowPopUp implements Runnable
			{
				private String URL=null;

				public Runnable Init(String theURL)
				{
					URL=theURL;
					return this;
				}

				public void run()
				{   	
					if (null != URL)
					{
						AlertDialog.Builder builder=GetDialogBuilder("Write User Review","Love the game? Please rate us");
						 
						builder.setIcon(android.R.drawable.ic_dialog_alert);
					 
						builder.setPositiveButton("Yes",new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,int which)
							{
								// The rated flag is written only when the user taps "Yes"; "No"
								// dismisses without writing it, so RateMe_HasUserRatedGame keeps
								// returning false.
								thePreferences.Write(PREFS_HAS_RATED_GAME,true);
								OpenURL(URL);
							}
						});
					 
						builder.setNegativeButton("No",null);
				 
						builder.show();
					}
				}
			}
				
			runOnUiThread(new ShowPopUp().Init(theURL));
    	}
    }

    /**
     * Preference key shared by RateMe_ShowPopup, which writes it, and RateMe_HasUserRatedGame,
     * which reads it.
     */
    private	static	final	String	PREFS_HAS_RATED_GAME="PREFS_HAS_RATED_GAME";
    
    public	boolean	RateMe_HasUserRatedGame()
    {
		return (null!=thePreferences) ? thePreferences.ReadBool(PREFS_HAS_RATED_GAME,false) : false;
    }
    

    //////////////////////////
    // GooglePlus
    //

    public void CreateGooglePlusAPI()
    {
    	// Each call replaces the helper; onStart calls Connect only if the helper already exists
    	// at that point.
    	googlePlus=new GooglePlus(this);
    }

    // Google Play Listener methods.
    
    @Override
    public void onConnected(Bundle connectionHint)
	{
        if (null != googlePlus)
        {
        	// After the helper has handled the connection, achievements are synchronised straight
        	// away.
        	googlePlus.Connected(this,connectionHint);
        	GooglePlus_Synchronize();
        }
	}

	@Override
	public void onConnectionSuspended(int cause)
	{
        if (null != googlePlus)
        {
        	googlePlus.ConnectionSuspended(this,cause);
        }
	}

	// Connection failures are handed on to the GooglePlus helper.

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
        if (null != googlePlus)
        {
        	googlePlus.ConnectionFailed(this,result);
        }
	}
	
	//////////////
	//

	@SuppressWarnings("deprecation")	
	public void GooglePlus_Synchronize()
	{
        // Native local achievements are requested first, then the server copy is loaded and merged
        // in from the result callback.
        if (null != googlePlus)
        {
    		// Start up the download of the latest achievements.
    		GooglePlus_GetLocalAchievements();
    		
    		// Null when no helper exists; otherwise the callback runs once the server answers.
    		PendingResult<Achievements.LoadAchievementsResult> res=GooglePlus_DownloadAchievements();
    		
    		if (null != res)
    		{
    			res.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>()
    			{
    				@Override
    				public void onResult(Achievements.LoadAchievementsResult res)
    				{
    					AchievementBuffer buffer=res.getAchievements();
    					
    					for (Achievement achievement : buffer)
    					{
    						// Only incremental achievements carry a step count; unlocked-or-locked
    						// achievements are skipped.
    						if (achievement.getType()==Achievement.TYPE_INCREMENTAL)
    						{
    							String id=achievement.getAchievementId();
    							int percent=achievement.getCurrentSteps();
    							
    							// The current step count is passed as the percent argument, and
    							// entries with no steps or without an ID are skipped.
    							if ((percent > 0) && (null!=id))
    							{
    								GooglePlus_SetLocalAchievement(achievement.getAchievementId(),percent);
    							}
    						}
    					}
    					
    					// The buffer holds loaded data and is closed here to release it after the
    					// loop.
    					buffer.close();
    				}
    			});
    		}
        }
	}

	public int GooglePlus_GetState()
	{
        if (null != googlePlus)
        {
        	// With no helper the method logs and falls through to STATE_SIGNED_OUT, so callers see
        	// a signed-out state rather than an error.
        	return googlePlus.GetState();
        }
        else
        {
        	Debug("GooglePlus_GetState called but googlePlus is null ");
        }

        // State reported when the API hasn't been created.
        return GooglePlus.STATE_SIGNED_OUT;
	}

    public void GooglePlus_RevokeAccess()
	{
        if (null != googlePlus)
        {
        	googlePlus.RevokeAccess(this);
        }
        else
        {
        	Debug("GooglePlus_RevokeAccess called but googlePlus is null ");
        }
	}

    public	void GooglePlus_SignIn()
    {
        if (null != googlePlus)
        {
        	googlePlus.SignIn(this);
        }
        else
        {
        	Debug("GooglePlus_SignIn called but googlePlus is null ");
        }
    }

	public void GooglePlus_Post(String theText,String theURL)
	{
        if (null != googlePlus)
        {
        	googlePlus.Post(this,theText,theURL);
        }
        else
        {
        	Debug("GooglePlus_Post called but googlePlus is null ");
        }
	}
	
	public void GooglePlus_SetAchievementPercentage(String theID, int percent)
	{
        if (null != googlePlus)
        {
        	// A null ID is dropped without logging, unlike a missing helper.
        	if (null != theID)
        	{
        		googlePlus.SetAchievementPercentage(theID,percent);
        	}
        }
        else
        {
        	Debug("GooglePlus_SetAchievementPercentage called but googlePlus is null ");
        }
	}

    public boolean GooglePlus_ShowAchievements()
    {
    	boolean result=false;
    	
        if (null != googlePlus)
        {
        	result=googlePlus.ShowAchievements(this);
        }
        else
        {
        	Debug("GooglePlus_ShowAchievements called but googlePlus is null ");
        }
        
        return result;
    }

    public boolean GooglePlus_ShowLeaderboards()
    {
    	boolean result=false;
    	
        if (null != googlePlus)
        {
        	result=googlePlus.ShowLeaderboards(this);
        }
        else
        {
        	Debug("GooglePlus_ShowLeaderboards called but googlePlus is null ");
        }
        
        return result;
    }

    public PendingResult<Achievements.LoadAchievementsResult> GooglePlus_DownloadAchievements()
    {
        // Returns null when no helper exists, which GooglePlus_Synchronize checks before attaching
        // its callback.
        return (null != googlePlus) ? googlePlus.Download() : null;
    }

	public void GooglePlus_UpdateLeaderboard(String id,long score)
	{
        if (null != googlePlus)
        {
        	googlePlus.UpdateLeaderboard(id,score);
        }
        else
        {
        	Debug("GooglePlus_UpdateLeaderboard called but googlePlus is null ");
        }
	}
	
	public boolean GooglePlus_Multiplayer_StartMatch()
	{
    	boolean result=false;
    	
        if (null != googlePlus)
        {
        	// The multiplayer wrappers return false with only a log line when the helper is
        	// missing; otherwise the result comes from the helper.
        	result=googlePlus.Multiplayer_StartMatch(this);
        }
        else
        {
        	Debug("GooglePlus_Multiplayer_StartMatch called but googlePlus is null ");
        }
        
        return result;
	}
	
	public boolean GooglePlus_Multiplayer_EndMove(String MatchID,String PlayerID,byte[] MatchData)
	{
    	boolean result=false;
    	
        if (null != googlePlus)
        {
        	result=googlePlus.Multiplayer_EndMove(this,MatchID,PlayerID,MatchData);
        }
        else
        {
        	Debug("GooglePlus_Multiplayer_EndMove called but googlePlus is null ");
        }
        
        return result;
	}

	public boolean GooglePlus_Multiplayer_LoadMatches()
	{
    	boolean result=false;
    	
        if (null != googlePlus)
        {
        	result=googlePlus.Multiplayer_LoadMatches(this);
        }
        else
        {
        	Debug("GooglePlus_Multiplayer_LoadMatchesInProgress called but googlePlus is null ");
        }
        
        return result;
	}

	public boolean GooglePlus_Multiplayer_CancelMatch(String MatchID)
	{
    	boolean result=false;
    	
        if (null != googlePlus)
        {
        	result=googlePlus.Multiplayer_CancelMatch(this,MatchID);
        }
        else
        {
        	Debug("GooglePlus_Multiplayer_CancelMatch called but googlePlus is null ");
        }
        
        return result;
	}	

	public boolean GooglePlus_Multiplayer_FinishMatch(String MatchID,byte[] MatchData,String Me,String Other,int Score,int OtherScore)
	{
    	boolean result=false;
    	
        if (null != googlePlus)
        {
        	result=googlePlus.Multiplayer_FinishMatch(this,MatchID,MatchData,Me,Other,Score,OtherScore);
        }
        else
        {
        	Debug("GooglePlus_Multiplayer_FinishMatch called but googlePlus is null ");
        }
        
        return result;
	}	
	
	public boolean GooglePlus_Multiplayer_AcceptInvitation(String InviteID)
	{
    	boolean result=false;
    	
        if (null != googlePlus)
        {
        	result=googlePlus.Multiplayer_AcceptInvitation(this,InviteID);
        }
        else
        {
        	Debug("GooglePlus_Multiplayer_AcceptInvitation called but googlePlus is null ");
        }
        
        return result;
	}	

	public boolean GooglePlus_Multiplayer_DeclineInvitation(String InviteID)
	{
    	boolean result=false;
    	
        if (null != googlePlus)
        {
        	result=googlePlus.Multiplayer_DeclineInvitation(this,InviteID);
        }
        else
        {
        	Debug("GooglePlus_Multiplayer_DeclineInvitation called but googlePlus is null ");
        }
        
        return result;
	}		
	
	public Object GooglePlus_Get()
	{
		// Returned as Object so callers receive the helper without depending on its type.
		return googlePlus;
	}	

    /**
     * Implemented in native code; GooglePlus_Synchronize calls these to read local achievements
     * and to push server progress into them.
     */
    public	static	final	native	void	GooglePlus_GetLocalAchievements();

    public	static	final	native	void	GooglePlus_SetLocalAchievement(String AchievementID,int percent);

    // Multiplayer events.
    public static final native  void GooglePlus_Multiplayer_MatchLoadedStart();
    /**
     * Native callbacks for turn-based match and invitation events; each passes match objects, the
     * match data bytes and the turn value to native code.
     */
    public	static final	native	void	GooglePlus_Multiplayer_MatchLoaded(Object[] matches,byte[] aMatchData,int turnToTake);
    public	static final	native	void	GooglePlus_Multiplayer_InvitationLoaded(String aInviteID,String aInviterName);
    public static final native  void GooglePlus_Multiplayer_MatchReceived(Object[] matches,byte[] aMatchData,int turnToTake);
    public static final native  void GooglePlus_Multiplayer_InviteReceived(String aInviteID,String aInviterName);
    public static final native  void GooglePlus_Multiplayer_InviteRemoved(String aInviteID);
    public static final native  void GooglePlus_Multiplayer_MatchRemoved(String aMatchId);
    public static final native  void GooglePlus_Multiplayer_StartMatchResult(Object[] matches,byte[] aMatchData,int turnToTake);
    public static final native  void GooglePlus_Multiplayer_StartGameNow(Object[] aMatches,byte[] aMatchData,int whoseTurn);
    public static final native  void GooglePlus_Multiplayer_EndMoveResult(Object[] aMatches,byte[] aMatchData,int whoseTurn);
    public static final native  void GooglePlus_Multiplayer_EndMoveFailed(String MatchID);
    public static final native  void GooglePlus_Multiplayer_CancelMatchResult(String MatchID,boolean didCancel);
    
	///////////////////////////////////////////////////
	//

	public static	final	native	void	GoAway();
	/**
	 * Called from onKeyDown for the home, menu and back keys.
	 */
	public static	final	native	void	HardwareBackButtonPressed();

	@Override
	public void onBackPressed()
	{
		// The advert controller gets the first chance to handle back, for example to close an
		// advert; only when it returns false does the default behaviour run.
		if (!advertController.onBackPressed())
		{
			super.onBackPressed();
		}
	}

	// Return true if we intercepted the key.
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// Home, menu and back all send the same native call, and returning true stops the default
		// handling for those keys.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_BACK:
				
				HardwareBackButtonPressed();
				return true;
		}
		
		return super.onKeyDown(keyCode,event);
	}	
	
	@Override
    protected void onPause()
	{
        super.onPause();
        
        // Helpers are paused after the superclass, in the order adverts, Facebook, sensor.
        advertController.onPause(this);
		
        if (null != facebookController)
        {
            facebookController.onPause();
        }
        
		/* Shutdown gyro when the app is paused. */		
		if ((null != mSensorManager) && (null != mSensor))
	    {
			// Unregistering stops sensor events while paused; onResume registers again.
			mSensorManager.unregisterListener(this);
	    }		
    }	
	
	@Override
    protected void onResume() 
	{
        super.onResume();
        
		// With the store enabled, user data is requested again on every resume.
		if (AmazonStore != null)
			PurchasingService.getUserData();

		advertController.onResume(this);

		if (null != facebookController)
        {
            facebookController.onResume(this);
        }        

        /* Attempt to re-activate the gyroscope if we can. */		
        if ((null != mSensorManager) && (null != mSensor))
        {
            Debug("Registering the gyroscope.");
            // SENSOR_DELAY_GAME asks for updates at a rate suited to games; each event lands in
            // onSensorChanged.
            mSensorManager.registerListener(this ,mSensor,SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onStart() 
    {
        super.onStart();
        
		advertController.onStart(this);
		
		if (null != googlePlus)
		{
			// Connect here pairs with Disconnect in onStop, so the client is connected only while
			// the activity is started.
			googlePlus.Connect(this);
		}
    }

    @Override
    protected void onStop() 
    {
        super.onStop();
        
		advertController.onStop(this);
		
		if (null != googlePlus)
		{
			googlePlus.Disconnect();
		}
		
	    if (null != facebookController)
	    {
	    	facebookController.onStop();
	    }		
	}

    @Override
    public void onDestroy()
	{
        super.onDestroy(); 
        
        // Purchases, adverts, Facebook and licensing are each shut down if they exist; the license
        // checker exists only after DoAppChecks has run.
        if (iapPurchases != null)
        	iapPurchases.onDestroy(this);
        
		advertController.onDestroy(this);

        if (null != facebookController)
        {
        	facebookController.onDestroy();     	
        }
        
        if (null != LVL_Checker)
        {
            // Shutdown all the GooglePlay licensing.
            LVL_Checker.onDestroy();
        }
    }

	@Override
    public void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		// Every result is offered to googlePlus, facebookController and iapPurchases in that
		// order, whichever exist, so each of them has to recognise its own request codes.
		super.onActivityResult(requestCode, resultCode, data);
		
		Debug("onActivityResult(%d,%d)",requestCode,resultCode);

		if (null != googlePlus)
		{
			googlePlus.onActivityResult(this,requestCode,resultCode,data);
		}
		
        if (null != facebookController)
        {
            facebookController.onActivityResult(requestCode, resultCode, data);
        }

        if (null != iapPurchases)
        {
        	iapPurchases.onActivityResult(this,requestCode, resultCode, data);
        }
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Lets the Facebook controller add its own state to the bundle that
		// FacebookController_Create later receives.
		super.onSaveInstanceState(outState);

        if (null != facebookController)
        {
            facebookController.onSaveInstanceState(outState);
        }
	}
	
    // IAP
    ////////////////////////////////////
    // In App Purchases.
    /// The request is ok.
    public	static	final	int						BILLING_RESPONSE_RESULT_OK=0;
    /// User pressed back or canceled a dialog.
    public	static	final	int						BILLING_RESPONSE_RESULT_USER_CANCELED=1;
    /// Billing API version is not supported for the type requested.
    public	static	final	int						BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE=3;
    /// Requested product is not available for purchase.
    public	static	final	int						BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE=4;
    /// Invalid arguments provided to the API.
    public	static	final	int						BILLING_RESPONSE_RESULT_DEVELOPER_ERROR=5;
    /// Fatal error during the API action.
    public	static	final	int						BILLING_RESPONSE_RESULT_ERROR=6;
    /// Failure to purchase since item is already owned.
    public	static	final	int						BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED=7;
    /// Failure to consume since item is not owned.
    public	static	final	int						BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED=8;

    /**
     * Request code available for purchase flows, so that purchase results can be told apart from
     * the others in onActivityResult.
     */
    public	static	final	int						REQUEST_CODE_IAP=1001;

	private	IAP_Purchases	iapPurchases=null;

	public	void	IAP_AllocateAPI()
	{
		Debug("IAP_AllocateAPI");
		// Each call replaces any earlier purchase helper; it stays null until this runs.
		iapPurchases=new IAP_Purchases(this);
	}

	public void	IAP_BindService()
	{
		Debug("IAP_BindService");
		if (null != iapPurchases)
		{
			// Binding does nothing until IAP_AllocateAPI has created the helper.
			iapPurchases.BindService(this);
		}
	}
	
	public	boolean	IAP_IsNowConnected()
	{
		return (null != iapPurchases) ? iapPurchases.IsNowConnected() : false;
	}
	
	public	boolean	IAP_Buy(String iap)
	{
		// The PurchasingService store takes precedence when both stores exist, and false is
		// returned when neither does.
		if (AmazonStore != null)
			return AmazonStore.Buy(iap);
		else if (iapPurchases != null)
			return iapPurchases.Buy(iap,this);

		return false;
	}

	public void IAP_ProcessOutstandingPurchases()
	{
		if (AmazonStore != null)
			AmazonStore.ProcessOutstandingPurchases();
		else if (iapPurchases != null)
			iapPurchases.ProcessOutstandingPurchases(this);
	}
	
	public	void	IAP_GetPrices()
	{
		if (AmazonStore != null)
		{
			Debug("Amazon update started.");
			AmazonStore.GetPrices();
		}
		else if (iapPurchases != null)
		{
			iapPurchases.GetPrices();
		}
	}

	public	void	IAP_AddProduct(String Product)
	{
		if (AmazonStore != null)
		{
			AmazonStore.AddProduct(Product);
		}
		else if (iapPurchases != null)
		{
			iapPurchases.AddProduct(Product);
		}
		else
		{
			Debug("IAP_AddProduct(%s) not used!!!",Product);
		}
	}

	// Consume a purchased product.
	public boolean	IAP_ConsumePurchase(String ProductId,String PurchaseToken)
	{
		// Consumption goes only to iapPurchases, so with only AmazonStore enabled this returns
		// false.
		return (null != iapPurchases) ? iapPurchases.ConsumePurchase(ProductId, PurchaseToken) : false;
	}
	
	/**
	 * Implemented in native code; price, purchase, consume and buy-error results go back through
	 * these.
	 */
	public final static	native	void	onIAP_FinishedFetchingPrices();
	public final static	native	void	onIAP_NewPrice(String Product,String Price);
	public final static	native	boolean	onIAP_PurchaseComplete(String productId,String purchaseData,String purchaseSignature);
	public final static	native			void	onIAP_ConsumeResult(String productId,String purchaseToken,int resultCode);
	public final static	native			void	onIAP_BuyError(int errorCode);

	// 
	///////////////////////////////////////////////////////////////////	

	private	static final	String	SAVEDATA_HAS_BROUGHT_IAP="SAVEDATA_HAS_BROUGHT_IAP";					 
	/**
	 * Set in onCreate from ANDROID_ID and read through GetDeviceID.
	 */
	private	String	DeviceID=null;
	
	public	String	GetDeviceID()
	{
		return DeviceID;
	}
	
	///////////////////////////////////////////////////////////////////	
    // Alarm manaager	
	//
	
	protected void SetAlarm(Context context,Intent theIntent,long MillisecondsFrom1970)
	{
	    // RTC_WAKEUP uses wall-clock time and wakes the device; AlarmManager replaces any alarm
	    // whose intent matches this one under Intent.filterEquals.
	    AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    PendingIntent pi=PendingIntent.getBroadcast(context,0,theIntent,0);
	    am.set(AlarmManager.RTC_WAKEUP,MillisecondsFrom1970,pi);
	}
	
	protected void SetAlarm(Context context,Class<?> cls,String name,long MillisecondsFrom1970)
	{
	    // The action is the package name, a dot and the given name, so package a.b with name daily
	    // gives action a.b.daily, which lets several named alarms go to one receiver class.
	    String AlarmName=getApplicationContext().getPackageName()+"."+name;

	    Intent i=new Intent(context,cls);
	    i.setAction(AlarmName);
	    
	    SetAlarm(context,i,MillisecondsFrom1970);
	}

	protected void CancelAlarm(Context context,Class<?> cls)
	{
	    // If the alarm has been set, cancel it.
	    Intent intent=new Intent(context,cls);

	    // Cancelling matches by Intent.filterEquals, which compares action and component, so this
	    // form only cancels an alarm set without an action.
	    PendingIntent sender=PendingIntent.getBroadcast(context,0,intent,0);
	    AlarmManager alarmManager=(AlarmManager)context.getSystemService(ALARM_SERVICE);

	    alarmManager.cancel(sender);
	}

	protected void CancelAlarm(Context context,Class<?> cls,String name)
	{
	    // An alarm set with a name matches only an intent with the same action.
	    Intent intent=new Intent(context,cls);
	    // Rebuilds the same action as the named SetAlarm so the intents match and the named alarm
	    // is cancelled.
	    intent.setAction(getApplicationContext().getPackageName()+"."+name);

	    ((AlarmManager)context.getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(context,0,intent,0));
	}

	public static	void	ShowNotification(Context context,Class<?> TheClass,int ID,String Title,String Content,int SmallIcon)
	{
		// Build the content of the notification.
	    Notification.Builder mBuilder =new Notification.Builder(context);
	    // setAutoCancel removes the notification when the user taps it.
	    mBuilder.setSmallIcon(SmallIcon);
	    mBuilder.setContentTitle(Title);
	    mBuilder.setContentText(Content);
	    mBuilder.setAutoCancel(true);
	    
	    // Create the intent that gets launched when the user taps the notification.
	    Intent LaunchIntent=new Intent(context,TheClass);

	    // TaskStackBuilder makes a PendingIntent for TheClass with a back stack, so back from the
	    // opened activity follows the stack it builds.
	    TaskStackBuilder stackBuilder=TaskStackBuilder.create(context);

	    // Add the launch intent to the stack.
	    stackBuilder.addNextIntent(LaunchIntent);
	    
	    // Gets a PendingIntent containing the entire back stack
	    PendingIntent resultPendingIntent=stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
	    // FLAG_UPDATE_CURRENT lets an existing matching PendingIntent be updated rather than a new
	    // one made.
	    mBuilder.setContentIntent(resultPendingIntent);		
		
	    // Notifying with an ID already in use replaces that notification instead of adding
	    // another.
	    NotificationManager mNotificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

	    // ID allows the notification to be updated later on.
	    mNotificationManager.notify(ID,mBuilder.build());
	}

	////////////////////////////////////////////////////////////////////
	// LVL
	//

	private Raz0rLicenseCheckerCallback LVL_LicenseCheckerCallback=new Raz0rLicenseCheckerCallback();
	/**
	 * Created on the first DoAppChecks and reused by later calls; onDestroy shuts it down.
	 */
	private LicenseChecker LVL_Checker=null;

	public	void	DoAppChecks(byte[] salt,String key)
	{
		// Construct the LicenseChecker with a Policy.
		if (LVL_Checker==null)
		{
			String deviceID=GetDeviceID();
			
			if (deviceID == null)
			{
				Log.d("raz0r", "LVL_RequiresLicenceChecks requires a valid device ID, deviceID is null");
				throw new NullPointerException("LVL_RequiresLicenceChecks requires a valid device ID, deviceID is null");
			}

			LVL_Checker=new LicenseChecker(this,new ServerManagedPolicy(this, new AESObfuscator(salt,getPackageName(),deviceID)),key);		
		}
		
		// Every call starts a new license check and reports to the same callback object.
		LVL_Checker.checkAccess(LVL_LicenseCheckerCallback);
	}
	
	public static	final	native	void	LVL_LicenseCheckFailed();	

	private class	Raz0rLicenseCheckerCallback implements LicenseCheckerCallback
	{
		@Override
		public void allow(int policyReason)
		{
			Log.d("raz0r",String.format("LVL checks OK: %d",policyReason));
		}
		
		@Override
		public void dontAllow(int policyReason)
		{
			// The native side is told first, and the dialog is shown only while the activity is
			// not finishing.
			LVL_LicenseCheckFailed();
			
			if (!isFinishing())
			{
				// Don't update UI if Activity is finishing.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// The dialog cannot be cancelled; its only button opens the store listing
						// for this package.
						AlertDialog.Builder errorAlert=GetDialogBuilder("Application not licensed","This application is not licensed. Please purchase it.");
						errorAlert.setCancelable(false);
						errorAlert.setPositiveButton("Buy game",new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,int which)
		                    {
								Intent marketIntent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://market.android.com/details?id=" + getPackageName()));
								startActivity(marketIntent);						
							}
						});
					
						errorAlert.show();
					}
				});
			}
		}

		@Override
		public void applicationError(int errorCode)
		{
			// Errors from the check itself are only logged; the native side is not told.
			Log.d("raz0r",String.format("LVL checks failed: %d",errorCode));
		}
	}
	
	public	void	RunOnGLThread(Runnable job)
    {
		// Callers may be on any thread, so the add happens under the lock that RunAllGLRunnables
		// also takes.
		synchronized(RunnablesLock)
		{
			GLRunnables.add(job);
		}
    }
	
	/**
	 * Swapped for a fresh list in RunAllGLRunnables rather than cleared, so jobs can be run
	 * outside the lock.
	 */
	private	ArrayList<Runnable>		GLRunnables=new ArrayList<Runnable>();
	
	private	final	Object	RunnablesLock=new Object();
	
	public	void	RunAllGLRunnables()
	{
		ArrayList<Runnable> ToDoRunnables=null;
		
		synchronized(RunnablesLock)
		{   
		    // Holding the lock only for the swap lets jobs queued while the batch runs go into the
		    // new list; they run on the next call, not this one.
		    if (GLRunnables.size() > 0)
		    {
		        ToDoRunnables=GLRunnables;
		        GLRunnables=new ArrayList<Runnable>();
		    }
		}
		
		if (ToDoRunnables != null)
		{
			// Run all the jobs.
			for(Runnable job : ToDoRunnables)
		    {
		    	long startTime=System.currentTimeMillis();
		    	job.run();
		    	long endTime=System.currentTimeMillis();
		    	
		    	// A job longer than one second is logged; for example a 1500 ms job is reported as
		    	// 1.5 seconds.
		    	if (endTime-startTime > 1000)
		    	{
		    		Debug("************** Warning, a runable on the GL thread took %f seconds **************",(float)(endTime-startTime)/1000.0f);		
		    	}
		    }
		}    		        
	}

	public	GamePrefs	GetPrefs()
	{
		// May be null before onCreate.
		return thePreferences;
	}
	
	public	void	SaveData_WriteInt(String Name,int value)
	{
		if (null != thePreferences)
		{
			// Each write is dropped while preferences are missing.
			thePreferences.Write(Name,value);
		}		
	}

	public	void	SaveData_WriteFloat(String Name,float value)
	{
		if (null != thePreferences)
		{
			thePreferences.Write(Name,value);
		}		
	}

	public	void	SaveData_WriteString(String Name,String value)
	{
		if (null != thePreferences)
		{
			thePreferences.Write(Name,value);
		}		
	}

	public	void	SaveData_WriteBool(String Name,boolean value)
	{
		if (null != thePreferences)
		{
			thePreferences.Write(Name,value);
		}			
	}

	// Read methods
	public	int			SaveData_ReadInt(String Name,int defaultValue)
	{
		// Each read returns the caller's default while preferences are missing or the key is
		// absent.
		return  (null != thePreferences) ? thePreferences.ReadInt(Name,defaultValue) : defaultValue;
	}
	
	public	float		SaveData_ReadFloat(String Name,float defaultValue)
	{
		return  (null != thePreferences) ? thePreferences.ReadFloat(Name,defaultValue) : defaultValue;
	}
	
	public	String		SaveData_ReadString(String Name)
	{
		// The string read has no caller-given default; a missing key or missing preferences give
		// an empty string.
		return  (null != thePreferences) ? thePreferences.ReadString(Name,"") : "";
	}

	public	boolean		SaveData_ReadBool(String Name,boolean DefaultValue)
	{
		return  (null != thePreferences) ? thePreferences.ReadBool(Name,DefaultValue) : DefaultValue;
	}	
	
    //	RZ_GyroScope
    //////////////////////////////////////////////////////////////////
    public final void onAccuracyChanged(Sensor sensor,int accuracy)
    {
    	
    }

	/**
	 * Latest values from the rotation sensor, written by onSensorChanged and read by the Gyro_
	 * getters.
	 */
	private float			GyroX=0;
	private float			GyroY=0;
	private	float			GyroZ=0;
	private	boolean			GyroGood=false;
	
    public final void onSensorChanged(SensorEvent event)
    {
    	// For the rotation vector sensor, values 0 to 2 are the x, y and z parts of the rotation
    	// vector.
    	GyroX=event.values[0];
    	GyroY=event.values[1];
    	GyroZ=event.values[2];
    	// Set by the first event and never cleared, so after a pause the getters keep returning
    	// the last values received.
    	GyroGood=true;
    }

	public		boolean	Gyro_GetGood()
	{
		return GyroGood;
	}

	public		float	Gyro_GetX()
	{
		return GyroX;
	}

	public		float	Gyro_GetY()
	{
		return GyroY;
	}

	public		float	Gyro_GetZ()
	{
		return GyroZ;
	}
	
    /**
     * Both are set in onCreate; mSensor is null on a device without a rotation vector sensor.
     */
    private SensorManager	mSensorManager=null;
    private Sensor			mSensor=null;

    ///////////////////////////////////////////////////////////////////	
    // AmazonStore IAP available? (Just Kindle	Fire)
    //
    
    public	void	EnableAmazonStore()
    {
    	// The listener is registered with the application context, and from here on the IAP_
    	// methods route to this store.
    	AmazonStore=new IAP_Amazon();
    	PurchasingService.registerListener(this.getApplicationContext(),AmazonStore);
    	Debug("AMAZON store enabled.");
    }

    /**
     * 	
     * @param fileName
     * @return True if the file exists.
     */
	public static	boolean	DoesFileExist(String fileName)
	{
		// Any exception, for example a null fileName, gives false.
		boolean exists=false;
		
		try
		{
		    File fileForNewFile=new File(fileName);
		    exists=fileForNewFile.exists();
		}
		catch (Exception E)
		{
		}
		return exists;
	}

	// Return the path to the CacheDir for the application.
	public	String	RZFile_GetExternalCacheDir()
	{
		try
		{
		    // getExternalCacheDir returns null when external storage is unavailable.
		    File folder=this.getExternalCacheDir();
		    
		    if (folder != null)
		    {
		    	return folder.getAbsolutePath();
		    }
		}
		catch (Exception e)
		{
			// Continue by simply creating the path.
		}
		// The fallback builds the path by hand and ends with a slash, while the normal result from
		// getAbsolutePath has none.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + this.getPackageName() + "/cache/";
	}

	public	String	RZFile_GetFilesDir()
	{
		return getFilesDir().getAbsolutePath();
	}

	public	String	RZFile_GetCacheDir()
	{
		return getCacheDir().getAbsolutePath();
	}
	
	/**
	 * 0 until CheckForExpansionFileDownload sets it; while 0, RZFile_AppRootFolder skips the
	 * expansion file.
	 */
	private		int		ExpansionFileVersionCode=0;
	
	public		String	RZFile_AppRootFolder()
	{
		String		AppRootFolder;
		
		// Order of choice: the expansion file if a version is set and the file exists, then a zip
		// named after the package in external storage, then the installed APK.
		if (ExpansionFileVersionCode > 0)
		{
			AppRootFolder=GetPathedExpansionAPKFileName(getPackageName(),ExpansionFileVersionCode);

			if (DoesFileExist(AppRootFolder))
			{
				Debug("Found expansion file: %s",AppRootFolder);
				return AppRootFolder;
			}
			else
			{
				Debug("Failed to get expansion file: %s",AppRootFolder);				
			}
		}

		AppRootFolder=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getPackageName()+".zip";
		
		Debug("Trying to load from:" + AppRootFolder);

		if (!DoesFileExist(AppRootFolder))
		{
			// getPackageResourcePath gives the path of the installed APK, used when neither file
			// exists.
			AppRootFolder=getPackageResourcePath();
		}
		
		return AppRootFolder;
	}
	
	// Return the expansion file version code set by CheckForExpansionFileDownload.
	public		int		GetExpansionFileVersionCode()
	{
		return ExpansionFileVersionCode;
	}
	
	// Records the version code and, if the expansion file is missing, calls StartExpansionFileDownload.
	public		boolean	CheckForExpansionFileDownload(int VersionCode)
	{
		Debug("CheckForExpansionFileDownload(%d)",VersionCode);

		// The version is stored even when the file already exists, so RZFile_AppRootFolder can use
		// it afterwards.
		ExpansionFileVersionCode=VersionCode;
		// Returns false when the file already exists; otherwise the result of
		// StartExpansionFileDownload, which is false in this class.
		return (!DoesExpansionFileExist(getPackageName(),VersionCode)) ? StartExpansionFileDownload(VersionCode) : false;
	}	
	
	/**
	 * Always returns false here, so by default a missing expansion file is never downloaded.
	 */
	public boolean	StartExpansionFileDownload(int VersionCode)
	{
		// Override point for downloading the expansion file; the default does nothing.
		return false;
	}	
		
	/**
	 * Expansion files sit under Android/obb inside external storage, in a folder named after the
	 * package.
	 */
	private static final String EXP_PATH=File.separator+"Android"+File.separator+"obb"+File.separator;

	public	static	String	GetPathedExpansionAPKFileName(String PackageName,int VersionCode)
	{
		// Version 3 with package a.b gives main.3.a.b.obb in the folder Android/obb/a.b under the
		// external storage root.
		String fname="main."+VersionCode+"."+PackageName+".obb";
		String path=Environment.getExternalStorageDirectory().toString()+EXP_PATH+PackageName;
		return path+File.separator+fname;
	}	

	static	boolean	DoesExpansionFileExist(String PackageName,int VersionCode)
	{
		// Checks only that the file exists, not its size or contents.
		return DoesFileExist(GetPathedExpansionAPKFileName(PackageName,VersionCode));
	}
	
	
	///////////////////////////////////////////////////////
	
    private Tracker AnalTracker=null;
    
	public	void	Analytics_SetID(String id)
	{	
		// Get analytics instance and tracker.
		GoogleAnalytics analytics=GoogleAnalytics.getInstance(this);
		analytics.getLogger().setLogLevel(2);
		
		// Each call makes a new tracker, and later screen and event hits go to the most recent
		// one.
		AnalTracker = analytics.newTracker(id);
	    // Automatic activity tracking and advertising-ID collection are turned on for the tracker.
	    AnalTracker.enableAutoActivityTracking(true);
	    AnalTracker.enableAdvertisingIdCollection(true);
	    
	    Log.d( "raz0r", "Analytics : Setting id." );	    

	}
	
	public	void	Analytics_SetScreenName(String s)
	{
		if( AnalTracker != null )
		{
	    	AnalTracker.setScreenName(s);
	    	// The screen name stays set on the tracker, so later hits are tied to it until it
	    	// changes.
	    	AnalTracker.send(new HitBuilders.ScreenViewBuilder().build());
	    	
	    	Log.d( "raz0r", "Analytics : Setting screename." );
		}
	}
	
	public	void	Analytics_AddEvent( String cat, String action, int c )
	{
		if( AnalTracker!= null)
		{
			// Sends category and action with the label fixed to "dispatch"; nothing is sent until
			// Analytics_SetID has created a tracker.
			AnalTracker.send( new HitBuilders.EventBuilder( ).setCategory(cat).setAction(action).setLabel("dispatch").build() );
			
			Log.d( "raz0r", "Analytics : Adding event." );
		}
	}
	
}
