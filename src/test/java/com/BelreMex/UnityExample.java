/*
 * A runnable walk through the calls a Unity script makes, in a game's order: the push title and
 * registration, then Facebook init, session checks, a shortcut and the login dialog. Setting
 * ShadowLog.stream prints every log line, the Unity messages included, to standard output. Nothing
 * is asserted.
 */
package com.BelreMex;

import com.BelreMex.GCM.GCMPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The example: Unity's part only. Run: mvn test -Dtest=UnityExample */
@RunWith(RobolectricTestRunner.class)
public class UnityExample
{
	@Test
	public void run()
	{
		ShadowLog.stream = System.out;
		Robolectric.setupActivity(PlayRivalsPluginActivity.class);
		GCMPlugin.instance().SetAppTitle("Play Rivals");
		GCMPlugin.instance().GCMRegister("sender");
		// Printed right after GCMRegister, before any reply from Google's service, so it shows the
		// answer when no id is stored.
		System.out.println("getDeviceToken: " + GCMPlugin.instance().getDeviceToken());
		PlayRivalsPlugin plugin = PlayRivalsPlugin.instance();
		System.out.println("init: " + plugin.init("app"));
		System.out.println("isSessionValid: " + plugin.isSessionValid());
		System.out.println("getAccessToken: " + plugin.getAccessToken());
		plugin.createShortcut("Play Rivals");
		plugin.showLoginDialog(new String[] {"email"});
	}
}
