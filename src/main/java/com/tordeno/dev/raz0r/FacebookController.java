/*
 * Connects a host Activity and the Facebook Android SDK's Session API to static callbacks on
 * RazorNativeActivity, identified by the handle passed to Initiliaze. Lifecycle calls are
 * forwarded to a UiLifecycleHelper. Its status callback sends each session change into
 * onSessionStateChange, which reports login, logout and errors. The public calls check the needed
 * permission first: sign-in, wall posts, Open Graph stories, scores, friend lists and friend
 * requests. When the permission is missing, the call stores its arguments in a PermissionRequest
 * and asks for it, and a later session change replays or fails that call. Results come back
 * asynchronously as RZFacebookPostResult codes plus a message; Create must run first because it
 * builds uiHelper and permissionRequest.
 */
package com.tordeno.dev.raz0r;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookServiceException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.model.OpenGraphAction;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

///////////////////////////////////////////////////////////////////////////////////////////////////
// Constants used to identify Request's types
///////////////////////////////////////////////////////////////////////////////////////////////////

public class FacebookController {
	
	/**
	 * Request codes used for the SDK. ASK_PERMISSION and OPEN_SESSION go on Session requests.
	 * POST_LINK and POST_STORY go on share dialogs and are compared in onActivityResult.
	 * POST_SCORE, REQUEST_SCORE and REQUEST_FRIENDS only tag PermissionRequest.activityCode, so
	 * processPermissionRequestResult knows which call to replay or fail.
	 */
	private static final int ACTIVITY_CODE_ASK_PERMISSION   = 3000;
	private static final int ACTIVITY_CODE_OPEN_SESSION     = 3001;
	private static final int ACTIVITY_CODE_POST_LINK        = 3002;
	private static final int ACTIVITY_CODE_POST_STORY       = 3003;
	private static final int ACTIVITY_CODE_POST_SCORE       = 3004;
	private static final int ACTIVITY_CODE_REQUEST_SCORE    = 3005;
	private static final int ACTIVITY_CODE_REQUEST_FRIENDS  = 3006;
	
	/**
	 * Outcome codes passed to RazorNativeActivity. get() returns the explicit value (Success 0,
	 * Cancelled 1, Error 2), not the ordinal, so reordering the constants would not change the
	 * numbers sent.
	 */
	private enum RZFacebookPostResult
	{
	    Success     (0),
	    Cancelled   (1),
	    Error       (2);

	    private int value;    
	    public int get() { return value; }

		RZFacebookPostResult(int value)
		{
			this.value = value;
		}
	};

	
	// Private static data members of this class
	private static boolean        UseFBLog = true;
	/**
	 * When true, RequestUserInfo takes its failure branch even if a user object arrived, which
	 * lets that path run without a real failure.
	 */
	private static boolean        ForceLoginFailure = false;
	private static String         FacebookTag = "RZFacebook";

	/**
	 * Host activity set by Create; runOnUiThread, dialogs and the package-manager lookup all go
	 * through it, so it must be set before any other call.
	 */
	private Activity              parentActivity = null;
	private UiLifecycleHelper     uiHelper = null;
	
	/**
	 * Handle stored by Initiliaze and passed back as the first argument of every
	 * RazorNativeActivity call. While it is 0, onSessionStateChange ignores all changes and
	 * several result reports are skipped.
	 */
	private long                  fbObject = 0;
	/**
	 * Id of the signed-in user, set by RequestUserInfo and emptied when the session closes.
	 * PostToWall compares the target wall against it to decide whether the share dialog may be
	 * used.
	 */
	private String                currentUserId = "";
	/**
	 * Cached picture URL. Empty means not fetched yet, so RequestProfilePictureURL(false) fetches
	 * it; it is emptied again when the session closes.
	 */
	private String				  currentUserProfilePicture = "";
	/**
	 * Application id from Initiliaze; used for AppEventsLogger.activateApp and as the path prefix
	 * of the "<appId>/scores" request.
	 */
	private String                fbAppId = "";
	/**
	 * When true, SignIn asks for "user_friends" in addition to "public_profile".
	 */
	private boolean               fbAllowFriendAccess = false;
	/**
	 * Code of the link share dialog in flight. The native dialog's result comes back through
	 * onActivityResult without it, so it is kept here; a second share started before the first
	 * returns overwrites it.
	 */
	private int                   pendingPostCode = 0;
	/**
	 * Same as pendingPostCode, for Open Graph story share dialogs started by
	 * postStoryWithShareDialog.
	 */
	private int                   pendingStoryCode = 0;
	/**
	 * Last state handled by onSessionStateChange, starting at CREATED. It is used to spot the move
	 * into OPENED, so user details are fetched once per login and not on every resume or token
	 * update.
	 */
	private SessionState          previousSessionState = SessionState.CREATED;
	/**
	 * Holds at most one stored call waiting for a permission answer. New requests overwrite its
	 * fields, and it is null until Create runs.
	 */
	private PermissionRequest     permissionRequest = null;

	
	/**
	 * Passes the text through "%s" so percent signs inside it are printed rather than read as
	 * format specifiers.
	 */
	protected void FacebookLog(String string)
	{
		FBLog("%s", string);
	}

	/**
	 * Logs with the thread id in front, only while UseFBLog is true. With no arguments the format
	 * is logged as is, without String.format, so callers can pass concatenated text that contains
	 * '%'.
	 */
	private static void FBLog(String format, Object... args)
	{
		if (UseFBLog == true)
			Log.d(FacebookTag, GetTIDString() + " " + (args.length == 0 ? format : String.format(format, args)));
	}
	
