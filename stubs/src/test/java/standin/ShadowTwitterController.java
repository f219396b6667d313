// Stand-in for the Raz0r C++ engine's side of TwitterController: the native callback is recorded and printed.
package standin;

import com.tordeno.dev.raz0r.TwitterController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TwitterController.class)
public class ShadowTwitterController
{
	@Implementation
	protected static void RZ_Twitter_OnUsernamePasswordRecieved(long theRZTwitterObject,String username,String password)
	{
		Engine.record("RZ_Twitter_OnUsernamePasswordRecieved",theRZTwitterObject,username,password);
	}
}
