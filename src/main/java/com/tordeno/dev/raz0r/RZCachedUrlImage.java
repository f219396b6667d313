/*
 * Fetches a remote image on a background thread, crops it to a centered square, scales it to
 * 128x128, saves it as a PNG under a caller-given directory, and reports the outcome to native
 * code through RZ_CachedUrlImage_PhotoRequestResult on the activity's UI thread. A successful save
 * is recorded in the activity's private preferences under the decimal string of the key's
 * hashCode, with the value 'imagePath|extraData'. getImagePath and getUserData read that same
 * entry back and split it at the first '|', so they return stored data only after requestImage has
 * saved an entry for the key. Logging stays off unless UseCacheLog is set.
 */
package com.tordeno.dev.raz0r;

import android.app.NativeActivity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class RZCachedUrlImage {

	private static boolean UseCacheLog = false;
	private static String CacheLogTag = "RZCachedUrlImage";
	
	/**
	 * theMessage is used as a format string, so a '%' in text joined into it is read by
	 * String.format as a specifier; nothing is formatted while UseCacheLog is false.
	 */
	private static void CacheLog(String theMessage, Object... paramlist) 
	{        
        if (UseCacheLog)
        {
        	Log.d(CacheLogTag, String.format(theMessage, paramlist));
        }
	}
	
	/**
	 * Returns the extraData half of the entry that requestImage stored for theKey. With no entry,
	 * the default '0' has no '|', so '0' itself is returned. Because split stops at 2 parts, a '|'
	 * inside extraData stays in the result: a stored '/c/12.png|abc|d' yields 'abc|d'.
	 */
	public static String getUserData(final NativeActivity activity, final String theKey)
	{
		String result = "";
		
		// Keys are matched only by String.hashCode, so two different keys with equal hash codes
		// share one preference entry.
		int theKeyHash = theKey.hashCode();
		String hashString = "" + theKeyHash;
		
		CacheLog("getUserData " + theKey);
		
		SharedPreferences appPrefs = activity.getPreferences(NativeActivity.MODE_PRIVATE);
		result = appPrefs.getString(hashString, "0");
		
		String[] theParts = result.split("\\|", 2);
		if (theParts.length == 2)
		{
			result = theParts[1];
		}
		
		CacheLog("getUserData result=" + result);
		
		return result;
	}
	
	/**
	 * Returns the file-path half of the stored entry. If the key has never been cached
	 * successfully, the caller gets the default '0'.
	 */
	public static String getImagePath(final NativeActivity activity, final String theKey) 
	{
		String result = "";
		
		int theKeyHash = theKey.hashCode();
		String hashString = "" + theKeyHash;
		
		CacheLog("getImagePath " + theKey);
		
		SharedPreferences appPrefs = activity.getPreferences(NativeActivity.MODE_PRIVATE);
		result = appPrefs.getString(hashString, "0");
		
		String[] theParts = result.split("\\|", 2);
		if (theParts.length == 2)
		{
			result = theParts[0];
		}
		
		CacheLog("getImagePath result=" + result);
		
		return result;
	}
	
	/**
	 * Starts the download on a new thread and returns at once. The result arrives later through
	 * the native callback, with theImageCahceObject passed back unchanged alongside theKey. Any
	 * exception during download or decode ends in a failure callback with an empty path; this
	 * includes the exception thrown on getWidth when decodeStream returns null for an undecodable
	 * body.
	 */
	public static void requestImage(final long theImageCahceObject, final NativeActivity activity, final String sourceUrl, final String cachePath, final String theKey, final String extraData)
	{
		new Thread(new Runnable() 
		{

			public void run() 
			{
				final HttpClient httpclient = new DefaultHttpClient();
		        try
		        {
		        	CacheLog("(" + theKey + ") requesting " + sourceUrl);
		        	
		        	// Request the image
		            final HttpGet httpget = new HttpGet(sourceUrl);
		            CacheLog("(" + theKey + ") sending...");
		            final HttpResponse response = httpclient.execute(httpget);
		            CacheLog("(" + theKey + ") received ");

		            // Wrapping the entity in BufferedHttpEntity reads the whole body into memory
		            // before decoding begins.
		            final BufferedHttpEntity entity = new BufferedHttpEntity(response.getEntity());
		            
		            // Decode it
		            final InputStream inputStream = entity.getContent(); 
		            CacheLog("(" + theKey + ") decoding");
		            
		            // Get its size
		            final Bitmap theImage = BitmapFactory.decodeStream(inputStream); 
		            final int width = theImage.getWidth();
					final int height = theImage.getHeight();
					// bmpLength is the shorter side, which becomes the edge of the square crop.
					final int bmpLength = (width > height ? height : width);
		            
					// Scale it
					CacheLog("(" + theKey + ") scaling");
					
					Bitmap scaledBitmap;
					// Non-square images are first cropped to a centered square so that scaling to
					// 128x128 keeps the aspect ratio. For 300x200, bmpLength is 200, offsetx is
					// (300-200)/2 = 50 and offsety is 0; integer division drops the half pixel
					// when the difference is odd.
					if (width != height)
					{
						// Crop to square
			            int offsetx = (width - bmpLength) / 2;
			            int offsety = (height - bmpLength) / 2;
			            Bitmap croppedBmp = Bitmap.createBitmap(theImage, offsetx, offsety, bmpLength, bmpLength);
			            // The false flag scales without bilinear filtering.
			            scaledBitmap = Bitmap.createScaledBitmap(croppedBmp, 128, 128, false);
					}
					else
					{
			            scaledBitmap = Bitmap.createScaledBitmap(theImage, 128, 128, false);
					}
		            
		            // Save it
		            final String imagePath = cachePath + "/" + theKey.hashCode() + ".png";
		            // The file name is the key's hashCode plus '.png', the same number used as the
		            // preferences key, so a repeated request for a key writes to the same file.
		            CacheLog("(" + theKey + ") saving to " + imagePath);
		            boolean imageCached = false;
		            boolean compressed = false;
		            BufferedOutputStream cacheBuffer = null;
		            try
		            {
		            	CacheLog("(" + theKey + ") Creating Stream");
		            	FileOutputStream cacheStream = new FileOutputStream(imagePath);
		            	
		            	CacheLog("(" + theKey + ") Creating buffer");
		            	cacheBuffer = new BufferedOutputStream(cacheStream, 8*1024);
		            	
		            	CacheLog("(" + theKey + ") Compressing image into buffer");
		            	compressed = scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, cacheBuffer);
		            }
		            catch (FileNotFoundException e)
		            {
		            	CacheLog("Couldn't create cache file " + imagePath);
		                e.printStackTrace();
		            }
		            catch (IOException e)
		            {
		            	CacheLog("Couldn't write cache file " + imagePath);
		                e.printStackTrace();
		            }
		            finally 
		            {
		                if (cacheBuffer != null) 
		                {
		                    try 
		                    {
		                        cacheBuffer.flush();
		                        cacheBuffer.close();
		                        // imageCached becomes true only when flush and close both succeed
		                        // and compress reported success; any other outcome is reported as
		                        // a failure.
		                        imageCached = compressed;
		                    } 
		                    catch (IOException e) 
		                    {
		                    	CacheLog("Couldn't flush cache file " + imagePath);
		                        e.printStackTrace();
		                    }
		                }		                
		            }
		            
		            // Both outcomes are delivered on the UI thread, so the preferences write and
		            // the native callback run there and not on this worker thread.
		            if (imageCached)
		            {
		            	// Add it to the preferences
		            	activity.runOnUiThread(new Runnable()
		            	{
		            		public void run()
		            		{
		            			CacheLog("(" + theKey + ") adding to lookup");
		            			int theKeyHash = theKey.hashCode();
		            			String hashString = "" + theKeyHash;
		            			
		            			SharedPreferences appPrefs = activity.getPreferences(NativeActivity.MODE_PRIVATE);
		            			SharedPreferences.Editor appPrefsEditor = appPrefs.edit();
		            			// The value joins path and extraData with '|', the separator that
		            			// getImagePath and getUserData split on.
		            			appPrefsEditor.putString(hashString, imagePath + "|" + extraData);

		            			// Recommended way, looked up at runtime
		            			try 
		            			{
		            				// apply is looked up by reflection so this code still runs
		            				// where Editor has no such method; if the lookup or the call
		            				// throws, the exception is only logged.
		            				Method applyMethod = SharedPreferences.Editor.class.getMethod("apply");
		            				applyMethod.invoke(appPrefsEditor);
		            			}
		            			catch (Exception e) 
		            			{
		            				// Other way (support backward compatibility)
		            				CacheLog("saveAppPreferences: editor doesn't support 'apply()', using 'commit()' instead");
		            			}
		            			finally
		            			{
		            				// commit runs in finally on every path, so the entry is
		            				// written synchronously even when apply was unavailable.
		            				appPrefsEditor.commit();
		            			}
		            			
		            			CacheLog("(" + theKey + ") callback");
				            	RZ_CachedUrlImage_PhotoRequestResult(theImageCahceObject, theKey, true, imagePath, extraData);
		            		}
		            	});
		            }
		            else
		            {
		            	activity.runOnUiThread(new Runnable()
		            	{
		            		public void run()
		            		{
		            			// On a failed save the computed imagePath is still passed,
		            			// although no preferences entry was written.
		            			RZ_CachedUrlImage_PhotoRequestResult(theImageCahceObject, theKey, false, imagePath, extraData);
		            		}
		            	});
		            }
		        }
		        catch (Exception e)
		        {
		        	CacheLog("EEEK!!");
		        	e.printStackTrace();
		        	activity.runOnUiThread(new Runnable()
		        	{
		        		public void run()
		        		{
		        			// This handler passes an empty path because the exception may have
		        			// been thrown before imagePath was computed.
		        			RZ_CachedUrlImage_PhotoRequestResult(theImageCahceObject, theKey, false, "", extraData);
		        		}
		        	});
		        }
		        finally
		        {
		        	// Runs on every exit from the worker thread; any callback has only been queued
		        	// to the UI thread by this point.
		        	httpclient.getConnectionManager().shutdown();
		        }
			}
			
		}).start();
	}
	
    /**
     * Implemented in native code. It receives the handle given to requestImage together with the
     * key, a success flag, the path and extraData.
     */
    protected static final native void RZ_CachedUrlImage_PhotoRequestResult(long theImageCahceObject, String theKey, boolean succeeded, String imagePath, String extraData);
}
