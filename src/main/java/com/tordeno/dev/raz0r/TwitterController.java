/*
 * Asks the user for a username and then a password through two chained modal dialogs on the UI
 * thread. The pair is handed to a native callback together with the caller's native object handle.
 * Pressing OK in the username dialog opens the password dialog, and OK there sends both values.
 * Cancel in either dialog sends two empty strings. The class also keeps an OAuth token key and
 * secret in the activity's private preferences under fixed keys.
 */
package com.tordeno.dev.raz0r;

import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

public class TwitterController 
{
	private static boolean UseDebugLog = false;
	private static String DebugLogTag = "RZTwitterController";
	
	/**
	 * The username is held here between the two dialogs so that the password dialog's OK handler
	 * can send both. Because the field is static, overlapping requests share it.
	 */
	private static String m_Username = "";
	private static String m_Password = "";
	
	@SuppressWarnings("all")
	private static void DebugLog(String message,final Object ... args)
	{		
		if(UseDebugLog)
			Log.d(DebugLogTag, String.format(message,args));
	}
	
	
	/**
	 * forUsername selects both the input type and what OK does next. theRZTwitterObject is passed
	 * through unchanged to the native callback.
	 */
	private static AlertDialog.Builder buildDialog(final NativeActivity activity, final long theRZTwitterObject, final String message,final boolean forUsername)
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
       
        

        builder.setTitle("Login to Twitter");
        builder.setMessage(message);
        
        //Build input dialog alert
       
        final EditText input = new EditText(activity);
        // The password variation masks the typed characters.
        if(forUsername)
        	input.setInputType(InputType.TYPE_CLASS_TEXT);
	    else
		    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setView(input);
        // With cancelling disabled, back-key or outside-touch dismissal is blocked. The flow ends
        // only through a button, and a button either opens the next dialog or calls the native
        // callback.
        builder.setCancelable(false);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) 
        { 
        	//If we are pressing ok on the login dialog we are getting the username
        	if(forUsername)
        	{
        		DebugLog("Username entered...");
                m_Username = input.getText().toString();
                //popup the next dialog for password
                AlertDialog.Builder builder = buildDialog(activity,theRZTwitterObject,"Please enter your password",false);
                builder.show();
        	}
        	else
        	{
        		DebugLog("Password entered...");
                m_Password = input.getText().toString();
                RZ_Twitter_OnUsernamePasswordRecieved(theRZTwitterObject,m_Username,m_Password);
        	}
        }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) 
        { 
            DebugLog("Dismissed...");
            dialog.cancel();
            // Empty strings tell the native side that the login was abandoned.
            RZ_Twitter_OnUsernamePasswordRecieved(theRZTwitterObject,"","");
        }
        });

        return builder;
	}
	
	/**
	 * Returns true at once, before the user has answered. The credentials arrive later through the
	 * native callback. Dialogs must be built on the UI thread, hence runOnUiThread.
	 */
	public static boolean getUsernamePassword(final NativeActivity activity,final long theRZTwitterObject)
	{
		activity.runOnUiThread(new Runnable()  
		{
			public void run() 
			{
				DebugLog("Requesting Username/Password...");
	            AlertDialog.Builder builder = buildDialog(activity,theRZTwitterObject,"Please enter your username",true);
	            builder.show();
	        }
		});
		
		return true;
	}
	
	
	public static String getOAuthTokenKey(NativeActivity activity)
	{
		String result;
		DebugLog("getOAuthTokenKey...");
		
		// Restore any preferences we have saved
	    SharedPreferences appPrefs = activity.getPreferences(Context.MODE_PRIVATE);
	    // Returns "" when no key has been stored yet.
	    result = appPrefs.getString("Twitter_OAuthTokenKey", "");
	    
	    DebugLog("getOAuthTokenKey => %s",result);
		return result;
	}
	
	public static String getOAuthTokenSecret(NativeActivity activity)
	{
		DebugLog("getOAuthTokenSecret...");
		String result;
		
		// Restore any preferences we have saved
	    SharedPreferences appPrefs = activity.getPreferences(Context.MODE_PRIVATE);
	    // The secret is stored under "Twitter_OAuthTokenString", so setOAuthTokenSecret must keep
	    // using the same key.
	    result = appPrefs.getString("Twitter_OAuthTokenString", "");
	    
	    DebugLog("getOAuthTokenSecret => done");
		return result;
	}
	
	public static boolean setOAuthTokenKey(NativeActivity activity, String tokenKey)
	{
		DebugLog("setOAuthTokenKey => %s",tokenKey);
		 SharedPreferences appPrefs = activity.getPreferences(Context.MODE_PRIVATE);
	     
		 //Store the oauth token key
	     SharedPreferences.Editor appPrefsEditor = appPrefs.edit();
	     // Set preferences
	     appPrefsEditor.putString("Twitter_OAuthTokenKey", tokenKey);
		
		// commit writes synchronously and returns whether the write succeeded.
		return appPrefsEditor.commit();
	}
	
	public static boolean setOAuthTokenSecret(NativeActivity activity, String tokenSecret)
	{
		DebugLog("setOAuthTokenSecret...");
		 SharedPreferences appPrefs = activity.getPreferences(Context.MODE_PRIVATE);
	     
		 //Store the oauth token secret
	     SharedPreferences.Editor appPrefsEditor = appPrefs.edit();
	     // Set preferences
	     appPrefsEditor.putString("Twitter_OAuthTokenString", tokenSecret);
		
		return appPrefsEditor.commit();
	}
	
	/**
	 * Implemented in native code and called from the dialog button handlers on the UI thread.
	 */
	protected final static native void RZ_Twitter_OnUsernamePasswordRecieved(long theRZTwitterObject,String username,String password);
}