	/**
	 * Error logging is not gated by UseFBLog and has no thread-id prefix; the no-argument case
	 * skips String.format as in FBLog.
	 */
	private static void FBError(String format, Object... args)
	{
		Log.e(FacebookTag, args.length == 0 ? format : String.format(format, args));
	}	

	
	/**
	 * Logs, for each signing signature of the app, the Base64 of its SHA-1 digest, which is the
	 * key-hash form Facebook asks for when registering an Android app. Lookup or digest failures
	 * are only logged.
	 */
	private void dumpHashKey() {
		FBLog(">>>>>>>>>> HASH CHECK <<<<<<<<<<");
		// Print out the key hash
		try {
			FBLog("  Application: " + parentActivity.getPackageName());
			PackageInfo info = parentActivity.getPackageManager().getPackageInfo(
					parentActivity.getPackageName(), 
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// A fresh digest per signature, so each logged hash covers exactly one signature.
				// Base64.DEFAULT adds a trailing newline to each hash.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				FBLog("  Hash: " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			FBLog("  Name Not Found");
		} catch (NoSuchAlgorithmException e) {
			FBLog("  No Such Algorithm");
		}
		FBLog(">>>>>>>>>> HASH CHECK <<<<<<<<<<");		
	}
	
	private static String GetTIDString()
	{
		// Gives the calling thread id in brackets, e.g. "[1234]", so log lines from the UI thread
		// and SDK worker threads can be told apart.
		return "[" + android.os.Process.myTid() + "]";
	}
	
	/**
	 * Renders a Bundle for logging. For keys post_id=42 and a=1 the result is "Bundle{ post_id =>
	 * 42; a => 1; }" (key order follows keySet). A null bundle gives "Bundle{ }".
	 */
	private static String bundle2string(Bundle bundle)
	{
		String string = "Bundle{";
		if (bundle != null)
		{
			for (String key : bundle.keySet()) 
			{
				string += " " + key + " => " + bundle.get(key) + ";";
			}	
		}
	    string += " }";
	    return string;
	}

	/**
	 * Turns a session exception into either silence, a stored-permission answer, or an alert
	 * followed by SignOut. User cancellation returns quietly. An authorization exception on an
	 * open session is treated as a declined permission and keeps the session.
	 */
	private void showFacebookException(Session session, SessionState state, Exception exception)
	{
	    String title = "Facebook Error";
	    String message = exception.getMessage();
	    
	    // The title is chosen from the session state before the exception type is examined; a
	    // service exception below overrides it either way.
	    switch (session.getState())
	    {
	        case CLOSED_LOGIN_FAILED:
	            title = "Facebook Login Failed";
	            break;
	            
	        default:
	            break;
	    }
	    
	    // A user cancel returns before any alert or SignOut, so the session and its state stay as
	    // they are.
	    if (exception instanceof FacebookOperationCanceledException)
	    {
	        return;
	    }

	    if (exception instanceof FacebookServiceException) 
	    {
	        title = "Facebook Login Failed";
	        
	        // For service exceptions the message combines the request error's text with its full
	        // toString, so the alert shows the Graph error details.
	        FacebookRequestError requestError = ((FacebookServiceException) exception).getRequestError();
	        
	        message = requestError.getErrorMessage() + " " +
	                 requestError.toString();
	    }
	    else if ((exception instanceof FacebookAuthorizationException))
	    {
	        if (exception instanceof UnknownHostException)
	        {
	            message = "Unable to connect to the network.\nPlease check your network connection.";
	        }
	        else if (session.getState() == SessionState.OPENED ||
	                session.getState() == SessionState.OPENED_TOKEN_UPDATED)
	        {
	            // On an open session an authorization exception is handled as a refused
	            // permission. It returns without an alert or SignOut, so only the stored call is
	            // failed and the login survives.
	            String errorMessage = exception.getClass().getName() + "(" + message + ")";
	            FBLog("Facebook Exception (Permission Declined): " + errorMessage);
	            FBLog("Pending %d", permissionRequest.activityCode);
	            
	            if (permissionRequest != null &&
	                    permissionRequest.IsPending())
	            {
	                processPermissionRequestResult(session, errorMessage);
	            }
	            
	            return;
	        }
	    }

	    // Every case not returned above ends here: the error is logged, an alert with an OK button
	    // is shown on parentActivity, and SignOut closes the active session and clears its token.
	    String className = exception.getClass().getName();
	    FBError("FacebookException: " + className + "(" + message + ")");
	    
	    new AlertDialog.Builder(parentActivity)
	        .setTitle(title)
	        .setMessage(message)
	        .setPositiveButton("OK", null)
	        .show();

	    SignOut();
	}

	/**
	 * True when every element of subset is found in superset; an empty subset gives true.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset)
	{
	    for (String string : subset)
	    {
	        if (!superset.contains(string))
	        {
	            return false;
	        }
	    }
	    
	    return true;
	}
	
	/**
	 * Wraps the single name in a one-element list and checks it against session.getPermissions().
	 * For example, "publish_actions" is true only when that exact string is in the granted list.
	 */
	private boolean HasGrantedPermission(Session session, String permissionToCheck)
	{
	    List<String> permToCheck = Arrays.asList(permissionToCheck);
	    List<String> permissions = session.getPermissions();
	    
	    for (String perm : permToCheck)
	    {
	        if (!permissions.contains(perm))
	        {
	            return false;
	        }
	    }
	    
	    return true;
	}

	/**
	 * Same check as HasGrantedPermission, but against the session's declined list;
	 * RequestFriendList uses it to tell "never asked" from "refused".
	 */
	private boolean HasDeclinedPermission(Session session, String permissionToCheck)
	{
	    List<String> permToCheck = Arrays.asList(permissionToCheck);
	    List<String> permissions = session.getDeclinedPermissions();
	    
	    for (String perm : permToCheck)
	    {
	        if (!permissions.contains(perm))
	        {
	            return false;
	        }
	    }
	    
	    return true;
	}
	
	/**
	 * Resolves the stored call after a permission answer. It either replays the original public
	 * method with the saved arguments or reports Cancelled or Error to the matching
	 * RazorNativeActivity callback.
	 */
	private void processPermissionRequestResult(Session session, String ErrorMessage)
	{
	    // The flag is cleared first, so a later session change cannot resolve the same request
	    // twice, and a replayed call that still lacks permission can store a fresh request.
	    permissionRequest.ClearPending();
	    
	    FBLog("Checking permissions");
	    
	    // On grant, the original public method is called again. It re-checks the permission, now
	    // finds it, and takes its normal posting or fetching path.
	    if (HasGrantedPermission(session, permissionRequest.permission))
	    {
	        FBLog("Permissions granted");
	        
	        if (permissionRequest.IsForActivity(ACTIVITY_CODE_POST_LINK))
	        {
	            PostToWall(permissionRequest.actionCode,
	                       permissionRequest.useDisplayDialog,
	                       permissionRequest.userID,
	                       permissionRequest.title,
	                       permissionRequest.caption,
	                       permissionRequest.description,
	                       permissionRequest.linkURL,
	                       permissionRequest.pictureURL);
	        }
	        else if (permissionRequest.IsForActivity(ACTIVITY_CODE_POST_STORY))
	        {
	            PostStory(permissionRequest.actionCode,
	                      permissionRequest.useDisplayDialog,
	                      permissionRequest.qualifiedActionName,
	                      permissionRequest.actionObjectParam,
	                      permissionRequest.actionPreviewParam,
	                      permissionRequest.objectUrl,
	                      permissionRequest.encodedData,
	                      permissionRequest.title,
	                      permissionRequest.description,
	                      permissionRequest.pictureURL,
	                      permissionRequest.linkURL,
	                      permissionRequest.isExplicitlyShared);
	        }
	        else if (permissionRequest.IsForActivity(ACTIVITY_CODE_POST_SCORE))
	        {
	        	// PostHighScore stored the score itself in actionCode, so that value is replayed
	        	// as the new score.
	        	PostHighScore(permissionRequest.actionCode);
	        }
	        else if (permissionRequest.IsForActivity(ACTIVITY_CODE_REQUEST_SCORE))
	        {
                RequestHighScores();
	        }
            else if (permissionRequest.IsForActivity(ACTIVITY_CODE_REQUEST_FRIENDS))
            {
                RequestFriendList();
            }
	    }
	    else
	    {
            // A null ErrorMessage means the session opened without an exception but the permission
            // is still missing; that is reported as Cancelled with "Permission denied". A non-null
            // message comes from an authorization exception and is reported as Error with that
            // text.
            RZFacebookPostResult result = RZFacebookPostResult.Cancelled;
            
            if (ErrorMessage != null)
            {
            	FBLog("Permission denied: " + ErrorMessage);
            	result = RZFacebookPostResult.Error;
            }
            else
            {
            	FBLog("Permission denied."); 
            	ErrorMessage = "Permission denied";
            }
	        
            // Each activity code has its own report method. The link and story reports carry an
            // empty post id, and the score and friend reports carry no action code.
            if (permissionRequest.IsForActivity(ACTIVITY_CODE_POST_LINK))
            {
                RazorNativeActivity.RZ_Facebook_PostResults(fbObject,
                                                            permissionRequest.actionCode,
                                                            result.get(),
                                                            "",
                                                            ErrorMessage);
            }
            else if (permissionRequest.IsForActivity(ACTIVITY_CODE_POST_STORY))
            {
                RazorNativeActivity.RZ_Facebook_StoryResults(fbObject,
                                                             permissionRequest.actionCode,
                                                             result.get(),
                                                             "",
                                                             ErrorMessage);
            }
            else if (permissionRequest.IsForActivity(ACTIVITY_CODE_POST_SCORE))
            {
                RazorNativeActivity.RZ_Facebook_OnPostedHighScore(fbObject,
                                                                  result.get(),
                                                                  ErrorMessage);
            }
            else if (permissionRequest.IsForActivity(ACTIVITY_CODE_REQUEST_SCORE))
            {
                RazorNativeActivity.RZ_Facebook_OnReceivedHighScores(fbObject,
                                                                     result.get(),
                                                                     ErrorMessage);
            }
            else if (permissionRequest.IsForActivity(ACTIVITY_CODE_REQUEST_FRIENDS))
            {
                RazorNativeActivity.RZ_Facebook_OnReceivedFriendList(fbObject,
                                                                     result.get(),
                                                                     ErrorMessage);
            }

            // Re-reads the granted and declined permission lists from the server, so later
            // HasGrantedPermission and HasDeclinedPermission checks see the user's answer.
            FBLog("Refreshing permissions");
            session.refreshPermissions();
	    }
	}
	
	/**
	 * Central handler for every session change, from facebookCallback, onResume and Initiliaze. It
	 * does nothing until Initiliaze sets fbObject. The branches are tried in order: declined
	 * permission, open session, closed session, anything else.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception)
	{
        if (fbObject != 0)
        {    
            FBLog("Change: %s => %s", previousSessionState.toString(), state.toString());
            
            // Are we being informed of a permission request decline?
            if (exception != null &&
                (exception instanceof FacebookAuthorizationException) &&
                 permissionRequest                != null &&
                 permissionRequest.IsPending())
            {
                String errorMessage = exception.getClass().getName() + "(" + exception.getMessage() + ")";
                FBLog("Permission Request Declined: " + errorMessage);
                FBLog("Pending %d", permissionRequest.activityCode);
                
                processPermissionRequestResult(session, errorMessage);
                previousSessionState = state;
            }
            // Are we being informed of a successful login?
            else if (exception == null && session != null && session.isOpened())
            {
                // Fetch user details only on entering OPENED. For example, OPENING to OPENED gives
                // true; OPENED to OPENED_TOKEN_UPDATED, or onResume replaying OPENED after OPENED,
                // gives false.
                boolean fetchUserInfoAndDetails = !previousSessionState.equals(SessionState.OPENED) && state.equals(SessionState.OPENED);
                notifyRaz0rFacebookSessionOpen(session, fetchUserInfoAndDetails);

                // After a successful open or token update, a stored request is resolved with no
                // error message: a granted permission replays the call, and a missing one reports
                // Cancelled.
                if (permissionRequest != null &&
                    permissionRequest.IsPending())
                {
                    processPermissionRequestResult(session, null);
                }
                
                previousSessionState = state;
            }
            // Or are we being informed of a lost session?
            else if (state.equals(SessionState.CLOSED) || state.equals(SessionState.CLOSED_LOGIN_FAILED))
            {
                currentUserId = "";
                currentUserProfilePicture = "";
                notifyRaz0rFacebookSessionClosed();
                
                previousSessionState = state;
                // Called after previousSessionState is updated, so any further state change raised
                // by clearing the token is compared against CLOSED.
                session.closeAndClearTokenInformation();
            }
            // Otherwise report any error
            else
            {
                // Other states with no exception, such as OPENING, are only recorded; with an
                // exception, showFacebookException decides what to show or keep.
                if (exception != null)
                {
                    showFacebookException(session, state, exception);
                }
                previousSessionState = state;
            }
        } 
	}
	
	/**
	 * Sends the access token plus a flag telling whether details are being refreshed. When the
	 * flag is true, RequestUserInfo starts the user-details and then profile-picture requests.
	 */
	private void notifyRaz0rFacebookSessionOpen(Session session, boolean updateUserDetails)
	{
        if (fbObject != 0)
        {
        	FBLog("Session Open.");
            RazorNativeActivity.RZ_Facebook_SetAccessToken(fbObject, session.getAccessToken(), updateUserDetails);
            if (updateUserDetails)
            {
                RequestUserInfo();
            }
        }
	}

	/**
	 * Sends an empty token and empty user details, then the sign-out event, in that order.
	 */
	private void notifyRaz0rFacebookSessionClosed()
	{
		FBLog("Session Closed");
        if (fbObject != 0)
        {
        	FBLog("Informing Raz0r");
            RazorNativeActivity.RZ_Facebook_SetAccessToken(fbObject, "", false);
            RazorNativeActivity.RZ_Facebook_SetUserDetails(fbObject, "", "");
            RazorNativeActivity.RZ_Facebook_OnSignOut(fbObject);
        }
    }

    /**
     * Must be called from the host activity's onCreate before any other method. The
     * UiLifecycleHelper is given facebookCallback, so session changes reach onSessionStateChange.
     * The PermissionRequest restores a stored call saved by onSaveInstanceState, so a permission
     * prompt that outlived the activity can still be resolved.
     */
    public void Create(Activity activity, Bundle savedInstanceState)
    {
	    parentActivity = activity;
	    
	    uiHelper = new UiLifecycleHelper(parentActivity, facebookCallback);
	    uiHelper.onCreate(savedInstanceState);

	    permissionRequest = new PermissionRequest();
	    permissionRequest.Create(savedInstanceState);
    }

    public void onResume(Activity activity) 
    {
    	// Reports app activation to app events with fbAppId, which is still empty if Initiliaze
    	// has not run yet.
    	AppEventsLogger.activateApp(activity, fbAppId);
    	FBLog("onResume");
    	
        // Replays the current state of an open or closed session before uiHelper.onResume, so a
        // change that happened while the activity was paused is reported.
        Session session = Session.getActiveSession();
        if (session != null &&
               (session.isOpened() || session.isClosed())) 
        {
        	FBLog("onResume: calling onSessionStateChange");
            onSessionStateChange(session, session.getState(), null);
        }
        uiHelper.onResume();
    }    
    
    protected void onSaveInstanceState(Bundle outState) 
    {
    	FBLog("onSaveInstanceState");
    	// The stored permission request is saved into the same Bundle as the helper's state;
    	// Create reads it back when the activity is recreated.
    	if (permissionRequest != null)
    	{
    		permissionRequest.Save(outState);
    	}
        uiHelper.onSaveInstanceState(outState);
    }

    public void onPause() 
    {
    	FBLog("onPause");
        uiHelper.onPause();
    }

    public void onDestroy() 
    {
    	FBLog("onDestroy");
        uiHelper.onDestroy();
    }

    public void onStop() 
    {
    	FBLog("onStop");
        uiHelper.onStop();
    }
    
   
    /**
     * Shared status callback given to uiHelper, to SignIn's open request and to openActiveSession,
     * so every session source ends in onSessionStateChange.
     */
    private Session.StatusCallback facebookCallback = new Session.StatusCallback() 
    {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

	/**
	 * Forwards every activity result to uiHelper, which completes session logins and permission
	 * prompts itself. The FacebookDialog.Callback is only called for share-dialog results; reqCode
	 * tells link from story, and the post codes come from pendingPostCode and pendingStoryCode.
	 */
	public void onActivityResult(final int reqCode, int resCode, Intent data) 
    {
		FBLog("onActivityResult req=" + reqCode + " res=" + resCode + " data=" + data);
        FBLog("Calling uiHelper.onActivityResult()");

        uiHelper.onActivityResult(reqCode, resCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                FBError(String.format("Share Dialog Error: %s", error.toString()));
                // Errors for other request codes are only logged, with no report to
                // RazorNativeActivity.
                if (reqCode == ACTIVITY_CODE_POST_LINK)
                {
                    RazorNativeActivity.RZ_Facebook_PostResults(fbObject,
                                                                pendingPostCode,
                                                                RZFacebookPostResult.Error.get(),
                                                                "",
                                                                error.toString());
                }
                else if (reqCode == ACTIVITY_CODE_POST_STORY)
                {
                    RazorNativeActivity.RZ_Facebook_StoryResults(fbObject,
                                                                 pendingStoryCode,
                                                                 RZFacebookPostResult.Error.get(),
                                                                 "",
                                                                 error.toString());

                }
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                FBError("Share Dialog Complete");
                // Success with "Post Sent" is the default. It becomes Cancelled only when the
                // dialog says it completed and the gesture is present and not "post". For example,
                // didComplete with gesture "cancel" gives Cancelled, while a null gesture stays
                // Success.
                RZFacebookPostResult result = RZFacebookPostResult.Success;
                String completionGesture = FacebookDialog.getNativeDialogCompletionGesture(data);
                String postId = FacebookDialog.getNativeDialogPostId(data);
                                
                String message = "Post Sent";
                if (FacebookDialog.getNativeDialogDidComplete(data)) {
                    if (completionGesture != null && !completionGesture.equals("post")) {
                        result = RZFacebookPostResult.Cancelled;
                        message = "Post Cancelled";
                    }
                }

                FBLog("onComplete: " + completionGesture + ", " + postId);
                FBLog("Share Dialog Success! " + "post".equals(completionGesture));
                
                if (reqCode == ACTIVITY_CODE_POST_LINK)
                {
                    RazorNativeActivity.RZ_Facebook_PostResults(fbObject,
                                                                pendingPostCode,
                                                                result.get(),
                                                                postId,
                                                                message);
                }
                // A separate if rather than else-if; the two request codes differ, so at most one
                // report is sent.
                if (reqCode == ACTIVITY_CODE_POST_STORY)
                {
                    RazorNativeActivity.RZ_Facebook_StoryResults(fbObject,
                                                                 pendingStoryCode,
                                                                 result.get(),
                                                                 postId,
                                                                 message);
                }
            }
        });
    }
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	// Externally callable methods
	///////////////////////////////////////////////////////////////////////////////////////////////
	
