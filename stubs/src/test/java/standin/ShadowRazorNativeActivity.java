// Stand-in for the Raz0r C++ engine's side of RazorNativeActivity: every native callback is recorded and
// printed (see Engine). Where the engine answers, it gives the plain answer a game gives.
package standin;

import com.tordeno.dev.raz0r.RazorNativeActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RazorNativeActivity.class)
public class ShadowRazorNativeActivity extends ShadowNativeActivity
{
	@Implementation
	protected static void Adverts_VideoStarted(int adId)
	{
		Engine.record("Adverts_VideoStarted",adId);
	}

	@Implementation
	protected static void Adverts_VideoFinished(int adId)
	{
		Engine.record("Adverts_VideoFinished",adId);
	}

	@Implementation
	protected static void Adverts_InterstitialStarted(int adId)
	{
		Engine.record("Adverts_InterstitialStarted",adId);
	}

	@Implementation
	protected static void Adverts_InterstitialFinished(int adId)
	{
		Engine.record("Adverts_InterstitialFinished",adId);
	}

	@Implementation
	protected static void HttpRequestResult(long theRZHttpRequestObject,int responseCode,byte[] responseData,int responseLength)
	{
		Engine.record("HttpRequestResult",theRZHttpRequestObject,responseCode,responseData,responseLength);
	}

	@Implementation
	protected static void RZ_Facebook_SetUserDetails(long theFbObject,String userId,String userName)
	{
		Engine.record("RZ_Facebook_SetUserDetails",theFbObject,userId,userName);
	}

	@Implementation
	protected static void RZ_Facebook_SetAccessToken(long theFbObject,String accessToken,boolean didLogIn)
	{
		Engine.record("RZ_Facebook_SetAccessToken",theFbObject,accessToken,didLogIn);
	}

	@Implementation
	protected static void RZ_Facebook_SetUserProfilePictureURL(long theFbObject,int resultCode,String pictureURL)
	{
		Engine.record("RZ_Facebook_SetUserProfilePictureURL",theFbObject,resultCode,pictureURL);
	}

	@Implementation
	protected static void RZ_Facebook_OnSignOut(long theFbObject)
	{
		Engine.record("RZ_Facebook_OnSignOut",theFbObject);
	}

	@Implementation
	protected static void RZ_Facebook_OnReceivedFriendList(long theFbObject,int resultCode,String friends)
	{
		Engine.record("RZ_Facebook_OnReceivedFriendList",theFbObject,resultCode,friends);
	}

	@Implementation
	protected static void RZ_Facebook_PostResults(long theFbObject,int postCode,int resultCode,String postID,String errorMessage)
	{
		Engine.record("RZ_Facebook_PostResults",theFbObject,postCode,resultCode,postID,errorMessage);
	}

	@Implementation
	protected static void RZ_Facebook_StoryResults(long theFbObject,int postCode,int resultCode,String postID,String errorMessage)
	{
		Engine.record("RZ_Facebook_StoryResults",theFbObject,postCode,resultCode,postID,errorMessage);
	}

	@Implementation
	protected static void RZ_Facebook_FriendRequestResults(long theFbObject,int requestCode,int resultCode,String requestID,String errorMessage)
	{
		Engine.record("RZ_Facebook_FriendRequestResults",theFbObject,requestCode,resultCode,requestID,errorMessage);
	}

	@Implementation
	protected static void RZ_Facebook_OnReceivedHighScores(long theFbObject,int resultCode,String scores)
	{
		Engine.record("RZ_Facebook_OnReceivedHighScores",theFbObject,resultCode,scores);
	}

	@Implementation
	protected static void RZ_Facebook_OnPostedHighScore(long theFbObject,int resultCode,String errorMessage)
	{
		Engine.record("RZ_Facebook_OnPostedHighScore",theFbObject,resultCode,errorMessage);
	}

	@Implementation
	protected static void GooglePlus_GetLocalAchievements()
	{
		Engine.record("GooglePlus_GetLocalAchievements");
	}

	@Implementation
	protected static void GooglePlus_SetLocalAchievement(String AchievementID,int percent)
	{
		Engine.record("GooglePlus_SetLocalAchievement",AchievementID,percent);
	}

