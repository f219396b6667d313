/*
 * Caches images as resized PNG thumbnails and looks them up by key. resizeAndStoreImage decodes
 * the bytes, optionally crops them to a centred square, and scales them to the thumbnail size. It
 * then writes the result to cacheFolder/cacheFileName.png. Only after the file is written does it
 * record the entry "filename|originalurl" under the key in the activity's private preferences.
 * lookupUrl and lookupFilename split that entry. removeEntryForKey drops the entry but does not
 * touch the file.
 */
package com.tordeno.dev.raz0r;

import android.app.NativeActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RZUrlImageCache 
{
	/**
	 * When false, DebugLog returns without formatting, so the logging calls cost only their
	 * argument evaluation.
	 */
	private static boolean UseDebugLog = false;
	private static String DebugLogTag = "RZUrlImageCache";
	
	@SuppressWarnings("all")
	private static void DebugLog(String message,final Object ... args)
	{		
		if(UseDebugLog)
			Log.d(DebugLogTag, String.format(message,args));
	}
	
	
	static public String lookupUrl(NativeActivity activity, String theKey)
	{
		DebugLog("lookupUrl " + theKey);
		String result;
	        
	      // Restore any preferences we have saved
	      SharedPreferences appPrefs = activity.getPreferences(Context.MODE_PRIVATE);
	      // A missing key yields "0", which has no '|', so the split gives one part and "0" is
	      // returned as is. "thumb.png|origin" returns "origin". An entry with more than one '|'
	      // is returned whole.
	      result = appPrefs.getString(theKey,"0");
	        	
	      //Format is filename|originalurl
		  String[] parts = result.split("\\|");
		   
		  if(parts.length == 2)
			  result = parts[1];
		 
		  DebugLog("lookupUrl result=" + result);
		  return result;
	}
	
	static public String lookupFilename(NativeActivity activity, String theKey)
	{
		DebugLog("lookupFilename " + theKey);
		String result;
        
	      // Restore any preferences we have saved
	      SharedPreferences appPrefs = activity.getPreferences(Context.MODE_PRIVATE);
	      // Same split as lookupUrl, taking the first part. "thumb.png|origin" returns
	      // "thumb.png", which is the bare file name without the cache folder.
	      result = appPrefs.getString(theKey,"0");
	        	
	      //Format is filename|originalurl
		  String[] parts = result.split("\\|");
		   
		  if(parts.length == 2)
			  result = parts[0];
		 
		  
		  DebugLog("lookupFilename result=" + result);
		  return result;
	}
	
	static public void removeEntryForKey(NativeActivity activity, String theKey)
	{
		DebugLog("removeEntryForKey " + theKey);
         
        SharedPreferences appPrefs = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor appPrefsEditor = appPrefs.edit();
        // Only the preference entry is removed. The PNG written by resizeAndStoreImage stays in
        // the cache folder.
        appPrefsEditor.remove(theKey);
        
        // commit writes synchronously and reports success; the result is only logged.
        boolean result = appPrefsEditor.commit();	
        DebugLog("removeEntryForKey result=" + result);
	}
	
	static public boolean resizeAndStoreImage(NativeActivity activity,  byte[] byteArray,  int thumbSizeWidth, int thumbSizeHeight, boolean makeSquare, String theKey, String theOrginalUrl, String cacheFolder, String cacheFileName)
	{   
		int width; 
		int height; 
		float scaleFactor;
		Bitmap image;
		boolean imageCached = false;
	   
		try
		{
			if(byteArray.length == 0)
				return false;
	            
	            
			// decodeByteArray returns null for data it cannot decode, which is reported as false
			// rather than thrown.
			image = BitmapFactory.decodeByteArray(byteArray,0,byteArray.length);
	            if(image == null)
	            {
	            	return false;
	            }
			
				
	            width = image.getWidth();
	            height = image.getHeight();
	            
	            // The longer side is scaled to its thumbnail limit. An 800x600 image with a
	            // 100x100 thumbnail gives 100/800 = 0.125, so 100x75. Equal sides use the height
	            // branch.
	            if(width > height)
	            {
	            	scaleFactor = (float)thumbSizeWidth / (float)width;
	            }
	            else
	            {
	            	scaleFactor = (float)thumbSizeHeight / (float)height;
	            }
	            
	            if(makeSquare)
	            {
	            	// Centre crop: for 800x600, n = 600, x = 100, y = 0, giving 600x600. In square
	            	// mode thumbSizeWidth is ignored and the factor becomes thumbSizeHeight / 600.
	            	float n = Math.min(width,height);
	            	int x = (int)((width - n) / 2);
	            	int y = (int)((height - n) / 2);
	            	
	            	image = Bitmap.createBitmap(image,x,y,(int)n,(int)n);
		           
	            	width = (int)n;
		            height = (int)n;
		            
		            scaleFactor = (float)thumbSizeHeight / (float)height;
	            }
	            // Truncation to int can lose up to a pixel per side. For example, 600 * 0.125 = 75
	            // exactly, but fractional products round down.
	            width = (int)(width * scaleFactor);
            	height = (int)(height * scaleFactor);
	            
	            Bitmap bMapScaled = Bitmap.createScaledBitmap(image,width,height,false);
	            
	            // Only the bare filename goes into the preference entry, so readers must prefix
	            // the cache folder themselves.
	            String filename = cacheFileName + ".png";
	            String fpath = cacheFolder + "/"+filename;

	            
	            BufferedOutputStream dest = null;
	            boolean compressed = false;
	            
				try {
					DebugLog("(%s) Creating Stream",theKey);
					FileOutputStream fs = new FileOutputStream(fpath);
					
					DebugLog("(%s) Creating buffer",theKey);
					dest = new BufferedOutputStream(fs, 8192);

					DebugLog("(%s) Compressing image into buffer",theKey);
					// PNG is lossless, so the quality value of 100 has no effect on the output.
					compressed = bMapScaled.compress(Bitmap.CompressFormat.PNG, 100, dest);		
				} catch (FileNotFoundException e) {
					DebugLog("Couldn't create cache file " + fpath);
					e.printStackTrace();
				} catch (IOException e) {
					DebugLog("Couldn't write cache file " + fpath);
					e.printStackTrace();
				}
				finally {
					// imageCached becomes true only if the stream was opened, compression
					// succeeded and flush and close raised no error. If opening the file failed,
					// dest stays null and the result stays false.
					if(dest!=null)
					{
						try {
							dest.flush();
							dest.close();
							imageCached = compressed;
						} catch (IOException e) {
							DebugLog("Couldn't flush cache file " + fpath);
							e.printStackTrace();
						}
					}
				}
			
				
				//If we actually cached we need to add the entry to the preference lookup
				if(imageCached)
				{
					//Store in preferences for next load
					SharedPreferences appPrefs = activity.getPreferences(Context.MODE_PRIVATE);
		        	SharedPreferences.Editor appPrefsEditor = appPrefs.edit();
		        	
		        	appPrefsEditor.putString(theKey,filename + "|" + theOrginalUrl);
		        	
		        	// The method returns true only when both the file and its preference entry
		        	// were saved.
		        	imageCached = appPrefsEditor.commit();
				}
	            
	            
		} catch (Throwable t)  {
			// Exceptions from decoding, cropping or scaling are not caught as failures and reach
			// the caller.
			throw t;
		}
		
		return imageCached;
	}

}
