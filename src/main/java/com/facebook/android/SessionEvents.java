/*
 * Static, process-wide lists of login and logout listeners: the add methods append to plain
 * ArrayLists, and each on* method calls every listener in its list in the order added. Nothing
 * here removes a listener.
 */
package com.facebook.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells every listener added when a login succeeds or fails and when a logout finishes.
 */
public class SessionEvents
{
	/**
	 * A listener added twice is called twice per event, and a listener that adds another while it
	 * is being called makes the loop throw ConcurrentModificationException.
	 */
	private static final List<AuthListener> authListeners = new ArrayList<AuthListener>();
	private static final List<LogoutListener> logoutListeners = new ArrayList<LogoutListener>();

	public static void addAuthListener(AuthListener listener)
	{
		authListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener)
	{
		logoutListeners.add(listener);
	}

	public static void onLoginSuccess()
	{
		for (AuthListener listener : authListeners)
			listener.onAuthSucceed();
	}

	public static void onLoginError(String error)
	{
		for (AuthListener listener : authListeners)
			listener.onAuthFail(error);
	}

	public static void onLogoutFinish()
	{
		for (LogoutListener listener : logoutListeners)
			listener.onLogoutFinish();
	}

	public interface AuthListener
	{
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	/**
	 * No method in this class fires onLogoutBegin; only onLogoutFinish is broadcast.
	 */
	public interface LogoutListener
	{
		void onLogoutBegin();

		void onLogoutFinish();
	}
}