	protected void Initiliaze(final long theFbObject, String fbID, final boolean allowFriendAccess)
	{
        // Stores the handle, app id and friend flag; parentActivity must already be set by Create.
        // A session that opened or closed before fbObject was set was ignored by
        // onSessionStateChange, so its state is replayed here on the UI thread.
        dumpHashKey();
		// The handle is printed in hex padded to eight digits, e.g. 0x1234 becomes "0x00001234";
		// larger values print more digits.
		FBLog(String.format("Initialize  0x%08x %s", theFbObject, fbID));		

	    fbObject = theFbObject;
	    fbAppId = fbID;
        fbAllowFriendAccess = allowFriendAccess;
	    
		parentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FBLog(" <== UI Thread ID");
	            Session session = Session.getActiveSession();
	            if (session != null &&
	                   (session.isOpened() || session.isClosed())) 
	            {
	            	FBLog("Initiliaze:onSessionStateChange");
	                onSessionStateChange(session, session.getState(), null);
	            }
			}
		});
	}
	
    public void SignIn()
    {
    	// All session work is posted to the UI thread. The permission list is "public_profile",
    	// plus "user_friends" when friend access was allowed in Initiliaze.
    	parentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
	    		Session session = Session.getActiveSession();

	    		FBLog("SignIn() Session State:" + session.getState().toString());

	    		FBLog("Building permissions");
             	List<String> permissions = new ArrayList<String>();
                FBLog("Adding basic permission");
                permissions.add("public_profile");
                if (fbAllowFriendAccess)
                {
                	FBLog("Adding friends permission");
                    permissions.add("user_friends");
                }
            
	    		// A session neither opened nor closed, such as CREATED, is opened in place with
	    		// the OPEN_SESSION request code. Otherwise openActiveSession is used with login UI
	    		// allowed, which builds a new active session, since a closed one cannot be
	    		// reopened.
	    		if (!session.isOpened() &&
	    		    !session.isClosed()) {
	    			FBLog("Opening session");
	    			session.openForRead(new Session.OpenRequest(parentActivity)
	    			.setCallback(facebookCallback)
	    			.setPermissions(permissions)
                    .setRequestCode(ACTIVITY_CODE_OPEN_SESSION));
	    			FBLog("Done");
	    		} else {
	    			FBLog("Opening active session");
	 	    		Session.openActiveSession(parentActivity, true, permissions, facebookCallback);
	    		}
			}
    	});
    }
    
    public void SignOut()
    {
    	// Closes the active session and clears its cached token unless it is already closed; the
    	// resulting state change reaches facebookCallback.
    	Session session = Session.getActiveSession();
        if (!session.isClosed()) {
        	session.closeAndClearTokenInformation();
        }    
    }

    public void RequestProfilePictureURL(boolean ForceUpdate)
    {
        // Skips the request when a URL is cached, unless ForceUpdate is true.
        if (ForceUpdate || (currentUserProfilePicture == ""))
        {
        	parentActivity.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
        	        FBLog("Requesting Profile Picture...");
        	        
        	        Session session = Session.getActiveSession();
        	        // Nothing happens, and nothing is reported, when the session is not open.
        	        if (session.isOpened())
        	        {
        	            Bundle params = new Bundle();
        	            // With redirect false, /me/picture returns JSON holding data.url instead
        	            // of redirecting to the image itself.
        	            params.putBoolean("redirect", false);
        	            new Request(session,
        	            		    "/me/picture",
        	            		    params,
        	            		    HttpMethod.GET,
        	            				new Request.Callback() {
        	            					public void onCompleted(Response response) {
        	            						FBLog("RequestProfilePictureURL: " + response.toString());
        	            						FacebookRequestError error = response.getError();
        	            						String requestResults = "";
        	            						// Error is the default result, so both a Graph error
        	            						// and a parse failure report Error. The message is
        	            						// the error text, or an empty string when parsing
        	            						// failed.
        	            						RZFacebookPostResult result = RZFacebookPostResult.Error;
     	            							
        	            						if (error != null) {
        	            							FBError("RequestProfilePictureURL: Error: " + error.getErrorMessage());
        	            							requestResults = error.getErrorMessage();
        	            						} else {  
        	            							try
        	            							{
        	            								// Reads data.url. Only on success is the URL cached,
        	            								// so later non-forced calls skip the request.
        	            								requestResults = response.getGraphObject().getInnerJSONObject().getJSONObject("data").getString("url");
        	            								currentUserProfilePicture = requestResults;
        	            								result = RZFacebookPostResult.Success;
        	            							}
        	            							catch (Exception e)
        	            							{
        	            								FBError("RequestProfilePictureURL: Something went wrong", e);
        	            							}
        	            						}
        	            						FBLog(requestResults);
        	            						RazorNativeActivity.RZ_Facebook_SetUserProfilePictureURL(fbObject, result.get(), requestResults);
    	            						}
        	            				}
        	        ).executeAsync();
        	        }
    			}
            });
        }
    }
    
    public void RequestUserInfo()
    { 
    	// Runs the "me" request on the UI thread when the session is open. On success it reports
    	// id and name, caches the id and fetches the picture if none is cached.
    	parentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                Session session = Session.getActiveSession();
                if (session.isOpened())
                {
                	FBLog("Requesting user details");
                	Request meRequest = Request.newMeRequest(session,
                		new Request.GraphUserCallback() {   
                			// callback after Graph API response with user object
                			@Override
                			public void onCompleted(GraphUser user, Response response) {
                				// ForceLoginFailure sends even a successful response down this
                				// failure path.
                				if (user == null || ForceLoginFailure)
                				{
                                	FBLog("User details request FAILED");
                                	FacebookRequestError error = response.getError();
                                	if (error != null)
                                	{
                                		FBError("RequestUserInfo: Error: " + error.toString());
                                		// For authentication errors that need a new login, the
                                		// user is signed out and nothing is reported here; the
                                		// session close that follows reports the sign-out instead.
                                		if (error.getCategory() == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION ||
                                		    error.getCategory() == FacebookRequestError.Category.AUTHENTICATION_RETRY)
                                		{
                                			// return without informing Razor if we have authentication failure
                                			SignOut();
                                			return;
                                		}
                                	}
                                	if (fbObject != 0)
                                	{
                                        // "-" for both id and name marks user details that could
                                        // not be fetched.
                                        RazorNativeActivity.RZ_Facebook_SetUserDetails(fbObject, "-", "-");
                                	}
                				}
                				else
                				{
                					FBLog("User details request completed ["+user.getName()+"]" + user.getId());
                					if (fbObject != 0)
                					{
                                		RazorNativeActivity.RZ_Facebook_SetUserDetails(fbObject, user.getId(), user.getName());
                					}
                                    currentUserId = user.getId();
                                    // Passing false means the picture is fetched only when no URL
                                    // is cached.
                                    RequestProfilePictureURL(false);
                				}
                			}
                		}
                	);
                	meRequest.executeAsync();
                }
			}
    	});
    }

    public boolean CanPostHighScores()
    {
        // False when there is no active session; otherwise whether "publish_actions" is in the
        // granted list.
        Session session = Session.getActiveSession();
        if (session == null)
        	return false;
    		
        return HasGrantedPermission(session, "publish_actions");
    }
    
    public boolean CanAccessFriendList()
    {
        // Same check as CanPostHighScores, for "user_friends".
        Session session = Session.getActiveSession();
        if (session == null)
        	return false;
    		
        return HasGrantedPermission(session, "user_friends");
    }
    
    /**
     * Posts a score only if it beats the stored one: reads me/scores, compares, then POSTs.
     * Without "publish_actions" it stores the score in actionCode and asks for the permission. If
     * a request is already pending, the call ends without a report.
     */
    public void PostHighScore(final int NewScore)
    {
        Session session = Session.getActiveSession();
        if (session == null)
        {
        	FBLog("FacebookController.PostHighScore: session is null");
        }
        else
        {
        	FBLog("PostHighScore: Attempting to post a score of %d", NewScore);
        	
            if (!HasGrantedPermission(session, "publish_actions"))
            {
            	FBLog("PostHighScore: HasGrantedPermission(session, \"publish_actions\") == false");
            	
                if (!permissionRequest.IsPending())
                {
                	FBLog("PostHighScore: permissionRequest.IsPending() == false");
                	
                    permissionRequest.actionCode = NewScore;
                    
                    permissionRequest.RequestPublishPermission("publish_actions", ACTIVITY_CODE_POST_SCORE);
                }
            }
            else
            {
            	parentActivity.runOnUiThread(new Runnable() {
        			@Override
        			public void run() {
        		    	// Read current score
            			FBLog("Retrieving current score");

            			// The read and write requests use Session.getActiveSession() again inside
            			// the runnable instead of the session checked above.
            			Request readRequest = new Request(Session.getActiveSession(),
            			                                       "me/scores",
            			                                       null,
            			                                       HttpMethod.GET);
            			
    	                readRequest.setCallback(new Request.Callback() {
                            public void onCompleted(Response response) {
                                FBLog("PostHighScore(read): " + response.toString());
                                FacebookRequestError error = response.getError();
                                RZFacebookPostResult result = RZFacebookPostResult.Error; 
                                
                                if( error != null ) {
                                	FBError("PostHighScore(read): Error: " + error.getErrorMessage());
                                	String ErrorMsg = error.getErrorMessage();
                                	FBLog(ErrorMsg);
                                    RazorNativeActivity.RZ_Facebook_OnPostedHighScore(fbObject, result.get(), ErrorMsg);
                                } else {
                                    // With an empty data array the current score stays "0", so any
                                    // positive new score is posted.
                                    String myScore = "0";
                                    try
                                    {
                                    	JSONArray data = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
                                        if (data.length() > 0) {
                                            // Only the first entry of data is read, since
                                            // me/scores lists the user's own score rows.
                                            JSONObject dict = data.getJSONObject(0);
                                            myScore = dict.getString("score");
                                        }        
                                    }
                                    catch (Exception e)
                                    {
                                    	FBError("PostHighScore(read): Something went wrong", e);
                                        RazorNativeActivity.RZ_Facebook_OnPostedHighScore(fbObject, RZFacebookPostResult.Error.get(), e.getMessage()); 
                                        return;
                                    }
                  
                                    FBLog("PostHighScore(read): Current = " + myScore);
                                    
                                    // Example: stored "120" and NewScore 150 gives 120 < 150, so
                                    // score=150 is POSTed. NewScore 100 reports Success with "no
                                    // update required" and sends no request.
                                    if (Integer.parseInt(myScore) < NewScore)
                                    {
                                        // Update Score
                                        Bundle params = new Bundle();
                                        params.putString("score", "" + NewScore);

                                        Request writeRequest = new Request(Session.getActiveSession(),
                                                "me/scores",
                                                params,
                                                HttpMethod.POST);        

                                        FBLog("Sending high score");
                                        
                                        writeRequest.setCallback(new Request.Callback() {
                                            public void onCompleted(Response response) {
                                                FBLog("PostHighScore(write): " + response.toString());
                                                FacebookRequestError error = response.getError();
                                                RZFacebookPostResult result = RZFacebookPostResult.Error; 

                                                String ErrorMsg;
                                                if( error != null ) {
                                                	FBError("PostHighScore(write): Error: " + error.getErrorMessage());
                                                	ErrorMsg = error.getErrorMessage();
                                                	
                                                } else {
                                                	ErrorMsg = "Success(write)";
                                                	result = RZFacebookPostResult.Success;
                                                }
                                                
                                                FBLog(ErrorMsg);
                                                RazorNativeActivity.RZ_Facebook_OnPostedHighScore(fbObject, result.get(), ErrorMsg);
                                            }
                                        });

                                        FBLog("PostHighScore: Sending new high score of %d", NewScore);
                                        writeRequest.executeAsync();
                                    }
                                    else
                                    {
                                        RazorNativeActivity.RZ_Facebook_OnPostedHighScore(fbObject,
                                                                                          RZFacebookPostResult.Success.get(),
                                                                                          "Success (no update required)"); 
                                    }
                                }
                            }
                        });
    	                
                       	FBLog("PostHighScore: Requesting current score...");
    	                readRequest.executeAsync();
    			        
        			}
                });
    		}
    	}
    }
    
    public void RequestHighScores()
    {
        // Scores need "user_friends". Without it, a read permission is asked with the
        // REQUEST_SCORE tag, and processPermissionRequestResult calls this method again once it is
        // granted.
        Session session = Session.getActiveSession();
        
    	if (!HasGrantedPermission(session, "user_friends"))
        {
            // Important we send user_friends permission
            permissionRequest.RequestReadPermission("user_friends", ACTIVITY_CODE_REQUEST_SCORE);
        }
    	else
        {
            parentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Create request to receive high scores
                    FBLog("Creating HighScores request");
                    // Reads "<appId>/scores". On success the whole response object is passed on as
                    // a JSON string, without paging.
                    Request request = new Request(Session.getActiveSession(),
                                                  fbAppId + "/scores",
                                                  null,
                                                  HttpMethod.GET);

                    FBLog("Setting callback");
                    // When request is sent to Facebook, a response encapsulating high scores returned
                    request.setCallback(new Request.Callback() {
                        public void onCompleted(Response response) {
                            FBLog("RequestHighScores: " + response.toString());
                            FacebookRequestError error = response.getError();
                            RZFacebookPostResult result = RZFacebookPostResult.Error; 
                            String requestResults;
                            if (error != null) {
                                FBError("RequestHighScores: Error: " + error.getErrorMessage());
                                requestResults = error.getErrorMessage();
                            } else {
                                // Success
                            	JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
                                requestResults = graphResponse.toString();
                                result = RZFacebookPostResult.Success;
                            }

                            FBLog("RequestHighScores: " + requestResults);
                            RazorNativeActivity.RZ_Facebook_OnReceivedHighScores(fbObject, result.get(), requestResults);
                        }
                    });
                    
                    // After creating the request to get the app high score, execute the request
                    FBLog("Executing request");
                    request.executeAsync();
                }
            });
        }
    }
    
    /**
     * Receives the final outcome once every page has been fetched, or the first error.
     */
    private interface PagedRequestCallback
    {
        void onCompleted(RZFacebookPostResult Result, String requestResults);
    }
    
    /**
     * Gathers all pages of a paged Graph response. It copies the earlier pages' items, appends
     * this page's data, and if a next page exists requests it with itself as callback and returns
     * without calling back. On the last page it reports {"data":[...]} as Success. For example,
     * two friends on page one and one on page two produce a three-item data array after the second
     * call.
     */
    private void pagedRequestCompleted(Response response, final JSONArray workingData, final PagedRequestCallback callback)
    {
        FBLog("pagedRequestCompleted: " + response.toString());
        FacebookRequestError error = response.getError();
        RZFacebookPostResult result = RZFacebookPostResult.Error; 
        String requestResults;
        
        // An error on any page reports Error with that page's message; items from earlier pages
        // are dropped.
        if (error != null) {
            FBError("pagedRequestCompleted: Error: " + error.getErrorMessage());
            requestResults = error.getErrorMessage();
        } else  {
            JSONArray jsonData;

            FBLog("pagedRequestCompleted: Creating JSON Array");
            jsonData = new JSONArray();

            // workingData is null on the first page, so jsonData then holds only this page's
            // items.
            if (workingData != null)
            {
                FBLog("pagedRequestCompleted: Populating JSON Array with workingData");
                try
                {
                    for (int i=0; i<workingData.length(); i++)
                    {
                        jsonData.put(workingData.getJSONObject(i));
                    }
                }
                catch (Exception e)
                {
                	FBError("pagedRequestCompleted: Something went wrong", e);
                    
                }
            }
            
            JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
            requestResults = graphResponse.toString();
            FBLog(requestResults);
            
            FBLog("pagedRequestCompleted: Appending JSON Array with graphResponse");
            try {
                JSONArray data = graphResponse.getJSONArray("data");
                for (int i=0; i<data.length(); i++)
                {
                    jsonData.put(data.getJSONObject(i));
                }
            }
            catch (Exception e) 
            {
            	FBError("pagedRequestCompleted: Something went wrong", e);
            }
            // requestResults now holds the bare array; on the last page it is replaced below by
            // the wrapped {"data":...} form.
            requestResults = jsonData.toString();
            FBLog(requestResults);
            
            FBLog("pagedRequestCompleted: Checking for next page");
            Request request = response.getRequestForPagedResults(Response.PagingDirection.NEXT);
            
            if (request != null)
            {
                try
                {
                    FBLog("pagedRequestCompleted: Allocating new JSONArray object");
                    // The array is copied by serialising and parsing it, so the next page's
                    // callback gets its own array, separate from this call's.
                    final JSONArray newWorkingData = new JSONArray(jsonData.toString());
                    
                    FBLog("pagedRequestCompleted: Making request");
                    request.setCallback(new Request.Callback() {
                        public void onCompleted(Response response) {
                            pagedRequestCompleted(response, newWorkingData, callback);
                        }
                    });              
                    
                    FBLog("pagedRequestCompleted: Requesting next page");
                    request.executeAsync();
                    // Returning here means the callback fires once, from the call handling the
                    // last page.
                    return;  
                }
                catch (Exception e)
                {
                	FBError("pagedRequestCompleted: Something went wrong", e);
                    return;
                }
            }
            else
            {
                FBLog("pagedRequestCompleted: Request completed");
                try 
                {
                    JSONObject obj = new JSONObject();
                    obj.put("data", jsonData);
                    requestResults = obj.toString();
                }
                catch (Exception e) 
                {
                	FBError("pagedRequestCompleted: Something went wrong", e);
                }
                
                result = RZFacebookPostResult.Success;
            }
        } 
        
        FBLog("pagedRequestCompleted: Triggering callback");
        callback.onCompleted(result, requestResults);

    }
    
    public void RequestFriendList()
    {
        Session session = Session.getActiveSession();
        
    	// Three outcomes. An explicitly declined "user_friends" reports Cancelled straight away
    	// without asking again. A permission neither granted nor declined is asked for, with
    	// REQUEST_FRIENDS as the replay tag. A granted permission starts the paged friends
    	// request.
    	if (!HasGrantedPermission(session, "user_friends"))
        {
            if (HasDeclinedPermission(session, "user_friends"))
            {
                FBLog("RequestFriendList: \"user_friends\" permission specifically declined");
                RazorNativeActivity.RZ_Facebook_OnReceivedFriendList(fbObject, RZFacebookPostResult.Cancelled.get(), "Permission denied");
            }
            else
            {
            	permissionRequest.RequestReadPermission("user_friends", ACTIVITY_CODE_REQUEST_FRIENDS);
            }
        }
    	else
        {
            FBLog("RequestFriendList");
        	parentActivity.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
                    Request.GraphUserListCallback callback = new Request.GraphUserListCallback() {
                        public void onCompleted(List<GraphUser> users, Response response) {
                            // The SDK's parsed user list is not used; pagedRequestCompleted
                            // rebuilds the result from the raw response pages, starting with no
                            // earlier data.
                            pagedRequestCompleted(response, null, new PagedRequestCallback() {
                                public void onCompleted(RZFacebookPostResult result, String jsonResponse)
                                {
                                    FBLog("RequestFriendList: " + jsonResponse);
                                    RazorNativeActivity.RZ_Facebook_OnReceivedFriendList(fbObject, result.get(), jsonResponse);
                                }
                            });
                        }
                    };
                    Request request = Request.newMyFriendsRequest(Session.getActiveSession(), callback);
                    Bundle params = new Bundle();
                    // Limits each friend entry to id, name and picture, and these fields then
                    // appear in the JSON passed to RazorNativeActivity.
                    params.putString("fields", "id, name, picture");
                    request.setParameters(params);
                    request.executeAsync();
    			}
        	});		
    	}
    }
    
	public boolean IsSessionValid()
	{
		Session session = Session.getActiveSession();
	    // True only when the active session is open.
	    return session.isOpened();
	}

	/**
	 * Opens the Facebook requests web dialog on the UI thread and reports the outcome to
	 * RazorNativeActivity with the caller's requestCode.
	 */
	protected void SendFriendRequest(final int requestCode, final String message, final String title, final String toList, final boolean onlyListNonAppFriend)
	{
		FBLog("SendFriendRequest: '%s'", message);		
		
    	parentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// open dialog and send request
				Bundle params = new Bundle();
				params.putString("message", message);
				params.putString("title", title);
				// "frictionless" is set to "1". "filters" with "app_non_users" limits the dialog
				// to friends who do not use the app, and "to" pre-fills recipients only when
				// toList is non-empty.
				params.putString("frictionless", "1");
				if (onlyListNonAppFriend)
					params.putString("filters", "app_non_users");
				
				if (toList != null && toList.length() > 0)
				{
					FBLog("SendFriendRequest: Populating to parameter with '%s'", toList);
					params.putString("to", toList);
				}

				FBLog("SendFriendRequest: opening dialog");
				
				WebDialog requestsDialog = new WebDialog.RequestsDialogBuilder(parentActivity, Session.getActiveSession(), params)
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						RZFacebookPostResult result = RZFacebookPostResult.Cancelled;
						String postId = "";
						String message = "Request canceled";

						// Errors start as Error with "Network Error". A user cancel, or a service
						// exception whose request error has no error type, is downgraded to
						// Cancelled.
						if (error != null) {
							result = RZFacebookPostResult.Error;
							message = "Network Error";
							if (error instanceof FacebookOperationCanceledException) {
								result = RZFacebookPostResult.Cancelled;
								message = "Request canceled";
							}
							else if (error instanceof FacebookServiceException)
							{
								FacebookServiceException fbse = (FacebookServiceException)error;
								if (fbse.getRequestError().getErrorType() == null)
								{
									// there are some unexpected errors when dismissing the web dialog result in this extra FacebookServiceException
									result = RZFacebookPostResult.Cancelled;
									message = "Request canceled";
								}
							}
						} else {
							// With no error, only a returned "request" id counts as Success;
							// without one, the defaults report Cancelled with "Request canceled".
							String requestId = values.getString("request");
							if (requestId != null)
							{
				                result = RZFacebookPostResult.Success;
				                postId = requestId;
				                message = "Request sent";
							}
						}
						FBLog("SendFriendRequest: '%s'", message);
						
						if (fbObject != 0)
						{
							RazorNativeActivity.RZ_Facebook_FriendRequestResults(fbObject, requestCode, result.get(), postId, message);
						}
					}
				}).build();
				
				Window dialog_window = requestsDialog.getWindow(); 
				// The dialog window is made full screen after build and before show, so the flag
				// applies when it appears.
				dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
				requestsDialog.show();
			}
    	});
	}
	
	/**
	 * Opens the native share dialog for a link. The result arrives later through onActivityResult,
	 * so the code is saved in pendingPostCode before presenting. The pending call is tracked by
	 * uiHelper so its callback fires. A failure while building or presenting reports Error at
	 * once.
	 */
	private void postWithShareDialog(final int postCode, String title, String caption, String description, String linkURL, String pictureURL)
	{
        FBLog("postWithShareDialog");
        try {
            pendingPostCode = postCode;
            FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(parentActivity)
                .setName(title)
                .setCaption(caption)
                .setDescription(description)
                .setLink(linkURL)
                .setPicture(pictureURL)
                .setRequestCode(ACTIVITY_CODE_POST_LINK)
                .build();
            uiHelper.trackPendingDialogCall(shareDialog.present());
        }
        catch (Exception e)
        {
        	FBError("postWithShareDialog: Something went wrong", e);
            if (fbObject != 0) {
                RazorNativeActivity.RZ_Facebook_PostResults(fbObject, postCode, RZFacebookPostResult.Error.get(), "", e.getMessage());
            }
        }
        FBLog("postWithShareDialog: Exit");
	}
	
	/**
	 * Posts a link through the web feed dialog. "to" selects the target wall, and the result
	 * arrives directly through the listener, which captured postCode.
	 */
	private void postWithFeedDialog(final int postCode, String targetWallId, String title, String caption, String description, String linkURL, String pictureURL)
	{
		Bundle postParams = new Bundle();
		postParams.putString("name", title);
		postParams.putString("caption", caption);
		postParams.putString("description", description);
		postParams.putString("link", linkURL);
		postParams.putString("picture", pictureURL);
		postParams.putString("to", targetWallId);
		
		WebDialog feedDialog = new WebDialog.FeedDialogBuilder(parentActivity,
				                                               Session.getActiveSession(),
				                                               postParams)
			.setOnCompleteListener(new WebDialog.OnCompleteListener() {
				@Override
				public void onComplete(Bundle values, FacebookException error) {
					RZFacebookPostResult result = RZFacebookPostResult.Cancelled;
					String postId = "";
					String message = "Post canceled";

					// With no error, a returned post_id means Success; none means the dialog
					// closed without posting, reported as Cancelled.
					if (error == null) {
						postId = values.getString("post_id");
						if (postId != null) {
							result = RZFacebookPostResult.Success;
							message = "Post Sent";
						}
					} else if (error instanceof FacebookOperationCanceledException) {
						// User clicked the "x" button
						result = RZFacebookPostResult.Cancelled;
						message = "Post canceled";
					} else {
						// Generic, ex: network error
						result = RZFacebookPostResult.Error;
						message = "Network Error";
					}

					FBLog("postWithFeedDialog: " + message );
					FBLog("Bundle: " + bundle2string( values ) );

					if (fbObject != 0) {
						RazorNativeActivity.RZ_Facebook_PostResults(fbObject, postCode, result.get(), postId, message);
					}
				}
			}).build();
		
		Window dialog_window = feedDialog.getWindow(); 
		dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		feedDialog.show();
	}
	
	/**
	 * Posts the link straight to me/feed with no UI. The post id is read from the response's id
	 * when a graph object exists, and Success or Error depends only on the response error.
	 */
	private void postWithoutDialog(final int postCode, String title, String caption, String description, String linkURL, String pictureURL)
	{
		Session session = Session.getActiveSession();
		
		Bundle postParams = new Bundle();
		postParams.putString("name", title);
		postParams.putString("caption", caption);
		postParams.putString("description", description);
		postParams.putString("link", linkURL);
		postParams.putString("picture", pictureURL);
		
        Request.Callback callback= new Request.Callback() {
            public void onCompleted(Response response) {
            	FBLog("postWithoutDialog: Got response");
            	
                String postId = "";
                // The graph object is missing when the request failed
                GraphObject graphObject = response.getGraphObject();
                if (graphObject != null) {
                    JSONObject graphResponse = graphObject.getInnerJSONObject();
                    try {
                        postId = graphResponse.getString("id");
                    } catch (JSONException e) {
                    	FBError("JSON error "+ e.getMessage());
                    }
                }

                RZFacebookPostResult result = RZFacebookPostResult.Error;
                FacebookRequestError error = response.getError();
                String message;
                if (error != null) {
                    FBError("postWithoutDialog: Error: " + error.getErrorMessage());
                    message = error.getErrorMessage();
                } else {
                	FBLog("postWithoutDialog: Success");
                    result = RZFacebookPostResult.Success;
                    message = "Post sent";
                }
                FBLog("postWithoutDialog: Done with response");
                
                if (fbObject != 0) {
                    RazorNativeActivity.RZ_Facebook_PostResults(fbObject, postCode, result.get(), postId, message);
                }
            }
        };

		FBLog("postWithoutDialog: Posting to facebook: " + session.getState().toString());

        Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);
	    // Runs the request through a RequestAsyncTask. An exception thrown while starting it is
	    // reported as Error, so the caller still gets a result.
	    RequestAsyncTask task = new RequestAsyncTask(request);
	    try {
	        task.execute();
	    }
	    catch (Exception e) 
	    {
	    	FBError("postWithoutDialog: Something went wrong. %s", e.toString());
            if (fbObject != 0) {
                RazorNativeActivity.RZ_Facebook_PostResults(fbObject, postCode, RZFacebookPostResult.Error.get(), "", e.getMessage());
            }
	    }
	    FBLog("postWithoutDialog: Exit");
	}
	
	/**
	 * Shares a link in one of three ways. Without "publish_actions", every argument is stored and
	 * the permission is asked for, and the call is replayed on grant. With displayDialog, the
	 * native share dialog is used when posting to the signed-in user's own wall and the app
	 * supports it, otherwise the feed dialog. Without displayDialog, it posts directly. With no
	 * active session it returns without a report.
	 */
	public void PostToWall(final int postCode, final boolean displayDialog, final String targetWallId, final String title, final String caption, final String description, final String linkURL, final String pictureURL)
	{
		Session session = Session.getActiveSession();
		if (session == null)
			return;
      
        // "%s" formats the int code as its decimal text.
        FBLog("PostToWall: Entry [%s]", postCode);
	    
	    // Make a request to post to the user's feed
	    if (!HasGrantedPermission(session, "publish_actions"))
	    {
	            // Remember the post request
	            permissionRequest.actionCode = postCode;
	            permissionRequest.useDisplayDialog = displayDialog;
	            permissionRequest.userID = targetWallId;
	            permissionRequest.title = title;
	            permissionRequest.caption = caption;
	            permissionRequest.description = description;
	            permissionRequest.pictureURL = pictureURL;
	            permissionRequest.linkURL = linkURL;
	            
	            // Ask user to accept publish_action
	            permissionRequest.RequestPublishPermission("publish_actions", ACTIVITY_CODE_POST_LINK);            
	    }
	    else if (displayDialog)
	    {
	        // The share dialog can only post to the user's own wall, so any other target, or a
	        // device without share-dialog support, falls back to the feed dialog with "to" set.
	        if (targetWallId.equals(currentUserId) && 
	            FacebookDialog.canPresentShareDialog(parentActivity.getApplicationContext(),
	                FacebookDialog.ShareDialogFeature.SHARE_DIALOG))
	        {
	        	// Runs on the calling thread, unlike the feed-dialog and direct branches, which
	        	// are posted to the UI thread.
	        	postWithShareDialog(postCode, title, caption, description, linkURL, pictureURL);
	        }
	        else
	        {
	        	FBLog("PostToWall: Opening Feed dialog");
	        	parentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						postWithFeedDialog(postCode, targetWallId, title, caption, description, linkURL, pictureURL);
					}
	        	});
	        	FBLog("PostToWall: Exit");
	        }
	    }
	    else
	    {
	    	parentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					postWithoutDialog(postCode, title, caption, description, linkURL, pictureURL);
				}
	    	});	
	    } 
	}
	
	/**
	 * Opens the native Open Graph action dialog. The action's object property, named by
	 * actionObjectParam, is objectUrl and encodedData joined with nothing between them.
	 * actionPreviewParam names the property used for the preview. The code is saved in
	 * pendingStoryCode because the result comes back through onActivityResult.
	 */
	private void postStoryWithShareDialog(final int storyCode, final String qualifiedActionName, final String actionObjectParam, final String actionPreviewParam, final String objectUrl, final String encodedData)
	{
        FBLog("postStoryWithShareDialog");
        try {
            pendingStoryCode = storyCode;

            FBLog("QAN: %s", qualifiedActionName);
            FBLog("AOP: %s", actionObjectParam);
            FBLog("APP: %s", actionPreviewParam);
            FBLog("URL: %s", objectUrl);
            FBLog("ENC: %s", encodedData);
            
            OpenGraphAction action = GraphObject.Factory.create(OpenGraphAction.class);
            action.setProperty(actionObjectParam, objectUrl + encodedData);
            FacebookDialog shareDialog = new FacebookDialog.OpenGraphActionDialogBuilder(parentActivity, action, qualifiedActionName, actionPreviewParam)
                .setRequestCode(ACTIVITY_CODE_POST_STORY)
                .build();
                uiHelper.trackPendingDialogCall(shareDialog.present());
        }
        catch (Exception e)
        {
        	FBError("postStoryWithShareDialog: Something went wrong", e);
            if (fbObject != 0) {
                RazorNativeActivity.RZ_Facebook_StoryResults(fbObject, storyCode, RZFacebookPostResult.Error.get(), "", e.getMessage());
            }
        }
        FBLog("postStoryWithShareDialog: Exit");
	}
	
	/**
	 * Fallback when the Open Graph dialog is unavailable: a plain feed-dialog link post built from
	 * the story's title, description, link and picture, reported through StoryResults.
	 */
	private void postStoryWithFeedDialog(final int storyCode, String title, String description, String linkURL, String pictureURL)
	{
		Bundle postParams = new Bundle();
		postParams.putString("name", title);
		postParams.putString("description", description);
		postParams.putString("link", linkURL);
		postParams.putString("picture", pictureURL);
		
		WebDialog feedDialog = new WebDialog.FeedDialogBuilder(parentActivity,
				                                               Session.getActiveSession(),
				                                               postParams)
			.setOnCompleteListener(new WebDialog.OnCompleteListener() {
				@Override
				public void onComplete(Bundle values, FacebookException error) {
					RZFacebookPostResult result = RZFacebookPostResult.Cancelled;
					String postId = "";
					String message = "Post canceled";

					// Same outcome rules as postWithFeedDialog: post_id present is Success, none
					// is Cancelled, a user cancel is Cancelled, any other error is Error.
					if (error == null) {
						postId = values.getString("post_id");
						if (postId != null) {
							result = RZFacebookPostResult.Success;
							message = "Post Sent";
						}
					} else if (error instanceof FacebookOperationCanceledException) {
						// User clicked the "x" button
						result = RZFacebookPostResult.Cancelled;
						message = "Post canceled";
					} else {
						// Generic, ex: network error
						result = RZFacebookPostResult.Error;
						message = "Network Error";
					}

					FBLog("postStoryWithFeedDialog: " + message );
					FBLog("Bundle: " + bundle2string( values ) );

					if (fbObject != 0) {
						RazorNativeActivity.RZ_Facebook_StoryResults(fbObject, storyCode, result.get(), postId, message);
					}
				}
			}).build();
		
		Window dialog_window = feedDialog.getWindow(); 
		dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		feedDialog.show();
	}
	
	/**
	 * Publishes the Open Graph action directly with no UI. The action type is qualifiedActionName,
	 * its object property is objectURL joined to encodedData, and the explicitly-shared flag is
	 * copied onto the action.
	 */
	private void postStoryWithoutDialog(final int storyCode, final String qualifiedActionName, final String actionObjectParam, String objectURL, String encodedData, boolean isExplicitlyShared)
	{
		FBLog("postStoryWithoutDialog: Entry");
    	FBLog("QAN: %s", qualifiedActionName);
    	FBLog("AOP: %s", actionObjectParam);
    	FBLog("URL: %s", objectURL);
    	FBLog("ENC: %s", encodedData);
		
		Session session = Session.getActiveSession();
        
        OpenGraphAction action = OpenGraphAction.Factory.createForPost(qualifiedActionName);
        action.setProperty(actionObjectParam, objectURL + encodedData);
        action.setExplicitlyShared(isExplicitlyShared);
        
        Request.Callback actionCallback = new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
            	FBLog("postStoryWithoutDialog: Got response");
                String postId = "";
                RZFacebookPostResult result = RZFacebookPostResult.Error;
                FacebookRequestError error = response.getError();
                String message;
                if (error != null) {
                    FBError("postStoryWithoutDialog: Error: " + error.getErrorMessage());
                    message = error.getErrorMessage();
                } else {
            
            		// A missing id only logs a JSON error; the outcome is still Success with an
            		// empty post id.
            		try {
                        JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
                        postId = graphResponse.getString("id");
                    } catch (JSONException e) {
                    	FBError("JSON error "+ e.getMessage());
                    }

                	FBLog("postStoryWithoutDialog: Success");
                    result = RZFacebookPostResult.Success;
                    message = "Post sent";
                }
                FBLog("postStoryWithoutDialog: Done with response");

                if (fbObject != 0) {
                    RazorNativeActivity.RZ_Facebook_StoryResults(fbObject, storyCode, result.get(), postId, message);
                }
            }
        };

        Request actionRequest = Request.newPostOpenGraphActionRequest(session, action, actionCallback);
	    // As in postWithoutDialog, a failure to start the task is reported as Error so the story
	    // call still gets a result.
	    RequestAsyncTask task = new RequestAsyncTask(actionRequest);
	    try {
	        task.execute();
	    }
	    catch (Exception e) 
	    {
	    	FBError("postStoryWithoutDialog: Something went wrong. %s", e.toString());
            if (fbObject != 0) {
                RazorNativeActivity.RZ_Facebook_StoryResults(fbObject, storyCode, RZFacebookPostResult.Error.get(), "", e.getMessage());
            }
        }
	    FBLog("postStoryWithoutDialog: Exit");
	}
	
	/**
	 * Same three-way flow as PostToWall. A missing "publish_actions" stores all story arguments
	 * and asks for the permission. displayDialog uses the Open Graph share dialog when available,
	 * otherwise the feed dialog. No dialog posts the action directly. Unlike PostToWall, the share
	 * dialog is not limited to the user's own wall.
	 */
	public void PostStory(final int storyCode, boolean displayDialog, final String qualifiedActionName, final String actionObjectParam, String actionPreviewParam, final String objectUrl, final String encodedData, final String storyTitle, final String storyDescription, final String storyImageURL, final String storyLinkURL, final boolean isExplicitlyShared )
	{
		Session session = Session.getActiveSession();
		if (session == null)
			return;
      
        FBLog("PostStory: Entry [%s]", storyCode);
        FBLog("PostStory: Title '%s'", storyTitle);
        FBLog("PostStory: Desc  '%s'", storyDescription);
	    
	    if (!HasGrantedPermission(session, "publish_actions"))
	    {
            // Remember the story request
            permissionRequest.actionCode = storyCode;
            permissionRequest.useDisplayDialog = displayDialog;
            permissionRequest.qualifiedActionName = qualifiedActionName;
            permissionRequest.actionObjectParam = actionObjectParam;
            permissionRequest.actionPreviewParam = actionPreviewParam;
            permissionRequest.objectUrl = objectUrl;
            permissionRequest.encodedData = encodedData;
            permissionRequest.title = storyTitle;
            permissionRequest.description = storyDescription;
            permissionRequest.pictureURL = storyImageURL;
            permissionRequest.linkURL = storyLinkURL;
            permissionRequest.isExplicitlyShared = isExplicitlyShared;

            // Ask user to accept publish_action
            permissionRequest.RequestPublishPermission("publish_actions", ACTIVITY_CODE_POST_STORY);
	    }
	    else if (displayDialog)
	    {
            if (FacebookDialog.canPresentOpenGraphActionDialog(parentActivity.getApplicationContext(),
                FacebookDialog.OpenGraphActionDialogFeature.OG_ACTION_DIALOG))
        	{
            	postStoryWithShareDialog( storyCode, qualifiedActionName, actionObjectParam, actionPreviewParam, objectUrl, encodedData );
                FBLog("PostStory: Exit");
            }
            else
            {
                FBLog("PostStory: Opening Feed dialog");
                parentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        postStoryWithFeedDialog(storyCode, storyTitle, storyDescription, storyLinkURL, storyImageURL);
                    }
                });
                FBLog("PostStory: Exit");
            }
	    }
	    else
	    {
            parentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	postStoryWithoutDialog(storyCode, qualifiedActionName, actionObjectParam, objectUrl, encodedData, isExplicitlyShared );
                }
            });
	    } 
	}

	
	/**
	 * Stores one call waiting for a permission answer. It holds the union of PostToWall's and
	 * PostStory's arguments, the permission asked for, and activityCode to choose which call to
	 * replay. Fields are not reset between requests, so only those set by the current caller
	 * matter. As an inner class it reaches parentActivity and the logging helpers.
	 */
	private class PermissionRequest 
	{
	    /**
	     * Set by RequestPermission on the UI thread and cleared only by ClearPending.
	     */
	    private boolean isPending = false;
	    public int activityCode = 0;
	    public int actionCode = 0;
	    public boolean useDisplayDialog = false;
	    public String userID = null;
	    public String caption = null;
	    public String title = null;
	    public String description = null;
	    public String pictureURL = null;
	    public String linkURL = null;
	    
	    public String qualifiedActionName = null;
	    public String actionObjectParam = null;
	    public String actionPreviewParam = null;
	    public String objectUrl = null;
	    public String encodedData = null;
	    public boolean isExplicitlyShared = false;
	    
	    public String permission = null;
	    
	    /**
	     * Keys for saving the stored request in the activity's instance-state Bundle, which it
	     * shares with uiHelper's own entries; the common prefix keeps them distinct.
	     */
	    private static final String PENDING_REQUEST_KEY_ACTIVITYCODE = "RZ_Facebook_Pending_activityCode";
	    private static final String PENDING_REQUEST_KEY_ACTIONCODE = "RZ_Facebook_Pending_actionCode";
	    private static final String PENDING_REQUEST_KEY_USEDISPLAYDIALOG = "RZ_Facebook_Pending_useDisplayDialog";
	    private static final String PENDING_REQUEST_KEY_USERID   = "RZ_Facebook_Pending_userID";
	    private static final String PENDING_REQUEST_KEY_CAPTION = "RZ_Facebook_Pending_caption";
	    private static final String PENDING_REQUEST_KEY_TITLE = "RZ_Facebook_Pending_title";
	    private static final String PENDING_REQUEST_KEY_DESCRIPTION = "RZ_Facebook_Pending_description";
	    private static final String PENDING_REQUEST_KEY_PICTUREURL = "RZ_Facebook_Pending_pictureURL";
	    private static final String PENDING_REQUEST_KEY_LINKURL = "RZ_Facebook_Pending_linkURL";
	    private static final String PENDING_REQUEST_KEY_QUALIFIEDACTIONNAME = "RZ_Facebook_Pending_qualifiedActionName";
	    private static final String PENDING_REQUEST_KEY_ACTIONOBJECTPARAM = "RZ_Facebook_Pending_actionObjectParam";
	    private static final String PENDING_REQUEST_KEY_ACTIONPREVIEWPARAM = "RZ_Facebook_Pending_actionPreviewParam";
	    private static final String PENDING_REQUEST_KEY_OBJECTURL = "RZ_Facebook_Pending_objectUrl";
	    private static final String PENDING_REQUEST_KEY_ENCODEDDATA = "RZ_Facebook_Pending_encodedData";
	    private static final String PENDING_REQUEST_KEY_ISEXPLICITLYSHARED = "RZ_Facebook_Pending_isExplicitlyShared";
	    
	    private static final String PENDING_REQUEST_KEY_ISPENDING = "RZ_Facebook_Pending_isPending";
	    private static final String PENDING_REQUEST_KEY_PERMISSION = "RZ_Facebook_Pending_permission";
	    
	    public PermissionRequest()
	    {
	    
	    }
	    
	    /**
	     * Always writes the pending flag, but writes the other fields only while a request is
	     * pending; a null Bundle is ignored.
	     */
	    public void Save(Bundle outState)
	    {
	    	FBLog("PermissionRequest::Save()");
	    	if (outState != null)
	    	{
	    		outState.putBoolean(PENDING_REQUEST_KEY_ISPENDING, isPending);
	    		FBLog("PermissionRequest::Save: isPending = %s", isPending ? "true" : "false");
	    		if (isPending)
	    		{
	    			outState.putInt(PENDING_REQUEST_KEY_ACTIVITYCODE, activityCode);
	    			outState.putInt(PENDING_REQUEST_KEY_ACTIONCODE, actionCode);
	    			outState.putBoolean(PENDING_REQUEST_KEY_USEDISPLAYDIALOG, useDisplayDialog);
	    			outState.putString(PENDING_REQUEST_KEY_USERID, userID);
	    			outState.putString(PENDING_REQUEST_KEY_CAPTION, caption);
	    			outState.putString(PENDING_REQUEST_KEY_TITLE, title);
	    			outState.putString(PENDING_REQUEST_KEY_DESCRIPTION, description);
	    			outState.putString(PENDING_REQUEST_KEY_PICTUREURL, pictureURL);
	    			outState.putString(PENDING_REQUEST_KEY_LINKURL, linkURL);
	    			outState.putString(PENDING_REQUEST_KEY_QUALIFIEDACTIONNAME, qualifiedActionName);
	    			outState.putString(PENDING_REQUEST_KEY_ACTIONOBJECTPARAM, actionObjectParam);
	    			outState.putString(PENDING_REQUEST_KEY_ACTIONPREVIEWPARAM, actionPreviewParam);
	    			outState.putString(PENDING_REQUEST_KEY_OBJECTURL, objectUrl);
	    			outState.putString(PENDING_REQUEST_KEY_ENCODEDDATA, encodedData);
	    			outState.putBoolean(PENDING_REQUEST_KEY_ISEXPLICITLYSHARED, isExplicitlyShared);
	    			outState.putString(PENDING_REQUEST_KEY_PERMISSION, permission);
	    		}
	    	}
	    }
	    
	    /**
	     * Restores fields only when a Bundle exists and its saved flag is true. The fallback
	     * values match the fields' initial values, so a missing key leaves a field unchanged.
	     */
	    public void Create(Bundle savedInstanceState)
	    {
	    	FBLog("PermissionRequest::Create()");
	    	
	    	if (savedInstanceState  != null)
	    	{
	    		isPending = savedInstanceState.getBoolean(PENDING_REQUEST_KEY_ISPENDING, false);	
	    		FBLog("PermissionRequest::Create: isPending = %s", isPending ? "true" : "false");
	    		
	    		if (isPending)
	    		{
	    			activityCode = savedInstanceState.getInt(PENDING_REQUEST_KEY_ACTIVITYCODE, 0);
	    			actionCode = savedInstanceState.getInt(PENDING_REQUEST_KEY_ACTIONCODE, 0);
	    			useDisplayDialog = savedInstanceState.getBoolean(PENDING_REQUEST_KEY_USEDISPLAYDIALOG, false);
	    			userID = savedInstanceState.getString(PENDING_REQUEST_KEY_USERID, null);
	    			caption = savedInstanceState.getString(PENDING_REQUEST_KEY_CAPTION, null);
	    			title = savedInstanceState.getString(PENDING_REQUEST_KEY_TITLE, null);
	    			description = savedInstanceState.getString(PENDING_REQUEST_KEY_DESCRIPTION, null);
	    			pictureURL = savedInstanceState.getString(PENDING_REQUEST_KEY_PICTUREURL, null);
	    			linkURL = savedInstanceState.getString(PENDING_REQUEST_KEY_LINKURL, null);
	    			qualifiedActionName = savedInstanceState.getString(PENDING_REQUEST_KEY_QUALIFIEDACTIONNAME, null);
	    			actionObjectParam = savedInstanceState.getString(PENDING_REQUEST_KEY_ACTIONOBJECTPARAM, null);
	    			actionPreviewParam = savedInstanceState.getString(PENDING_REQUEST_KEY_ACTIONPREVIEWPARAM, null);
	    			objectUrl = savedInstanceState.getString(PENDING_REQUEST_KEY_OBJECTURL, null);
	    			encodedData = savedInstanceState.getString(PENDING_REQUEST_KEY_ENCODEDDATA, null);
	    			isExplicitlyShared = savedInstanceState.getBoolean(PENDING_REQUEST_KEY_ISEXPLICITLYSHARED, false);
	    			permission = savedInstanceState.getString(PENDING_REQUEST_KEY_PERMISSION, null);
	    		}
	    	}
	    }
	    
	    public boolean IsPending()
	    {
	        return isPending;
	    }
	    
	    /**
	     * On the UI thread, records the code, the permission and the pending flag, then asks the
	     * session for a new read or publish permission with the ASK_PERMISSION code. The answer
	     * returns through onActivityResult, uiHelper and facebookCallback into
	     * onSessionStateChange, which calls processPermissionRequestResult.
	     */
	    private void RequestPermission(final boolean forReading, final String newPermission, final int activity_code)
	    {
	    	parentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Remember the permission request
			    	FBLog("permissionRequest.IsPending() = " + permissionRequest.IsPending());
			    	activityCode = activity_code;
			    	permission = newPermission;
			    	// The flag is set before the session check, so with no session the request
			    	// stays pending until a later session change resolves it.
			    	isPending = true;
			    	List<String> permissionAsList = Arrays.asList(permission);
				    	    
				    String requestType = "RequestPublishPermission";
				    if ( forReading )
				    	requestType = "RequestReadPermission";
			            
				    Session session = Session.getActiveSession();
				            
				    if (session != null)
				    {
				    	FBLog(requestType + ": making request ");
					    Session.NewPermissionsRequest newPermissionsRequest = 
					    		new Session.NewPermissionsRequest(parentActivity,
					    		        permissionAsList)
					    		.setRequestCode(ACTIVITY_CODE_ASK_PERMISSION);
					            
					    // The SDK keeps read and publish requests apart, so forReading picks the
					    // matching call.
					    if (forReading)
					    	session.requestNewReadPermissions(newPermissionsRequest);
					    else
					    	session.requestNewPublishPermissions(newPermissionsRequest);
				    }
				    else
				    {
				    	FBLog(requestType + ": NULL session");
				    }
				}
	    	});
	    }
	    
	    public void RequestPublishPermission(final String newPermission, final int activity_code)
	    {
	    	RequestPermission(false, newPermission, activity_code);
	    }
	    
	    public void RequestReadPermission(final String newPermission, final int activity_code)
	    {
	    	RequestPermission(true, newPermission, activity_code);
	    }
	    
	    public void ClearPending()
	    {
	        // Only the flag is cleared; the stored arguments stay until the next request
	        // overwrites them.
	        isPending = false;
	    }
	    
	    public boolean IsForActivity(int activity_code)
	    {
	        // Matches the tag saved by RequestPermission against one of the ACTIVITY_CODE
	        // constants.
	        return activityCode == activity_code;
	    }
	}
}
