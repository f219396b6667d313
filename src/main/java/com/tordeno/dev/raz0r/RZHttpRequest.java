/*
 * Builds Apache HttpClient requests step by step for native code, which holds each request as an
 * opaque Object. allocate creates a GET, POST or DELETE from a method code; the setters add a
 * body, user agent, headers or a multipart form; execute sends the request on a background thread.
 * execute buffers the whole response and passes the status code and bytes, with the native handle
 * it was given, to RazorNativeActivity.HttpRequestResult on the UI thread. The multipart helpers
 * share one ByteArrayOutputStream: startForm creates it, addForm appends parts and endForm closes
 * the form and attaches it as the POST body, so they must be called in that order. Setters return
 * false instead of acting when the object type or the input does not fit.
 */
package com.tordeno.dev.raz0r;

import android.app.NativeActivity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RZHttpRequest 
{	
	/**
	 * Method codes accepted by allocate; any other value, including HTTP_INVALID_METHOD, makes
	 * allocate return null.
	 */
	private static final int HTTP_INVALID_METHOD = 0;
	private static final int HTTP_GET = 1;
	private static final int HTTP_POST = 2;
	private static final int HTTP_DELETE = 3;
	
	private static boolean UseDebugLog = false;
	private static String DebugLogTag = "RZHttpRequest";
	/**
	 * Fixed multipart boundary, written before each part and at the end of the form; it also
	 * appears in the Content-Type header set by endForm.
	 */
	private static String MultiPartFormHeaderMarker = "raz0r-MultiPartForm-raz0r";
	
	/**
	 * Logs when this request asked for debugging or when the global flag is set; theMessage is
	 * used as a format string.
	 */
	private static void DebugRequestLog(boolean DebugThisRequest, String theMessage, java.lang.Object... paramlist) 
	{        
        if (DebugThisRequest || UseDebugLog)
        {
        	Log.d(DebugLogTag, String.format(theMessage, paramlist));
        }
	}
	
	/**
	 * With debugging on, the stack trace is captured into a string and logged at error level;
	 * otherwise printStackTrace sends it to standard error.
	 */
	private static void ReportException(Exception e, boolean DebugThisRequest)
	{
		if (DebugThisRequest || UseDebugLog)
		{
			final StringWriter sw = new StringWriter();
			final PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
        	Log.e(DebugLogTag, "Exception");
			Log.e(DebugLogTag, sw.toString());
		}
		else
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null for an unknown code. Every setter then returns false, and execute on null
	 * reaches response.getStatusLine with no response, which ends in the failure callback with
	 * status 0.
	 */
	public static Object allocate(int httpMethod, String url)
	{
		Object result = null;
		
		switch (httpMethod)
		{
			case HTTP_GET:
				result = new HttpGet(url);
				break;
			
			case HTTP_POST:
				result = new HttpPost(url);
				break;
				
			case HTTP_DELETE:
				result = new HttpDelete(url);
				break;
		}
		return result;
	}
	
	public static boolean setBody(Object httpObject, String httpBody)
	{
		boolean success = false;
		// Only a POST gets a body, and an empty string counts as no body. The text is encoded as
		// UTF-8 and labelled as form-urlencoded.
		if (httpObject instanceof HttpPost && httpBody.length() != 0) 
		{
			HttpPost post = (HttpPost)httpObject;
			try
			{
	            post.setEntity(new StringEntity(httpBody, "UTF8"));
	            post.addHeader("Content-type", "application/x-www-form-urlencoded");
	            success = true;
			}
			catch (Exception e)
			{
				ReportException(e, true);
			}
        }
		return success;
	}
	
	public static boolean setBodyBytes(Object httpObject, byte[] dataByteArray)
	{
		boolean success = false;
		// Only a POST gets a body, and an empty array counts as no body. No Content-Type is set
		// here; a caller that needs one adds it with addHeader.
		if (httpObject instanceof HttpPost && dataByteArray.length != 0)
		{
			HttpPost post = (HttpPost)httpObject;

			try
			{
	            post.setEntity(new ByteArrayEntity(dataByteArray));
	            success = true;
            } 
			catch (Exception e) 
	        {
            	ReportException(e, true);
	        }
		}
		return success;
	}
	
	public static boolean setUserAgent(Object httpObject, String userAgent)
	{
		boolean success = false;
		// An empty user agent is rejected. Only the three request types made by allocate get the
		// header; any other object, including null, returns false.
		if (userAgent.length() != 0)
		{
			if (httpObject instanceof HttpPost)
			{
				HttpPost post = (HttpPost)httpObject;
				post.addHeader("User-Agent", userAgent);
				success = true;
			}
			else if (httpObject instanceof HttpGet || httpObject instanceof HttpDelete)
			{
				HttpRequestBase request = (HttpRequestBase)httpObject;
				request.addHeader("User-Agent", userAgent);
				success = true;
			}
		}
		return success;
	}
	
	public static boolean addHeader(Object httpObject, String headerFieldName, String headerFieldValue)
	{
		boolean success = false;
		// Name and value must both be non-empty. addHeader appends, so a repeated name produces
		// several headers rather than replacing the first.
		if (headerFieldName.length() != 0 && headerFieldValue.length() != 0)
		{
			if (httpObject instanceof HttpPost)
			{
				HttpPost post = (HttpPost)httpObject;
				post.addHeader(headerFieldName, headerFieldValue);
				success = true;
			}
			else if (httpObject instanceof HttpGet || httpObject instanceof HttpDelete)
			{
				HttpRequestBase request = (HttpRequestBase)httpObject;
				request.addHeader(headerFieldName, headerFieldValue);
				success = true;
			}
		}
		return success;
	}
	
	/**
	 * httpObject is not used; the returned buffer is the form object that addForm and endForm
	 * expect.
	 */
	public static Object startForm(Object httpObject)
	{
		return new ByteArrayOutputStream();
	}
	
	public static boolean addForm(Object httpObject, Object formObejct, String keyName, byte[] dataByteArray, String mimeType)
	{
		boolean success = false;
		try
		{
			ByteArrayOutputStream form = (ByteArrayOutputStream)formObejct;
			// Each part opens with the boundary line and uses keyName as both field name and
			// filename. For key 'photo' and type 'image/png' this writes the boundary line, then
			// 'Content-Disposition: form-data; name="photo"; filename="photo"', then
			// 'Content-Type: image/png', then a blank line before the data.
			form.write(("--" + MultiPartFormHeaderMarker + "\r\nContent-Disposition: form-data; name=\"" + keyName + "\"; filename=\"" + keyName + "\"\r\nContent-Type: " + mimeType + "\r\n\r\n").getBytes("UTF8"));
			form.write(dataByteArray);
			// This CRLF ends the part's data before the next boundary line.
			form.write("\r\n".getBytes("UTF8"));
			success = true;
		}
		catch (Exception e)
		{
			ReportException(e, true);
		}
		return success;
	}
	
	public static boolean endForm(Object httpObject, Object formObejct)
	{
		boolean success = false;
		// For a non-POST object the closing boundary is not written and false is returned.
		if (httpObject instanceof HttpPost)
		{
			HttpPost post = (HttpPost)httpObject;
			try
			{
				ByteArrayOutputStream form = (ByteArrayOutputStream)formObejct;
				// The closing boundary has a trailing '--', and the Content-Type names the same
				// boundary so the receiver can split the body into parts.
				form.write(("--" + MultiPartFormHeaderMarker + "--\r\n").getBytes("UTF8"));
				ByteArrayEntity entity = new ByteArrayEntity(form.toByteArray());
				entity.setContentType("multipart/form-data; boundary=" + MultiPartFormHeaderMarker);
				post.setEntity(entity);
				success = true;
			}
			catch (Exception e)
			{
				ReportException(e, true);
			}
		}
		return success;
	}
	
	/**
	 * Returns true as soon as the thread starts; success or failure is reported only through
	 * HttpRequestResult.
	 */
	public static boolean execute(final NativeActivity activity, final Object httpObject, final long theRZHttpRequestObject, final boolean showDebug)
	{
		new Thread(new Runnable() 
		{
			public void run() 
			{
				final HttpClient httpclient = new DefaultHttpClient();

				try 
				{					
					HttpResponse response = null;
					URI uri = null;
					
					if (httpObject instanceof HttpGet)
					{
						HttpGet get = (HttpGet)httpObject;
						uri = get.getURI();
						DebugRequestLog(showDebug, "Sent HTTP_GET => " + uri);
						DebugRequestLog(showDebug, "Headers:");
						Header[] headers = get.getAllHeaders();
						for (Header header : headers)
						{
							DebugRequestLog(showDebug, "  " + header.toString());
						}

						response = httpclient.execute(get);
					}
					else if (httpObject instanceof HttpPost)
					{
						HttpPost post = (HttpPost)httpObject;
						uri = post.getURI();
						DebugRequestLog(showDebug, "Sent HTTP_POST => " + uri);
						
						// The body is read back for logging only when debugging. StringEntity and
						// ByteArrayEntity hand out a fresh stream for each getContent call, so
						// reading the body here does not consume it before sending. readLine drops
						// line breaks, so the logged data is the lines joined without separators.
						if (showDebug && post.getEntity() != null)
						{
							String sb = "";
							BufferedReader br = new BufferedReader(new InputStreamReader(post.getEntity().getContent()));
							String str;
		
							while((str = br.readLine()) != null)
							{
								sb += str;
							}
							br.close();
		
							DebugRequestLog(showDebug, "Data: " + sb);
						}
						
						DebugRequestLog(showDebug, "Headers:");
						Header[] headers = post.getAllHeaders();
						for (Header header : headers)
						{
							DebugRequestLog(showDebug, "  " + header.toString());
						}
						
						response = httpclient.execute(post);
					}
					else if (httpObject instanceof HttpDelete)
					{
						HttpDelete delete = (HttpDelete)httpObject;
						uri = delete.getURI();
						DebugRequestLog(showDebug, "Sent HTTP_DELETE => " + uri);
						response = httpclient.execute(delete);
					}
															   
					// If httpObject matched none of the three types, response is still null here,
					// and the exception that follows leads to the failure callback.
					final int statusCode = response.getStatusLine().getStatusCode();
					if (response.getEntity() == null)
					{
						// No body, such as a no-content reply
						response.setEntity(new ByteArrayEntity(new byte[0]));
					}
					// The body is read fully into memory here, so buffer holds the complete
					// payload before the callback is queued.
					final BufferedHttpEntity entity = new BufferedHttpEntity(response.getEntity());
					final byte[] content = EntityUtils.toByteArray(entity);
					// buffer is never null on this path, so the success callback always receives a
					// real array and its length.
					final byte[] buffer = (content != null) ? content : new byte[0];
					
					if (showDebug)
					{
						DebugRequestLog(showDebug, "Received => " + uri);
						DebugRequestLog(showDebug, "   Http Status: " + statusCode);
						DebugRequestLog(showDebug, "   Byte Count: " + buffer.length);
						DebugRequestLog(showDebug, "   Type: " + response.getEntity().getContentType());
						DebugRequestLog(showDebug, "   Encoding: " + response.getEntity().getContentEncoding());
						
						if (buffer.length > 0)
						{
							// If buffer is text, print it!
							
							// Known text types content types we can parse:
							// text/*           (this will also catch text/plain, text/csv, text/html)
							// application/json
							// application/xml
							// application/xhtml+xml
							// There will be other headers capable of holding text but they will be encapsulated in applications (ie wont start with "text")
							
							boolean isText = false;
							// Any type containing 'text/' counts as text. The application types
							// must begin the value, so parameters after them such as ';
							// charset=utf-8' do not change the result.
							String typeVal = response.getEntity().getContentType().getValue();
							if (typeVal.contains("text/"))
							{
								isText = true;
								
							}
							else
							{
								if (	typeVal.startsWith("application/json") 
									||	typeVal.startsWith("application/xml") 
									||	typeVal.startsWith("application/xhtml+xml")
									)
								{
									isText = true;
								}
							}
							
							if (isText)
							{
								DebugRequestLog(showDebug, "   Data: ");
								// The bytes are decoded with the platform default charset, not
								// with any charset named in the header.
								String text = new String(buffer);
								DebugRequestLog(showDebug, text);
							}
						}
					}
					
					// Let the c++ code know about the result:
					activity.runOnUiThread(new Runnable() 
					{
		               public void run() 
		               {
		            	   RazorNativeActivity.HttpRequestResult(theRZHttpRequestObject, statusCode, buffer, buffer.length);
		               }
		            });
				} 
				catch (Exception e) 
		        {
					ReportException(e, showDebug);
					activity.runOnUiThread(new Runnable() 
					{
						public void run() 
						{
							// Failure is signalled with status 0, a null array and length 0.
							RazorNativeActivity.HttpRequestResult(theRZHttpRequestObject, 0, null, 0);
						}
					});
		        }
				finally 
				{
		        	// Each execute creates its own client, and this releases that client's
		        	// connections whether the request succeeded or failed.
		        	httpclient.getConnectionManager().shutdown();
		        }
			}
		
		}).start();
		
		return true;	
	}
}
