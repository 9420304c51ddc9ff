/*
 * Singleton bridge that lets Unity drive the Facebook SDK. It restores and saves the session,
 * shows the login dialog and other dialogs, extends the access token, sends Graph requests, logs
 * out and adds a home-screen shortcut. init must run first, because most methods use the _facebook
 * and _asyncRunner fields it creates. Dialog and token calls are posted to the UI thread, and
 * outcomes are reported to the Unity object PR_PluginsManager through UnitySendMessage. Login and
 * logout completion also pass through SessionEvents, whose listeners added in init save or clear
 * the stored session.
 */
package com.BelreMex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.Session;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.BaseRequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionEvents;
import com.facebook.android.SessionStore;
import com.facebook.internal.SessionTracker;
import com.letang.newheyzap.R;
import com.unity3d.player.UnityPlayer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class PlayRivalsPlugin 
{
	private static PlayRivalsPlugin _instance;
	private AsyncFacebookRunner _asyncRunner;
	/**
	 * Created by init; methods that use it without a null check require init to have run.
	 */
	public Facebook _facebook;
	/**
	 * Created on the UI thread by the constructor and used by LogoutRequestListener to post the
	 * logout finish back to that thread.
	 */
	private Handler _handler;
	
	Session mCurrentSession;
    SessionTracker mSessionTracker;
	
	public static PlayRivalsPlugin instance() 
    {        
        if (_instance == null) 
        {
            _instance = new PlayRivalsPlugin();
        }
        return _instance;
    }
	
	 public PlayRivalsPlugin()
	 {
		 Log.w("PlayRivals", "HappyCat plugin constructor running.  Creating Handler.  Current thread: " +
                 Thread.currentThread().getName());
		 
		 // The Handler is built inside runOnUiThread so that it binds to the UI thread's Looper.
		 // When the constructor runs on another thread, the assignment happens later and
		 // asynchronously.
		 UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		 {
	     	@Override
	     	public void run() 
	     	{
	     		_handler = new Handler();
	     	}
		 });
	 }
	
	 public void onActivityResult(int requestCode, int resultCode, Intent data)
	 {
		 // Hands the activity result from the login flow back to the SDK so that a pending
		 // authorize call can finish. Requires init to have run.
		 _facebook.authorizeCallback(requestCode, resultCode, data);
	 }
	 
	 // Initializing Facebook related objects
	 public boolean init(String appID) 
	 {
		Log.w("PlayRivals", "Initializing Facebook object with appId: " + appID);  
		 
		_facebook = new Facebook(appID);
		_asyncRunner = new AsyncFacebookRunner(_facebook);
		
		// Try to resotre an existing Facebook session 
		boolean status = SessionStore.restore(_facebook, UnityPlayer.currentActivity);
		
		// On authentication success these listeners persist the session, and on logout finish they
		// clear it.
		SessionEvents.addAuthListener(new AuthorizationListener());
	    SessionEvents.addLogoutListener(new LogoutEventListener());
	    
	    return status;
	 }
	 
	private void LogInWithFacebook()
	{ 
	}
	 
	// Adding the game as a shortcut on the phone
	public void createShortcut(String shortcutTitle)
	{
		// Targets the current Unity activity's own class with ACTION_MAIN, so the shortcut
		// relaunches the game.
		Intent shortcutIntent = new Intent(UnityPlayer.currentActivity.getApplicationContext(), UnityPlayer.currentActivity.getClass());
		shortcutIntent.setAction(Intent.ACTION_MAIN);
    	
		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutTitle);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(UnityPlayer.currentActivity.getApplicationContext(), R.drawable.ic_action_search));
		// The install request goes out as a broadcast to the launcher action, and that launcher
		// decides whether an icon is created.
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
    	
		UnityPlayer.currentActivity.getApplicationContext().sendBroadcast(addIntent);
	}
	     
	public boolean isSessionValid()
	{
		Log.w("PlayRivals", "Session valid : " + _facebook.isSessionValid());
		
		return _facebook.isSessionValid();
	}
	 
	public String getAccessToken()
	{
		Log.w("PlayRivals", "Trying to retrieve the access token");
		 
		// An invalid session yields a fixed explanatory string instead of a token.
		if (isSessionValid())
			return _facebook.getAccessToken();
		else
			return "Sesion not valid and Unknown Access Token";
	}
	 
	// Trying to extend the facebook token
	public void extendAccessToken()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
        	@Override
        	public void run() 
        	{
        		// With the null check, calling this before init does nothing, and Unity receives
        		// no message in that case.
        		if (_facebook != null)
        		{
        			Log.w("PlayRivals", "Extending access token ");
        			
        			// The outcome arrives in FBServiceListener, which reports either TokenExtended
        			// or FailedAccessTokenExtension.
        			_facebook.extendAccessToken(UnityPlayer.currentActivity, new FBServiceListener());
                }
        	}
		});
	}
	 
	// Show Facebook Login Dialog
	public void showLoginDialog(final String[] permissions)
	{
	  // permissions must be non-null, because its length is read before the work is posted to the
	  // UI thread.
	  Log.w("PlayRivals", "Login permissions count: " + permissions.length);
		   
	  UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
	             {
	                 @Override
	                 public void run() 
	                 {
	                	// The login result goes to LoginDialogListener, and the SDK also depends
	                	// on onActivityResult to forward the activity result.
	                	_facebook.authorize(UnityPlayer.currentActivity, permissions, new LoginDialogListener());
	                 }
	             });
	}
	 
	// Request to logout from facebook
	public void logout()
	{
		// Logout starts only when the session is valid; otherwise nothing happens and no Unity
		// message is sent.
		if (_facebook.isSessionValid())
		{
			// On completion the listener posts SessionEvents.onLogoutFinish via _handler, which in
			// turn triggers LogoutEventListener.
			_asyncRunner.logout(UnityPlayer.currentActivity, new LogoutRequestListener());
		}
	}
	 
	// Show any Facebook dialog 
	public void showFBDialog(final String  dialogType, final Bundle params)
	{   
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
        	@Override
        	public void run() 
        	{
        		if (_facebook != null)
        		{
        			try
        			{
        				// A null params bundle selects the dialog overload that takes no
        				// parameters.
        				if (params == null)
        					_facebook.dialog(UnityPlayer.currentActivity, dialogType, new FBDialogListener());
        				else
        					_facebook.dialog(UnityPlayer.currentActivity, dialogType, params, new FBDialogListener());
        			}
        			catch (Exception e)
        			{
        				// Exceptions thrown while opening the dialog are only logged, and Unity
        				// receives no failure message for them.
        				Log.w("PlayRivals", "Errors Dialog : " + e.getMessage());
        			}
                }
        	}
		});
	}
	 
	// Send request to facebook
	public void FacebookGraphRequest(final String httpMethod, final String graphPath, final Bundle bParams)
	{
        // Without a bundle, httpMethod is ignored and the two-argument request is used. With a
        // bundle, the given method and parameters are sent.
        if (bParams == null) {
            _asyncRunner.request(graphPath, new PRRequestListener());
        } else {
            _asyncRunner.request(graphPath, bParams, httpMethod, new PRRequestListener(), null);
        }
	}
	
	/**
	 * Reports the result of a token extension. Both error callbacks map to
	 * FailedAccessTokenExtension and carry the error message.
	 */
	public class FBServiceListener implements Facebook.ServiceListener 
	{
		@Override
		public void onComplete(Bundle values) 
		{
			Log.w("PlayRivals", "callback");  
			UnityPlayer.UnitySendMessage("PR_PluginsManager", "TokenExtended", "Extended");
		}

		@Override
		public void onFacebookError(FacebookError e) 
		{
			Log.w("PlayRivals", "callback");
			UnityPlayer.UnitySendMessage("PR_PluginsManager", "FailedAccessTokenExtension", e.getMessage());
		}

		@Override
		public void onError(Error e) 
		{
			Log.w("PlayRivals", "callback");
			UnityPlayer.UnitySendMessage("PR_PluginsManager", "FailedAccessTokenExtension", e.getMessage());
		}

	}
	   
	/**
	 * Each outcome sends its own Unity message and then notifies SessionEvents. The success path
	 * reaches AuthorizationListener, which saves the session.
	 */
	private final class LoginDialogListener implements Facebook.DialogListener 
	{
		public void onComplete(Bundle values) 
		{
			Log.w("PlayRivals", "Login Succeed");
			UnityPlayer.UnitySendMessage("PR_PluginsManager", "LogInCompleted", "Succeed");
			SessionEvents.onLoginSuccess();
		}

		public void onFacebookError(FacebookError error) 
		{
			Log.w("PlayRivals", error.getMessage());
			UnityPlayer.UnitySendMessage("PR_PluginsManager", "FacebookError", "Failed");
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onError(DialogError error) 
		{
			Log.w("PlayRivals", error.getMessage());
			UnityPlayer.UnitySendMessage("PR_PluginsManager", "LoginDialogError", "Failed");
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onCancel() 
		{
			Log.w("PlayRivals", "Log in cancelled");
			UnityPlayer.UnitySendMessage("PR_PluginsManager", "LoginDialogCancelled", "Failed");
			// Cancellation is reported to SessionEvents as a login error, so listeners treat it
			// like a failure.
			SessionEvents.onLoginError("Log in cancelled");
		}
	}
	   
	public class FBDialogListener implements Facebook.DialogListener
	{
		public void onComplete(Bundle values) 
		{
			// post_id is read from the dialog result; when it is absent, FBDialogSucceed is still
			// sent but with an empty string.
			String postId  = values.getString ("post_id");
			if (postId != null) 
			{
				Log.d("PlayRivals", "Dialog Succeeded! post_id=" + postId);
				UnityPlayer.UnitySendMessage("PR_PluginsManager", "FBDialogSucceed", postId);
			} 
			else 
			{
				Log.d("PlayRivals", "No wall post made");
				UnityPlayer.UnitySendMessage("PR_PluginsManager", "FBDialogSucceed", "");
			}
		}

		@Override
		public void onFacebookError(FacebookError error) 
		{
			error.printStackTrace();
			UnityPlayer.UnitySendMessage("PR_PluginsManager", "FBDialogFailed", error.getMessage());
		}

		@Override
		public void onError(DialogError error) 
		{
			error.printStackTrace();
			UnityPlayer.UnitySendMessage("PR_PluginsManager", "FBDialogFailed", error.getMessage());
		}
		
		@Override
		public void onCancel() 
		{
			UnityPlayer.UnitySendMessage("PR_PluginsManager", "FBDialogCancelled", "");
		}
	}
	   
	/**
	 * Registered in init. On success it saves the session through SessionStore before telling
	 * Unity.
	 */
	public class AuthorizationListener implements SessionEvents.AuthListener 
	{
		@Override
		public void onAuthSucceed()
		{
			Log.w("PlayRivals", "Authentication Succeed ");
			SessionStore.save(_facebook, UnityPlayer.currentActivity);
			UnityPlayer.UnitySendMessage("PR_PluginsManager", "AuthenticationSucceed", "Succeed");
		}

		@Override
		public void onAuthFail(String error) 
		{
			Log.w("PlayRivals", "Login Failed: " + error);
			UnityPlayer.UnitySendMessage("PR_PluginsManager", "AuthenticationFailed", error);
		}
	}
	   
	public class LogoutEventListener implements SessionEvents.LogoutListener 
	{
		@Override
		public void onLogoutBegin() 
		{
			Log.w("PlayRivals", "onLogoutBegin");
		}
		
		@Override
		public void onLogoutFinish() 
		{
			Log.w("PlayRivals", "onLogoutFinish");
			UnityPlayer.UnitySendMessage("PR_PluginsManager", "LogoutCompleted","Completed");
			// Unity is notified before the stored session is cleared.
			SessionStore.clear(UnityPlayer.currentActivity);
		}
	}
	   
	/**
	 * Only onComplete is moved to the UI thread. The error callbacks call UnitySendMessage on
	 * whatever thread the runner invokes them from.
	 */
	public class PRRequestListener implements AsyncFacebookRunner.RequestListener 
	{
		@Override
		public void onComplete(final String response, final Object state) 
		{
			// Dispatch on the main thread
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
			{
	        	@Override
	        	public void run() 
	        	{
	        		UnityPlayer.UnitySendMessage("PR_PluginsManager", "FBRequestReceived", response.toString());
	        	}
			});
		}

		@Override
		public void onIOException(final IOException e, final Object state)
		{
			Log.e("PlayRivals", e.getMessage());
			e.printStackTrace();
			UnityPlayer.UnitySendMessage("PR_PluginsManager", "FBRequestFailed", e.getMessage());
		}

		@Override
		public void onFileNotFoundException(final FileNotFoundException e, final Object state) 
		{
			Log.e("PlayRivals", e.getMessage());
			e.printStackTrace();
			UnityPlayer.UnitySendMessage("PR_PluginsManager", "FBRequestFailed", e.getMessage());
		}
		
		@Override
		public void onMalformedURLException(final MalformedURLException e, final Object state) 
		{
			Log.e("PlayRivals", e.getMessage());
			e.printStackTrace();
			UnityPlayer.UnitySendMessage("PR_PluginsManager", "FBRequestFailed", e.getMessage());
		}

		@Override
		public void onFacebookError(final FacebookError e, final Object state) 
		{
			Log.e("PlayRivals", e.getMessage());
			e.printStackTrace();
			UnityPlayer.UnitySendMessage("PR_PluginsManager", "FBRequestFailed", e.getMessage());
		}
	}
	   
	/**
	 * Only completion is overridden here; the remaining callbacks come from BaseRequestListener.
	 */
	private class LogoutRequestListener extends BaseRequestListener 
	{
		@Override
		public void onComplete(final String response, final Object state)
		{
			// Dispatch on the main thread
	        _handler.post(new Runnable() 
	        {
	        	@Override
	        	public void run() 
	        	{
        			SessionEvents.onLogoutFinish();
	        	}
	        });
		}
	}
}
