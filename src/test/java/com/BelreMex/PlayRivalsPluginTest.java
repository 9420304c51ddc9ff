/*
 * Robolectric tests of the Facebook side of the plug-in. Each test plays the outside party and
 * reads Unity's answer from the log with received. That party is the Facebook app's login result,
 * via login; a dialog page's redirect, via redirect; or a local HTTP server for Graph calls.
 * launch runs before every test, so the activity exists for login and the plug-in is initialised.
 * Where a second message of the same name follows, the test clears ShadowLog first, or received
 * would match the older one.
 */
package com.BelreMex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class PlayRivalsPluginTest
{
	private PlayRivalsPluginActivity activity;
	private PlayRivalsPlugin plugin;

	@Before
	public void launch()
	{
		activity = Robolectric.setupActivity(PlayRivalsPluginActivity.class);
		plugin = PlayRivalsPlugin.instance();
		// init answers whether a saved session is valid; the result is ignored here and checked in
		// loginIsSavedUntilLogout.
		plugin.init("app");
	}

	/** The text of the first "Object.Method" message that Unity received, waiting up to 5 s for it. */
	public static String received(String message) throws InterruptedException
	{
		// 500 tries of 10 ms give the 5 s bound. Each try first idles the main looper, so anything
		// posted to the main thread is run and logged. For "A.B", the log line "A.B: Succeed"
		// yields "Succeed". The first match wins.
		for (int i = 0; i < 500; i++, Thread.sleep(10))
		{
			shadowOf(Looper.getMainLooper()).idle();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
				if (item.msg.startsWith(message + ": "))
					return item.msg.substring(message.length() + 2);
		}
		// No match within 5 s gives null, and the calling assertEquals then fails showing null.
		return null;
	}

	/** Plays Facebook's login screen: its answer comes back as the activity's result. */
	private void login(int resultCode, Intent answer)
	{
		plugin.showLoginDialog(new String[] {"email"});
		// Facebook.authorize starts ProxyAuth for a result; the test takes that request back and
		// checks the permissions joined into scope.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("email", request.getStringExtra("scope"));
		// Delivers the result to the activity, whose onActivityResult passes it on to
		// PlayRivalsPlugin.
		shadowOf(activity).receiveResult(request, resultCode, answer);
	}

	/** Plays the dialog page: it redirects to url. */
	private static void redirect(String url)
	{
		// The dialog's content view holds the WebView. Calling its client's
		// shouldOverrideUrlLoading imitates the page navigating to url.
		WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
	}

	@Test
	public void loginIsSavedUntilLogout() throws Exception
	{
		// Before any login nothing is saved, so init reports no valid session.
		assertFalse(plugin.init("app"));
		assertEquals("Sesion not valid and Unknown Access Token", plugin.getAccessToken());
		// An expires_in of 3600 makes authorizeCallback set an expiry one hour ahead, so the
		// session is valid when saved and restored.
		login(Activity.RESULT_OK, new Intent().putExtra("access_token", "token").putExtra("expires_in", "3600"));
		assertEquals("Succeed", received("PR_PluginsManager.LogInCompleted"));
		assertEquals("Succeed", received("PR_PluginsManager.AuthenticationSucceed"));
		assertEquals("token", plugin.getAccessToken());
		// A fresh init finds the saved session, so the login was stored; after logout, init fails
		// again, so logout cleared it.
		assertTrue(plugin.init("app"));
		plugin.logout();
		assertEquals("Completed", received("PR_PluginsManager.LogoutCompleted"));
		assertFalse(plugin.init("app"));
	}

	@Test
	public void failedLoginsFailAuthentication() throws Exception
	{
		// A non-OK result counts as a cancel. An OK result with an error extra becomes a
		// FacebookError, and that extra's text reaches AuthenticationFailed.
		login(Activity.RESULT_CANCELED, null);
		assertEquals("Failed", received("PR_PluginsManager.LoginDialogCancelled"));
		assertEquals("Log in cancelled", received("PR_PluginsManager.AuthenticationFailed"));
		ShadowLog.clear();
		login(Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
		assertEquals("Failed", received("PR_PluginsManager.FacebookError"));
		assertEquals("denied", received("PR_PluginsManager.AuthenticationFailed"));
		assertFalse(plugin.isSessionValid());
	}

	@Test
	public void extendAccessTokenNeedsSession() throws Exception
	{
		// With no session, extendAccessToken fails, so only the presence of a message is checked.
		plugin.extendAccessToken();
		assertNotNull(received("PR_PluginsManager.FailedAccessTokenExtension"));
		// No expires_in means an expiry of 0, which isSessionValid treats as never expiring.
		login(Activity.RESULT_OK, new Intent().putExtra("access_token", "token"));
		plugin.extendAccessToken();
		assertEquals("Extended", received("PR_PluginsManager.TokenExtended"));
	}

	@Test
	public void dialogRedirectEndsDialog() throws Exception
	{
		Bundle params = new Bundle();
		params.putString("link", "here");
		plugin.showFBDialog("feed", params);
		redirect("fbconnect://success?post_id=42");
		assertEquals("42", received("PR_PluginsManager.FBDialogSucceed"));
		plugin.showFBDialog("feed", null);
		// error=access_denied counts as a cancel, and Unity gets empty text.
		redirect("fbconnect://success?error=access_denied");
		assertEquals("", received("PR_PluginsManager.FBDialogCancelled"));
	}

	@Test
	public void graphRequestsReachUnity() throws Exception
	{
		// Port 0 lets the system pick a free port. The handler echoes the method, the path with
		// its query, and the body, so the assertions see how each request was sent. /fail answers
		// 400 with a Graph-style error object.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean fail = exchange.getRequestURI().getPath().equals("/fail");
			byte[] body = (fail ? "{\"error\":{\"message\":\"bad\"}}" : exchange.getRequestMethod() + " "
					+ exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes())).getBytes();
			exchange.sendResponseHeaders(fail ? 400 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// AsyncFacebookRunner reads this property as the Graph base address.
		System.setProperty("facebook.graph.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		try
		{
			plugin.FacebookGraphRequest("GET", "me", null);
			// The trailing space is the empty body of a GET.
			assertEquals("GET /me ", received("PR_PluginsManager.FBRequestReceived"));
			ShadowLog.clear();
			Bundle params = new Bundle();
			params.putString("message", "hi");
			plugin.FacebookGraphRequest("POST", "me/feed", params);
			// POST params travel form-encoded in the body rather than in the query.
			assertEquals("POST /me/feed message=hi", received("PR_PluginsManager.FBRequestReceived"));
			plugin.FacebookGraphRequest("GET", "fail", params);
			// The 400 reply is read from the error stream, and its error message is what reaches
			// FBRequestFailed.
			assertEquals("bad", received("PR_PluginsManager.FBRequestFailed"));
		}
		finally
		{
			// Stopped in finally so a failing assertion does not leave the server running.
			server.stop(0);
		}
	}

	@Test
	public void createShortcutBroadcastsInstallIntent()
	{
		plugin.createShortcut("Play Rivals");
		// get(0) is the first broadcast the application sent.
		Intent broadcast = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcast.getAction());
		assertEquals("Play Rivals", broadcast.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent launch = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(PlayRivalsPluginActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, launch.getAction());
		Intent.ShortcutIconResource icon = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals("com.letang.newheyzap:drawable/ic_action_search", icon.resourceName);
	}
}
