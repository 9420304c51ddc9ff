/*
 * Handles GCM callbacks passed on by the library's base intent service. Each push message is
 * logged and shown as a status-bar notification that opens PlayRivalsPluginActivity. Registration
 * and unregistration IDs are forwarded to the Unity object PR_PushManager. The sender ID and the
 * notification title come from static fields on GCMPlugin.
 */
package com.BelreMex.GCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.BelreMex.PlayRivalsPluginActivity;
import com.google.android.gcm.GCMBaseIntentService;
import com.letang.newheyzap.R;
import com.unity3d.player.UnityPlayer;

public class GCMIntentService extends GCMBaseIntentService
{
	public GCMIntentService()
	{
		// Passes the sender ID that GCMPlugin.GCMRegister stored, read from the static field at
		// the moment this service is constructed.
		super(GCMPlugin.appID);
	}
	
	private static void generateNotification(Context context, String message)
	{
		long when 					  = System.currentTimeMillis();
		NotificationManager notiCenter= (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification 	  = new Notification(R.drawable.ic_action_search, message, when);
		String title 				  = GCMPlugin.appTitle;
		
		Intent notificationIntent = new Intent(context, PlayRivalsPluginActivity.class);
		// Tapping the notification brings back an existing activity instance rather than stacking
		// a new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
		     
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, title, message, intent);
		
		notification.flags   |= Notification.FLAG_AUTO_CANCEL; 
		// The notification ID is always 0, so each new message replaces the previous notification
		// instead of adding another.
		notiCenter.notify(0, notification);		
	}
	
	@Override
	protected void onError(Context context, String errorId) 
	{
		Log.w("PlayRivals", "RECIEVED A EERROR MESSAGE : " + errorId);
		 
	}

	@Override
	protected void onMessage(Context context, Intent intent) 
	{
		Log.w("PlayRivals", "RECIEVED A MESSAGE : " +  intent.getStringExtra("message"));
		
		generateNotification(context, intent.getStringExtra("message"));
	}

	@Override
	protected void onRegistered(Context context, String registrationId) 
	{
		Log.w("PlayRivals", "RECIEVED A NEW DEVICE REGISTRATION");
	
		UnityPlayer.UnitySendMessage("PR_PushManager", "DeviceRegistered", registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) 
	{
		Log.w("PlayRivals", "Device unregistered ");
		
		UnityPlayer.UnitySendMessage("PR_PushManager", "DeviceUnRegistered", registrationId);
	}

}
