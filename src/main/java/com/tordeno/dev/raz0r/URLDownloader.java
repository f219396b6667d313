/*
 * Downloads a URL to a file on a new background thread. Callers poll progress through volatile
 * fields. downloadFileFromURL sets the state to downloading before starting the thread, so isBusy
 * is true immediately. The thread later sets it to finished or error. Each call starts its own
 * thread, and all of them share this object's fields.
 */
package com.tordeno.dev.raz0r;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class URLDownloader 
{
    /**
     * getState exposes the ordinal, so the order here is the numeric contract with callers: 0
     * idle, 1 downloading, 2 finished, 3 error, 4 malformed URL.
     */
    enum UrlFileState
    {
    	URLFILESTATE_IDLE,
    	URLFILESTATE_DOWNLOADING,
    	URLFILESTATE_FINISHED,
    	URLFILESTATE_ERROR,
    	URLFILESTATE_ERROR_MALFORMEDURL,
    };
    
    /**
     * Incremented by the download thread after each chunk. volatile makes each new value visible
     * to the polling thread.
     */
    public  volatile int downloadedSize;
    /**
     * Taken from the Content-Length header; getContentLength gives -1 when the server does not
     * send one.
     */
    public  volatile int totalSize;
    private volatile UrlFileState urlFileState = UrlFileState.URLFILESTATE_IDLE;
    
    public int getState()
    {
    	return urlFileState.ordinal();
    }
    
    public int getDownloadedSize()
    {
    	return downloadedSize;
    }
    
    public boolean isBusy()
    {
    	return (urlFileState == UrlFileState.URLFILESTATE_DOWNLOADING);
    }
    
    public void downloadFileFromURL(String theFileURL,String theSavePath)
    {
		urlFileState = UrlFileState.URLFILESTATE_DOWNLOADING;
    	
    	Thread t = new Thread(new Runnable() {
			private String fileURL;
			private String savePath;
    		// Init copies the arguments into the Runnable and returns it, so the object can be
    		// built and configured in one expression.
    		Runnable Init(String theFileURL,String theSavePath)
    		{
    			fileURL = theFileURL;
    			savePath = theSavePath;
    			return this;
    		}
    		
			public void run()
			{       
			    HttpURLConnection urlConnection;
			    URL url;
	
			    try{
			        url = new URL(fileURL);
	
			        // openConnection does not contact the server yet. A bad URL, or a non-HTTP
			        // scheme that fails the cast, ends here with the error state.
			        urlConnection = (HttpURLConnection) url.openConnection();
	
			    }catch(Exception e){
			    	RazorNativeActivity.Debug("downloadFileFromURL:URL connection failed %s because %s",fileURL,e.toString());
			    	urlFileState = UrlFileState.URLFILESTATE_ERROR;
			        return;
			    }
	
			    InputStream inputStream;
			    BufferedInputStream bInputStream;
			    try{
			        // The request is actually sent here, so network and HTTP errors surface in
			        // this block.
			        inputStream = urlConnection.getInputStream();
			      
			        bInputStream = new BufferedInputStream(inputStream);
			        
			        totalSize = urlConnection.getContentLength();
			        downloadedSize = 0;
			    }catch(Exception e){
			    	RazorNativeActivity.Debug("downloadFileFromURL:failed get input stream for %s because %s",fileURL,e.toString());
			    	urlConnection.disconnect();
			    	urlFileState = UrlFileState.URLFILESTATE_ERROR;
			    	return;
			    }
	
			    FileOutputStream outputStream; 
			    
			    try{
		            File cacheFile = new File (savePath);
		            
		            
		            // Any existing file is deleted first so the download replaces it.
		            if (cacheFile.exists ()) 
		            {
		                cacheFile.delete ();
		            }
		            
		            outputStream = new FileOutputStream(cacheFile);
			    }catch(Exception e){
			    	RazorNativeActivity.Debug("downloadFileFromURL:failed open output stream for %s because %s",savePath,e.toString());
			    	urlConnection.disconnect();
			    	urlFileState = UrlFileState.URLFILESTATE_ERROR;
			    	return;
			    }
			    
			    try{
				    byte[] buffer = new byte[1024];
				    int bufferLength = 0;
				    
				    // read returns -1 at end of stream, which ends the loop.
				    while( (bufferLength = bInputStream.read(buffer,0,1024)) > 0 )
				    {                	
				        	outputStream.write(buffer, 0, bufferLength);
				        	downloadedSize += bufferLength;
				    }
				    
				    outputStream.close();
	
				    // The finished state is set only after the whole body has been written and the
				    // file closed.
				    urlFileState= UrlFileState.URLFILESTATE_FINISHED;
			    }
			    catch(Exception e){
			    	RazorNativeActivity.Debug("downloadFileFromURL:File streaming failed for %s because %s",fileURL,e.toString());
			    	urlFileState = UrlFileState.URLFILESTATE_ERROR;
			        return;
			    }
			    finally{
			    	try{ outputStream.close(); }catch(Exception e){}
			    	// Runs on both success and streaming failure, releasing the connection.
			    	urlConnection.disconnect();
			    }
			}
    	}.Init(theFileURL,theSavePath));
    	
    	t.start();
    }
}