	@Implementation
	protected static void GooglePlus_Multiplayer_MatchLoadedStart()
	{
		Engine.record("GooglePlus_Multiplayer_MatchLoadedStart");
	}

	@Implementation
	protected static void GooglePlus_Multiplayer_MatchLoaded(Object[] matches,byte[] aMatchData,int turnToTake)
	{
		Engine.record("GooglePlus_Multiplayer_MatchLoaded",matches,aMatchData,turnToTake);
	}

	@Implementation
	protected static void GooglePlus_Multiplayer_InvitationLoaded(String aInviteID,String aInviterName)
	{
		Engine.record("GooglePlus_Multiplayer_InvitationLoaded",aInviteID,aInviterName);
	}

	@Implementation
	protected static void GooglePlus_Multiplayer_MatchReceived(Object[] matches,byte[] aMatchData,int turnToTake)
	{
		Engine.record("GooglePlus_Multiplayer_MatchReceived",matches,aMatchData,turnToTake);
	}

	@Implementation
	protected static void GooglePlus_Multiplayer_InviteReceived(String aInviteID,String aInviterName)
	{
		Engine.record("GooglePlus_Multiplayer_InviteReceived",aInviteID,aInviterName);
	}

	@Implementation
	protected static void GooglePlus_Multiplayer_InviteRemoved(String aInviteID)
	{
		Engine.record("GooglePlus_Multiplayer_InviteRemoved",aInviteID);
	}

	@Implementation
	protected static void GooglePlus_Multiplayer_MatchRemoved(String aMatchId)
	{
		Engine.record("GooglePlus_Multiplayer_MatchRemoved",aMatchId);
	}

	@Implementation
	protected static void GooglePlus_Multiplayer_StartMatchResult(Object[] matches,byte[] aMatchData,int turnToTake)
	{
		Engine.record("GooglePlus_Multiplayer_StartMatchResult",matches,aMatchData,turnToTake);
	}

	@Implementation
	protected static void GooglePlus_Multiplayer_StartGameNow(Object[] aMatches,byte[] aMatchData,int whoseTurn)
	{
		Engine.record("GooglePlus_Multiplayer_StartGameNow",aMatches,aMatchData,whoseTurn);
	}

	@Implementation
	protected static void GooglePlus_Multiplayer_EndMoveResult(Object[] aMatches,byte[] aMatchData,int whoseTurn)
	{
		Engine.record("GooglePlus_Multiplayer_EndMoveResult",aMatches,aMatchData,whoseTurn);
	}

	@Implementation
	protected static void GooglePlus_Multiplayer_EndMoveFailed(String MatchID)
	{
		Engine.record("GooglePlus_Multiplayer_EndMoveFailed",MatchID);
	}

	@Implementation
	protected static void GooglePlus_Multiplayer_CancelMatchResult(String MatchID,boolean didCancel)
	{
		Engine.record("GooglePlus_Multiplayer_CancelMatchResult",MatchID,didCancel);
	}

	@Implementation
	protected static void GoAway()
	{
		Engine.record("GoAway");
	}

	@Implementation
	protected static void HardwareBackButtonPressed()
	{
		Engine.record("HardwareBackButtonPressed");
	}

	@Implementation
	protected static void onIAP_FinishedFetchingPrices()
	{
		Engine.record("onIAP_FinishedFetchingPrices");
	}

	@Implementation
	protected static void onIAP_NewPrice(String Product,String Price)
	{
		Engine.record("onIAP_NewPrice",Product,Price);
	}

	@Implementation
	protected static boolean onIAP_PurchaseComplete(String productId,String purchaseData,String purchaseSignature)
	{
		Engine.record("onIAP_PurchaseComplete",productId,purchaseData,purchaseSignature);
		return true;
	}

	@Implementation
	protected static void onIAP_ConsumeResult(String productId,String purchaseToken,int resultCode)
	{
		Engine.record("onIAP_ConsumeResult",productId,purchaseToken,resultCode);
	}

	@Implementation
	protected static void onIAP_BuyError(int errorCode)
	{
		Engine.record("onIAP_BuyError",errorCode);
	}

	@Implementation
	protected static void LVL_LicenseCheckFailed()
	{
		Engine.record("LVL_LicenseCheckFailed");
	}
}
