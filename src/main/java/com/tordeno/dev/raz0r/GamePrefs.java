/*
 * Stores game settings in a private SharedPreferences file named after the app package. Each read
 * returns the caller's default when the key is missing or the read throws, and each write or
 * remove opens its own editor and commits straight away, ignoring any exception.
 */
package com.tordeno.dev.raz0r;

import android.content.Context;
import android.content.SharedPreferences;

public class GamePrefs
{
	private SharedPreferences prefs;
	
	// Open the preferences named after the package
	public GamePrefs(Context context)
	{
		String Name = context.getApplicationContext().getPackageName();
		 
		prefs = context.getSharedPreferences(Name, Context.MODE_PRIVATE);
	}
	
	// Reading
	public String ReadString(String keyName, String DefaultValue)
	{
		String result = DefaultValue;
		
		try
		{
			// SharedPreferences throws ClassCastException when the key holds another type; that is
			// caught, so the default comes back.
			result = prefs.getString(keyName, DefaultValue);
		}
		catch (Exception t) { }
		
		return result;
	}
	
	public boolean ReadBool(String keyName, boolean DefaultValue)
	{
		boolean result = DefaultValue;
		
		try
		{
			result = prefs.getBoolean(keyName, DefaultValue);
		}
		catch (Exception t) { }
		
		return result;
	}
	
	public int ReadInt(String keyName, int DefaultValue)
	{
		int result = DefaultValue;
		
		try
		{
			result = prefs.getInt(keyName, DefaultValue);
		}
		catch (Exception t) { }
		
		return result;
	}
	
	public float ReadFloat(String keyName, float DefaultValue)
	{		
		float result = DefaultValue;
		
		try
		{
			result = prefs.getFloat(keyName, DefaultValue);
		}
		catch (Exception t) { }
		
		return result;
	}
	
	// Writing
	public void Write(String keyName, String keyValue)
	{
		try
		{
			// commit writes synchronously and its boolean result is ignored; saving several keys
			// costs one commit each.
			prefs.edit().putString(keyName, keyValue).commit();
		}
		catch (Exception t) { }
	}
	
	public void Write(String keyName, boolean keyValue)
	{
		try
		{
			prefs.edit().putBoolean(keyName, keyValue).commit();
		}
		catch (Exception t) { }
	}
	
	public void Write(String keyName, int keyValue)
	{
		try
		{
			prefs.edit().putInt(keyName, keyValue).commit();
		}
		catch (Exception t) { }
	}
	
	public void Write(String keyName, float keyValue)
	{
		try
		{
			prefs.edit().putFloat(keyName, keyValue).commit();
		}
		catch (Exception t) { }
	}
	
	public void Remove(String keyName)
	{
		try
		{
			// Removing a key that is not stored leaves the file unchanged.
			prefs.edit().remove(keyName).commit();
		}
		catch (Exception t) { }
	}
}
