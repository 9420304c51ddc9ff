// Replacement for GCM's client library (com.google.android.gcm, served by no registry here): the
// library's own work, done through GCM's intents to Google's service on the device.
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class GCMRegistrar
{
	static final String GSF_PACKAGE = "com.google.android.gsf";
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String REGISTRATION_ID = "regId";

	/** Throws when the device lacks Google's service package. */
	public static void checkDevice(Context context)
	{
		try
		{
			context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
		}
	}

	/** Throws when the app has no receiver for GCM's intents in its own package category. */
	public static void checkManifest(Context context)
	{
		String packageName = context.getPackageName();
		for (String action : new String[] {REGISTRATION, RECEIVE})
		{
			Intent intent = new Intent(action).addCategory(packageName).setPackage(packageName);
			if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty())
				throw new IllegalStateException("No receiver for action " + action);
		}
	}

	public static void register(Context context, String... senderIds)
	{
		send(context, new Intent("com.google.android.c2dm.intent.REGISTER").putExtra("sender", TextUtils.join(",", senderIds)));
	}

	public static void unregister(Context context)
	{
		send(context, new Intent("com.google.android.c2dm.intent.UNREGISTER"));
	}

	/** Sends a request to Google's service, with the app's PendingIntent that names the app. */
	private static void send(Context context, Intent intent)
	{
		intent.setPackage(GSF_PACKAGE).putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		context.startService(intent);
	}

	/** The stored registration id, or "" when there is none. */
	public static String getRegistrationId(Context context)
	{
		return preferences(context).getString(REGISTRATION_ID, "");
	}

	static void setRegistrationId(Context context, String registrationId)
	{
		preferences(context).edit().putString(REGISTRATION_ID, registrationId).commit();
	}

	private static SharedPreferences preferences(Context context)
	{
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
