// Stand-in for Unity's UnityPlayer (the engine that loads this plug-in is not rebuilt):
// the current activity, and UnitySendMessage, which only logs what would reach a Unity script.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String object, String method, String text)
	{
		Log.i("Unity", object + "." + method + ": " + text);
	}
}
