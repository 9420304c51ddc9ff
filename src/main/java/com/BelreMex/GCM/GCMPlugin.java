/*
 * Singleton entry point that Unity calls to register or unregister the device with GCM and to read
 * the stored registration ID. GCMRegister saves the sender ID in the static appID field, which
 * GCMIntentService reads when it is constructed, and appTitle supplies the notification title. If
 * a registration ID is already stored, it is sent straight to PR_PushManager. Otherwise
 * registration is requested, and the ID arrives later through GCMIntentService.onRegistered.
 */
package com.BelreMex.GCM;

import android.os.Handler;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayer;

public class GCMPlugin 
{
	private static GCMPlugin  _instance;
	private Handler _handler;
	public static String			appID 	 = "";
	public static String			appTitle = "Play Rivals";
	
	public static GCMPlugin instance() 
    {        
        if (_instance == null) 
        {
            _instance = new GCMPlugin();
        }
        return _instance;
    }
	
	public void GCMUnRegister()
	{
		try
		{
			GCMRegistrar.checkDevice(UnityPlayer.currentActivity);
		}
		catch (Exception e)
		{
			Log.w("PlayRivals", "Failed Checking the Device" + e.getMessage());
		}
		
		GCMRegistrar.unregister(UnityPlayer.currentActivity);
	}
	
	public void SetAppTitle(String title)
	{
		appTitle = title;
	}

	public void GCMRegister(String GCMAppID)
	{
		appID = GCMAppID;
		
		// Make sure the device and the manifest are valid
		try
		{
			GCMRegistrar.checkDevice(UnityPlayer.currentActivity);
		}
		catch (Exception e)
		{
			Log.w("PlayRivals", "Failed Checking the Device" + e.getMessage());
		}
				
		// A failed device or manifest check is only logged, and registration is still attempted
		// afterwards.
		try
		{
			GCMRegistrar.checkManifest(UnityPlayer.currentActivity);
		}
		catch (Exception e)
		{
			Log.w("PlayRivals", "Failed Checking the manifest" + e.getMessage());
		}
				
		// Trying to get the registration Id
		final String regId = GCMRegistrar.getRegistrationId(UnityPlayer.currentActivity);
		
		if (regId.equals(""))
		{
			Log.w("PlayRivals", "Trying to create a new registration");
			GCMRegistrar.register(UnityPlayer.currentActivity, appID);
		}
		else
		{
			UnityPlayer.UnitySendMessage("PR_PushManager", "DeviceRegistered", regId);
		}
	}
	
	public String getDeviceToken()
	{
		String token = GCMRegistrar.getRegistrationId(UnityPlayer.currentActivity);
		
		// An empty ID means no registration is stored, so callers get a readable placeholder
		// message instead of an empty string.
		if (token.equals(""))
			token = "Device token not existed";
		
		return token;
	}
}
