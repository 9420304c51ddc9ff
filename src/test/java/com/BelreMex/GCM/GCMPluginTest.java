/*
 * Robolectric tests that drive the push side of the plug-in end to end. Each test launches the
 * game activity, calls GCMPlugin, and then, through reply, feeds back the intents Google's service
 * would broadcast. It then checks what reached Unity's log, the stored token or the posted
 * notification. received is borrowed from PlayRivalsPluginTest and polls the log for Unity's tag.
 */
package com.BelreMex.GCM;

import static com.BelreMex.PlayRivalsPluginTest.received;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.BelreMex.PlayRivalsPluginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotification;

@RunWith(RobolectricTestRunner.class)
public class GCMPluginTest
{
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private Application app;

	@Before
	public void launch()
	{
		// Creating the activity through its lifecycle also sets UnityPlayer.currentActivity; app
		// is the Application whose broadcasts and started services the shadows record.
		app = Robolectric.setupActivity(PlayRivalsPluginActivity.class).getApplication();
	}

	/** Plays Google's service: its broadcast reaches the receiver, and the service it starts runs. */
	private void reply(Intent intent)
	{
		// GCM's receiver is matched by the package-name category, the same one
		// GCMRegistrar.checkManifest looks for.
		app.sendBroadcast(intent.addCategory(app.getPackageName()));
		// The broadcast is only queued; idling the main looper delivers it, so
		// GCMBroadcastReceiver starts the service. Without this step, getNextStartedService finds
		// nothing.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric records started services but does not run them, so the started intent is
		// handed to a built GCMIntentService by hand.
		Robolectric.buildIntentService(GCMIntentService.class, shadowOf(app).getNextStartedService()).handleIntent();
	}

	@Test
	public void registerStoresTheNewId() throws Exception
	{
		GCMPlugin.instance().GCMRegister("sender");
		Intent request = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals("sender", request.getStringExtra("sender"));
		reply(new Intent(REGISTRATION).putExtra("registration_id", "id-1"));
		assertEquals("id-1", received("PR_PushManager.DeviceRegistered"));
		assertEquals("id-1", GCMPlugin.instance().getDeviceToken());
		// Clearing the log lets received see only the new message. The second GCMRegister must
		// answer from the stored id: it reports the same id and starts no REGISTER request, which
		// assertNull checks.
		ShadowLog.clear();
		GCMPlugin.instance().GCMRegister("sender");
		assertEquals("id-1", received("PR_PushManager.DeviceRegistered"));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void unregisterForgetsTheId() throws Exception
	{
		// Registers first so there is an id to drop; the unregistered extra later makes
		// GCMBaseIntentService store "" and call onUnregistered.
		reply(new Intent(REGISTRATION).putExtra("registration_id", "id-2"));
		GCMPlugin.instance().GCMUnRegister();
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", shadowOf(app).getNextStartedService().getAction());
		reply(new Intent(REGISTRATION).putExtra("unregistered", app.getPackageName()));
		assertEquals(app.getPackageName(), received("PR_PushManager.DeviceUnRegistered"));
		// Once the stored id is "", getDeviceToken answers with this fixed text.
		assertEquals("Device token not existed", GCMPlugin.instance().getDeviceToken());
	}

	@Test
	public void messagesShareOneNotification()
	{
		GCMPlugin.instance().SetAppTitle("Rivals");
		reply(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "first"));
		reply(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "second"));
		// Both messages are posted under id 0, so the second replaces the first rather than adding
		// a notification.
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
		ShadowNotification shadow = shadowOf(notification);
		assertEquals("Rivals", shadow.getContentTitle());
		assertEquals("second", shadow.getContentText());
		assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
		// The notification's contentIntent opens the game activity when tapped.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(PlayRivalsPluginActivity.class.getName(), tap.getComponent().getClassName());
	}
}
