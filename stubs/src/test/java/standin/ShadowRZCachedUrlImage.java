// Stand-in for the Raz0r C++ engine's side of RZCachedUrlImage: the native callback is recorded and printed.
package standin;

import com.tordeno.dev.raz0r.RZCachedUrlImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RZCachedUrlImage.class)
public class ShadowRZCachedUrlImage
{
	@Implementation
	protected static void RZ_CachedUrlImage_PhotoRequestResult(long theImageCahceObject,String theKey,boolean succeeded,String imagePath,String extraData)
	{
		Engine.record("RZ_CachedUrlImage_PhotoRequestResult",theImageCahceObject,theKey,succeeded,imagePath,extraData);
	}
}
